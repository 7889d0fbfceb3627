/*
 * Keeps one shared, in-memory table of follow state per channel index, so screens can tell which
 * follows the user changed. setGameFollowsList seeds entries from a server list and never
 * overwrites an existing entry, while updateFollow records the user's changes. Each entry keeps
 * the state first recorded next to the current one. getFollowChangeData and the size counters read
 * that pair, and isDirty is raised on changes. A separate set tracks game indices marked as newly
 * added.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import com.raltetix.mobizen.gametalk.model.Channel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GameFollowsList {

    /**
     * Created lazily by the first getInstance call and then reused.
     */
    private static GameFollowsList gameFollowsList;

    /**
     * Starts true and is set true by each seeding, update and clear. GameSearchActivity.onPause
     * reads it to decide whether to post a change event.
     */
    public boolean isDirty = true;

    /**
     * Indices recorded by newFollowPut. It is kept apart from follows and is emptied only by
     * newFollowClear.
     */
    private HashSet<Long> addGameList;


    /**
     * Channel index to follow state. Each entry is replaced as a whole by updateFollow rather than
     * mutated.
     */
    private Map<Long, FollowData> follows;

    /**
     * isOriginal is the state when the entry was first recorded, isRenewal is the current state,
     * isServer tells whether it came from the server list, and type is the channel type. The
     * three-argument constructor leaves type null.
     */
    public class FollowData{
        public boolean isOriginal;
        public boolean isRenewal;
        public boolean isServer;
        public String type;

        public FollowData(boolean isOriginal, boolean isRenewal, boolean isServer){
            this.isOriginal = isOriginal;
            this.isRenewal = isRenewal;
            this.isServer = isServer;
        }

        public FollowData(boolean isOriginal, boolean isRenewal, boolean isServer, String type){
            this.isOriginal = isOriginal;
            this.isRenewal = isRenewal;
            this.isServer = isServer;
            this.type = type;
        }
    }

    private GameFollowsList() {

        addGameList = new HashSet<>();
        follows = new HashMap<>();
    }

    public static GameFollowsList getInstance(){
        if(gameFollowsList == null)
            gameFollowsList = new GameFollowsList();

        return gameFollowsList;
    }

    /**
     * Builds a new map, but the FollowData values are the same objects as in follows. Example: a
     * server entry with original true and renewal false is included as an unfollow. A local entry
     * with renewal true is included. A local entry with renewal false is skipped.
     */
    public synchronized Map<Long, FollowData> getFollowChangeData(){
        Map<Long, FollowData> followData = new HashMap<>();
        for(Map.Entry<Long, FollowData> entry : follows.entrySet()){
            FollowData data = entry.getValue();
            if(data.isServer == true && data.isOriginal != data.isRenewal){
                followData.put(entry.getKey(), entry.getValue());
            }else if(data.isServer == false && data.isRenewal == true){
                followData.put(entry.getKey(), entry.getValue());
            }
        }

        return followData;
    }

    /**
     * Counts every entry currently followed, whatever its type.
     */
    public synchronized  int getFollowSize(){
        int size = 0;
        for(Map.Entry<Long, FollowData> entry : follows.entrySet()){
            if(entry.getValue().isRenewal)
                size++;
        }
        return size;
    }

    /**
     * Counts only followed entries whose type is "GAME". An entry with a null type makes equals
     * throw.
     */
    public synchronized  int getFollowGameSize(){
        int size = 0;
        for(Map.Entry<Long, FollowData> entry : follows.entrySet()){
            if(entry.getValue().type.equals("GAME")){
                if(entry.getValue().isRenewal)
                    size++;
            }
        }
        return size;
    }

    /**
     * An empty list leaves isDirty unchanged, since the flag is set inside the loop.
     */
    public void setGameFollowsList(List<Channel.Follow> follows){
        for(Channel.Follow data : follows){
            isDirty = true;
            putFollow(data.channel_idx,
                    data.isFollow(),
                    data.channel_type);
        }
    }

    /**
     * Existing keys are skipped, so local changes survive a reseed. Original and renewal both
     * start at isFollow, so a fresh server entry reports no change.
     */
    private synchronized void putFollow(long index, boolean isFollow, String type){
        if(containsKey(index) == false){
            isDirty = true;
            follows.put(index, new FollowData(isFollow, isFollow, true, type));
        }
    }

    /**
     * For a known index only isRenewal changes; the original state, server flag and stored type
     * are kept, so the type argument matters only for new entries. A new entry is local, with its
     * original state equal to the new state.
     */
    public synchronized void updateFollow(long index, boolean isFollow, String type){
        isDirty = true;
        if(containsKey(index)){
            FollowData followData = getFollow(index);
            follows.put(index, new FollowData(followData.isOriginal, isFollow, followData.isServer, followData.type));
        }else {
            follows.put(index, new FollowData(isFollow, isFollow, false, type));
        }
    }

    /**
     * Returns null for an unknown index.
     */
    public FollowData getFollow(long index){
        return follows.get(index);
    }

    /**
     * This and the two getters below read the entry directly, so an unknown index throws
     * NullPointerException; check containsKey first, as isFollowed does.
     */
    public boolean getOriginalFollow(long index){
        return follows.get(index).isOriginal;
    }

    public boolean getRenewalFollow(long index){
        return follows.get(index).isRenewal;
    }

    public boolean getServerFollow(long index){
        return follows.get(index).isServer;
    }

    public boolean containsKey(long index){
        return follows.containsKey(index);
    }

    public boolean isFollowed(long gameIdx){
        if(containsKey(gameIdx) == true)
            return getRenewalFollow(gameIdx);

        return  false;
    }

    /**
     * Leaves addGameList untouched; newFollowClear empties that set.
     */
    public void clear(){
        if(follows != null) {
            isDirty = true;
            follows.clear();
        }
    }

    public void newFollowPut(long gameIdx){
        addGameList.add(gameIdx);
    }

    /**
     * Re-adding an index already in the set leaves the HashSet unchanged.
     */
    public boolean newFollowContains(long gameIdx){
        boolean ret = addGameList.contains(gameIdx);
        if(ret == true){
            newFollowPut(gameIdx);
        }
        return ret;
    }

    public void newFollowClear(){
        if(addGameList != null)
            addGameList.clear();
    }
}
