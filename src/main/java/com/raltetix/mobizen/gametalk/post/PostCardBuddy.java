/*
 * Renders a buddy-talk post card. setBodyView takes the cover from the first step item when it is
 * a buddy image, shows the supplementary description, and spreads the post's buddy text items over
 * the rows already inside a container layout. Each row is wrapped once in a BuddyContentView
 * holder, and the holders are cached and reused. Every bind hides all rows, fills them in order,
 * then sets line limits and dividers from how many rows were filled. Detail mode adds cover and
 * link clicks and unlimited text, and detaching calls freeGlide on the cover.
 */
package com.raltetix.mobizen.gametalk.post;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.util.RsLinkify;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import java.util.ArrayList;

/**
 * desc   : 버디토크
 */
public class PostCardBuddy extends BasePostCard {

	@InjectView(R.id.iv_cover)
    AsyncImageView iv_cover;
	@InjectView(R.id.tv_title)
	TextView tv_title;
	@InjectView(R.id.tv_desc)
	TextView tv_desc;
	
	@InjectView(R.id.ll_buddy_content)
	LinearLayout ll_buddy_content;
	
	/**
	 * Built on the first bind that finds it empty, then reused. Its size caps how many buddy text
	 * items can be shown.
	 */
	private ArrayList<BuddyContentView> buddyContentViews;
	
	public PostCardBuddy(Context context) {
		super(context);
	}
	public PostCardBuddy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PostCardBuddy(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public PostCardBuddy(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public PostCardBuddy(Context context, int layoutId) {
		super(context, layoutId);
	}
	public PostCardBuddy(Context context, int layoutId, RecyclerView recyclerView) {
		super(context, layoutId, recyclerView);
	}
	public PostCardBuddy(Context context, int layoutId, RecyclerView recyclerView, SwipyRefreshLayout refreshLayout) {
		super(context, layoutId, recyclerView, refreshLayout);
	}
	
	public PostCardBuddy(Context context, int layoutId, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
		super(context, layoutId, recyclerView, refreshLayout);
	}
	
	@Override
	protected void setBodyView(Post post) {
		iv_cover.setHeightRatio(0.5625f);
		iv_cover.setDefaultImage(postTheme.img_buddy_cover);
		
		Image coverImage = null;
		// Only the first step item is checked, so a post whose first item is text gets the default
		// cover even when a later item is an image.
		if(post.step_data_count > 0) {
			PostContent c = post.step_data.get(0);
			if(c.isBuddyImage()) {
				coverImage = c.getStepSamllImage();
			}
		}
		if(coverImage == null) {
			iv_cover.setImageResource(R.drawable.img_findgfriend_cover_default);
			iv_cover.setBackgroundColor(postTheme.themaColorCover);
		}else {
			iv_cover.setImage(coverImage, postTheme.img_buddy_cover);
			if(isDetail()) {
				// Copied to a final local so the anonymous listener can capture it.
				final Image finalCoverImage = coverImage;
				iv_cover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onImageClick(finalCoverImage);
					}
				});
			}
		}
		
		setTitleView(this.tv_title);
		
		if(isDetail() && tv_desc != null) {
			tv_desc.setBackgroundColor(postTheme.themaColorMain);
			tv_desc.setTextColor(postTheme.themaColorPoint);
			tv_desc.setVisibility(TextUtils.isEmpty(post.supply_desc) ? View.GONE : View.VISIBLE);
			tv_desc.setText(post.supply_desc);
			RsLinkify.addLinks(tv_desc);
			//URLSpan Click유지를 위해 개조된 함수 
			tv_desc.setMovementMethod(new LinkMovementMethod() {
				  @Override
				  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
					int action = event.getAction();

					    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
					      int x = (int) event.getX();
					      int y = (int) event.getY();

					      x -= widget.getTotalPaddingLeft();
					      y -= widget.getTotalPaddingTop();

					      x += widget.getScrollX();
					      y += widget.getScrollY();

					      Layout layout = widget.getLayout();
					      int line = layout.getLineForVertical(y);
					      int off = layout.getOffsetForHorizontal(line, x);

					      ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

					      if (link.length != 0) {
					        if (action == MotionEvent.ACTION_UP) {					        	
					          link[0].onClick(widget);
					        }
					        
					        return true;
					      } else {
					        Selection.removeSelection(buffer);
					      }
					    }
					    return false;
				  }
				});
		}else if(!isDetail() && tv_desc != null) {
			tv_desc.setVisibility(TextUtils.isEmpty(post.supply_desc) ? View.GONE : View.VISIBLE);
			tv_desc.setText(post.supply_desc);
		}
		
		if(ll_buddy_content != null) {
			if(!isDetail()) {
				// A value of -1 selects the plain main color instead of a background resource.
				if(postTheme.themaColorBuddyBG != -1) {
					ll_buddy_content.setBackgroundResource(postTheme.themaColorBuddyBG);
				}else {
					ll_buddy_content.setBackgroundColor(postTheme.themaColorMain);
				}
			}
			
			if(buddyContentViews == null) {
				buddyContentViews = new ArrayList<PostCardBuddy.BuddyContentView>();
			}
			// Wrapping happens only while the list is empty, so later binds reuse the same
			// holders.
			if(buddyContentViews.isEmpty()) {
				int limit = ll_buddy_content.getChildCount();
				for(int pos = 0; pos < limit; pos++) {
					BuddyContentView buddyContentView = new BuddyContentView(ll_buddy_content.getChildAt(pos) );
					buddyContentViews.add(buddyContentView);
				}
			}
			
			// 1. view들을 unbind
			for(BuddyContentView buddyContentView : buddyContentViews) {
				// Clearing every holder first hides rows left over from an earlier post that had
				// more text items.
				buddyContentView.unbind();
			}
			
			// 2. 데이터를 할당해 나간다.
			int buddyContentSize = 0;
			// Non-text items use no row, and the loop stops once every row is filled, so extra
			// text items are dropped. Example: with 3 rows and items [image, text, text, image,
			// text, text], the first three text items fill rows 0 to 2 and buddyContentSize ends
			// at 3.
			for (PostContent postContent : post.step_data) {
				
				if (buddyContentViews.size() <= buddyContentSize) {
					break;
				}
				
				if (postContent.isBuddyText()) {
					buddyContentViews.get(buddyContentSize).bindItem(postContent);
					buddyContentSize++;// 할당된 view count
				}
			}
			
			// Bound rows are always the first buddyContentSize holders. Outside detail, two or
			// more rows get one line each and a single row gets two. Dividers show under every
			// filled row but the last: with 3 filled, rows 0 and 1 get one.
			for(int i = 0; i < buddyContentViews.size(); i++) {
				BuddyContentView buddyContentView = buddyContentViews.get(i);
				if(buddyContentView.isBind()) {
					if(!isDetail() && buddyContentSize > 1) {
						buddyContentView.setMaxLine(1);
					}else if(!isDetail()){
						buddyContentView.setMaxLine(2);
					}else {
						buddyContentView.setMaxLine(Integer.MAX_VALUE);	
					}
					
					if(buddyContentSize > 1) {
						// 두개 이상일때 line 보여주기
						if(i < buddyContentSize - 1) {
							buddyContentView.setLineVisibility(true);
						}	
					}	
				}
			}
		}
		setTagValue();
		if(isDetail()) {
			// The result is used without a null check, so the detail layout must contain this id.
			View buddyLastBorder = findViewById(R.id.boddy_last_boarder);
			buddyLastBorder.setBackgroundColor(postTheme.themaColorMain);
			
			bindContent(post.step_data);
		}
	}
	
	/**
	 * Holder for one row of ll_buddy_content. A non-null buddyContent marks the holder as bound,
	 * and as an inner class it reads isDetail and postTheme from the enclosing card.
	 */
	class BuddyContentView {
		@Optional
		@InjectView(R.id.tv_buddy_content)
		TextView tv_buddy_content;
		@Optional
		@InjectView(R.id.v_line)
		View v_line;
		public PostContent buddyContent;
		public View layout;
		
		public BuddyContentView(View root){
			ButterKnife.inject(this, root);
			layout = root;
			buddyContent = null;
		};
		
		/**
		 * A non-text item only hides the row and leaves buddyContent as it was. Text falls back to
		 * step_name when step_desc is empty. The divider is reset to gone here and decided later
		 * by setLineVisibility. show runs last because it acts only once buddyContent is set.
		 */
		public void bindItem(PostContent c) {
			if(c.isBuddyText() == false) {
				hide();
			}else {
				buddyContent = c;
				if(TextUtils.isEmpty(buddyContent.step_desc)) {
					tv_buddy_content.setText(buddyContent.step_name);
				}else {
					tv_buddy_content.setText(buddyContent.step_desc);
				}
				
				if(isDetail()) {
					tv_buddy_content.setTextColor(0xff111111);
					v_line.setBackgroundColor(0xffdfdfdf);
				}else {
					tv_buddy_content.setTextColor(postTheme.themaColorPoint);
				}
				v_line.setVisibility(View.GONE);
				tv_buddy_content.setSingleLine(false);
				show();
			}
			
		}
		
		public void unbind() {
			hide();
			buddyContent = null;
		}
		
		public boolean isBind() {
			return buddyContent != null;
		}
		
		/**
		 * A value of 1 uses single-line mode instead of setMaxLines. Other values turn single-line
		 * off first so the limit counts wrapped lines.
		 */
		public void setMaxLine(int max) {
			if(max == 1) {
				tv_buddy_content.setSingleLine(true);
			}else {
				tv_buddy_content.setSingleLine(false);
				tv_buddy_content.setMaxLines(max);
			}
		}
		public void setLineVisibility(boolean isShow) {
			v_line.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		
		/**
		 * Does nothing while the holder is unbound, so an unbound row cannot be made visible.
		 */
		public void show() {
			if(layout != null && buddyContent != null) {
				layout.setVisibility(View.VISIBLE);
			}
		}
		public void hide() {
			if(layout != null) {
				layout.setVisibility(View.GONE);
			}
		}
		/**
		 * View.isShown also requires every ancestor to be visible, not just this layout.
		 */
		public boolean isShown() {
			return layout != null && layout.isShown() ? true : false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Guarded because iv_cover stays null until the view fields are injected.
		if(iv_cover != null) {
			iv_cover.freeGlide();
		}
		super.onDetachedFromWindow();
	}
}
