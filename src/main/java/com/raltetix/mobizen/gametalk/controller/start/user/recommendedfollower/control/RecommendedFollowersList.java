/*
 * Keeps one process-wide map from adapter position to the title and description of a selected
 * recommendation, reached through getInstance. putFollow adds an entry only when the position is
 * absent, and removeFollow drops it. getFollowerList returns the selected positions as a new list
 * in HashMap iteration order, which is not the order of selection. putFollow, removeFollow and
 * getFollowerList are synchronized on the instance; getInstance, containsKey and clear are not.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendedFollowersList {
    private static RecommendedFollowersList followersList;

    private Map<Integer, FollowersData> followers;

    private RecommendedFollowersList() {
        followers = new HashMap<Integer, FollowersData>();
    }

    /**
     * The instance is created lazily on the first call and returned unchanged afterwards.
     */
    public static RecommendedFollowersList getInstance() {
        if(followersList == null) {
            followersList = new RecommendedFollowersList();
        }
        return followersList;
    }

    public synchronized List<Integer> getFollowerList() {
        List<Integer> followList = new ArrayList<Integer>();
        for(Map.Entry<Integer, FollowersData> entry : followers.entrySet()) {
            followList.add(entry.getKey());
        }

        return followList;
    }

    public synchronized  void putFollow(int index, String title, String description) {
        // The int index widens to long for containsKey and is narrowed back there, so the lookup
        // uses the same Integer key as the put.
        if(!containsKey(index)) {
            followers.put(index, new FollowersData(title, description));
        }
    }

    public synchronized void removeFollow(int index) {
        followers.remove(index);
    }

    /**
     * Indices outside the int range, such as 2147483648, return false without touching the map.
     */
    public boolean containsKey(long index) {
        // Keys are Integer; a boxed Long would never match
        if (index < Integer.MIN_VALUE || index > Integer.MAX_VALUE) {
            return false;
        }
        return followers.containsKey((int) index);
    }
    public void clear() {
        if (followers != null) {
            followers.clear();
        }
    }

    public class FollowersData {
        public String title;
        public String description;

        public FollowersData(String _title, String _description) {
            title = _title;
            description = _description;
        }
    }

}
