/*
 * Holds the outcome of one video request against baseUrl: a success flag, a critical-error flag, a
 * numeric and a string error code, and the Response. A new instance starts unsuccessful with no
 * error: code 0 and an empty string.
 */
package com.raltetix.mobizen.gametalk.controller.post.view;

import com.raltetix.mobizen.gametalk.api.Response;

public class VideoTransInfo {
    public boolean isSuccess;
    public boolean isCriticalErr;
    public int errorCode;
    public String strErrCode;

    public String baseUrl;
    public Response response;

    public VideoTransInfo(String baseUrl) {
        this.baseUrl = baseUrl;
        this.response = new Response();
        this.isCriticalErr = false;
        this.isSuccess = false;
        this.errorCode = 0;
        this.strErrCode = "";
    }
}
