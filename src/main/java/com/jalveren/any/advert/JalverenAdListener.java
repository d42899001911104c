/*
 * Callbacks for advert initialisation, loading and finished rewards, each with a result code and
 * JSON text.
 */
package com.jalveren.any.advert;

/**
 * 功能描述:广告模块回调
 */
public interface JalverenAdListener {

	void onInit(int code, String ad_cp, String ad_type, String json);

	void onLoad(int code, String ad_cp, String ad_type, String json);

	void onFinishReward(int code, String json);
}
