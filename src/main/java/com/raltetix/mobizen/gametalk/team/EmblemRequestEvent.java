/*
 * API event for an emblem request of type list, create or delete, built only through the static
 * factories. Only the delete factory attaches an emblem. isRequestSuccess is true when the
 * inherited response is present and reports success.
 */
package com.raltetix.mobizen.gametalk.team;

import com.raltetix.mobizen.gametalk.event.api.APIEvent;

public class EmblemRequestEvent extends APIEvent {

    private RequestType requestType;
    private Emblem deletedEmblem;

    public static EmblemRequestEvent getListEvent() {
        return new EmblemRequestEvent(RequestType.LIST);
    }

    public static EmblemRequestEvent getCreateEvent() {
        return new EmblemRequestEvent(RequestType.CREATE);
    }

    public static EmblemRequestEvent getDeleteEvent(Emblem deletedEmblem) {
        return new EmblemRequestEvent(RequestType.DELETE, deletedEmblem);
    }

    private EmblemRequestEvent(RequestType type) {
        requestType = type;
    }

    private EmblemRequestEvent(RequestType type, Emblem deletedEmblem) {
        requestType = type;
        this.deletedEmblem = deletedEmblem;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * Returns null for list and create events, because only getDeleteEvent sets this field.
     */
    public Emblem getEmblem() {
        return deletedEmblem;
    }

    public boolean isRequestSuccess() {
        return response != null && response.is_success();
    }

    public enum RequestType {
        LIST,
        CREATE,
        DELETE;
    }

}
