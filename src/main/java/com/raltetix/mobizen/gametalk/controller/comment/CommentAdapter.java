/*
 * Shows a list of comments through row holders that bind one Comment each to their views. Binding
 * draws the author, date, like state, mention nicknames in colour and an attached photo or
 * sticker. It also wires taps to profile, likes list, edit, delete, report, block and admin
 * actions. Those actions start activities, send requests through Requestor with an event object
 * that carries the comment, or post objects on the default EventBus for other code to handle. The
 * like listener subscribes to the bus for the like response and redraws the like controls when the
 * response for its own comment arrives.
 */
package com.raltetix.mobizen.gametalk.controller.comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.CommentMenuDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.post.PostViewActivity;
import com.raltetix.mobizen.gametalk.event.action.CommentAtAction;
import com.raltetix.mobizen.gametalk.event.api.AdminManagementEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentLikeEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentReportEvent;
import com.raltetix.mobizen.gametalk.event.api.UserBlockEvent;
import com.raltetix.mobizen.gametalk.model.Comment;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DialogUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.RsLinkify;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 *
 * Adapter for comments
 *
 */

public class CommentAdapter extends BaseArrayAdapter<Comment, CommentAdapter.CommentHolder> {
    /**
     * Markers embedded in comment_text around mentions. NICK_NAME_TOKEN opens a mention in the
     * older format, and the START and END pair brackets one in the newer format. Whether START
     * appears anywhere in the text decides which parser runs.
     */
    public static final String NICK_NAME_TOKEN = "\u00b6\u2549";
    public static final String NICK_NAME_TOKEN_START = "\u03a9\u03c6";
    public static final String NICK_NAME_TOKEN_END = "\u03a8\u03b7";

    /**
     * items is the backing list; resId is the row layout passed on to the base adapter.
     */
    public CommentAdapter(ArrayList<Comment> items, int resId) {
        super(items, resId);
    }

    /**
     * Rows from this adapter use the one-argument constructor, so their post stays null and the
     * branches in bindItem that need a post (badge image, owner delete) do not run.
     */
    @Override
    protected CommentHolder initViewHolder(View v, int viewType) {
        return new CommentHolder(v);
    }

    /**
     * Carries a comment on the EventBus when a post owner chooses to delete someone else's
     * comment. It sends no request itself; a subscriber to this type acts on it.
     */
    public static class CommentDeleteAction{
        public CommentDeleteAction(){}
        public Comment comment;
    }

    /**
     * The view fields are filled by injection by id. iv_comment_best may be null when the row
     * layout lacks that view.
     */
    public static class CommentHolder extends BaseViewHolder<Comment> {

        @InjectView(R.id.iv_thumb) RoundedImageView iv_thumb;
        @InjectView(R.id.tv_nickname) TextView tv_nickname;
        @InjectView(R.id.nickRoleView) LinearLayout nickRoleView;
        @InjectView(R.id.tv_datetime) TextView tv_datetime;
        @InjectView(R.id.tv_text) TextView tv_text;
        @InjectView(com.raltetix.media.R.id.image) LinearLayout image_layout;
        @InjectView(R.id.iv_image) ImageView iv_image;

        @InjectView(R.id.btn_comment_more) ImageView btn_comment_more;

        @InjectView(R.id.tv_comment_like_count) CheckedTextView tv_comment_like_count;
        @InjectView(R.id.img_comment_like) ImageButton img_comment_like;
        @InjectView(R.id.tv_comment_like) CheckedTextView tv_comment_like;

        @Optional
        @InjectView(R.id.iv_comment_best) ImageView iv_comment_best;

        /**
         * The comment from the latest bindItem. The like, delete, report and admin helpers all
         * read this field, so they act on whatever comment the holder shows at the time of the
         * tap.
         */
        Comment comment;

        /**
         * Pixel sizes read once per holder from dimension resources. The photo size is used for an
         * attached image and the sticker size for a sticker.
         */
        private int commentPhotoSize = 0;
        private int commentStickerSize = 0;

        public CommentHolder(View v) {
            super(v);
            commentPhotoSize = context.getResources().getDimensionPixelSize(R.dimen.comment_photo_size);
            commentStickerSize = context.getResources().getDimensionPixelSize(R.dimen.comment_sticker_size);
        }

        /**
         * Set only by the two-argument constructor; bindItem checks it for null before each use.
         */
        Post post;

        public CommentHolder(View v, Post post) {
            this(v);
            this.post = post;
        }

        /**
         * The comment is stored first, because procLikeControl and the action helpers read
         * this.comment rather than the parameter.
         */
        @Override
        public void bindItem(final Comment item) {
            this.comment = item;

            // user
            String userThumbUrl = "";
            // A missing thumbnail object or a missing URL both leave the URL empty rather than
            // null; error() gives the default avatar when the load fails.
            if(item.getUserThumb()!=null && item.getUserThumb().image_url!=null){
                userThumbUrl = item.getUserThumb().image_url;
            }
            getGlideRequestManager()
                    .load(userThumbUrl)
                    .error(R.drawable.img_thumbnail_default_1)
                    .into(iv_thumb);

            tv_nickname.setText(item.nick_name);
            // The badge image is set only when the badge view exists and a post is known. A post
            // where isZzalPost is true gets the title image; any other post gets the best image.
            if (iv_comment_best != null && post!=null) {
                if(post.isZzalPost()){
                    iv_comment_best.setImageResource(R.drawable.img_comment_title);
                }
                else{
                    iv_comment_best.setImageResource(R.drawable.img_comment_best);
                }
            }

            // Draws the like controls before the listeners are attached, using the stored comment.
            procLikeControl();


            tv_comment_like_count.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    showLikesPage();
                }
            });


            // Each of the two views gets its own listener instance. Each instance tracks its own
            // requested comment and bus subscription.
            tv_comment_like.setOnClickListener(new ClickLikeEventListener());
            img_comment_like.setOnClickListener(new ClickLikeEventListener());

            // The menu button shows only for comments that canEdit and that are not from a
            // manager. INVISIBLE below hides it but keeps its space in the row.
            if(item.canEdit() && !item.isManager()){
                btn_comment_more.setVisibility(View.VISIBLE);
                // The author of the comment gets edit and delete. Anyone else gets report, block,
                // delete when they own the post, and blind when they are a mobile admin.
                if(AccountHelper.is_me(item.user_idx)){
                    btn_comment_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentMenuDialog.Builder builder = new CommentMenuDialog.Builder(context);

                            builder.setModifyListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The edit screen receives the comment as JSON under the
                                    // Comment class name as key, together with this row's position
                                    // under item_position.
                                    String commentJson = Comment.gson().toJson(item);
                                    Intent intent = new Intent(context, CommentEditActivity.class);
                                    intent.putExtra(Comment.class.getName(), commentJson);
                                    intent.putExtra("item_position", getPosition());
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });

                            builder.setDeleteListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deleting your own comment sends the delete request at once,
                                    // with no confirmation step in this code.
                                    reqCommentDelete();
                                    dialog.dismiss();
                                }
                            });
                            builder.setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });


                            CommentMenuDialog dialog = builder.create();
                            dialog.show();
                        }
                    });

                }
                else{
                    btn_comment_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentMenuDialog.Builder builder = new CommentMenuDialog.Builder(context);

                            builder.setReportListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    procReport();
                                    dialog.dismiss();
                                }
                            });

                            // On non-zzal posts the post owner may delete other users' comments
                            if(post != null && !post.isZzalPost()){
                                // Ownership is decided by comparing the signed-in account's idx
                                // with the post author's idx; a post without a user offers no
                                // delete.
                                if (post.user != null && AccountHelper.getMyIdx() == post.user.user_idx)
                                    builder.setDeleteListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Posts a CommentDeleteAction instead of sending a
                                            // request, unlike the author's own delete path.
                                            reqConfirmCommentDelete();
                                            dialog.dismiss();
                                        }
                                    });
                            }
                            builder.setUserBlockListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The block event carries the comment author's idx and is
                                    // tagged with PostViewActivity's class name; DialogUtils
                                    // builds the dialog that uses it.
                                    UserBlockEvent event = new UserBlockEvent();
                                    event.user_idx = item.user_idx;
                                    event.tag = PostViewActivity.class.getName();
                                    DialogUtils.getUserBlockDialog(context, event).show();
                                }
                            });
                            // The blind option is added only when the signed-in account is a
                            // mobile admin.
                            if (AccountHelper.getMe().isMobileAdmin()) {
                                builder.setAdminBlindListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        procCommentBlindExistsForAdmin();
                                        dialog.dismiss();
                                    }
                                });
                            }

                            builder.setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            CommentMenuDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                }
            }else{
                btn_comment_more.setVisibility(View.INVISIBLE);
            }

            RoleBadgeImageView.setRoleImage(context, nickRoleView, item.getRolesImage(), context.getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal),  5);

            String displayDateString;
            // An edited comment shows its update time with a label. For example, create_date 100
            // and updated_date 200 give timeAgoFormat(200) + " - " + label. Equal dates show the
            // creation time alone.
            if(item.create_date < item.updated_date){
                displayDateString = StringUtils.timeAgoFormat(item.updated_date) + " - " + context.getString(R.string.label_update_date);
            }
            else{
                displayDateString = StringUtils.timeAgoFormat(item.create_date);
            }
            tv_datetime.setText(displayDateString);

            // Turns a null text into empty text, because setNicknameSpanRule calls toString on it
            // and the visibility check below reads it.
            if(item.comment_text==null) item.comment_text = "";
            // The colour is reset on every bind, because an image comment that cannot be edited
            // gets a different colour further down.
            tv_text.setTextColor(context.getResources().getColor(R.color.seongnam));

            // Mention markers are replaced with coloured nicknames before the view is linked, so
            // RsLinkify works on the final text.
            tv_text.setText(setNicknameSpanRule(item));

            // An empty comment hides the text view entirely, for example one that has only a
            // sticker.
            tv_text.setVisibility(TextUtils.isEmpty(item.comment_text) ? View.GONE : View.VISIBLE);
            RsLinkify.addLinks(tv_text);


            // image
            iv_image.setBackgroundResource(android.R.color.transparent);
            // Defaults to the photo size; the size switches to the sticker size only when the
            // comment has no image.
            int imageWidthSize = commentPhotoSize;
            int imageHeightSize = commentPhotoSize;

            // An attached image takes precedence over a sticker; when both are null, the image
            // view is collapsed below.
            Image image = item.getImage();
            if(image==null){
                image = item.getSticker();

                imageWidthSize = commentStickerSize;
                imageHeightSize = commentStickerSize;
            }

            if(image!=null) {
                final String imgUrl = image.image_url;
                // The layout params are changed in place; the requestLayout call further down
                // makes the new size take effect.
                iv_image.getLayoutParams().height = imageHeightSize;
                iv_image.getLayoutParams().width = imageWidthSize;
                iv_image.setVisibility(View.VISIBLE);

                // post() runs the Glide load on the view's message queue, after this bind has
                // returned.
                iv_image.post(new Runnable() {
                    @Override
                    public void run() {
                        getGlideRequestManager()
                                .load(imgUrl)
                                .asBitmap()
                                .fitCenter()
                                .into(iv_image);
                    }
                });
                // A final copy, so the anonymous listener can capture the chosen image.
                final Image finalImage = image;
                iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a sticker does nothing. A tap on a photo opens the fullscreen
                        // viewer with a one-image list, starting at index 0.
                        if (!item.isSticker()) {
                            List<Image> images = new ArrayList<>();
                            images.add(finalImage);
                            IntentUtils.fullscreenImages(context, 0, images);
                        }
                    }
                });
                // Comments that have an image but cannot be edited draw their text in a fixed
                // colour instead of the default set above.
                if(!item.canEdit()){
                    tv_text.setTextColor(Color.parseColor("#FF5C62"));

                }
            } else {
                // Zero size together with GONE, so a reused row shows no space left over from an
                // earlier image.
                iv_image.getLayoutParams().height = 0;
                iv_image.getLayoutParams().width = 0;
                iv_image.setVisibility(View.GONE);
            }
            // Needed because the size above was changed directly on the existing layout params.
            iv_image.requestLayout();

            // comment user's thumb tap event
            iv_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toUserProfile(context, new User(item));
                }
            });

            // The thumbnail view receives a User built from the comment, with its favorite and
            // follow flags copied over.
            User commentUser = new User(item);
            commentUser.favorite_yn = item.favorite_yn;
            commentUser.follow_yn = item.follow_yn;
            iv_thumb.setUserInfo(commentUser);


            // A tap on another user's nickname posts a CommentAtAction with that user's idx and
            // nickname. A tap on your own nickname does nothing.
            tv_nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!AccountHelper.is_me(item.user_idx)) {
                        CommentAtAction action = new CommentAtAction();
                        action.user_idx = item.user_idx;
                        action.user_nickname = item.nick_name;
                        EventBus.getDefault().post(action);
                    }
                }
            });
        }

        private CharSequence setNicknameSpanRule(Comment item){
            // Text containing the new-format start marker goes to the new parser. Anything else
            // goes to the old parser, which returns the text unchanged when it has no old marker
            // either.
            return item.comment_text.toString().contains(NICK_NAME_TOKEN_START) ? setNicknameSpanRuleNew(item) : setNicknameSpanRuleOld(item);
        }

        /**
         * Older mention format: the marker, then "(left|nickname) " with a trailing space. Each
         * mention is replaced by the nickname and its space; the nickname is then coloured.
         * Example: marker + "(12|Bob) hi" becomes "Bob hi", with a span over 0..3.
         */
        private CharSequence setNicknameSpanRuleOld(Comment item) {

            CharSequence message = item.comment_text;
            String originalstr = message.toString();

            if(originalstr.contains(NICK_NAME_TOKEN)) {
                ArrayList<String> strNickNameList = new ArrayList<String>();
                ArrayList<Integer> indexNickNameList = new ArrayList<Integer>();
                // StringTokenizer treats each character of the marker as a separate delimiter, so
                // tokens are the runs of text between any of those characters.
                StringTokenizer stringtokenizer = new StringTokenizer(originalstr, NICK_NAME_TOKEN);
                while (stringtokenizer.hasMoreTokens()) {
                    String userToken = stringtokenizer.nextToken();

                    // start moves to just past "(", and the closing ") " is searched for from
                    // there on.
                    int start = userToken.indexOf("(");
                    start++;
                    int end = userToken.indexOf(") ", start);

                    if (start != -1 && end != -1) {
                        String userInfo = userToken.substring(start, end);

                        String[] userInfoSplit = new String[2];

                        // A mention without "|" ends the loop, so any mentions after it stay in
                        // their raw form.
                        if (userInfo.indexOf("|") == -1) {
                            break;
                        } else {
                            // The text is split at the first "|". Only the part after it is kept
                            // as the displayed nickname; the part before it is not used further.
                            userInfoSplit[0] = userInfo.substring(0, userInfo.indexOf("|"));
                            userInfoSplit[1] = userInfo.substring(userInfo.indexOf("|") + 1, userInfo.length());
                        }

                        if (userInfoSplit != null && userInfoSplit.length == 2) {
                            strNickNameList.add(userInfoSplit[1]);
                            // The offset is taken in the string as already rewritten for earlier
                            // mentions. Every occurrence of this exact mention is then replaced,
                            // and the span later covers the nickname's length from that offset.
                            indexNickNameList.add(originalstr.indexOf(NICK_NAME_TOKEN + "(" + userInfo + ") "));
                            originalstr = originalstr.replace(NICK_NAME_TOKEN + "(" + userInfo + ") ", userInfoSplit[1] + " ");
                        }
                    }
                }

                // Each recorded offset gets a coloured span as long as the nickname; an offset of
                // -1 is skipped.
                SpannableStringBuilder builder = new SpannableStringBuilder(originalstr);
                for (int i = 0; i < strNickNameList.size(); i++) {
                    int searchIndex = indexNickNameList.get(i);
                    if (searchIndex != -1) {
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.seoul)), searchIndex, strNickNameList.get(i).length() + searchIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // subSequence on the builder gives a copy of the text that keeps the spans.
                message = builder.subSequence(0, builder.length());
            }

            return message;

        }

        /**
         * New format: START + "left|nickname" + END is replaced by the nickname alone, with no
         * space added. Example: START + "7|Amy" + END + " hi" becomes "Amy hi", with a span over
         * 0..3.
         */
        private CharSequence setNicknameSpanRuleNew(Comment item) {

            CharSequence message = item.comment_text;
            String originalstr = message.toString();

            if (originalstr.contains(NICK_NAME_TOKEN_START)) {
                ArrayList<String> strNickNameList = new ArrayList<String>();
                ArrayList<Integer> indexNickNameList = new ArrayList<Integer>();
                // As in the old parser, each character of START acts as a delimiter on its own;
                // END stays inside the tokens.
                StringTokenizer stringtokenizer = new StringTokenizer(originalstr, NICK_NAME_TOKEN_START);
                while (stringtokenizer.hasMoreTokens()) {
                    String userToken = stringtokenizer.nextToken();

                    // each token starts right after the start marker
                    int start = 0;
                    int end = userToken.indexOf(NICK_NAME_TOKEN_END);

                    if (start != -1 && end != -1) {
                        String userInfo = userToken.substring(start, end);

                        String[] userInfoSplit = new String[2];

                        if (userInfo.indexOf("|") == -1) {
                            break;
                        } else {
                            userInfoSplit[0] = userInfo.substring(0, userInfo.indexOf("|"));
                            userInfoSplit[1] = userInfo.substring(userInfo.indexOf("|") + 1, userInfo.length());
                        }

                        if (userInfoSplit != null && userInfoSplit.length == 2) {
                            strNickNameList.add(userInfoSplit[1]);
                            indexNickNameList.add(originalstr.indexOf(NICK_NAME_TOKEN_START + userInfo + NICK_NAME_TOKEN_END));
                            // Unlike the old format, nothing follows the nickname in the
                            // replacement; any space must already be in the text after END.
                            originalstr = originalstr.replace(NICK_NAME_TOKEN_START + userInfo + NICK_NAME_TOKEN_END, userInfoSplit[1]);
                        }
                    }
                }

                SpannableStringBuilder builder = new SpannableStringBuilder(originalstr);
                for (int i = 0; i < strNickNameList.size(); i++) {
                    int searchIndex = indexNickNameList.get(i);
                    if (searchIndex != -1) {
                        // The span starts at the offset recorded for this mention and covers the
                        // nickname's length.
                        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.seoul)), searchIndex, strNickNameList.get(i).length() + searchIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                message = builder.subSequence(0, builder.length());
            }

            return message;

        }

        /**
         * Sends the delete request with an event holding the comment; whatever handles that event
         * receives the result.
         */
        private void reqCommentDelete() {
            CommentDeleteEvent event = new CommentDeleteEvent();
            event.comment = this.comment;
            Requestor.deleteComment(comment.comment_idx, event);
        }

        /**
         * Sends the report request, with the comment carried on the event the same way as for
         * delete.
         */
        private void reqCommentReport() {
            CommentReportEvent event = new CommentReportEvent();
            event.comment = this.comment;
            Requestor.getCommentReport(comment.comment_idx, event);
        }

        /**
         * Hands the comment to bus subscribers instead of sending a request from the holder.
         */
        private void reqConfirmCommentDelete() {
            CommentDeleteAction a = new CommentDeleteAction();
            a.comment = this.comment;
            EventBus.getDefault().post(a);
        }

        /**
         * The count shows only when it is above zero, in shortened form. The selected and checked
         * states follow is_liked. The highlighted colours and icon need both a positive count and
         * is_liked, so a liked comment with a count of 0 is drawn in the default style.
         */
        private void procLikeControl(){
            if(comment.like_count > 0){
                tv_comment_like_count.setText(context.getString(R.string.comment_stat_like, StringUtils.getShortedNumber(comment.like_count)));
                tv_comment_like_count.setVisibility(View.VISIBLE);
            }else{
                tv_comment_like_count.setVisibility(View.GONE);
            }

            img_comment_like.setSelected(comment.is_liked());
            tv_comment_like_count.setSelected(comment.is_liked());
            tv_comment_like_count.setChecked(comment.is_liked());
            tv_comment_like.setSelected(comment.is_liked());
            tv_comment_like.setChecked(comment.is_liked());

            if(comment.like_count>0 && comment.is_liked()) {
                tv_comment_like.setTextColor(context.getResources().getColor(R.color.comment_like_checked));
                tv_comment_like.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_comment_like_press), null, null, null);
                tv_comment_like_count.setTextColor(context.getResources().getColor(R.color.comment_like_checked));

            }else{
                tv_comment_like.setTextColor(context.getResources().getColor(R.color.comment_like_default));
                Drawable d = context.getResources().getDrawable(R.drawable.btn_comment_like);
                d.setBounds(d.getBounds());
                tv_comment_like.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable( R.drawable.btn_comment_like), null, null, null);
                tv_comment_like_count.setTextColor(context.getResources().getColor(R.color.comment_like_default));
            }
        }

        /**
         * A negative idx for the signed-in account brings up a sign-up-required dialog instead.
         * Otherwise DefaultFragmentActivity opens, hosting CommentLikesFragment, with the comment
         * idx under "event_idx" and a title built from the like count.
         */
        private void showLikesPage(){
            if(AccountHelper.getMyIdx()<0){
                GameDuckDialog dialog = new GameDuckDialog.Builder(context).setMessage(R.string.alert_signup_required).setNegativeButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

                dialog.show();
            }else{

                Intent intent = new Intent(context, DefaultFragmentActivity.class);

                intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.title_likes, comment.like_count));

                intent.putExtra("fragment.name", CommentLikesFragment.class.getName());
                Bundle args = new Bundle();
                args.putLong("event_idx", comment.comment_idx);
                intent.putExtra("fragment.args", args);
                context.startActivity(intent);
            }
        }

        /**
         * Sends the admin blind request with an AdminManagementEvent created with code 9010 that
         * holds the comment.
         */
        private void procCommentBlindExistsForAdmin () {
            AdminManagementEvent event = new AdminManagementEvent(9010);
            event.comment = comment;
            Requestor.adminCommentBlindExists(comment.comment_idx, event);
        }

        /**
         * Report is sent as soon as it is chosen, with no confirmation step in this code.
         */
        private void procReport () {
            reqCommentReport();
        }

        /**
         * On a tap, registers itself on the default bus if it is not already registered, remembers
         * the comment it was tapped for, and sends the like request. A single instance is never
         * registered twice.
         */
        public class ClickLikeEventListener implements View.OnClickListener {

            private Comment requestedComment;

            @Override
            public void onClick(View v) {
                // Captured before the request is sent, so onEvent can ignore like responses for
                // any other comment.
                requestedComment = comment;
                if(!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                CommentLikeEvent commentLikeEvent = new com.raltetix.mobizen.gametalk.event.api.CommentLikeEvent();
                commentLikeEvent.comment = comment;
                Requestor.comment_like(comment.comment_idx, commentLikeEvent);
            }

            /**
             * A CommentLikeEvent for the comment this listener requested redraws the like controls
             * from the holder's current comment. The listener then unsubscribes until the next tap.
             */
            public void onEvent(CommentLikeEvent commentLikeEvent){
                // The check compares references, so only the same Comment object that was sent
                // with the request passes.
                if(commentLikeEvent.comment != requestedComment) {
                    return;
                }
                procLikeControl();
                if(EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
        }
    }

}
