package com.raltetix.mobizen.gametalk.controller.live.stream.youtube;

import com.google.api.services.youtube.YouTubeScopes;

/**
 * Constants of the YouTube live calls.
 */
public class Utils {
    /**
     * Managing live broadcasts needs the full YouTube scope.
     */
    public static final String[] SCOPES = {YouTubeScopes.YOUTUBE};
}
