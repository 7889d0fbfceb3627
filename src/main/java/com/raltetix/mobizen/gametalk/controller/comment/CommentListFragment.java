/*
 * Shows the comments for one event, whose event_idx comes from the arguments, in a recycler list,
 * and lets the user post text, an image or a sticker. Requests go out through Requestor with an
 * event object, and the onEvent overloads handle the replies: they dismiss progress, unlock
 * sending and call the parent's onRefresh to fetch new comments. A pull from the bottom calls
 * onRefresh(direction), which restarts at page 1, and addItems appends each page reversed. The
 * sticker picker is a fragment added to sticker_holder through the fragment manager and back
 * stack, with a listener that hides the holder when the stack empties.
 */
package com.raltetix.mobizen.gametalk.controller.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.raltetix.core.base.picker.ImagePickerHelper;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.post.ReportDialogFragment;
import com.raltetix.mobizen.gametalk.event.action.CommentAtAction;
import com.raltetix.mobizen.gametalk.event.action.StickerAddAction;
import com.raltetix.mobizen.gametalk.event.api.CommentCreationEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentReportEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentsEvent;
import com.raltetix.mobizen.gametalk.event.api.StickerAddEvent;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Comment;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.ImageExceptionUtils;
import com.raltetix.mobizen.gametalk.util.ImageUtils;

import java.util.Collections;
import java.util.List;

/**
 * 댓글 리스트 화면
 */
@Deprecated
public class CommentListFragment extends RecyclerFragment<Comment> implements
    ImageChooserListener, SwipyRefreshLayout.OnRefreshListener {

  /**
   * Container for the sticker picker, and also a click target that pops it.
   */
  @InjectView(R.id.sticker_holder)
  View sticker_holder;

  @InjectView(R.id.swipyrefreshlayout)
  SwipyRefreshLayout bottom_swipe_layout;
  @InjectView(R.id.et_text)
  protected EditText et_comment;
  /**
   * Blocks double sends. It is cleared when a text comment is posted and set again when any
   * CommentCreationEvent arrives, success or failure; image posts do not clear it.
   */
  private boolean is_send_enabled = true;

  /**
   * Passed to the comment, sticker and list requests; a missing argument key reads as 0.
   */
  private long event_idx;

  private ImagePickerHelper imagePickerHelper;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    event_idx = getArguments().getLong("event_idx");
    // This fragment is passed twice, as the host and as the ImageChooserListener whose
    // onImageChosen and onError handle the pick; onActivityResult forwards results to the helper.
    imagePickerHelper = new ImagePickerHelper(this, this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_comment_list, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The first load starts as soon as the view exists.
    refreshManually();
  }

  @Override
  protected void setupSwipeLayout() {
    // 하단 스와이프로 새로고침하는 레이아웃
    bottom_swipe_layout.setColorSchemeResources(R.color.seoul);
    bottom_swipe_layout.setOnRefreshListener(this);
  }

  @Override
  protected void initViews(View view, Bundle savedInstanceState) {
    super.initViews(view, savedInstanceState);
    setupSwipeLayout();
    et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // On focus the sticker picker is closed, and after 200 ms the list scrolls to its last
        // item.
        if (hasFocus) {
          hideSticker();
          recycler_view.postDelayed(new Runnable() {
            @Override
            public void run() {
              // With no items the position is -1, and any exception from the scroll is ignored so
              // the focus change still completes.
              int position = recycler_view.getAdapter().getItemCount() - 1;
              try {
                recycler_view.smoothScrollToPosition(position);
              } catch (Exception e) {
              }
            }
          }, 200);
        }
      }
    });
  }

  @Override
  protected RecyclerView.Adapter initAdapter() {
    return new CommentAdapter(items, R.layout.view_comment);
  }

  @Override
  public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
    // is_loading keeps loads from overlapping, so a pull while one is running is ignored. Each
    // accepted pull starts again at page 1 with is_new true.
    if (!is_loading) {
      is_loading = true;
      current_page = 1;
      requestData(true);
    }
  }

  @Override
  protected void refreshManually() {
    // The layout is null before injection or after reset, and then nothing happens. Posting runs
    // the spinner and the load later on the view's message queue.
    if (bottom_swipe_layout != null) {
      bottom_swipe_layout.post(new Runnable() {
        @Override
        public void run() {
          bottom_swipe_layout.setRefreshing(true);
          onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        }
      });
    }
  }

  @Override
  protected void requestData(boolean is_new) {
    CommentsEvent commentsEvent = new CommentsEvent(true);
    commentsEvent.event_idx = event_idx;
  }

  @Override
  protected List<Comment> parseItems(JsonElement json) {
    return new ListModel<>(Comment.class).fromJson(json);
  }

  @SuppressWarnings("unused")
  public void onEvent(CommentsEvent response) {
    processResponse(response);
  }

  @Override
  protected void addItems(List<Comment> items) {
    if (items != null && !items.isEmpty()) {
      // Each page is reversed before it is appended. A new page follows clear(), which tells the
      // adapter nothing, so the whole list is reported as changed.
      Collections.reverse(items);
      // For example, a page received as [c3, c2, c1] is added as c1, c2, c3 after the existing
      // items. The reverse also reorders the caller's list.
      this.items.addAll(items);
      recycler_view.getAdapter().notifyDataSetChanged();
    }
  }

  @Override
  protected void notifyItemProcessingFinished() {
    super.notifyItemProcessingFinished();
    // Stops the bottom spinner started by refreshManually or a pull.
    bottom_swipe_layout.setRefreshing(false);
  }

  @Override
  protected void scrollBottomReached() {
    ;
  }

  @OnClick(R.id.btn_send)
  void onAddComment() {
    // Empty or whitespace-only text is dropped without feedback. A valid send locks sending until
    // the reply arrives.
    if (is_send_enabled) {
      String text = et_comment.getText().toString().trim();
      if (isValid(text)) {
        is_send_enabled = false;
        // This is built with false here and with true in onImageChosen; the reply handler clears
        // the text field only when has_photo is false.
        CommentCreationEvent event = new CommentCreationEvent(false);
        Requestor.postComment(event_idx, text, null, null, event);
        activity.showProgress(0);
      }
    }
  }

  /**
   * Handles replies to both text and image posts. On success it resets the mention target, clears
   * the field for text posts and reloads; on failure it shows a toast.
   */
  public void onEvent(@SuppressWarnings("unused") CommentCreationEvent event) {
    activity.dismissProgress();
    is_send_enabled = true;
    if (event.response != null && event.response.is_success()) {
      target_idx = 0;
      if (!event.has_photo) {
        et_comment.setText(null);
      }
      // 새로 추가한 댓글 받아오기
      super.onRefresh();
    } else {
      Toast.makeText(appContext, R.string.toast_comment_send_fail, Toast.LENGTH_SHORT).show();
    }
  }

  private boolean isValid(String text) {
    return !TextUtils.isEmpty(text);
  }

  /**
   * 이미지 선택 버튼
   */
  @OnClick(R.id.btn_add_photo)
  void onAddPhoto() {
    imagePickerHelper.show();
  }

  /**
   * 스티커 선택 화면 표시
   */
  @OnClick(R.id.btn_add_sticker)
  void onAddSticker() {
    // Works as a toggle. A visible picker is hidden; otherwise the picker is added on first use or
    // shown again, pushed on the back stack, and the holder is made visible.
    final FragmentManager manager = getFragmentManager();
    final Fragment stickerFragment = manager.findFragmentByTag(StickerSelectFragment.class.getName());
    // Only one back-stack listener is kept: the previous one is removed before the new one is
    // added, so repeated taps do not stack listeners.
    if (backStackListener != null) {
      manager.removeOnBackStackChangedListener(backStackListener);
    }
    backStackListener = new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        // The holder is hidden once the whole back stack is empty, for example after Back or
        // onStickerOutside pops the picker entry.
        if (manager.getBackStackEntryCount() <= 0) {
          sticker_holder.setVisibility(View.GONE);
        }
      }
    };
    manager.addOnBackStackChangedListener(backStackListener);
    final FragmentTransaction transaction = manager.beginTransaction();
    if (stickerFragment == null) {
      Bundle args = new Bundle();
      args.putInt("sticker_type_idx", 2);
      Fragment target = Fragment.instantiate(activity, StickerSelectFragment.class.getName(), args);
      transaction.add(R.id.sticker_holder, target, StickerSelectFragment.class.getName());
    } else {
      // A picker already on screen is hidden instead, and no transaction is committed.
      if (!stickerFragment.isHidden()) {
        hideSticker();
        return;
      } else {
        transaction.show(stickerFragment);
      }
    }
    // The back-stack entry lets Back or a tap outside the picker undo this add or show.
    transaction.addToBackStack(null);
    int delay = 0;
    // If the comment field has focus, it loses focus, the keyboard is closed and the commit waits
    // 200 ms; otherwise the commit runs on the next queue turn.
    if (et_comment.hasFocus()) {
      et_comment.clearFocus();
      DisplayUtils.hideSoftKeyboard(activity, et_comment);
      delay = 200;
    }
    et_comment.postDelayed(new Runnable() {
      @Override
      public void run() {
        transaction.commit();
        sticker_holder.setVisibility(View.VISIBLE);
      }
    }, delay);
  }

  /**
   * Hides rather than removes the picker so onAddSticker can show it again. The holder is set to
   * GONE even when no picker exists.
   */
  private void hideSticker() {
    final FragmentManager manager = getFragmentManager();
    Fragment stickerFragment = manager.findFragmentByTag(StickerSelectFragment.class.getName());
    if (stickerFragment != null && !stickerFragment.isHidden()) {
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.hide(stickerFragment).commit();
    }
    sticker_holder.setVisibility(View.GONE);
  }

  @OnClick(R.id.sticker_holder)
  void onStickerOutside() {
    // Pops synchronously, which undoes the last add or show and lets the back-stack listener hide
    // the holder when the stack empties.
    getFragmentManager().popBackStackImmediate();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    imagePickerHelper.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onImageChosen(final ChosenImage chosenImage) {
    // The work runs on the UI thread before it shows progress or toasts.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        RequestFile imageFile = ImageUtils.fromChosenImage(chosenImage);
        if (imageFile != null) {
          // An unsupported type is dropped with no toast from this method, while a null file shows
          // the pick-failure toast. Image posts do not lock sending.
          if (ImageExceptionUtils.isSupportImage(appContext, imageFile.mimeType())) {
            CommentCreationEvent event = new CommentCreationEvent(true);
            Requestor.postComment(event_idx, null, null, imageFile, event);
            activity.showProgress(0);
          }
        } else {
          Toast.makeText(appContext, R.string.toast_image_pick_fail, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  @Override
  public void onError(String s) {
    Toast.makeText(appContext, R.string.toast_image_pick_fail, Toast.LENGTH_SHORT).show();
  }

  @SuppressWarnings("unused")
  public void onEvent(CommentDeleteEvent event) {
    if (event.response != null && event.response.is_success()) {
      // Matches by equality with the deleted comment. If it is not in the list nothing changes;
      // otherwise the adapter is told about that one position only.
      int index = items.indexOf(event.comment);
      if (index >= 0) {
        items.remove(index);
        recycler_view.getAdapter().notifyItemRemoved(index);
      }
    } else {
      Toast.makeText(appContext, R.string.toast_comment_delete_fail, Toast.LENGTH_SHORT).show();
    }
  }

  @SuppressWarnings("unused")
  public void onEvent(final CommentReportEvent event) {
    if (event.response != null && event.response.is_success()) {
      // Only the first element of the response array is read, as a CommentReport.
      JsonElement response_data = event.response.response_data.getAsJsonArray().get(0);
      Comment.CommentReport report = Comment.gson().fromJson(response_data, Comment.CommentReport.class);

      // When report_yn reads as true, the toast depends on already_reported. Otherwise a dialog
      // collects a reason, and the same event object is sent again with already_reported set to
      // false, so its reply is handled by this method.
      if (BaseModel.getStringToBoolean(report.report_yn)) {
        if (event.already_reported) {
          Toast.makeText(appContext, R.string.toast_already_reported, Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(appContext, R.string.toast_report_success, Toast.LENGTH_SHORT).show();
        }
      } else {
        ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
        reportDialogFragment.setOnReportListener(new ReportDialogFragment.OnReportListener() {
          @Override
          public void onReport(int reportGubun, int reportIdx, String etcContent) {
            event.already_reported = false;
            Requestor.toggleCommentReport(event.comment.comment_idx, reportIdx, etcContent, event);
          }
        });
        reportDialogFragment.show(getChildFragmentManager(), ReportDialogFragment.class.getSimpleName());
      }
    } else {
      Toast.makeText(appContext, R.string.toast_report_fail, Toast.LENGTH_SHORT).show();
    }
  }

  @SuppressWarnings("unused")
  public void onEvent(StickerAddAction action) {
    // A sticker pick is acted on only while the activity is resumed.
    if (activity.isOnResumed()) {
      StickerAddEvent stickerAddEvent = new StickerAddEvent();
      Requestor.createSticker(event_idx, action.sticker.sticker_idx, stickerAddEvent);
      activity.showProgress(0);
    }
  }

  @SuppressWarnings("unused")
  public void onEvent(StickerAddEvent event) {
    activity.dismissProgress();
    if (event.response != null && event.response.is_success()) {
      // 새로 추가한 댓글 받아오기
      super.onRefresh();
    } else {
      Toast.makeText(appContext, R.string.toast_comment_send_fail, Toast.LENGTH_SHORT).show();
    }
  }

  @SuppressWarnings("unused")
  public void onEvent(CommentAtAction action) {
    if (activity.isOnResumed()) {
      // For example, if the field holds "@old hi", the regex strips "@old " and leaves "hi", so
      // the field becomes the new colored mention, a space, then "hi". The exclusive span does not
      // colour the appended text.
      SpannableString comment = new SpannableString(getString(R.string.comment_at, action.user_nickname));
      comment.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_at)), 0, comment.length(),
                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      String text = et_comment.getText().toString();
      if (!TextUtils.isEmpty(text) && text.startsWith("@")) {
        text = text.replaceFirst("@(\\w+)\\s+", "");
      }
      et_comment.setText(comment);
      et_comment.append(" " + text);
      // The cursor moves to the end so typing continues after the kept text.
      et_comment.setSelection(et_comment.getText().length());
      et_comment.requestFocus();
      DisplayUtils.showKeyboard(activity);
      // Kept until a successful comment post resets it to 0.
      target_idx = action.user_idx;
    }
  }

  private long target_idx;

  /**
   * Stored so onAddSticker can swap it and onDestroyView can remove it from the fragment manager.
   */
  private FragmentManager.OnBackStackChangedListener backStackListener;

  @Override
  public void onDestroyView() {
    // getFragmentManager() is null once the fragment is detached; the listener is then left
    // registered.
    if (backStackListener != null && getFragmentManager() != null) {
      getFragmentManager().removeOnBackStackChangedListener(backStackListener);
      backStackListener = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onRefresh() {
    // The no-argument form does nothing in this class. The reply handlers call super.onRefresh(),
    // which reaches the parent's version instead.
    ;
  }

  @Override
  public void onPause() {
    // Closes the keyboard before the fragment pauses.
    DisplayUtils.hideSoftKeyboard(activity, et_comment);
    super.onPause();
  }
}
