/* Stand-in for WeChat's WXAppExtendObject: an app's own data in a message. */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
