/*
 * Shows broadcast lists in a sectioned RecyclerView: a hot section, a best section and per-channel
 * sections, all held as SectionItem rows in the inherited items list. Replies arrive through
 * onEvent handlers. Each reply is parsed on an AsyncTask and applied on the main thread only while
 * the fragment is still added. A live post triggers a Ustream channel request whose reply redraws
 * the row holding it. A PostChangedEvent swaps an edited post in place. The hot reply resets the
 * list and then calls requestBest; the best reply then calls requestGames.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.define.Uris;
import com.raltetix.mobizen.gametalk.event.action.PostChangedEvent;
import com.raltetix.mobizen.gametalk.event.api.BestBroadcastsEvent;
import com.raltetix.mobizen.gametalk.event.api.BroadcastsEvent;
import com.raltetix.mobizen.gametalk.event.api.HotBroadcastsEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTabSelectedEvent;
import com.raltetix.mobizen.gametalk.event.api.UstreamChannelEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.SectionGroup;
import com.raltetix.mobizen.gametalk.model.SectionHeader;
import com.raltetix.mobizen.gametalk.model.SectionItem;

import java.util.ArrayList;
import java.util.List;

public class BroadcastsFragment extends RecyclerFragment<SectionItem> {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_broadcasts, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
    }

    /**
     * The adapter is built over the same items list, so every direct edit to items below is
     * followed by a notify call on it.
     */
    @Override
    protected RecyclerView.Adapter initAdapter() {
        return new BroadcastMultiAdapter(items);
    }

    @Override
    protected void requestData(boolean is_new) {
    }

    private void requestGames(boolean is_new) {
    }

    /**
     * Channel listing reply. Parsing runs off the main thread. notifyItemProcessingFinished is
     * called on every path, whether the reply failed or the fragment was detached, so the base
     * class always learns that the batch ended.
     */
    public void onEvent(BroadcastsEvent event) {
        if (event.response != null
                && event.response.is_success()) {

            new AsyncTask<Void, Void, List<SectionItem>>() {
                @Override
                protected List<SectionItem> doInBackground(Void... params) {
                    return parseItems(event.response.response_data);
                }

                @Override
                protected void onPostExecute(List<SectionItem> sections) {
                    super.onPostExecute(sections);

                    if (isAdded()) {
                        parsePage(event.response.response_option);
                        addItems(sections);
                    }
                    notifyItemProcessingFinished();
                }
            }.execute();

        } else {
            notifyItemProcessingFinished();
        }
    }

    private void requestBest() {
    }

    /**
     * Best reply: appends one header plus one SectionGroup row holding all best posts, then
     * notifies exactly those two positions. With 5 items already present, for example, positions 5
     * and 6 are inserted. An empty list adds nothing, but requestGames still runs; a failed reply
     * does nothing at all.
     */
    public void onEvent(BestBroadcastsEvent event) {
        if (event.response != null
                && event.response.is_success()) {

            new AsyncTask<Void, Void, SectionGroup<Post>>() {
                @Override
                protected SectionGroup doInBackground(Void... params) {
                    List<Post> posts = new ListModel<>(Post.class).fromJson(event.response.response_data);
                    SectionGroup<Post> bests = new SectionGroup<>();
                    bests.items = new ArrayList<>(posts);
                    return bests;
                }

                @Override
                protected void onPostExecute(SectionGroup<Post> group) {
                    super.onPostExecute(group);

                    if (isAdded()) {
                        if (!group.items.isEmpty()) {
                            SectionHeader header = new SectionHeader(getString(R.string.label_best_broadcast));
                            int index = items.size();
                            items.add(header);
                            items.add(group);
                            recycler_view.getAdapter().notifyItemRangeInserted(index, 2);
                            requestViewCount(group.items);
                        }
                        requestGames(true);
                    }
                }
            }.execute();
        }
    }

    /**
     * Hot reply starts the list over. clear() empties it before the hot header and group are
     * added, and notifyDataSetChanged covers both the removal and the insertion. requestBest
     * follows even when the hot list is empty.
     */
    public void onEvent(HotBroadcastsEvent event) {
        if (event.response != null
                && event.response.is_success()) {

            new AsyncTask<Void, Void, SectionGroup<Post>>() {
                @Override
                protected SectionGroup doInBackground(Void... params) {
                    List<Post> posts = new ListModel<>(Post.class).fromJson(event.response.response_data);
                    SectionGroup<Post> hots = new SectionGroup<>();
                    hots.items = new ArrayList<>(posts);
                    return hots;
                }

                @Override
                protected void onPostExecute(SectionGroup<Post> group) {
                    super.onPostExecute(group);

                    if (isAdded()) {
                        clear();
                        if (!group.items.isEmpty()) {
                            SectionHeader header = new SectionHeader(getString(R.string.label_hot_broadcast));
                            items.add(header);
                            items.add(group);
                            requestViewCount(group.items);
                        }
                        recycler_view.getAdapter().notifyDataSetChanged();
                        requestBest();
                    }
                }
            }.execute();
        }
    }

    @Override
    protected List<SectionItem> parseItems(JsonElement json) {
        ArrayList<SectionItem> sections = new ArrayList<>();

        List<Channel> channels = new ListModel<>(Channel.class).fromJson(json);
        for (Channel channel : channels) {

            SectionHeader header = new SectionHeader(channel.channel_name,
                    String.format("(%d)", channel.event_count),
                    Uris.broadcasts(channel.channel_idx).toString());

            sections.add(header);
            sections.addAll(channel.event_data);
            requestViewCount(channel.event_data);
        }

        return sections;
    }

    /**
     * Re-selecting this fragment's main tab, matched by class name, forces a manual refresh.
     */
    public void onEvent(MainTabSelectedEvent event) {
        if (event.is_mine(getClass().getName())) {
            refreshManually();
        }
    }

    /**
     * Swaps the changed post into every row where it appears, either inside a group or as a direct
     * row, matched with equals, and redraws each such position. A fresh view count is then
     * requested, which is sent only when the post is live.
     */
    public void onEvent(PostChangedEvent event) {
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            SectionItem item = items.get(i);
            if (item instanceof SectionGroup) {
                SectionGroup<Post> group = (SectionGroup) item;
                int index = group.items.indexOf(event.post);
                if (index >= 0) {
                    group.items.set(index, event.post);
                    recycler_view.getAdapter().notifyItemChanged(i);
                }
            } else if (item instanceof Post && item.equals(event.post)) {
                items.set(i, event.post);
                recycler_view.getAdapter().notifyItemChanged(i);
            }
        }

        List<Post> posts = new ArrayList<>();
        posts.add(event.post);
        requestViewCount(posts);
    }

    /**
     * Returns the first position whose row is the post or contains it, or -1 when no row does; a
     * post inside a group maps to the group's position.
     */
    private int indexOf(Post post) {
        int size = items.size();
        for (int i = 0; i < size; ++i) {
            SectionItem item = items.get(i);
            if (item instanceof SectionGroup) {
                SectionGroup group = (SectionGroup) item;
                if (group.items.contains(post)) {
                    return i;
                }
            } else if (item instanceof Post && item.equals(post)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null list is ignored; only live posts get a channel request.
     */
    private void requestViewCount(List<Post> posts) {
        if (posts != null) {
            for (Post post : posts) {
                if (post.isLive()) {
                    UstreamChannelEvent ustreamEvent = new UstreamChannelEvent(post);
                    Requestor.reqBroadcastChnannel(ustreamEvent);
                }
            }
        }
    }

    public void onEvent(UstreamChannelEvent event) {
        // A post no longer listed is ignored; otherwise only the row holding it is redrawn.
        int position = indexOf(event.post);
        if (position >= 0) {
            recycler_view.getAdapter().notifyItemChanged(position);
        }
    }
}
