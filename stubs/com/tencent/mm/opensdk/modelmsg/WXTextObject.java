// Stand-in for the WeChat OpenSDK (not runnable here): plays an installed WeChat app.
package com.tencent.mm.opensdk.modelmsg;

/** 文字内容 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
