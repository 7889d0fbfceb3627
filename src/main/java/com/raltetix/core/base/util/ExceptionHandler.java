package com.raltetix.core.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExceptionHandler {

    /**
     * "다시 보지 않기" 기록용 날짜 (yyyyMMdd). Two times on the same local day give the same string.
     */
    public static String toTimeStringNomore(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }
}
