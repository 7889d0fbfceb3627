/*
 * Plain data holder for a chosen emblem's index, path and id, together with a list of local emblem
 * paths.
 */
package com.raltetix.mobizen.gametalk.team;

import java.util.ArrayList;

public class EmblemSelectAction {
    public int imageIndex = -1;
    public String imagePath;
    public long imageIdx;
    public ArrayList<String> localEmblemPathList;
}
