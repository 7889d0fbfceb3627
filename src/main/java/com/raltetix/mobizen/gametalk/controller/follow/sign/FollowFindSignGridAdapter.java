/*
 * Binds recommended groups to grid cells, each with an image, an underlined title, a description
 * and a check box. It turns the check boxes' state into the group list and count used by the
 * follow request. Every position uses the group view type and one holder class. A holder writes
 * check changes straight into its FollowsFind item, so the item list is the only record of what is
 * checked.
 */
package com.raltetix.mobizen.gametalk.controller.follow.sign;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.FollowsFind;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import java.util.ArrayList;

public class FollowFindSignGridAdapter extends BaseArrayAdapter<FollowsFind, RecyclerView.ViewHolder> {

  public static final int VIEW_TYPE_RECOMMAND_GROUP  = 1000;
  public static final int VIEW_TYPE_RECOMMAND_USER = 2000;

  public FollowFindSignGridAdapter(ArrayList<FollowsFind> items) {
    super(items);
  }

  @Override
  public int getItemCount() {
    return super.getItemCount();
  }

  // comma-separated recommend_group_idx of the checked items
  public String getCheckGroup() {

    StringBuilder builder = new StringBuilder("");
    // Appends each checked id followed by a comma, then drops the last character. For checked ids
    // 4 and 9 the builder holds "4,9," and the result is "4,9"; with none checked the result stays
    // empty.
    for (FollowsFind item : items) {
      if(item.isCheck) {
        builder.append(item.recommend_group_idx).append(",");
      }
    }
    String result = builder.toString();
    if(!TextUtils.isEmpty(result)) {
      result = result.substring(0, result.length() - 1);
    }
    return result;
  }

  public int getCheckGroupCount() {
    int count = 0;
    for (FollowsFind item : items) {
      if(item.isCheck) {
        count++;
      }
    }
    return count;
  }

  @Override public int getItemViewType(int position) {


    // Every position is reported as the group type, so onCreateViewHolder inflates the group
    // layout for all items.
    return VIEW_TYPE_RECOMMAND_GROUP;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    super.onBindViewHolder(viewHolder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    View view = null;
    switch (type) {
      case VIEW_TYPE_RECOMMAND_GROUP:
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_follow_find_group_sign, viewGroup, false);
        break;
    }

    return initViewHolder(view, type);
  }


  @Override
  protected RecyclerView.ViewHolder initViewHolder(View view, int viewType) {
    return new FollowFindGridViewHolder(view);
  }

  static class FollowFindGridViewHolder extends BaseViewHolder<FollowsFind> implements View.OnClickListener {

    View itemView;
    protected FollowsFind follow;

    protected int layoutHeight = 0;

    public FollowFindGridViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
    }

    @Override
    public void bindItem(FollowsFind follow) {
      this.follow = follow;

      AsyncImageView img_follow_group = (AsyncImageView) itemView.findViewById(R.id.iv_follow_group);
      TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
      TextView tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
      CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.chk_agree);

      img_follow_group.loadImage(follow.image_url);
      // OR-ing keeps the other paint flags, and rebinding sets the same underline again without
      // changing anything.
      tv_title.setPaintFlags(tv_title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
      tv_title.setText(follow.title);
      tv_desc.setText(follow.description);

      // The old listener is removed first because a recycled holder still carries the listener for
      // its previous item. Without this, setChecked would write this item's state into that item.
      checkBox.setOnCheckedChangeListener(null);
      checkBox.setChecked(follow.isCheck);
      checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // This isCheck flag is what getCheckGroup and getCheckGroupCount read later.
          follow.isCheck = isChecked;
        }
      });
    }

    @Override
    public void onClick(View v) {

    }


  }
}
