package com.raltetix.mobizen.gametalk.controller.live.stream.youtube;

import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;

/**
 * A YouTube live broadcast and the ingestion point of the stream bound to it.
 */
public class EventData {
    private LiveBroadcast event;
    private IngestionInfo ingestionInfo;

    public EventData(LiveBroadcast event, IngestionInfo ingestionInfo) {
        this.event = event;
        this.ingestionInfo = ingestionInfo;
    }

    public String getId() {
        return event.getId();
    }

    public String getTitle() {
        return event.getSnippet() == null ? null : event.getSnippet().getTitle();
    }

    public String getIngestionAddress() {
        return ingestionInfo == null ? null : ingestionInfo.getIngestionAddress() + "/" + ingestionInfo.getStreamName();
    }

    /**
     * The RTMP server address and the stream name (the publishing key).
     */
    public RTMPInfo getRTMPInfo() {
        RTMPInfo info = new RTMPInfo();
        if (ingestionInfo != null) {
            info.address = ingestionInfo.getIngestionAddress();
            info.name = ingestionInfo.getStreamName();
        }
        return info;
    }

    public static class RTMPInfo {
        public String address;
        public String name;
    }
}
