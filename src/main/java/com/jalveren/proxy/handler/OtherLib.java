/*
 * WeChat features requested by the game: sharing, account binding and login, all using the
 * SDK_WX_APPID_KEY meta-data value as app id. Binding and login make the same WxLogin.onLogin call
 * with the game_id meta-data as a string and differ only in the action and field names of the
 * reply sent through GameBridge.callGame; sharing and voice send no reply.
 */
package com.jalveren.proxy.handler;

import android.app.Activity;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.meta_data_util.MetaDataUtil;
import com.jalveren.proxy.action.AsyAction;
import com.jalveren.proxy.bridge.GameBridge;
import com.jalveren.proxy.model.IOtherLib;
import com.jalveren.sdk.WxLogin;
import com.jalveren.sdk.WxShare;
import com.jalveren.sdk.weixin.login.ILoginCallBack;
import com.jalveren.sdk.weixin.login.WxLoginEventModel;
import com.jalveren.sdk.weixin.share.IShareCallBack;
import com.jalveren.sdk.weixin.share.WxShareEventModel;

public class OtherLib implements IOtherLib{
	/**
	 * Empty: voice requests are accepted and ignored.
	 */
	@Override
    public void onGvoice(Activity activity, String json){
	}

	@Override
    public void onShare(Activity activity, String json){
        try{
            // Each field is read by reparsing the request; missing ints give 0 and missing strings
            // give null.
            int stype = JSONObject.parseObject(json).getIntValue("share_type");
            String title = JSONObject.parseObject(json).getString("title");
            String desc = JSONObject.parseObject(json).getString("desc");
            String web_url = JSONObject.parseObject(json).getString("web_url");
            String img_url = JSONObject.parseObject(json).getString("img_url");
            int scence = JSONObject.parseObject(json).getIntValue("share_scence");

            String APPID = MetaDataUtil.getStringMetaData(activity,"SDK_WX_APPID_KEY");

            WxShare.getInstance().wxshare(activity,APPID,stype,title,desc,web_url,img_url,scence,
						new IShareCallBack() {
							// The share result is dropped, so the game is never told whether
							// sharing succeeded.
							@Override
							public void onResult(int code, WxShareEventModel model) {

							}
						});


        }catch(Exception e){
            e.printStackTrace();
        }
	}

	@Override
	public void onBindWeChat(Activity activity, String json){
	    String APPID = MetaDataUtil.getStringMetaData(activity,"SDK_WX_APPID_KEY");
		int gameID  = MetaDataUtil.getIntMetaDataFrom(activity,"game_id");
		WxLogin.getInstance().onLogin(activity,APPID, String.valueOf(gameID), new ILoginCallBack() {
			@Override
			public void onResult(int code, WxLoginEventModel model) {
				// On success unionid and openid are sent as userId and userId2; the nickname goes
				// as Base64 of its bytes in the platform default charset, without line breaks, so
				// the game must decode it.
				if(code == 0){
					JSONObject json = new JSONObject();
					json.put("userId",model.getUnionid());
					json.put("userId2",model.getOpenid());
					json.put("nickname",Base64.encodeToString(model.getNickname().getBytes(),Base64.NO_WRAP));
					json.put("headimgurl",model.getHeadimgurl());
					GameBridge.callGame(AsyAction.BIND_WEIXIN,0,json);
				}else{
					// On failure the reply code comes from model.getCode(), not from the
					// callback's code, along with the model's message.
					JSONObject json = new JSONObject();
					json.put("message",model.getMsg());
					GameBridge.callGame(AsyAction.BIND_WEIXIN,model.getCode(),json);
				}
			}
		});

	}

	@Override
	public void onWxLogin(Activity activity,final String json){
		String APPID = MetaDataUtil.getStringMetaData(activity,"SDK_WX_APPID_KEY");
		int gameID  = MetaDataUtil.getIntMetaDataFrom(activity,"game_id");
		WxLogin.getInstance().onLogin(activity,APPID, String.valueOf(gameID), new ILoginCallBack() {
			@Override
			public void onResult(int code, WxLoginEventModel model){
				// Same data as binding, but keyed unionid, openid and headUrl and tagged with
				// loginType we_chat, which the failure reply carries too.
				if(code == 0) {
					JSONObject json = new JSONObject();
					json.put("loginType", "we_chat");
					json.put("unionid", model.getUnionid());
					json.put("openid", model.getOpenid());
					json.put("nickname", Base64.encodeToString(model.getNickname().getBytes(), Base64.NO_WRAP));
					json.put("headUrl", model.getHeadimgurl());
					GameBridge.callGame(AsyAction.WXLOGIN, 0, json);
				}
				else {
					JSONObject json = new JSONObject();
					json.put("loginType", "we_chat");
					json.put("message", model.getMsg());
					GameBridge.callGame(AsyAction.WXLOGIN, model.getCode(), json);
				}
			}
		});
	}
}
