package com.pelneria.wltq;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.pelneria.tqyfk.mz";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "meizu";
    public static final int VERSION_CODE = 10010001;
    public static final String VERSION_NAME = "1.1.1";
}
