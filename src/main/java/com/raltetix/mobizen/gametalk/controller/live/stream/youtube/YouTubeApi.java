/*
 * Each call rebuilds the given signed-in client against APIYoutube.getURL() and then runs its
 * requests in order. An IOException from any request stops the rest of that call. The id of an
 * EventData from createLiveEvent or getLiveEvents is the broadcastId that startEvent and endEvent
 * take.
 */
package com.raltetix.mobizen.gametalk.controller.live.stream.youtube;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.raltetix.mobizen.gametalk.api.APIYoutube;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * YouTube Data API live calls: create a broadcast with its RTMP stream, list the upcoming ones,
 * go live and end. Requests go to the root address of the "youtube:url" setting
 * (APIYoutube.getURL(), Google's by default).
 */
public class YouTubeApi {

    /**
     * Copies the caller's transport, JSON factory, request initializer and application name, so
     * the credentials it carries stay in force. Only the root URL is replaced.
     */
    private static YouTube client(YouTube youtube) {
        return new YouTube.Builder(youtube.getRequestFactory().getTransport(), youtube.getJsonFactory(),
                youtube.getRequestFactory().getInitializer())
                .setRootUrl(APIYoutube.getURL())
                .setApplicationName(youtube.getApplicationName())
                .build();
    }

    public static EventData createLiveEvent(YouTube youtube, String title, String description) throws IOException {
        YouTube client = client(youtube);

        LiveBroadcastSnippet broadcastSnippet = new LiveBroadcastSnippet();
        broadcastSnippet.setTitle(title);
        broadcastSnippet.setDescription(description);
        // The scheduled start is the moment of creation.
        broadcastSnippet.setScheduledStartTime(new DateTime(System.currentTimeMillis()));
        LiveBroadcastStatus status = new LiveBroadcastStatus();
        status.setPrivacyStatus("unlisted");
        LiveBroadcast broadcast = new LiveBroadcast();
        broadcast.setKind("youtube#liveBroadcast");
        broadcast.setSnippet(broadcastSnippet);
        broadcast.setStatus(status);
        // The insert returns the created broadcast, which replaces the local one so that its id is
        // available to the bind below.
        broadcast = client.liveBroadcasts().insert("snippet,status", broadcast).execute();

        LiveStreamSnippet streamSnippet = new LiveStreamSnippet();
        streamSnippet.setTitle(title);
        CdnSettings cdn = new CdnSettings();
        cdn.setFormat("720p");
        cdn.setIngestionType("rtmp");
        LiveStream stream = new LiveStream();
        stream.setKind("youtube#liveStream");
        stream.setSnippet(streamSnippet);
        stream.setCdn(cdn);
        // The created stream carries the id to bind. Because "cdn" was asked for, it also carries
        // the ingestion address and stream name that EventData reads.
        stream = client.liveStreams().insert("snippet,cdn", stream).execute();

        // The bind response replaces the broadcast again, so the returned EventData holds the
        // bound broadcast with its contentDetails.
        broadcast = client.liveBroadcasts().bind(broadcast.getId(), "id,snippet,contentDetails")
                .setStreamId(stream.getId()).execute();
        // A stream without a cdn part gives null ingestion info; EventData then returns null for
        // the address and empty RTMPInfo fields.
        return new EventData(broadcast, stream.getCdn() == null ? null : stream.getCdn().getIngestionInfo());
    }

    /**
     * The upcoming broadcasts of the signed-in channel, each with its bound stream's ingestion
     * point.
     */
    public static List<EventData> getLiveEvents(YouTube youtube) throws IOException {
        YouTube client = client(youtube);
        List<EventData> events = new ArrayList<>();
        // Returns upcoming broadcasts of every type. Only the items of this single response are
        // read, as no page token is followed.
        List<LiveBroadcast> broadcasts = client.liveBroadcasts().list("id,snippet,contentDetails")
                .setBroadcastType("all").setBroadcastStatus("upcoming").execute().getItems();
        // With no items, the list comes back empty instead of null.
        if (broadcasts == null) return events;

        for (LiveBroadcast broadcast : broadcasts) {
            IngestionInfo ingestionInfo = null;
            // A broadcast without a bound stream is still returned, with null ingestion info.
            String streamId = broadcast.getContentDetails() == null ? null : broadcast.getContentDetails().getBoundStreamId();
            if (streamId != null) {
                // One extra request per bound broadcast. Since the id filter names a single
                // stream, only the first item's cdn is read.
                LiveStreamListResponse streams = client.liveStreams().list("cdn").setId(streamId).execute();
                if (streams.getItems() != null && !streams.getItems().isEmpty() && streams.getItems().get(0).getCdn() != null) {
                    ingestionInfo = streams.getItems().get(0).getCdn().getIngestionInfo();
                }
            }
            events.add(new EventData(broadcast, ingestionInfo));
        }
        return events;
    }

    public static void startEvent(YouTube youtube, String broadcastId) throws IOException {
        // Both transitions ask only for the status part back, and the response is discarded.
        client(youtube).liveBroadcasts().transition("live", broadcastId, "status").execute();
    }

    public static void endEvent(YouTube youtube, String broadcastId) throws IOException {
        client(youtube).liveBroadcasts().transition("complete", broadcastId, "status").execute();
    }
}
