/*
 * Immutable-style value holder that bundles the display text and notice address of a server update
 * with the API event and response that produced it. Every field is public and set once by the
 * constructor.
 */
package com.raltetix.mobizen.gametalk.controller.update;

import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.BaseModel;

public class ServerUpdateInfo extends BaseModel {
    public String title;
    public String description;
    public String noticeUrl;
    public APIEvent event;
    public Response response;

    /**
     * Arguments take response before event, unlike the field order, so callers must pass them in
     * this sequence.
     */
    public ServerUpdateInfo(String title, String description, String noticeUrl, Response response, APIEvent event) {
        this.title = title;
        this.description = description;
        this.noticeUrl = noticeUrl;
        this.event = event;
        this.response = response;
    }
}
