package com.jalveren.any;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 功能描述:按类名反射调用渠道模块的静态方法
 */
public class Util {

	private static final String TAG = "JalverenAnyUtil";

	/**
	 * Calls the public static method className.methodName with exactly the given parameter types.
	 * Channel modules are optional: a missing class or method is logged and gives null.
	 */
	public static Object callAnyMethod(String className, String methodName, Class<?>[] types, Object[] args) {
		try {
			Class<?> clazz = Class.forName(className);
			Method method = clazz.getMethod(methodName, types);
			return method.invoke(null, args);
		} catch (ClassNotFoundException e) {
			Log.w(TAG, "class not found: " + className);
		} catch (NoSuchMethodException e) {
			Log.w(TAG, "method not found: " + className + "." + methodName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
