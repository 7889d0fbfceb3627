package com.raltetix.android.engine;

public final class R {
	public static final class style {
		public static final int Theme_CustomDialog = 0x7f0b01d4;
	}
	
	public static final class string {
        public static final int app_name = 0x7f080561;
	}
}
