/*
 * Shows the current user's blocked-user list as a paged recycler list and lets each entry be
 * unblocked. onViewCreated starts the first load. requestData asks Requestor for a page, and the
 * reply returns as a UserHideListEvent that goes through processResponse, parseItems and
 * parsePage. Tapping unblock in the adapter calls onClickUserHideDelete, which shows a
 * confirmation dialog and then sends an unblock request. When that reply succeeds, the user is
 * removed from items, the matching chat room in Realm is marked not blocked, and the adapter
 * redraws.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.search.UserHideAdapter;
import com.raltetix.mobizen.gametalk.event.api.UserHideDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.UserHideListEvent;
import com.raltetix.mobizen.gametalk.message.db.ChatRoomRealm;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;

import io.realm.Realm;

import java.util.List;

public class UserHideListFragment extends RecyclerFragment<User> implements UserHideAdapter.IUserHideAdapter {
    /**
     * Created in initAdapter. The event handlers and parsePage set its empty, last-page and
     * loading flags, so they rely on initAdapter having run first.
     */
    protected UserHideAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is reported on every resume, not only when the fragment is first
        // created.
        GameDuckTracker.getInstance().screen(R.string.ga_screen_more_user_manage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_hide_list,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading the first page as soon as the view exists; savedInstanceState is not used
        // to restore the list.
        refreshManually();
    }

    @Override
    protected void addItemDecorations() {
    }

    @Override
    protected RecyclerView.Adapter initAdapter(){
        adapter = new UserHideAdapter(items, this, R.layout.view_user_hide);
        // Glide is bound to this fragment, so image loads in the rows follow the fragment's
        // lifecycle.
        adapter.setGlideRequestManager(Glide.with(this));
        return adapter;
    }

    public void onEvent(UserHideDeleteEvent event){
        // A missing or failed reply returns at once and leaves the list, the adapter and the Realm
        // chat room unchanged.
        if(event.response == null || !event.response.is_success()){
            return;
        }
        Toast.makeText(appContext, R.string.toast_user_unblocked, Toast.LENGTH_SHORT).show();
        GameDuckTracker.getInstance().event(getString(R.string.ga_category_user_block),
                getResources().getString(R.string.ga_action_cancellation),
                getResources().getString(R.string.ga_action_user_unblock,
                        String.valueOf(event.user_idx)));
        // Removes only the first item whose user_idx matches. If none matches, the list is
        // unchanged, but the Realm update and the redraw below still run.
        for (int i=0; i<items.size(); i++){
            if(items.get(i).user_idx == event.user_idx){
                items.remove(i);
                break;
            }
        }
        setMessageRoomUnblock(event.user_idx);
        // Once the last blocked user has been removed, the adapter switches to its empty-state
        // view.
        if(items.isEmpty()){
            adapter.setEmptyItems(true);
        }
        // Redraws the whole list, because the removed position is not kept after the loop.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected List<User> parseItems(JsonElement responseData) {
        return ((new ListModel<User>(User.class)).fromJson(responseData));
    }

    @Override
    protected void requestData(boolean is_new) {
        // is_new travels with the event so that processResponse can tell a fresh load apart from
        // appending a further page.
        UserHideListEvent event = new UserHideListEvent(is_new);
        // The request is asynchronous, and its result arrives in onEvent(UserHideListEvent).
        Requestor.getUserHideList(current_page, REQ_PAGECOUNT, event);
    }

    public void onEvent(UserHideListEvent event){
        // Failed replies are dropped here without any further handling.
        if(event.isSuccess()){
            processResponse(event);
        }
    }

    @Override
    protected void parsePage(Response.Option responseOption) {
    }

    @Override
    protected void parsePage(final int itemSize) {
        // With a page size of 20: a page of 0 items ends paging and shows the empty view; a page
        // of 7 ends paging and hides the loading footer; a page of 20 keeps the footer, since more
        // may follow.
        if(itemSize == 0){
            notifyLastPageReached();
            adapter.setEmptyItems(true);
        }
        else if(itemSize < REQ_PAGECOUNT){
            notifyLastPageReached();
            adapter.setLastPageReached(true);
            adapter.setLoadingItems(false);
        }else{
            adapter.setLastPageReached(false);
            adapter.setLoadingItems(true);
        }
    }

    @Override
    public void onClickUserHideDelete(final long user_idx) {
        // user_idx is final so that the confirm listener can capture it.
        final GameDuckDialog dialog = new GameDuckDialog.Builder(getContext())
                .setMessage(R.string.label_user_unblocked_desc)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        UserHideDeleteEvent event = new UserHideDeleteEvent();
                        // The id is stored on the event because the reply handler needs it to find
                        // the row and the chat room.
                        event.user_idx = user_idx;
                        Requestor.userHideDelete(user_idx, event);
                        // The dialog closes right after the request is sent; the outcome is
                        // handled later in onEvent(UserHideDeleteEvent).
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Finds the first chat room whose messageRoomType is 0 or 1 and whose participants include
     * userIdx, and sets its block flag to "N" inside one Realm transaction. If no room matches,
     * nothing changes.
     */
    private void setMessageRoomUnblock(final long userIdx) {

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ChatRoomRealm room = realm.where(ChatRoomRealm.class)
                        .beginGroup()
                        .equalTo("messageRoomType", Integer.valueOf(0)).or()
                        .equalTo("messageRoomType", Integer.valueOf(1))
                        .endGroup()
                        .equalTo("participants.userIdx", userIdx)
                        .findFirst();
                if (room != null) {
                    room.setMessageBlockyn("N");
                }
            }
        });
        // Closes the instance opened by getDefaultInstance above.
        realm.close();
    }
}
