package com.jalveren.anysdk.joinutil.model;

/**
 * 订单信息，原样交给渠道SDK
 */
public class OrderEntry {
}
