/*
 * Feeds a RecyclerView that shows one game unit at the top and a paged list of posts below it. The
 * rows are, in order: an optional header built from the GameUnitView given to setGameUnitView, one
 * row per Post, and a closing row that is either the end-of-list footer or a loading row.
 * getItemCount, getItemViewType and onBindViewHolder must agree on this layout, and a header
 * shifts every post index by one. The header holder draws the unit's image, properties, image
 * pager and previous/next buttons; the buttons post a GameUnitReloadAction on EventBus. Post rows
 * show a thumbnail, title, nickname and clickable tag chips.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.util.TextRenderDrawable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.event.action.GameUnitReloadAction;
import com.raltetix.mobizen.gametalk.model.GameUnit;
import com.raltetix.mobizen.gametalk.model.GameUnitView;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GameUnitDetailAdapter extends BaseArrayAdapter<Post, RecyclerView.ViewHolder> {
	/**
	 * View type for post rows, and also the fallback that getItemViewType returns when no other
	 * type matches.
	 */
	public static final int VIEW_TYPE_POST = 1001;

	private GameUnitView gameUnitView = null;
	/**
	 * Pixel height applied to the header's image pager. A value of 0 means not measured yet, which
	 * makes bindImagePager measure the first image.
	 */
	private int viewPagerHeight = 0;

	public GameUnitDetailAdapter(ArrayList<Post> items, int layoutResId) {
		super(items, layoutResId);
	}

	public void setGameUnitView(GameUnitView gameUnitView) {
		// Setting the height back to 0 makes the next header bind measure the new unit's first
		// image rather than reuse the previous unit's size.
		viewPagerHeight = 0;
		this.gameUnitView = gameUnitView;
	}

	@Override
	public int getItemCount() {
		int count = super.getItemCount();
		// The header row is counted only once a unit has been set.
		if (gameUnitView != null) {
			count++;
		}
		// After the last page, a footer row is always added. Otherwise a loading row is added only
		// when more than one row exists. Example: a header plus 3 posts gives 4, then 5 with
		// either closing row; a header alone with more pages pending stays at 1.
		if (is_last_reached && count >=0) {
			count++;
		} else {
			if (count > 1) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// The checks run in priority order: footer on the last row after the last page, loading on
		// the last row when its position is above 1, header at position 0 when a unit is set, and
		// a post otherwise. With 5 rows and more pages pending, position 4 is loading, 0 is the
		// header and 1 to 3 are posts.
		return is_last_reached && position == getItemCount() - 1 ? VIEW_TYPE_FOOTER :
				position > 1 && position == getItemCount() - 1 ? VIEW_TYPE_LOADING :
				position == 0 && gameUnitView != null ?
				VIEW_TYPE_HEADER :
				VIEW_TYPE_POST;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		RecyclerView.ViewHolder holder = null;
		Context context = viewGroup.getContext();

		switch(type) {
			case VIEW_TYPE_FOOTER:
				// Footer and loading rows only inflate a fixed layout, and onBindViewHolder never
				// binds them.
				View last = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
				holder = new DummyViewHolder(last);
				break;
			case VIEW_TYPE_LOADING:
				View loading = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
				holder = new DummyViewHolder(loading);
				break;
			case VIEW_TYPE_HEADER:
				View unitView = LayoutInflater.from(context)
						.inflate(R.layout.layout_game_unit_detail, viewGroup, false);
				// Header and post holders share the RequestManager set through
				// setGlideRequestManager.
				holder = new GameUnitHolder(unitView, getGlideRequestManager());
				break;
			case VIEW_TYPE_POST:
			default:
				View view = LayoutInflater.from(context)
						.inflate(layoutResId, viewGroup, false);
				holder = new GameUnitRelationPostViewHolder(view, getGlideRequestManager());
				break;
		}

		return holder;
	}

	@Override
	protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
		// Holders for every view type are created in onCreateViewHolder above, so this hook
		// returns null.
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The type is recomputed from the position so that the bind path matches the row layout
		// getItemViewType reported.
		int type = getItemViewType(position);
		switch (type) {
			case VIEW_TYPE_HEADER :
				GameUnitHolder unitHolder =  (GameUnitHolder)holder;
				// The header binds from gameUnitView, not from items.
				unitHolder.bindItem(gameUnitView);
				break;
			case VIEW_TYPE_POST:
			default:
				int pos = position;
				// Footer and loading rows fall into this default branch but carry no data, so they
				// are skipped.
				if (type != VIEW_TYPE_FOOTER && type != VIEW_TYPE_LOADING) {
					if (gameUnitView != null) {
						// With a header present, adapter position 3 maps to items index 2.
						pos = position > 0 ? position - 1 : 0;
					}
					super.onBindViewHolder(holder, pos);
				}
				break;
		}
	}


	/**
	 * Row for one related post: title, nickname, clickable tag chips and a thumbnail taken from
	 * the post's step content.
	 */
	public class GameUnitRelationPostViewHolder extends BaseViewHolder<Post> {
		@InjectView(R.id.iv_post_image)
		ImageView iv_post_image;
		@InjectView(R.id.iv_play)
		ImageView iv_play;

		@InjectView(R.id.tv_title)
		TextView tv_title;
		@InjectView(R.id.tv_nickname)
		TextView tv_nickname;
		@InjectView(R.id.tv_tag)
		TextView tv_tag;

		public GameUnitRelationPostViewHolder(View itemView, RequestManager glideRequestManager) {
			super(itemView, glideRequestManager);
		}

		@Override
		public void bindItem(@NonNull final Post item) {
			// The title comes from supply_name. The tag text set here is replaced by setTagValue
			// below.
			tv_title.setText(item.supply_name);
			tv_nickname.setText(item.nick_name);
			tv_tag.setText(item.tag);
			if (item.step_data_count > 0) {
				iv_play.setVisibility(View.GONE);
				// Rows are recycled, so any pending Glide load is cleared and the default image
				// restored before a new thumbnail is chosen.
				Glide.clear(iv_post_image);
				iv_post_image.setImageResource(R.drawable.img_gamedb_thumb_default);
				String thumb;
				// Only the first step content with a non-empty thumbnail URL is used, and the play
				// icon shows only when that content is a video. If no content has a thumbnail, the
				// default image stays and the icon stays hidden.
				for (PostContent postContent : item.step_data) {
					thumb = postContent.getThumbnailUrl(context);
					if (!TextUtils.isEmpty(thumb)) {
						getGlideRequestManager().load(thumb)
								.error(R.drawable.img_gamedb_thumb_default)
								.into(iv_post_image);

						if (postContent.isVideo()) {
							iv_play.setVisibility(View.VISIBLE);
						} else {
							iv_play.setVisibility(View.GONE);
						}

						break;
					}
				}
			} else {
				iv_play.setVisibility(View.GONE);
				Glide.clear(iv_post_image);
				iv_post_image.setImageResource(R.drawable.img_gamedb_thumb_default);
			}

			setTagValue(item);

			// A new listener is set on every bind, so a recycled row opens the post it currently
			// shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentUtils.toPostView(context, item);
				}
			});
		}

		/**
		 * 태그 가져오기
		 */
		private void setTagValue(Post post) {
			// The text is cleared first so that a post without tags does not keep the previous
			// post's chips on a recycled row.
			tv_tag.setText("");
			if (!TextUtils.isEmpty(post.tag)) {
				List<String> tagList = getTagList(post.tag);
				SpannableStringBuilder builder = new SpannableStringBuilder("");
				for(final String tag : tagList) {
					// Each tag is drawn as an image chip, and a click span over the same
					// characters opens a search for that tag.
					TextRenderDrawable tagDrawable = TextRenderDrawable.getTagNameImage(context, BaseActivity.customTypeface, tag, false, 0xff4696c6, 15, 0);
					ClickableSpan clickSpan = new ClickableSpan(){
						@Override
						public void onClick(View widget) {
							IntentUtils.toSearchActivity(context, 4, tag);
						}
					};
					// Both spans cover exactly the tag's own characters, and a plain space follows
					// each tag. Example for "ab,c": "ab" spans 0 to 2, the space sits at 2, "c"
					// spans 3 to 4, and a trailing space sits at 4.
					int startIndex = builder.length();
					int endIndex = startIndex + tag.length();
					builder.append(tag);
					builder.setSpan(new ImageSpan(tagDrawable, DynamicDrawableSpan.ALIGN_BOTTOM), startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(clickSpan, startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.append(" ");
				}
				// LinkMovementMethod routes taps on the TextView to its ClickableSpans; without it
				// the chips would not react to taps.
				tv_tag.setMovementMethod(LinkMovementMethod.getInstance());
				tv_tag.setText(builder.subSequence(0, builder.length()));
			}

		}

		/**
		 * 문자열을 태그 리스트로 변환한다.
		 */
		private List<String> getTagList(String tag) {
			// Pieces are kept exactly as split on commas, including any surrounding spaces.
			// String.split drops trailing empty pieces, so "a,b," yields two tags.
			List<String> tagList = new ArrayList<>();
			String[] rawTagArr = tag.split(",");
			for(String rawTag : rawTagArr) {
				tagList.add(rawTag);
			}

			return tagList;
		}

	}

	/**
	 * Header row that shows the unit's main image, name, property rows, image pager, previous/next
	 * buttons and the title above the posts.
	 */
	public class GameUnitHolder extends BaseViewHolder<GameUnitView> {
		@InjectView(R.id.iv_unit_image)
		ImageView iv_unit_image;
		@InjectView(R.id.ib_pre_unit)
		ImageButton ib_pre_unit;
		@InjectView(R.id.ib_next_unit)
		ImageButton ib_next_unit;
		@InjectView(R.id.tv_name)
		TextView tv_name;

		@InjectView(R.id.ll_property)
		LinearLayout ll_property;

		@InjectView(R.id.vp_image)
		ViewPager vp_image;
		@InjectView(R.id.vpi_image_indicator)
		CirclePageIndicator vpi_image_indicator;

		@InjectView(R.id.tv_post_title)
		TextView tv_post_title;

		public GameUnitHolder(View itemView, RequestManager glideRequestManager) {
			super(itemView, glideRequestManager);
		}

		@Override
		public void bindItem(@NonNull final GameUnitView item) {
			final GameUnit unit = item.unit;
			final RequestManager requestManager = getGlideRequestManager();

			// The main image falls back to the default thumbnail if loading fails.
			requestManager.load(unit.main_image_url).error(R.drawable.img_gamedb_thumb_default).into(iv_unit_image);

			tv_name.setText(unit.name);

			bindPropertyLayout(unit);

			bindImagePager(unit);

			// Each button appears only for an id above 0. Otherwise INVISIBLE hides the button but
			// keeps its space in the layout.
			if (item.previous_unit_id > 0) {
				ib_pre_unit.setVisibility(View.VISIBLE);
				ib_pre_unit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The id is read from the adapter's gameUnitView at click time, not from
						// item. GameUnitDetailFragment receives this action and reloads that unit.
						GameUnitReloadAction action = new GameUnitReloadAction();
						action.unitId = gameUnitView.previous_unit_id;
						EventBus.getDefault().post(action);
					}
				});
			} else {
				ib_pre_unit.setVisibility(View.INVISIBLE);
			}

			if (item.next_unit_id > 0) {
				ib_next_unit.setVisibility(View.VISIBLE);
				ib_next_unit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GameUnitReloadAction action = new GameUnitReloadAction();
						action.unitId = gameUnitView.next_unit_id;
						EventBus.getDefault().post(action);
					}
				});
			} else {
				ib_next_unit.setVisibility(View.INVISIBLE);
			}

			// The post section title shows only when the adapter's items list has posts.
			if (items != null && !items.isEmpty()) {
				tv_post_title.setVisibility(View.VISIBLE);
			} else {
				tv_post_title.setVisibility(View.GONE);
			}
		}

		private void bindPropertyLayout(GameUnit gameUnit) {
			// Old rows are removed first so that rebinding does not stack duplicate property rows.
			ll_property.removeAllViews();
			if (gameUnit.property_values.isEmpty()) {
				ll_property.setVisibility(View.GONE);
			} else {
				ll_property.setVisibility(View.VISIBLE);
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for (GameUnit.GameUnitProperty property : gameUnit.property_values) {
					// Each property gets a freshly inflated row, so an icon hidden here never
					// carries over to another row.
					View propertyView = inflater.inflate(R.layout.view_game_unit_property, ll_property, false);
					TextView tv_property_name = (TextView)propertyView.findViewById(R.id.tv_property_name);
					TextView tv_property_value = (TextView)propertyView.findViewById(R.id.tv_property_value);
					ImageView iv_property_icon = (ImageView)propertyView.findViewById(R.id.iv_property_icon);

					tv_property_name.setText(property.name);
					tv_property_value.setText(property.value);

					if (TextUtils.isEmpty(property.image_url)) {
						iv_property_icon.setVisibility(View.GONE);
					} else {
						getGlideRequestManager().load(property.image_url).into(iv_property_icon);
					}

					ll_property.addView(propertyView);
				}
			}
		}

		private void bindImagePager(final GameUnit gameUnit) {
			// The pager and indicator both hide when there are no image URLs, and the indicator
			// also hides when there is exactly one image.
			if (gameUnit.image_urls == null || gameUnit.image_urls.isEmpty()) {
				vp_image.setVisibility(View.GONE);
				vpi_image_indicator.setVisibility(View.GONE);
			} else {
				vp_image.setVisibility(View.VISIBLE);
				vpi_image_indicator.setVisibility(gameUnit.image_urls.size() != 1 ? View.VISIBLE : View.GONE);
				// imageObjectList is rebuilt on the model on every bind. The click listener passes
				// it, with the current page, to the fullscreen viewer.
				gameUnit.imageObjectList = new ArrayList<>();
				for (String image_url : gameUnit.image_urls) {
					gameUnit.imageObjectList.add(new Image(image_url));
				}

				View.OnClickListener clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						IntentUtils.fullscreenImages(context, vp_image.getCurrentItem(), gameUnit.imageObjectList);
					}
				};
				// Height is measured only while viewPagerHeight is 0: the first image is preloaded
				// and its aspect ratio sets the pager height.
				if (viewPagerHeight == 0) {
					getGlideRequestManager().load(gameUnit.image_urls.get(0)).listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
							// On failure the height stays 0, so the next bind tries the
							// measurement again.
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
							float ratio = (float) resource.getIntrinsicHeight() / resource.getIntrinsicWidth(); // 기존 이미지의 ratio
							int paddingRight= DisplayUtils.dpToPx(context, 36.0f); // 개별Pager padding의 2배
							int viewpagerPaddingWidth = vp_image.getWidth() - paddingRight; // viewpager의 화면에 표시될 영역의 크기
							int viewpagerPaddingHeight = (int) (viewpagerPaddingWidth * ratio); // viewpagerPaddingWidth에 대한 height
							// Example at density 3 with a 1080 px pager: 36 dp is 108 px, leaving
							// a visible width of 972. An 800x600 image gives ratio 0.75 and a
							// height of 729. A 600x1200 image gives 1944, which is capped to 972,
							// so the pager is never taller than it is wide.
							if (viewpagerPaddingHeight > viewpagerPaddingWidth) { // 이미지의 최대 너비가 Viewpager의 너비를 넘지 않게 처리
								viewPagerHeight = viewpagerPaddingWidth;
							} else {
								viewPagerHeight = viewpagerPaddingHeight;
							}

							vp_image.getLayoutParams().height = viewPagerHeight; // 새로 이미지사이즈를 ViewPager에 적용
							vp_image.requestLayout();

							// Returning false lets Glide deliver the resource to the preload
							// target as usual.
							return false;
						}
					}).preload();
				}
				// A new pager adapter is built on every bind, and the indicator is reattached to
				// the pager.
				vp_image.setAdapter(new GameUnitImagePagerAdapter(gameUnit.image_urls, clickListener));
				vpi_image_indicator.setViewPager(vp_image);
			}
		}

		/**
		 * Pager adapter that shows one padded ImageView per URL; tapping any page runs the shared
		 * fullscreen listener.
		 */
		private class GameUnitImagePagerAdapter extends PagerAdapter {
			private List<String> imageList;
			private View.OnClickListener clickListener;
			private int padding = 0;
			public GameUnitImagePagerAdapter(List<String> imageList, View.OnClickListener clickListener) {
				this.imageList = imageList;
				this.clickListener = clickListener;
				// 18 dp on each side adds up to the 36 dp subtracted from the pager width when its
				// height is measured.
				this.padding = DisplayUtils.dpToPx(context, 18.0f);
			}

			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are created on demand and added to the container, and the ImageView itself
				// is returned as the page key.
				ImageView imageView = new ImageView(context);
				imageView.setPadding(padding, 0, padding, 0);
				imageView.setOnClickListener(clickListener);
				container.addView(imageView);

				getGlideRequestManager()
						.load(imageList.get(position)).into(imageView);

				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View)object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// An identity check is enough because instantiateItem returns the view itself as
				// the key.
				return view == object;
			}
		}
	}
}
