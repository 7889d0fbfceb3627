/*
 * Model carrying a single url string on top of BaseModel.
 */
package com.raltetix.mobizen.gametalk.model;

public class WebUrlGetModel extends BaseModel {

    public String url;

}
