package com.raltetix.android.engine;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.raltetix.android.engine";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "v18";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "3.0.2.38";
}
