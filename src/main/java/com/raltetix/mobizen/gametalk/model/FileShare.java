/*
 * Describes one shared file; both URLs start empty rather than null.
 */
package com.raltetix.mobizen.gametalk.model;

public class FileShare extends BaseModel {
   public int file_idx;
   public String file_url="";
   public String mime_type;
   public String thumbnail_url="";
}
