/*
 * Lists users the viewer has hidden, one row each, with a thumbnail, a nickname and an unblock
 * button. The count and type rules add a single placeholder row for an empty list, the last page
 * or loading, and that row is never bound. Item rows are HideUserHolders sharing the adapter's
 * Glide manager, and each unblock click passes the user index to the IUserHideAdapter callback
 * given at construction.
 */
package com.raltetix.mobizen.gametalk.controller.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.RequestManager;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.mobizen.gametalk.view.user.UserCard;

import java.util.ArrayList;

public class UserHideAdapter extends BaseArrayAdapter<User, RecyclerView.ViewHolder> {

  /**
   * Handed to each HideUserHolder this adapter creates, so its rows report to this adapter's callback.
   */
  private IUserHideAdapter mIUserHideAdapter;

  public UserHideAdapter(ArrayList<User> items, IUserHideAdapter iUserHideAdapter, final int layoutId) {
    super(items, layoutId);
    mIUserHideAdapter = iUserHideAdapter;
  }

  @Override
  public int getItemCount() {
    // With no users and is_empty_items the count is 1, so a placeholder still shows. Otherwise one
    // row is added after a non-empty list for the last page or loading.
    int count = super.getItemCount();

    if (is_empty_items && super.getItemCount() == 0) {
      count += 1;
    } else if (is_last_reached && super.getItemCount() > 0) {
      count += 1;
    } else if (is_loading_items && super.getItemCount() > 0) {
      count += 1;
    }

    return count;
  }

  public int getItemViewType(int position) {
    // With is_empty_items and no users, every position (only 0 exists) is the footer, so the empty
    // case reuses the last-page layout. For example, 0 users gives count 1, position 0 is the
    // footer, and layout_post_last is inflated.
    return (is_empty_items && super.getItemCount() == 0) || (is_last_reached && position == getItemCount() - 1)
        ? VIEW_TYPE_FOOTER
        : is_loading_items && position == getItemCount() - 1
            ? VIEW_TYPE_LOADING
            : super.getItemViewType(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int type) {
    RecyclerView.ViewHolder holder;

    switch (type) {
      case VIEW_TYPE_EMPTY:
      case VIEW_TYPE_FOOTER: {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
        // Placeholder rows get a DummyViewHolder and are skipped in onBindViewHolder.
        holder = new DummyViewHolder(view);
        break;
      }
      case VIEW_TYPE_LOADING: {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
        holder = new DummyViewHolder(view);
        break;
      }
      default: {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        holder = initViewHolder(view, type);
        break;
      }
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    final int itemType = getItemViewType(position);
    switch (itemType) {
      case VIEW_TYPE_EMPTY:
      case VIEW_TYPE_FOOTER:
      case VIEW_TYPE_LOADING:
        break;
      default:
        super.onBindViewHolder(viewHolder, position);
        break;
    }
  }

  @Override
  protected RecyclerView.ViewHolder initViewHolder(final View view, final int viewType) {
    // Every non-placeholder type becomes a HideUserHolder. The callback is set right after
    // construction, so it is in place before any bind.
    HideUserHolder holder = new HideUserHolder(view, getGlideRequestManager());
    holder.iUserHideAdapter = mIUserHideAdapter;
    return holder;
  }

  public static class UserHolder extends BaseViewHolder<User> {
    private UserCard userCard;

    public UserHolder(View itemView) {
      super(itemView);
      userCard = new UserCard(itemView);
    }

    public UserHolder(View itemView, int type) {
      super(itemView);
    }


    @Override
    public void bindItem(@NonNull User user) {
      userCard.bindUser(user);
    }
  }


  /**
   * Its three views are filled by the matching ViewInjector, and the callback comes from the
   * adapter.
   */
  public static class HideUserHolder extends BaseViewHolder<User> {
    @InjectView(R.id.iv_thumb)
    RoundedImageView iv_thumb;
    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.tv_unblock)
    TextView tv_unblock;
    IUserHideAdapter iUserHideAdapter;


    public HideUserHolder(final View itemView, final RequestManager glideRequestManager) {
      super(itemView, glideRequestManager);
    }

    @Override
    public void bindItem(@NonNull final User user) {
      // Loads the small profile image through the shared Glide manager, falling back to the
      // default thumbnail if the load fails.
      getGlideRequestManager().load(user.getProfileSmall().image_url).error(R.drawable.img_thumbnail_default_1).into(iv_thumb);

      iv_thumb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          IntentUtils.toUserProfile(context, user);
        }
      });

      iv_thumb.setUserInfo(user);

      tv_title.setText(user.nick_name);

      tv_unblock.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // Only reports the index to the callback. Removing the row is left to whoever implements
          // it.
          iUserHideAdapter.onClickUserHideDelete(user.user_idx);
        }
      });
    }
  }

  public interface IUserHideAdapter {
    void onClickUserHideDelete(long userIdx);
  }

}
