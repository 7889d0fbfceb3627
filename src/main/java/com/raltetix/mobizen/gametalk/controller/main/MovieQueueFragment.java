/*
 * Shows a vertical list of video posts built from a fixed in-memory array of URL pairs, using the
 * hooks of the RecyclerFragment base class (initAdapter, initLayoutManager, initViews) to set the
 * list up. makeDummyData fills the inherited items list. The private adapter wraps that list and
 * creates one MovieQueueCard per row, and each holder forwards card clicks to the fragment's
 * OnContentClickListener with the clicked PostContent and the card's scroll offsets. The scroll
 * listener reads the shared layoutManager field, so initLayoutManager must have run before
 * scrolling starts; once scrolling stops it logs the first visible card's content height and sync
 * Y position.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.model.Video;
import com.raltetix.mobizen.gametalk.post.PostCardBasic;
import com.raltetix.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MovieQueueFragment extends RecyclerFragment<PostContent> {
    /**
     * Created in initAdapter and kept as the concrete type, so fragment code can call
     * adapter-specific methods such as setLastPageReached.
     */
    private MovieQueueAdapter mAdapter;
    /**
     * Assigned in initLayoutManager and read by onScrollStateChanged to find the first and last
     * visible positions.
     */
    private LinearLayoutManager layoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movie_queration, container, false);
    }

    /**
     * Attached in initViews. It handles two things: detecting the bottom of the list for paging
     * while scrolling, and inspecting the visible cards once scrolling stops.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // While the inherited is_user_intro flag is set, bottom detection is skipped entirely.
            if (is_user_intro) return;

            // Lazy Loading
            if (isReqBottom && !is_loading && !is_last_reached) {

                // Down Scroll
                if (dy >= 0) {

                    // Only runs for downward or zero scroll. With the 16 rows built here, reaching
                    // index 15 equals totalItemCount - 1 and triggers scrollBottomReached.
                    int lastVisibleItem = getLastVisibleItem();
                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                    // The >= comparison also treats an index past the count as the bottom, so
                    // paging still fires if the two values drift apart.
                    if (lastVisibleItem >= totalItemCount - 1) {
                        scrollBottomReached();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only SCROLL_STATE_IDLE is handled; the dragging and settling states do nothing.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:

                    // Positions come from the stored LinearLayoutManager, because the generic
                    // RecyclerView.LayoutManager has no visible-position queries.
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    int firstItem = layoutManager.findFirstVisibleItemPosition();

                    /**
                     * STEP 1. First visible holder
                     */
                    MovieQueueHolder firstHolder = (MovieQueueHolder) recyclerView.findViewHolderForAdapterPosition(firstItem);
                    // The cast holds because the adapter creates only MovieQueueHolder instances.
                    // The card's height and sync position are read straight from the holder's
                    // view.
                    Log.d("GTag-Recycler", "First Holder [" + firstItem + "] Content Height[" + firstHolder.getmMovieQueueCardView().getContentHeight() + "]Content Y Pos[" + firstHolder.getmMovieQueueCardView().getSyncYPosition() + "]");


                    /**
                     * STEP 2. Last visible holder
                     */
                    MovieQueueHolder holder = (MovieQueueHolder) recyclerView.findViewHolderForAdapterPosition(lastItem);

            }
        }
    };


    @Override
    protected RecyclerView.Adapter initAdapter() {
        // items must be filled before the adapter is built, because the adapter is constructed
        // around that list.
        makeDummyData();
        mAdapter = new MovieQueueAdapter(getActivity(), items);
        // Tells the adapter no further page follows, since every row is created locally.
        mAdapter.setLastPageReached(true);
        recycler_view.setAdapter(mAdapter);
        return mAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        // Vertical and not reversed, so position 0 sits at the top and the bottom check in
        // onScrolled works in list order.
        layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        return layoutManager;
    }

    @Override
    protected void initViews(View target_view, Bundle savedInstanceState) {
        super.initViews(target_view, savedInstanceState);
        // The listener is attached only after super.initViews, which sets up recycler_view.
        recycler_view.setOnScrollListener(scrollListener);
    }

    @Override
    protected void requestData(boolean is_new) {
    }

    public void onEvent(PostCardBasic.PostContentAction action) {

    }

    @Override
    protected List<PostContent> parseItems(JsonElement result) {
        return null;
    }


    /**
     * Builds items from thumbnail_urls, which alternates two kinds of entry: each even index is a
     * thumbnail image and the odd index after it is that row's video stream.
     */
    public void makeDummyData() {
        String thumbnail_urls[] = new String[]{
                "https://cdn1.example/upload/imagefile/20160708/cbfba7ef-3d12-41eb-b467-fa04df0b5864.jpg",
                "https://cdn1.example/upload/videofile/20160708/e00a98b4-c0b9-442e-b0ea-bf2a2fdcfddb.MOV.m3u8",
                "https://cdn1.example/upload/imagefile/20160707/6aa743bf-37c1-476f-bac4-e38fbe267105.jpg",
                "https://cdn1.example/upload/videofile/20160707/93c13efa-c4a9-497d-854e-c9e3b35c6d9f.MOV.m3u8",
                "https://cdn1.example/upload/imagefile/20160707/473b1ab2-e522-4a08-b12d-33f71c233543.jpg",
                "https://cdn1.example/upload/videofile/20160707/b367f4e0-b011-4325-852f-dd702f1af0c0.MOV.m3u8",
                "https://cdn1.example/upload/imagefile/20160705/b2e3d6bf-a2fa-451b-8422-dc374602d550.jpg",
                "https://cdn1.example/upload/videofile/20160705/64bb6f82-2054-4275-90b4-f00b0795a4b5.null.m3u8",
                "https://cdn1.example/upload/imagefile/20160704/2fee4544-a9a1-4bde-8b0d-aee015554928.jpg",
                "https://cdn1.example/upload/videofile/20160704/73361854-82b4-4558-8677-d1e63a2625da.null.m3u8",
                "https://cdn1.example/upload/imagefile/20160701/d034affb-1477-449c-a005-66b348611eb4.jpg",
                "https://cdn1.example/upload/videofile/20160701/5222e2a0-1168-43e7-911d-33316aac07f5.null.m3u8",
                "https://cdn1.example/upload/imagefile/20160622/e034f5e2-0ea4-4d1f-a114-3503159c661a.jpg",
                "https://cdn1.example/upload/videofile/20160622/c4d08c61-6ad7-4be8-acc3-05049b9eaa65.null.m3u8",
                "https://cdn1.example/upload/imagefile/20160622/708d3d16-a614-4a6f-b0da-a71b3924d905.jpg",
                "https://cdn1.example/upload/videofile/20160622/ee9ac619-b381-4c88-b07c-6dc9250044e1.null.m3u8",
                "https://cdn1.example/upload/imagefile/20160616/92d806e0-ca01-4ef6-bd7e-6b14deb81783.jpg",
                "https://cdn1.example/upload/videofile/20160616/259c8b54-6193-48f0-a00d-9b9d4a7214e1.null.m3u8",
                "https://cdn1.example/upload/imagefile/20160607/e23ceabd-77c9-4ad0-bea1-0bb8aa5eb191.jpg",
                "https://cdn1.example/upload/videofile/20160607/5a59d422-1339-4ab3-8d03-02a399b1cc93.MOV.m3u8",
                "https://cdn1.example/upload/imagefile/20160603/2ec17054-3162-4255-af59-4c630d4a3b28.jpg",
                "https://cdn1.example/upload/videofile/20160603/da176568-ca28-475b-b84f-93ef0d92f73e.MOV.m3u8",
                "https://cdn2.example/upload/imagefile/20160527/f92d354e-d885-4c0d-a258-e31d9d38688f.jpg",
                "https://cdn1.example/upload/videofile/20160527/7e48ed9a-ba5d-46bd-b42b-3eeddb0b08b6.null.m3u8",
                "https://cdn2.example/upload/imagefile/20160527/28abb759-3c3d-4647-b06e-79fa179a04a3.jpg",
                "https://cdn1.example/upload/videofile/20160527/3c4a1005-3dfa-4197-9367-3ca90f932ffe.null.m3u8",
                "https://cdn2.example/upload/imagefile/20160527/09798494-b326-4996-890c-4ae78202b9c1.jpg",
                "https://cdn1.example/upload/videofile/20160527/37a9c050-8f37-4ac0-86e1-65e00b298b81.null.m3u8",
                "https://cdn2.example/upload/imagefile/20160527/dcb27bf5-ff3b-498a-ba67-c27124758339.jpg",
                "https://cdn1.example/upload/videofile/20160527/701fb815-8a62-4576-93a7-eaff74ba1643.null.m3u8",
                "https://cdn2.example/upload/imagefile/20160526/69d25729-b7bd-45aa-8a61-af79a5db70b9.jpg",
                "https://cdn1.example/upload/videofile/20160526/0345c57f-6fce-4129-b6e3-5ec1516829f5.null.m3u8",
        };

        // The 32 entries give SIZE 16. Integer division would drop an unpaired trailing entry.
        int SIZE = thumbnail_urls.length / 2;
        items = new ArrayList<PostContent>(SIZE);

        for (int i = 0; i < SIZE; i++) {
            PostContent content = new PostContent();
            content.type = 2;

            Video video = new Video();
            // For i = 3, the thumbnail is entry 6 and the video is entry 7.
            video.thumbnail_url = thumbnail_urls[i * 2];
            video.video_url = thumbnail_urls[i * 2 + 1];
            content.video_file = video;

            items.add(content);
        }
    }

    /**
     * Supplies one MovieQueueCard row per PostContent. Views are built in code rather than
     * inflated from a layout.
     */
    private class MovieQueueAdapter extends BaseArrayAdapter<PostContent, RecyclerView.ViewHolder> {

        /**
         * Every position returns this one type, so all rows share the same holder pool.
         */
        public static final int VIEW_TYPE_MOVIE_QUEUE = 999;

        private final Context mContext;
        private final LayoutInflater inflater;

        public MovieQueueAdapter(Context context, ArrayList<PostContent> items) {
            super(items);
            this.mContext = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getItemCount() {
            // Counts the same items list that onBindViewHolder indexes into, so positions always
            // stay in range.
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE_MOVIE_QUEUE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Each card is given its layout id and the fragment's recycler_view, alongside the
            // parent's context.
            View view = new MovieQueueCard(viewGroup.getContext(), R.layout.view_movie_queue_holder,recycler_view);

            // Goes through initViewHolder so the holder type is decided in one place.
            return initViewHolder(view, type);
        }

        @Override
        protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
            return new MovieQueueHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because initViewHolder always returns a MovieQueueHolder.
            MovieQueueHolder vh = (MovieQueueHolder) holder;
            vh.bindItem(items.get(position));
        }
    }

    /**
     * Wraps one MovieQueueCard and rebinds it to whichever PostContent sits at its current
     * position.
     */
    public class MovieQueueHolder extends BaseViewHolder<PostContent> {

        private MovieQueueCard mMovieQueueCardView;

        public MovieQueueHolder(View itemView) {
            super(itemView, false);

            // bindItem needs this field, so only MovieQueueCard views can be bound by this holder.
            if (itemView instanceof MovieQueueCard) {
                mMovieQueueCardView = (MovieQueueCard) itemView;
            }
        }

        /**
         * Used by the scroll listener to read card metrics for a visible position.
         */
        public MovieQueueCard getmMovieQueueCardView() {
            return mMovieQueueCardView;
        }

        @Override
        public void bindItem(@NonNull final PostContent item) {
            mMovieQueueCardView.bindPostContent(item);
            // The click listener is replaced on every bind, so a recycled card reports the item it
            // now shows rather than an earlier one.
            mMovieQueueCardView.setOnMovieQueueClickListener(new MovieQueueCard.OnMovieQueueClickListener() {
                @Override
                public void onClick(View v, int scrollPosY, int syncYPosition) {
                    // Clicks are dropped when no listener has been registered.
                    if (mOnContentClickListener != null) {
                        mOnContentClickListener.onClick(v,item,scrollPosY,syncYPosition);
                    }
                }
            });
        }
    }

    /**
     * Read by every holder when a card is clicked. It can be set or replaced at any time through
     * setOnContentClickListener.
     */
    public OnContentClickListener mOnContentClickListener;

    public void setOnContentClickListener(OnContentClickListener l) {
        this.mOnContentClickListener = l;
    }

    /**
     * Receives the clicked card view, its PostContent, and the two vertical positions reported by
     * the card.
     */
    public interface OnContentClickListener {
        void onClick(View v,PostContent content, int scrollPosY,int syncYPosition);
    }
}
