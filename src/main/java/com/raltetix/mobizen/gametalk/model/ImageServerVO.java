/*
 * Holds storage server ids, an upload server URL and an upload path, each with a default that
 * stays until it is reassigned.
 */
package com.raltetix.mobizen.gametalk.model;

public class ImageServerVO extends BaseModel {

    public int downloadStorageServerId = 1;
    public int uploadStorageServerId = 2;
    public String uploadStorageServerUrl = "https//";
    public String uploadPath = "upload/imagefile/";
}
