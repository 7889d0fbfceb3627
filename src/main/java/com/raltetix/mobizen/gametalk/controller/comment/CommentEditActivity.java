/*
 * Lets the user edit the text of an existing comment and sends the change. onCreate restores the
 * comment from JSON in saved state or intent extras, and closes when none is found. setCommentData
 * fills the author row, the attached image or sticker, and an editable text in which mention tags
 * are drawn as nickname images. The done item runs sendComment, which stores the typed text on the
 * comment, sends a version whose tags keep only the part before the bar, and closes.
 */
package com.raltetix.mobizen.gametalk.controller.comment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.util.TextRenderDrawable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.CommentUpdateEvent;
import com.raltetix.mobizen.gametalk.model.Comment;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.RsLinkify;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CommentEditActivity extends BaseActivity {
    /**
     * Key for the list position of the edited comment; it is read in onCreate, written back in
     * onSaveInstanceState and passed on in the update event.
     */
    public static final String EXTRA_ITEM_POSITION = "item_position";

    @InjectView(R.id.iv_thumb)
    RoundedImageView iv_thumb;

    @InjectView(R.id.tv_nickname)
    TextView tv_nickname;

    @InjectView(R.id.nickRoleView)
    LinearLayout nickRoleView;

    @InjectView(R.id.tv_text)
    EditText tv_text;

    @InjectView(R.id.iv_image)
    AsyncImageView iv_image;

    /**
     * Filled only from JSON in onCreate; once setCommentData runs it is non-null, and sendComment
     * overwrites its text before the update.
     */
    private Comment comment = null;
    private int updatePos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred over the launching intent, so a recreated activity re-reads the
        // same keys from it; onSaveInstanceState puts the position and the comment JSON there.
        Bundle bundle = null;
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }

        if (bundle != null) {
            updatePos = bundle.getInt(EXTRA_ITEM_POSITION, -1);
            String commentJson = bundle.getString(Comment.class.getName());
            // Gson returns null for a null string, so a bundle without the comment key leaves
            // comment null and the activity finishes below.
            comment = Comment.gson().fromJson(commentJson, Comment.class);
        }

        if (comment == null) {
            finish();
        } else {
            setCommentData();
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_comment_edit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.comment_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == R.id.action_done) {
            sendComment();
        } else if (menuId == R.id.action_cancel) {
            finish();
        }
        // The super result is returned even for handled items, so the base class is still called
        // for every selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_ITEM_POSITION, updatePos);
        if (comment != null) outState.putString(Comment.class.getName(), Comment.gson().toJson(comment));
    }

    /**
     * ビューにコメントデータを適用します.
     */
    private void setCommentData() {
        iv_thumb.setImage(comment.getUserThumb(), getResources()
                .getDrawable(R.drawable.img_thumbnail_default_1));
        tv_nickname.setText(comment.nick_name);
        RoleBadgeImageView.setRoleImage(this, nickRoleView, comment.getRolesImage(),
                getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 5);
        iv_image.setBackgroundResource(android.R.color.transparent);

        Image image = comment.getImage();
        // An attached image takes precedence; the sticker is shown only when there is no image.
        if (image == null) image = comment.getSticker();
        if (image != null) {
            iv_image.setVisibility(View.VISIBLE);
            iv_image.setImage(image);
            // A final copy is needed for the click listener; the fullscreen viewer gets a one-item
            // list opened at index 0.
            final Image finalImage = image;
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Image> images = new ArrayList<>();
                    images.add(finalImage);
                    IntentUtils.fullscreenImages(CommentEditActivity.this, 0, images);
                }
            });
        } else {
            iv_image.setVisibility(View.GONE);
        }

        CharSequence message = comment.comment_text;
        // Mention tags come in two formats and only one is rendered: the first marker wins, and
        // the second format is checked only when the first marker is absent.
        String originalText = message.toString();
        if (originalText.contains("\u00b6\u2549")) {
            SpannableStringBuilder messageSpannable = new SpannableStringBuilder(originalText);
            // StringTokenizer treats each of the two marker characters as its own delimiter.
            // Example: for a token "(12|Alice) hi", index0 is 1 and index1 is 9, giving tmpStr
            // "12|Alice" and the tag string of the marker plus "(12|Alice) ".
            StringTokenizer messageTokenizer = new StringTokenizer(originalText, "\u00b6\u2549");
            while (messageTokenizer.hasMoreTokens()) {
                String userToken = messageTokenizer.nextToken();
                int index0 = userToken.indexOf("(") + 1;
                int index1 = userToken.indexOf(") ");

                // index0 > 0 requires an opening parenthesis and index1 >= index0 requires ") "
                // after it; tokens without both are left as plain text.
                if (index0 > 0 && index1 >= index0) { // 해당 태그를 찾음
                    String tmpStr = userToken.substring(index0, index1);
                    String userTag = "\u00b6\u2549" + "(" + tmpStr + ") ";
                    String[] tmpSplit = tmpStr.split("\\|", 2);
                    // Only tags with a bar are drawn; the text after the first bar becomes the
                    // nickname image, and split with limit 2 keeps any later bars in that text.
                    if (tmpSplit.length == 2) {
                        TextRenderDrawable textRenderDrawable = TextRenderDrawable.getNickNameImage(this, customTypeface, tmpSplit[1]);
                        // The span covers the first occurrence of the whole tag, so the raw tag
                        // characters stay in the editable text behind the image; identical tags
                        // all map to that first occurrence.
                        int startIndex = originalText.indexOf(userTag);
                        if (startIndex < 0) continue;
                        messageSpannable.setSpan(new ImageSpan(textRenderDrawable, ImageSpan.ALIGN_BOTTOM), startIndex, startIndex + userTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // subSequence of a SpannableStringBuilder keeps the image spans in the copy handed to
            // the EditText.
            message = messageSpannable.subSequence(0, messageSpannable.length());
        } else if (originalText.contains("\u03a9\u03c6")) {
            SpannableStringBuilder messageSpannable = new SpannableStringBuilder(originalText);
            StringTokenizer messageTokenizer = new StringTokenizer(originalText, "\u03a9\u03c6");
            while (messageTokenizer.hasMoreTokens()) {
                String userToken = messageTokenizer.nextToken();
                int index0 = 0;
                // This format has no parentheses: the whole token up to the closing marker pair is
                // the tag body, so index0 is fixed at 0.
                int index1 = userToken.indexOf("\u03a8\u03b7");

                if (index0 != -1 && index1 != -1) { // 해당 태그를 찾음
                    String tmpStr = userToken.substring(index0, index1);
                    String userTag = "\u03a9\u03c6" + tmpStr + "\u03a8\u03b7";
                    String[] tmpSplit = tmpStr.split("\\|", 2);
                    if (tmpSplit.length == 2) {
                        TextRenderDrawable textRenderDrawable = TextRenderDrawable.getNickNameImage(this, customTypeface, tmpSplit[1]);
                        int startIndex = originalText.indexOf(userTag);
                        messageSpannable.setSpan(new ImageSpan(textRenderDrawable, ImageSpan.ALIGN_BOTTOM), startIndex, startIndex + userTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            message = messageSpannable.subSequence(0, messageSpannable.length());
        }

        // 글자 수 제한 추가
        InputFilter maxTextLengthFilter = new InputFilter.LengthFilter(
                getResources().getInteger(R.integer.comment_max_length));
        tv_text.setFilters(new InputFilter[]{maxTextLengthFilter});
        tv_text.setText(message);
        // 링크를 표시함
        RsLinkify.addLinks(tv_text);
    }

    /**
     * 수정한 코멘트를 전송합니다.
     */
    private void sendComment() {
        // Trimming removes the space after a tag at the very end, which the tag pattern needs; a
        // text ending in "(12|Alice)" after the first marker gets its trailing space back below.
        String text = tv_text.getText().toString().trim();
        // Empty or whitespace-only text is not sent; a toast asks for input and the activity stays
        // open.
        if (!TextUtils.isEmpty(text)) {
            // 멘션 태그가 ')'로 끝나면 태그 끝의 공백을 다시 붙임
            if (text.contains("\u00b6\u2549") && text.endsWith(")")) {
                text += " ";
            }
            // The event's comment carries the full text with nicknames, while the request sends
            // the text reduced by changeCommentText.
            comment.comment_text = text;
            CommentUpdateEvent updateEvent = new CommentUpdateEvent();
            updateEvent.comment = comment;
            updateEvent.pos = updatePos;
            Requestor.updateComment(comment.comment_idx, changeCommentText(comment.comment_text), updateEvent);
            // The activity closes right after the request is issued, without waiting for its
            // result.
            finish();
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_supply_required, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 멘션 태그에서 '|' 뒤의 닉네임을 빼고 앞부분만 남김
     * @param comment 코멘트 문자열
     * @return 변환된 문자열
     */
    private String changeCommentText(String comment) {
        // Both branches tokenize the input but replace into tmpComment; String.replace swaps every
        // occurrence of a tag. Example: the marker followed by "(12|Alice) " becomes the marker
        // followed by "(12) ".
        String tmpComment = comment;

        // Case 1 (()로 구성된 경우)
        if (tmpComment.contains("\u00b6\u2549")) {
            SpannableStringBuilder messageSpannable = new SpannableStringBuilder(tmpComment);
            StringTokenizer messageTokenizer = new StringTokenizer(tmpComment, "\u00b6\u2549");
            while (messageTokenizer.hasMoreTokens()) {
                String userToken = messageTokenizer.nextToken();
                int index0 = userToken.indexOf("(") + 1;
                int index1 = userToken.indexOf(") ");

                // Same tag test as setCommentData: a parenthesis, then ") ", then a bar in the
                // body; tags without a bar are left unchanged.
                if (index0 > 0 && index1 >= index0) { // 해당 태그를 찾음
                    String tmpStr = userToken.substring(index0, index1);
                    String userTag = "\u00b6\u2549" + "(" + tmpStr + ") ";
                    String[] tmpSplit = tmpStr.split("\\|", 2);
                    if (tmpSplit.length == 2) {
                        String replac = "\u00b6\u2549" + "(" + tmpSplit[0] + ") ";
                        tmpComment = tmpComment.replace(userTag, replac);
                    }
                }
            }
        }
        // Case 2 (Ωφ...Ψη로 구성된 경우)
        else if (tmpComment.contains("\u03a9\u03c6")) {
            SpannableStringBuilder messageSpannable = new SpannableStringBuilder(tmpComment);
            StringTokenizer messageTokenizer = new StringTokenizer(tmpComment, "\u03a9\u03c6");
            while (messageTokenizer.hasMoreTokens()) {
                String userToken = messageTokenizer.nextToken();
                int index0 = 0;
                int index1 = userToken.indexOf("\u03a8\u03b7");

                // index0 is always 0, so only the closing marker pair decides whether a token
                // holds a tag.
                if (index0 != -1 && index1 != -1) { // 해당 태그를 찾음
                    String tmpStr = userToken.substring(index0, index1);
                    String userTag = "\u03a9\u03c6" + tmpStr + "\u03a8\u03b7";
                    String[] tmpSplit = tmpStr.split("\\|", 2);
                    if (tmpSplit.length == 2) {
                        String replac = "\u03a9\u03c6" + tmpSplit[0] + "\u03a8\u03b7";
                        tmpComment = tmpComment.replace(userTag, replac);
                    }
                }
            }
        }

        return tmpComment;
    }
}
