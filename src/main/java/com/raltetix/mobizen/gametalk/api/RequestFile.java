/*
 * Pairs a file with its MIME type and turns it into a multipart form-data part, using the file's
 * own name as the filename. getPart returns null when either the type or the file is null, so
 * callers must check the result before adding it to a request.
 */
package com.raltetix.mobizen.gametalk.api;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestFile {
    private String mimeType;
    private File file;

    public RequestFile(String mimeType, File file) {
        this.mimeType = mimeType;
        this.file = file;
    }

    public String mimeType() {
        return mimeType;
    }

    public File file() {
        return file;
    }

    public String fileName() {
        return file.getName();
    }

    public long length() {
        return file.length();
    }

    private RequestBody getRequestBody() {
        if (mimeType == null || file == null)
            return null;
        // The file is streamed as the body. A type string that OkHttp cannot parse gives a body
        // with no media type.
        return RequestBody.create(MediaType.parse(mimeType), file);
    }

    public MultipartBody.Part getPart(String key) {
        RequestBody requestBody = getRequestBody();
        if (requestBody == null)
            return null;
        return MultipartBody.Part.createFormData(key, fileName(), requestBody);
    }
}
