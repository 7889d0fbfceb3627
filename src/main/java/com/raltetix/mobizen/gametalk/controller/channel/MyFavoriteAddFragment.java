/*
 * A fragment that lists users who can be added as favorites, with a search bar above the list. It
 * starts in recommendation mode (listType 100) and switches to user-search mode (101) when a
 * non-empty query is submitted. requestData sends the request for the current mode through
 * Requestor. The matching onEvent handler gets the reply and passes it to processResponse, which
 * in turn uses parseItems, addItems and parsePage. FavoriteAdapter draws one row per user, plus a
 * trailing footer or loading row. Tapping a row's add button sends a toggle request, removes the
 * row at once, and may load the next page.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DividerItemDecoration;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserRecommendListEvent;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserToggleEvent;
import com.raltetix.mobizen.gametalk.event.api.UserSearchEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteAddFragment extends RecyclerFragment<User> {

    @InjectView(R.id.tv_search_ret)
    TextView tvSearchRet;


    @InjectView(R.id.et_input)
    EditText edSearch;

    @InjectView(R.id.iv_clear)
    ImageView iv_clear;

    @InjectView(R.id.btn_favorite_search)
    ImageButton btnSearch;

    /**
     * Holds the last submitted search text. requestUserSearch uses it as the event tag, and
     * onEvent(UserSearchEvent) checks replies against it.
     */
    private String query;
    //데이터 유형이 추천 유저인지(100), 유저 검색인지(101)
    private int listType = 100;
    /**
     * Created in initAdapter and kept so the fragment and its row holders can notify it after they
     * change items.
     */
    private FavoriteAdapter mAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The super call comes first. tvSearchRet, edSearch and iv_clear are used right after it.
        super.onViewCreated(view, savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, even though the search field is on
        // screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The page size of 15 is sent with every request. parsePage compares each reply's count
        // against it: 15 results means more pages may follow, 12 results means the last page was
        // reached.
        REQ_PAGECOUNT = 15;
        // Forces recommendation mode for the first load, so requestData sends the recommended-user
        // request.
        listType = 100;
        tvSearchRet.setText(R.string.title_how_favorite_user);
        // The keyboard's search and done actions submit the query just like the button. Returning
        // true consumes those two actions. Every other action returns false, so the default
        // handling still runs.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_SEARCH:
                        onSearchClick();
                        ret = true;
                        break;
                }
                return ret;
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field holds text, and hides again once the
                // text is deleted.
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

        // Hidden at the start; onTextChanged shows it as soon as text is typed.
        iv_clear.setVisibility(View.INVISIBLE);
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the query and the field text are cleared. listType and the loaded items
                // stay as they are.
                query = "";
                edSearch.setText("");
            }
        });

        //첫 로딩때 데이터 요청
        showProgress(0);
        // The progress indicator is shown first. Each onEvent handler calls dismissProgress when
        // its reply arrives, even if the request failed.
        refreshManually();
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The adapter is given the fragment's items list and the recommendation row layout.
        mAdapter = new FavoriteAdapter(getContext(), items, R.layout.view_favorie_recommned_item);
        return mAdapter;
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // Places the divider_favorite_add drawable between rows of the vertical list.
        return new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, ResourcesCompat.getDrawable(getResources(), R.drawable.divider_favorite_add, null));
    }

    @OnClick(R.id.btn_favorite_search)
    void onSearchClick() {
        // An empty field does nothing: the mode, page, header and list all stay as they were.
        if (!edSearch.getText().toString().isEmpty()) {
            DisplayUtils.hideSoftKeyboard(activity, edSearch);
            // Resets to page 1 and sets listType to 101 before calling requestData, so the
            // dispatch there goes to the user search. Passing true marks the reply as a new list
            // rather than a next page.
            current_page = 1;
            query = edSearch.getText().toString();
            listType = 101;
            showProgress(0);
            requestData(true);
            tvSearchRet.setText(R.string.title_favorite_search);
        }
    }

    @Override
    protected void requestData(boolean is_new) {
        // Any listType other than 100 or 101 sends no request.
        if (listType == 100) {
            requestFavoriteUserRecommend(is_new);
        } else if (listType == 101) {
            requestUserSearch(is_new);
        }
    }

    // 즐겨찾기 추천 유저 요청
    private void requestFavoriteUserRecommend(boolean isNew) {
        FavoriteUserRecommendListEvent event = new FavoriteUserRecommendListEvent(isNew);
        // The recommendation event is tagged with the fragment's class name.
        // onEvent(FavoriteUserRecommendListEvent) then checks it with isMine.
        event.tag = MyFavoriteAddFragment.class.getSimpleName();
        Requestor.favoriteUserRecommendList(current_page, REQ_PAGECOUNT, event);
    }

    public void onEvent(FavoriteUserRecommendListEvent event) {
        dismissProgress();
        // The reply goes to processResponse only if it has a response, reports success and passes
        // the isMine check.
        if (event.response != null && event.isSuccess() && event.isMine(event.tag)) {
            processResponse(event);
        }
    }

    /**
     * request user search result
     */
    private void requestUserSearch(boolean isNew) {
        UserSearchEvent event = new UserSearchEvent(isNew);
        // Tagging the event with the query lets onEvent(UserSearchEvent) compare the tag with the
        // current query. A reply is processed only if it passes isMine(query).
        event.tag = query;
        Requestor.searchUsers(query, current_page, REQ_PAGECOUNT, event);
    }

    public void onEvent(UserSearchEvent event) {
        dismissProgress();
        if (event.response != null && event.isSuccess() && event.isMine(query)) {
            processResponse(event);
        }
    }

    public void onEvent(FavoriteUserToggleEvent event) {
        // Failed replies are ignored, and so is any reply that comes when the list is null or
        // empty, since there is no row to update.
        if (event.response == null || !event.response.is_success() || items == null || items.size() <= 0) {
            return;
        }

        int SIZE = items.size();
        // The loop has no break, so every loaded user with a matching user_idx is updated and
        // redrawn. An add sets both favorite_yn and follow_yn to "Y". A removal resets only
        // favorite_yn to "N" and leaves follow_yn as it is.
        for(int i = 0; i < SIZE;i++) {
            User user = items.get(i);
            if (user.user_idx == event.user_idx) {
                if (event.toAdd) {
                    user.favorite_yn = "Y";
                    user.follow_yn = "Y";
                    mAdapter.notifyItemChanged(i);
                } else {
                    user.favorite_yn = "N";
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }


    @Override
    protected void addItems(List<User> items) {
        // Both branches notify the adapter. With an empty result the list still refreshes, so
        // getItemCount can show the footer row once the last page is reached.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void parsePage(int resCount) {
        // With REQ_PAGECOUNT 15, a reply of 14 users marks the last page in both the fragment and
        // the adapter. A reply of 15 keeps paging open. The adapter's flag decides whether the
        // trailing row is a footer or a loading row.
        if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            mAdapter.setLastPageReached(true);
        } else {
            mAdapter.setLastPageReached(false);
        }
    }

    @Override
    protected List<User> parseItems(JsonElement json) {
        // Turns the reply JSON into a list of User objects through ListModel.
        return new ListModel<>(User.class).fromJson(json);
    }

    /**
     * Draws the user rows plus one trailing row, and sends favorite-add requests for the row that
     * was tapped.
     */
    public class FavoriteAdapter extends BaseArrayAdapter<User, RecyclerView.ViewHolder> {

        /**
         * Kept for building and showing the confirmation toasts.
         */
        private final Context mContext;

        /**
         * The type returned by getItemViewType for user rows. It is also the default value of
         * viewType.
         */
        private final int VIEW_TYPE_USER = 9062;

        //현재 리스트 타입
        private int viewType = VIEW_TYPE_USER;


        public FavoriteAdapter(Context context, ArrayList<User> items, int layoutResId) {
            super(items, layoutResId);
            mContext = context;
        }

        @Override
        protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
            // Every type that reaches here gets a UserSearchHolder built on the given view.
            return new UserSearchHolder(view);
        }

        @Override
        public int getItemCount() {
            // Adds the trailing row. Once the last page is reached it is always added, so 0 users
            // gives 1 footer row and 7 users give 8 rows. Before that it is added only for more
            // than one user: 15 users give 16 rows, and 1 user gives just 1 row.
            int count = super.getItemCount();
            if (is_last_reached && count >= 0) {
                count += 1;
            } else if (count > 1) {
                count += 1;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            //마지막 아이템인 경우..확장 뷰 추가 (last page footer)
            if (is_last_reached && position == getItemCount() - 1) {
                return VIEW_TYPE_FOOTER;
            }
            //마지막 아이템인 경우..확장 뷰 추가 (loading footer)
            else if (position > 1 && position == getItemCount() - 1) {
                return VIEW_TYPE_LOADING;
            } else if (items.size() > 0 && items.size() < position) {
                return VIEW_TYPE_USER;
            }

            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View v;
            RecyclerView.ViewHolder holder = null;
            // User, footer and loading types each inflate their own layout. The footer and loading
            // rows use DummyViewHolder, and any other type is handed to the base adapter.
            switch (type) {
                case VIEW_TYPE_USER:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_favorie_recommned_item, viewGroup, false);
                    holder = initViewHolder(v, type);
                    break;
                case VIEW_TYPE_FOOTER:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
                    holder = new DummyViewHolder(v);
                    break;
                case VIEW_TYPE_LOADING:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
                    holder = new DummyViewHolder(v);
                    break;
                default:
                    holder = super.onCreateViewHolder(viewGroup, type);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Footer and loading rows have no user to bind. Every other row is bound by the base
            // adapter.
            switch (getItemViewType(position)) {
                case VIEW_TYPE_FOOTER:
                case VIEW_TYPE_LOADING:
                    break;
                default:
                    super.onBindViewHolder(viewHolder, position);
                    break;
            }

        }

        /**
         * Tags the event with the fragment's class name and sends an add request for
         * user.user_idx. The reply arrives in the fragment's onEvent(FavoriteUserToggleEvent),
         * which updates the matching row's flags.
         */
        private void requestFavoriteUserToggle(User user, boolean isAdd) {
            FavoriteUserToggleEvent event = new FavoriteUserToggleEvent();
            event.tag = MyFavoriteAddFragment.class.getSimpleName();
            event.toAdd = true;
            event.pos_toggle = -1;
            Requestor.favoriteUserToggle(user.user_idx, true, event);
        }

        /**
         * A user who is already followed gets the favorite_add_toast text, and anyone else gets
         * favorite_follow_add_toast. In both cases the message is built only when user_name is
         * non-null.
         */
        private void showConfirmToast(String user_name, boolean isFollwing) {
            CharSequence msg = null;
            if (isFollwing) {
                if (user_name != null) {
                    msg = Phrase.from(mContext, R.string.favorite_add_toast).put("user_name", user_name).format();
                }
            } else {
                if (user_name != null) {
                    msg = Phrase.from(mContext,  R.string.favorite_follow_add_toast).put("user_name", user_name).format();
                }
            }
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

        /**
         * item view holder
         */
        public class UserSearchHolder extends BaseViewHolder<User> {

            @InjectView(R.id.iv_profile_thumb)
            RoundedImageView iv_thumb;

            @InjectView(R.id.tv_user)
            TextView tv_nickname;

            @InjectView(R.id.tv_post_count)
            TextView tv_postCount;

            @InjectView(R.id.tv_favorite_recommend_header)
            TextView tv_header;


            @InjectView(R.id.btn_favorite_add)
            View btnFavorite;


            public UserSearchHolder(View itemView) {
                super(itemView);
            }


            @Override
            public void bindItem(@NonNull final User user) {
                // img_thumbnail_default_1 is passed along with the profile thumbnail URL as the
                // fallback image.
                iv_thumb.setImage(
                        user.getProfileThumb(),
                        context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));
                tv_nickname.setText(user.nick_name);
                // Fills the post_count placeholder of page_stat_post with event_count, shortened
                // by StringUtils.getShortedNumber.
                CharSequence post_count = Phrase.from(context, R.string.page_stat_post).put("post_count", StringUtils.getShortedNumber(user.event_count)).format();
                tv_postCount.setText(post_count);

                iv_thumb.setUserInfo(user);
                // Tapping the thumbnail opens the profile of this row's user_idx.
                iv_thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.toUserProfile(context, user.user_idx);
                    }
                });
                // The add button is hidden on the user's own row and on users who are already
                // favorites. Both branches set the visibility, because holders are reused for
                // other users.
                if (AccountHelper.getMyIdx() == user.user_idx || user.is_favorite()) {
                    btnFavorite.setVisibility(View.GONE);
                } else {
                    btnFavorite.setVisibility(View.VISIBLE);
                }

                btnFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is removed and the list redrawn at once, without waiting for the
                        // toggle reply. If the last visible row is at or past the new last row and
                        // more pages remain, scrollBottomReached fetches more. For example, 15
                        // users plus a loading row drop to 14 plus loading, so a last visible
                        // position of 14 or more (total 15) triggers the fetch.
                        requestFavoriteUserToggle(user, true);
                        items.remove(user);
                        mAdapter.notifyDataSetChanged();
                        int lastVisibleItemPosition = getLastVisibleItem();
                        int totalItemCount = recycler_view.getLayoutManager().getItemCount();
                        if (lastVisibleItemPosition >= totalItemCount - 1 && !is_last_reached) {
                            scrollBottomReached();
                        }
                        // is_following is read at tap time, before the toggle reply sets follow_yn
                        // to "Y".
                        showConfirmToast(user.nick_name, user.is_following());
                    }
                });
                //추천 유저 헤더 추가
                if (user.recommend_reason_code != null) {
                    // Codes 1 to 4 each set their own header text, text color and background
                    // color, and any other number hides the header. Integer.parseInt throws
                    // NumberFormatException if the code is not a number.
                    int recommned_type = Integer.parseInt(user.recommend_reason_code);
                    tv_header.setVisibility(View.VISIBLE);
                    switch (recommned_type) {
                        case 1:
                            tv_header.setText(R.string.title_recommend_user_gameduck);
                            tv_header.setTextColor(Color.parseColor("#E33630"));
                            tv_header.setBackgroundColor(Color.parseColor("#FCE6E5"));
                            break;
                        case 2://team
                            tv_header.setText(R.string.title_recommend_user_team);
                            tv_header.setTextColor(Color.parseColor("#659136"));
                            tv_header.setBackgroundColor(Color.parseColor("#EFF4EB"));
                            break;
                        case 3://follow
                            tv_header.setText(R.string.title_recommend_user_following);
                            tv_header.setTextColor(Color.parseColor("#4696C6"));
                            tv_header.setBackgroundColor(Color.parseColor("#ECF4F9"));
                            break;
                        case 4://HOT
                            tv_header.setText(R.string.title_recommend_user_hot);
                            tv_header.setTextColor(Color.parseColor("#96619B"));
                            tv_header.setBackgroundColor(Color.parseColor("#F4EFF5"));
                            break;
                        default:
                            tv_header.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    // The header is hidden when the user has no reason code, so a reused holder
                    // does not keep the header from a previous user.
                    tv_header.setVisibility(View.GONE);
                }
            }

        }
    }
}
