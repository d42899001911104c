/*
 * Key names for the action, code and msg fields of a result message.
 */
package com.jalveren.proxy.config;

public interface Consts {

	public static interface ResultKey {

		String ACTION = "action";

		String CODE = "code";

		String MSG = "msg";

	}

}
