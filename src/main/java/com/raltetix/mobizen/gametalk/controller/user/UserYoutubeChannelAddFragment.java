/*
 * Shows a paged channel search. A keyboard search action stores the trimmed query, clears the page
 * token and starts a refresh, and requestData sends the query with the current token and page
 * size. Each search response's token is saved before the base class processes it. parsePage and
 * notifyItemProcessingFinished then decide whether more pages remain and whether to fetch another
 * at once. Channel action code 100 sends an add request tagged with this class name, and the
 * matching add result marks the channel as followed or shows the server's message.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.event.action.YoutubeChannelAction;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelAddEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeSearchEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.YoutubeChannel;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

public class UserYoutubeChannelAddFragment extends RecyclerFragment<YoutubeChannel> {

    @InjectView(R.id.et_input)
    EditText et_input;
    @InjectView(R.id.iv_clear)
    ImageView iv_clear;
    @InjectView(R.id.tv_close)
    TextView tv_close;

    /**
     * Token for the next result page. It is empty before the first search and reset by each new
     * search, and an empty value makes parsePage(int) treat the list as finished.
     */
    private String nextPageToken = "";
    /**
     * Trimmed text of the last search; requestData sends nothing while this is empty, so paging
     * before any search makes no request.
     */
    private String query = "";
    private YoutubeChannelAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_youtube_channel, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        // Page size sent with every search and used as the threshold for auto-fetching in
        // notifyItemProcessingFinished.
        REQ_PAGECOUNT = 15;
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Query and token are replaced only when the trimmed text is non-empty, but
                    // the search action is reported as handled either way, so it is consumed even
                    // for blank input.
                    query = et_input.getText().toString().trim();
                    if (!TextUtils.isEmpty(query)) {
                        nextPageToken = "";
                        refreshManually();
                        DisplayUtils.hideSoftKeyboard(activity, et_input);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the icon's layout space while it is hidden.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setVisibility(View.INVISIBLE);
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which hides the icon again; the query
                // and the shown results stay as they were until the next search.
                et_input.setText("");
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new YoutubeChannelAdapter(items);
        adapter.setGlideRequestManager(Glide.with(this));
        adapter.setEmptyLayoutId(R.layout.view_youtube_add_empty);
        // The add-mode view type and its own empty layout set this adapter apart from the manage
        // screen's.
        adapter.setChannelType(YoutubeChannelAdapter.VIEW_TYPE_ADD_YOUTUBE_CHANNEL);
        return adapter;
    }

    @Override
    protected void addItemDecorations() {

    }

    @Override
    protected void requestData(boolean is_new) {
        if (!TextUtils.isEmpty(query)) {
            // is_new is carried inside the event so it comes back with the response.
            YoutubeSearchEvent event = new YoutubeSearchEvent(is_new);
            Requestor.searchYoutubeChannel(query, nextPageToken, REQ_PAGECOUNT, event);
        }
    }

    public void onEvent(YoutubeSearchEvent event) {
        // parsePage(int) reads this token, so it is stored before the response goes to the base
        // class; a response with no token leaves it empty, which marks the last page.
        nextPageToken = event.response.nextPageToken;
        super.processResponse(event);
    }

    @Override
    protected List<YoutubeChannel> parseItems(JsonElement json) {
        ListModel<YoutubeChannel> listModel = new ListModel<>(YoutubeChannel.class);
        return listModel.fromJson(json);
    }

    /**
     * Paging is decided from the token in parsePage(int), so this overload does nothing.
     */
    @Override
    protected void parsePage(Response.Option res) {

    }

    @Override
    protected void parsePage(int resCount) {
        // With a token present and resCount 15, loading continues. With resCount 1 or less, or an
        // empty token, the last page is flagged and the loading row is turned off.
        if (TextUtils.isEmpty(nextPageToken) || 1 >= resCount) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
            adapter.setLoadingItems(false);
        } else {
            adapter.setLastPageReached(false);
            adapter.setLoadingItems(true);
        }
    }

    @Override
    protected void addItems(List<YoutubeChannel> dataList) {
        // Null or empty pages are ignored, and results are appended as they come with no duplicate
        // check.
        if (dataList == null || dataList.isEmpty()) return;
        items.addAll(dataList);
    }

    private void setEmpty(boolean viewEmpty) {
        adapter.setEmptyItems(viewEmpty);
        if (viewEmpty) {
            // This toast shows on every pass that ends with an empty list.
            Toast.makeText(activity, R.string.toast_search_result_none, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void notifyItemProcessingFinished() {
        is_loading = false;
        int sizeItems = items.size();
        // Fills a short first screen: with 15 per page and 5 items loaded, and the last page not
        // reached, the next page is requested at once; with 0 or 1 items, or 15 or more, it is
        // not.
        if (!is_last_reached && sizeItems > 1 && sizeItems < REQ_PAGECOUNT) {
            requestData(false);
        }

        if (items.isEmpty()) {
            setEmpty(true);
            adapter.notifyDataSetChanged();
        } else {
            setEmpty(false);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(YoutubeChannelAction event) {
        if (event.youtubeChannel != null) {
            // Only action code 100 is acted on; any other code is ignored.
            switch (event.action) {
                case 100:
                    YoutubeChannelAddEvent evt = new YoutubeChannelAddEvent();
                    // The tag lets this screen's add handler, and the manage screen's, recognise
                    // results of requests sent from here.
                    evt.tag = UserYoutubeChannelAddFragment.class.getName();
                    evt.youtubeChannel = event.youtubeChannel;
                    Requestor.addYoutubeChannel(event.youtubeChannel.id, evt);
                    break;
            }
        }
    }

    public void onEvent(YoutubeChannelAddEvent event) {
        if (event.isMine(UserYoutubeChannelAddFragment.class.getName())) {
            if (event.isSuccess()) {
                // Marks the first item with a matching id as followed and stops; nothing happens
                // if that channel is no longer listed.
                for (YoutubeChannel youtubeChannel : items) {
                    if (youtubeChannel.id.equals(event.youtubeChannel.id)) {
                        youtubeChannel.follow_yn = "Y";
                        adapter.notifyDataSetChanged();
                        Toast.makeText(activity, R.string.youtube_channel_add_msg, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            } else {
                // On failure a toast appears only for response code 2921 with a message present;
                // other failures are silent.
                if (event.response != null && "2921".equals(event.response.response_code) && event.response.response_message != null) {
                    Toast.makeText(activity, event.response.response_message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
