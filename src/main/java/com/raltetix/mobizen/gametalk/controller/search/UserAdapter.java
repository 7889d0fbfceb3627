/*
 * Shows a paged list of users in a RecyclerView, with one extra footer or loading row at the end,
 * and lets each row follow or unfollow its user. The row count and view type decide which layout
 * is inflated and which holder is built, and bind skips the extra row. When the adapter is built
 * with the follow-find layout, rows use SimpleFollowUserHolder, whose button starts a follow
 * request. A per-row listener subscribes to EventBus until the matching FollowEvent returns, then
 * updates the user and the button.
 */
package com.raltetix.mobizen.gametalk.controller.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.mobizen.gametalk.view.user.UserCard;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Keeps the layout id so that getItemViewType can pick the follow-row holder for one particular
 * layout.
 */
public class UserAdapter extends BaseArrayAdapter<User, RecyclerView.ViewHolder> {
  private int layoutId;

  public UserAdapter(ArrayList<User> items, final int layoutId) {
    super(items, layoutId);
    this.layoutId = layoutId;
  }


  /**
   * Adds one trailing row when the last page is reached or while loading, but only if there is at
   * least one user. For example, 5 users with is_last_reached gives 6, and position 5 is the
   * footer. An empty list stays at 0 rows.
   */
  public int getItemCount() {
    int count = super.getItemCount();

    if (is_last_reached && super.getItemCount() > 0) {
      count++;
    } else if (is_loading_items && super.getItemCount() > 0) {
      count++;
    }

    return count;
  }

  public int getItemViewType(int position) {
    // Only the last position can be the footer or loading row, and footer wins if both flags are
    // set. Every other position gets 10234 when built with view_follow_find_user, otherwise the
    // base type.
    return is_last_reached && position == getItemCount() - 1
        ? VIEW_TYPE_FOOTER
        : is_loading_items && position == getItemCount() - 1
            ? VIEW_TYPE_LOADING
            : layoutId == R.layout.view_follow_find_user ? 10234
                : super.getItemViewType(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int type) {
    View view;
    switch (type) {
      case VIEW_TYPE_FOOTER:
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
        break;
      case VIEW_TYPE_LOADING:
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
        break;
      // The follow-row type inflates the same item layout as the default. Only the holder built in
      // initViewHolder differs.
      case 10234:
        view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        break;
      default:
        view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        break;
    }
    return initViewHolder(view, type);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    final int itemType = getItemViewType(position);
    // Footer and loading rows carry no user, so they must not reach the base bind, which would
    // look up an item at a position past the list.
    switch (itemType) {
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

    switch (viewType) {
      case VIEW_TYPE_LOADING:
      case VIEW_TYPE_FOOTER:
        // These holders use the constructor that builds no UserCard. That is fine only because
        // onBindViewHolder never binds these types.
        return new UserHolder(view, viewType);
      case 10234:
        return new SimpleFollowUserHolder(view);

      default:
        return new UserHolder(view);
    }
  }


  /**
   * Wraps a UserCard built once per row view, and each bind pushes a new user into it.
   */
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
   * 팔로우 목록
   */
  public class SimpleFollowUserHolder extends BaseViewHolder<User> {

    public SimpleFollowUserHolder(View itemView) {
      super(itemView);
    }

    /**
     * Looks views up on every bind rather than caching them, then fills the thumbnail, badge,
     * nickname and description. It attaches a new follow listener and a profile click to each
     * bind, so a recycled row always acts on its current user.
     */
    @Override
    public void bindItem(@NonNull final User item) {
      final User user = item;

      final RoundedImageView img_thumb = ((RoundedImageView) itemView.findViewById(R.id.iv_thumb));
      final LinearLayout titleRoleView = (LinearLayout) itemView.findViewById(R.id.titleRoleView);
      final TextView tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
      final TextView tv_desc = ((TextView) itemView.findViewById(R.id.tv_desc));
      final ImageButton img_action = ((ImageButton) itemView.findViewById(R.id.iv_add_follow));
      // The add-follow button is hidden (still taking its space) for users already followed.
      img_action.setVisibility(user.is_following() ? View.INVISIBLE : View.VISIBLE);


      Image image = new Image(user.user_profile_image_url);
      img_thumb.setImage(image);

      // The badge row is shown only for a non-empty badge url, and is GONE otherwise so it takes
      // no space.
      if ((user.my_main_badge_image_url != null) && (!TextUtils.isEmpty(user.my_main_badge_image_url))) {
        titleRoleView.setVisibility(View.VISIBLE);
        RoleBadgeImageView.setRoleImage(context, titleRoleView, new Image(user.my_main_badge_image_url), context.getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 5);
      } else {
        titleRoleView.setVisibility(View.GONE);
      }

      tv_nickname.setText(user.nick_name);

      if (user.description != null && user.description.length() > 0) {
        tv_desc.setText(user.description);
      } else {
        // Cleared explicitly so a recycled row does not keep the previous user's description.
        tv_desc.setText("");
      }

      img_action.setOnClickListener(new ClickFollowEventListener(user, img_action));

      img_thumb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Opens the profile only when the viewer's index is at least zero and the user has a
          // positive index.
          if (AccountHelper.getMyIdx() >= 0 && user.user_idx > 0) {
            IntentUtils.toUserProfile(context, user.user_idx);
          }
        }
      });

      // Unlike the click check, this needs the viewer's index to be strictly positive.
      if (AccountHelper.getMyIdx() > 0 && user.user_idx > 0) {
        img_thumb.setUserInfo(user);
      }

    }

    // Public, so that EventBus can call its onEvent.
    public class ClickFollowEventListener implements View.OnClickListener {
      /**
       * The row's user, mutated in onEvent so the follow state survives later binds of the same
       * object.
       */
      final User user;
      final ImageButton img_action;

      ClickFollowEventListener(User user, ImageButton img_action) {
        this.user = user;
        this.img_action = img_action;
      }

      @Override
      public void onClick(View v) {
        // Registers lazily on the first click. A repeated click while registered does not
        // subscribe twice.
        if (EventBus.getDefault().isRegistered(this) == false) {
          EventBus.getDefault().register(this);
        }

        FollowEvent event = new FollowEvent();
        event.user = user;

        // A null or false follow_yn sends a follow request ("Y"). A true value sends an unfollow
        // ("N"). The requested value travels in the event so onEvent can apply it.
        if (event.user.follow_yn != null && StringUtils.getStringToBoolean(event.user.follow_yn)) {
          event.reqFollow = "N";
          Requestor.unfollowUser(event.user.user_idx, event);
        } else {
          event.reqFollow = "Y";
          Requestor.followUser(event.user.user_idx, event);
        }

        //구글 analytics
        GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_user_follow),
            UserAdapter.this.getCreatedScreenName(),
            context.getString(R.string.ga_action_user_idx_name, user.user_idx, user.nick_name));
      }

      // The listener unsubscribes on the first FollowEvent it receives for its user, even a
      // failed request. It then ignores that.
      public void onEvent(FollowEvent event) {
        // Matching is by user index, so one listener reacts only to results for its own user.
        if (user.user_idx != event.user.user_idx) {
          return;
        }
        if (EventBus.getDefault().isRegistered(this) == true) {
          EventBus.getDefault().unregister(this);
        }

        if (!event.isSuccess()) {
          return;
        }

        // Applies the requested state only after a successful response, then re-evaluates the
        // button visibility and toasts only on a new follow.
        user.follow_yn = event.reqFollow;

        img_action.setVisibility(user.is_following() ? View.INVISIBLE : View.VISIBLE);

        if (user.is_following()) {
          Toast.makeText(context.getApplicationContext(), R.string.toast_follow_done, Toast.LENGTH_LONG).show();
        }
      }
    }
  }
}
