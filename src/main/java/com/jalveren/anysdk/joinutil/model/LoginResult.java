/*
 * Plain holder for one login's uid, openid and login type, filled through setters and passed to
 * JalverenAnySdkListener.onLoginFinished.
 */
package com.jalveren.anysdk.joinutil.model;

/**
 * 登录结果
 */
public class LoginResult {

	private String uid;
	private String openid;
	private String loginType;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
}
