/*
 * Binds the team editor's views from a layout source into the activity's fields and attaches two
 * click handlers; reset clears those fields again. inject looks up each view by id through the
 * finder, casts it to the field's type and stores it on the target. The cover button and the
 * emblem row send their clicks to the target's onClickCover and onClickEmblemLayout. reset nulls
 * the nine view fields so the target stops holding the views, but the click listeners stay
 * attached to the views themselves.
 */
package com.raltetix.mobizen.gametalk.team;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class TeamEditorActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final TeamEditorActivity target, Object source) {
        View view;
        // The quoted description is used only to name this binding in the error raised when a
        // required view is absent from the source.
        view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
        target.iv_cover = (AsyncImageView)view;
        // This view is both stored in a field and given a click listener, which is why its
        // description names the field and the method.
        view = finder.findRequiredView(source, R.id.iv_cover_set, "field 'iv_cover_set' and method 'onClickCover'");
        target.iv_cover_set = (ImageView)view;
        // The listener captures the final target, so each click calls back into the same activity
        // instance that was injected.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onClickCover();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_cover_hint, "field 'tv_cover_hint'");
        target.tv_cover_hint = (TextView)view;
        view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
        target.et_name = (EditText)view;
        view = finder.findRequiredView(source, R.id.et_desc, "field 'et_desc'");
        target.et_desc = (EditText)view;
        view = finder.findRequiredView(source, R.id.iv_emblem, "field 'iv_emblem'");
        target.iv_emblem = (AsyncImageView)view;
        view = finder.findRequiredView(source, R.id.iv_game_1, "field 'iv_game_1'");
        target.iv_game_1 = (RoundedImageView)view;
        view = finder.findRequiredView(source, R.id.iv_game_2, "field 'iv_game_2'");
        target.iv_game_2 = (RoundedImageView)view;
        view = finder.findRequiredView(source, R.id.iv_game_3, "field 'iv_game_3'");
        target.iv_game_3 = (RoundedImageView)view;
        // ll_emblem is looked up only to attach its listener; no field keeps it, so reset has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.ll_emblem, "method 'onClickEmblemLayout'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onClickEmblemLayout();
            }
        });
    }

    public static void reset(TeamEditorActivity target) {
        target.iv_cover = null;
        target.iv_cover_set = null;
        target.tv_cover_hint = null;
        target.et_name = null;
        target.et_desc = null;
        target.iv_emblem = null;
        target.iv_game_1 = null;
        target.iv_game_2 = null;
        target.iv_game_3 = null;
    }
}
