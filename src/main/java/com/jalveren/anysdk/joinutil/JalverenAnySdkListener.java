/*
 * Receives the results of a channel SDK's operations, each with a result code taken from Const:
 * initialisation, login, logout, account switching, payment, exit, anti-addiction and real-name
 * checks.
 */
package com.jalveren.anysdk.joinutil;

import com.jalveren.anysdk.joinutil.model.LoginResult;

/**
 * Results of the channel SDK. Codes are those of Const.
 */
public interface JalverenAnySdkListener {

	void onInitFinished(int code, String msg);

	/**
	 * On login, the details arrive as a LoginResult object rather than as a message string.
	 */
	void onLoginFinished(int code, LoginResult loginResult);

	void onLogoutFinished(int code, String msg);

	void onSubmitLogin(int code, String msg);

	void onUserCenterSwitchAccountFinished(int code, String msg);

	/**
	 * This is the only callback with no result code; it carries just a message.
	 */
	void onPaymentCreateNoOrderCallback(String msg);

	void onPayCallback(int code, String msg);

	void onExit(int code, String msg);

	void onAntiAddiction(int code, String msg, int callbackID, int errID, boolean isAdult, boolean isRuleSDK, boolean isRealNameSDK, boolean isRequestLocation, boolean isUploadTrace);

	void onRealName(int code, String msg, int callbackID, int errID, boolean isAdult, boolean allowRegistralMinors, boolean registralMinors, boolean idcardAuthenticated, boolean identityConsistent);
}
