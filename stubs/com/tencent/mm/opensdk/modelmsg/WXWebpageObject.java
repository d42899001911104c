// Stand-in for the WeChat OpenSDK (not runnable here): plays an installed WeChat app.
package com.tencent.mm.opensdk.modelmsg;

/** 网页内容 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
