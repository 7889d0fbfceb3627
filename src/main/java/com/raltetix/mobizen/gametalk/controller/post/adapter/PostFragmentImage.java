/*
 * Shows one post step as a card with the step's small image and its description text, both taken
 * from the PostContent handed to the constructor.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class PostFragmentImage extends Fragment {

    View view;
    PostContent postContent;

    /**
     * Lets the framework recreate the fragment; a fragment built this way has no content, so
     * onCreateView binds nothing.
     */
    public PostFragmentImage() {
    }

    @SuppressLint("ValidFragment")
    public PostFragmentImage(PostContent postContent) {
        this.postContent = postContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_post_card_image, container, false);

        // The cover view is cast to AsyncImageView below, so the layout must use that class for
        // iv_post_cover.
        ImageView imgView = (ImageView) view.findViewById(R.id.iv_post_cover);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_comment);
        if (imgView != null && postContent != null) {
            Image stepImage = postContent.getStepSamllImage();
            // An empty or missing description hides the text with INVISIBLE, so it keeps its
            // space, while a missing image uses GONE and collapses.
            if (postContent.getStepDesc() != null && postContent.getStepDesc().length() > 0) {
                tvComment.setText(postContent.getStepDesc());
            } else {
                tvComment.setVisibility(View.INVISIBLE);
            }

            if (stepImage != null) {
                imgView.setVisibility(View.VISIBLE);
                ((AsyncImageView) imgView).setImage(stepImage);
            } else {
                imgView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field keeps the inflated view, so it is detached from its parent when the fragment's
        // view is destroyed.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
    }
}
