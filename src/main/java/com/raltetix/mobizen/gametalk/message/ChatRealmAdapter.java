/*
 * Shows a Realm-backed list of chat messages in a RecyclerView and picks one of six layouts for
 * each row from the sender, the message kind and whether a custom background is on. Binding runs
 * in two stages. First the base holder compares each message with its neighbours in the list to
 * pick a grouping role, set the date header and raise a last-read flag. Then the chat holder reads
 * that role and flag to style the spacing, bubble, time, avatar and content. The adapter's own
 * fields (the current user's id, the last-read date, the background flag and the pixel sizes) are
 * shared by every holder.
 */
package com.raltetix.mobizen.gametalk.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.ItemBindable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.event.action.ChatButtonAction;
import com.raltetix.mobizen.gametalk.message.db.ChatRealm;
import com.raltetix.mobizen.gametalk.message.db.ImageRealm;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import de.greenrobot.event.EventBus;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class ChatRealmAdapter extends RealmRecyclerViewAdapter<ChatRealm, RecyclerView.ViewHolder> {

	/**
	 * Read once at construction; any row whose sender equals this id uses one of the "mine"
	 * layouts.
	 */
	private long myIdx = 0;
	/**
	 * Creation time of the last read message. It stays zero until setLastReadDate is called, and
	 * it is compared for exact equality with each row's create date.
	 */
	private long lastReadDate = 0;
	private RequestManager glideRequestManager;
	/**
	 * Pixel cap on the width of message text, applied when a chat row is inflated.
	 */
	private int messageViewMaxWidth;
	private boolean isCustomBackground = false;

	/**
	 * Pixel heights for the spacer below a row; ChatHolder.bindItem picks one by the row's role
	 * and message kind.
	 */
	private int bottomSpace;
	private int messageBottomSpace;
	private int ImageBottomSpace;
	private int stickerBottomSpace;

	public ChatRealmAdapter(@NonNull Context context, @Nullable OrderedRealmCollection<ChatRealm> data, boolean autoUpdate) {
		super(context, data, autoUpdate);
		myIdx = AccountHelper.getMyIdx();
		glideRequestManager = Glide.with(context);
		// Screen width minus 104dp. On a 1080 px screen at density 3 that is 1080 - 312 = 768 px.
		messageViewMaxWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 104);

		bottomSpace = DisplayUtils.dpToPx(context, 6);
		messageBottomSpace = DisplayUtils.dpToPx(context, 2);
		ImageBottomSpace = DisplayUtils.dpToPx(context, 5);
		stickerBottomSpace = DisplayUtils.dpToPx(context, 5);
	}

	/**
	 * Only affects view types returned from now on; holders already created keep the layout they
	 * were inflated with.
	 */
	public void setIsCustomBackground(boolean isCustomBackground){
		this.isCustomBackground = isCustomBackground;
	}

	/**
	 * Only stores the value; rows see it the next time they are bound.
	 */
	public void setLastReadDate(long lastReadDate){
		this.lastReadDate = lastReadDate;
	}

	/**
	 * Codes are 0 for other users, 1 for mine and 2 for system, each plus 10 when a custom
	 * background is on. The SYSTEM check comes before the sender check, so a SYSTEM message from
	 * me gives 2, not 1. A message from someone else with a negative message index also gets the
	 * system code.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatRealm chat = getData().get(position);
		// 시스템메시지 타입 확인
		if ("SYSTEM".equalsIgnoreCase(chat.getMsgDataType()))
			return isCustomBackground ? 12 : 2;
		// 각 타입 확인
		if (chat.getFromUserIdx() == myIdx) {
			return isCustomBackground ? 11 : 1;
		} else {
			if (chat.getMessageIdx() < 0)
				return isCustomBackground ? 12 : 2;
			else
				return isCustomBackground ? 10 : 0;
		}
	}

	/**
	 * Chat layouts get their message text width capped before the holder is built; system layouts
	 * do not. Type 12, and any code not listed, falls through to the custom-background system
	 * layout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();

		BaseChatHolder holder;

		if (viewType == 0) {
			// 기본 채팅
			View view = LayoutInflater.from(context).inflate(R.layout.layout_chat, parent, false);
			TextView tv_message = (TextView)view.findViewById(R.id.tv_message);
			tv_message.setMaxWidth(messageViewMaxWidth);
			holder = new ChatHolder(view);
		} else if (viewType == 1) {
			// 내 채팅
			View view =	LayoutInflater.from(context).inflate(R.layout.layout_chat_mine, parent, false);
			TextView tv_message = (TextView)view.findViewById(R.id.tv_message);
			tv_message.setMaxWidth(messageViewMaxWidth);
			holder = new ChatHolder(view);
		} else if (viewType == 2) {
			// 기본 시스템 타입
			View view =	LayoutInflater.from(context).inflate(R.layout.view_chat_system, parent, false);
			holder = new SystemChatHolder(view);
		} else if (viewType == 11) {
			// 내 채팅
			View view =	LayoutInflater.from(context).inflate(R.layout.layout_chat_mine_custom_bg, parent, false);
			TextView tv_message = (TextView)view.findViewById(R.id.tv_message);
			tv_message.setMaxWidth(messageViewMaxWidth);
			holder = new ChatHolder(view);
		} else if (viewType == 10) {
			// 기본 채팅
			View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_custom_bg, parent, false);
			TextView tv_message = (TextView)view.findViewById(R.id.tv_message);
			tv_message.setMaxWidth(messageViewMaxWidth);
			holder = new ChatHolder(view);
		} else {
			View view =	LayoutInflater.from(context).inflate(R.layout.view_chat_system_custom_bg, parent, false);
			holder = new SystemChatHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// A null row from the collection is skipped, so the holder keeps whatever it showed
		// before.
		if (getData() != null && holder instanceof ItemBindable<?>) {
			ChatRealm item = getData().get(position);
			if (item != null) ((ItemBindable<ChatRealm>) holder).bindItem(item);
		}
	}

	@Override
	public int getItemCount() {

		// A null collection counts as empty, which matches the null check in onBindViewHolder.
		if(getData() == null){
			return 0;
		}

		return getData().size();
	}

	/**
	 * Base for both holders. As an inner class it reads the adapter's data, item count and
	 * last-read date. Its bindItem must run before a subclass styles the row, because it writes
	 * the item's viewType and show-date flag and this holder's isLastRead field, which the
	 * subclass then reads.
	 */
	public class BaseChatHolder extends BaseViewHolder<ChatRealm> {
		@InjectView(R.id.fl_date) @Optional
		FrameLayout fl_date;
		@InjectView(R.id.tv_date) @Optional
		TextView tv_date;

		/**
		 * Set on every bind, so a recycled holder does not keep the value from an earlier row.
		 */
		boolean isLastRead = false;

		public BaseChatHolder(View itemView) { super(itemView); }

		@Override
		public void bindItem(@NonNull ChatRealm item) {

			if(getData() != null){

				int pos = getAdapterPosition();

				// 상 아이템 확인
				ChatRealm preChat = null;
				// The row at pos+1 plays the previous message and the row at pos-1 the next one.
				// Index 0 therefore has no next message, and the last index has no previous one.
				if (pos == (getItemCount() - 1))
					preChat = null;
				else
					preChat = getData().get(pos+1);

				// 하 아이템 확인
				ChatRealm nextChat = null;
				if (pos == 0)
					nextChat = null;
				else
					nextChat = getData().get(pos-1);

				// A SYSTEM neighbour never counts as the same user, so a system row breaks a group
				// around it.
				boolean preSameUser = false;
				boolean preSameDay = false;
				boolean preSameTime = false;
				boolean preIsLastRead = false;

				// 상 시스템 체크
				if (preChat != null && !"SYSTEM".equalsIgnoreCase(preChat.getMsgDataType()) && preChat.getFromUserIdx() == item.getFromUserIdx())
					preSameUser = true;

				// 상 날짜 확인
				if (preChat != null) {
					if (compareDay(item.getCalendar(), preChat.getCalendar()))
						preSameDay = true;
				}

				// 상 시간 확인
				if (preChat != null) {
					// compareTime checks hour and minute only, so the day must match as well.
					if (preSameDay && compareTime(item.getCalendar(), preChat.getCalendar()))
						preSameTime = true;
				}

				// 상 LastRead 확인
				if (preChat != null && ChatRealmAdapter.this.lastReadDate == preChat.getCreateDate() && pos+1 >= 20){
					// Raised only when the previous message is exactly the last read one and sits
					// at index 20 or higher. Below index 20, neither this flag nor isLastRead is
					// raised.
					preIsLastRead = true;
				}

				boolean nextSameUser = false;
				boolean nextSameTime = false;

				// 하 시스템 체크
				if (nextChat != null && !"SYSTEM".equalsIgnoreCase(nextChat.getMsgDataType()) && nextChat.getFromUserIdx() == item.getFromUserIdx())
					nextSameUser = true;

				// 하 시간 확인
				if (nextChat != null) {
					// Same day and same minute; unlike the previous side, the day check is done
					// inline here.
					if (compareDay(item.getCalendar(), nextChat.getCalendar()) && compareTime(item.getCalendar(), nextChat.getCalendar()))
						nextSameTime = true;
				}

				// LastRead 확인
				if (ChatRealmAdapter.this.lastReadDate == item.getCreateDate() && pos >= 20){
					isLastRead = true;
				} else {
					isLastRead = false;
				}

				item.setShowDate(false);

				// A message joins a group with a neighbour only when that neighbour is a
				// non-system message from the same sender in the same minute. Same on both sides
				// gives body, same only before gives footer, same only after gives header, and
				// neither gives solo. A last-read mark on the previous message or on this one cuts
				// the group: body becomes header or footer, and footer becomes solo.
				if (preSameUser && preSameTime && nextSameUser && nextSameTime){
					if(preIsLastRead){
						// 상 아래 같음 , 상에 Last Read
						item.viewType = ChatRealm.VIEW_TYPE_HEADER_ITEM;
					} else if (isLastRead) {
						// 상 아래 같음 , Last Read
						item.viewType = ChatRealm.VIEW_TYPE_FOOTER_ITEM;
					} else {
						// 상 아래 같음 , Last Read 아님
						item.viewType = ChatRealm.VIEW_TYPE_BODY_ITEM;
					}
				} else if (preSameUser && preSameTime) {
					// 상에 같음 , 아래 다름 , 상에 Last Read
					if(preIsLastRead){
						item.viewType = ChatRealm.VIEW_TYPE_SOLO_ITEM;
					} else {
						// 상에 같음 , 아래 다름
						item.viewType = ChatRealm.VIEW_TYPE_FOOTER_ITEM;
					}
				} else if (nextSameUser && nextSameTime) {
					// 상에 다름 , 아래 같음
					item.viewType = ChatRealm.VIEW_TYPE_HEADER_ITEM;

					// A group that starts on a different day than its previous message gets the
					// date header. The last index has no previous message, so preSameDay stays
					// false and it shows the date too.
					if (!preSameDay)
						item.setShowDate(true);

				} else {
					// 상 아래 다름
					if (!preSameDay){
						// The flag is cleared before the role is worked out, so an earlier
						// bind does not leave it raised.
						item.setShowDate(true);
						item.viewType = ChatRealm.VIEW_TYPE_SOLO_ITEM;

					} else {
						item.viewType = ChatRealm.VIEW_TYPE_SOLO_ITEM;
					}
				}

				// 날짜 표시 처리
				if (fl_date != null) {
					if (item.isShowDate() && tv_date != null) {
						fl_date.setVisibility(View.VISIBLE);
						tv_date.setText(StringUtils.timeToFullDateFormat(item.getCreateDate()));
					} else {
						fl_date.setVisibility(View.GONE);
					}
				}
			}
		}

		/**
		 * Compares year, month and day of month, so 23:59 and 00:01 of the next day count as
		 * different days although they are two minutes apart.
		 */
		public boolean compareDay(Calendar calendar, Calendar targetCalendar) {
			return (calendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
					&& calendar.get(Calendar.MONTH) == targetCalendar.get(Calendar.MONTH)
					&& calendar.get(Calendar.DAY_OF_MONTH) == targetCalendar.get(Calendar.DAY_OF_MONTH));
		}

		/**
		 * Ignores the date, so 10:15 today and 10:15 yesterday match; that is why callers pair it
		 * with compareDay.
		 */
		public boolean compareTime(Calendar calendar, Calendar targetCalendar) {
			return (calendar.get(Calendar.HOUR_OF_DAY) == targetCalendar.get(Calendar.HOUR_OF_DAY)
					&& calendar.get(Calendar.MINUTE) == targetCalendar.get(Calendar.MINUTE));
		}
	}

	/**
	 * Styles a text, sticker or image row from the role and last-read flag worked out in the base
	 * bind, then applies the send state, avatar, read count and content.
	 */
	public class ChatHolder extends BaseChatHolder {
		@InjectView(R.id.v_top_space) View v_top_space;
		@InjectView(R.id.v_bottom_space) View v_bottom_space;
		@InjectView(R.id.iv_thumb) @Optional RoundedImageView iv_thumb;
		@InjectView(R.id.tv_nickname) @Optional TextView tv_nickname;
		@InjectView(R.id.iv_image) ImageView iv_image;
		@InjectView(R.id.iv_sticker) ImageView iv_sticker;
		@InjectView(R.id.tv_message) TextView tv_message;
		@InjectView(R.id.tv_read_count) TextView tv_read_count;
		@InjectView(R.id.tv_time) TextView tv_time;
		@InjectView(R.id.iv_msg_retry) @Optional ImageView iv_msg_retry;
		@InjectView(R.id.iv_msg_cancel) @Optional ImageView iv_msg_cancel;
		@InjectView(R.id.fl_last_read) @Optional FrameLayout fl_last_read;
		@InjectView(R.id.tv_last_read) @Optional TextView tv_last_read;

		public ChatHolder(View itemView) {
			super(itemView);

		}

		@Override
		public void bindItem(final ChatRealm chatRealm) {
			// Must come first, because it sets chatRealm.viewType and isLastRead, which everything
			// below reads.
			super.bindItem(chatRealm);

			boolean isMe = chatRealm.isMe();

			// Posts a ChatButtonAction on the default EventBus carrying the message index, room
			// index, text and clicked view. Cancel maps to 100, retry to 101, the message text to
			// 102 and any other view to 0.
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChatButtonAction buttonAction = new ChatButtonAction();
					if (v.getId() == R.id.iv_msg_cancel) {
						buttonAction.action = 100;
					}  else if (v.getId() == R.id.iv_msg_retry) {
						buttonAction.action = 101;
					} else if (v.getId() == R.id.tv_message) {
						buttonAction.action = 102;
					} else {
						buttonAction.action = 0;
					}
					buttonAction.messageIdx = chatRealm.getMessageIdx();
					buttonAction.roomIdx = chatRealm.getMessageRoomIdx();
					buttonAction.message = chatRealm.getMessage();
					buttonAction.view = v;
					EventBus.getDefault().post(buttonAction);
				}
			};

			if (fl_last_read != null) {
				if (isLastRead) {
					fl_last_read.setVisibility(View.VISIBLE);
				} else {
					fl_last_read.setVisibility(View.GONE);
				}
			}

			// Header and solo rows open a group, so they keep the top spacer and the plain bubble;
			// body and footer rows drop the top spacer and use the rounded bubble. The time shows
			// only on footer and solo rows, which end a group.
			if(chatRealm.viewType == ChatRealm.VIEW_TYPE_FOOTER_ITEM){
				v_bottom_space.getLayoutParams().height = bottomSpace;
				v_top_space.setVisibility(View.GONE);

				tv_message.setBackgroundResource(isMe ? R.drawable.img_msg_bubble_outbox_round : R.drawable.img_msg_bubble_inbox_round);

				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText(StringUtils.timeToShortTimeFormat(chatRealm.getCreateDate()));

			} else if (chatRealm.viewType == ChatRealm.VIEW_TYPE_BODY_ITEM) {

				// Inside a group the gap below depends on the kind: 2dp for text and 5dp for a
				// sticker or image. Any other kind keeps the height set by the previous bind of
				// this holder.
				if("TEXT".equalsIgnoreCase(chatRealm.getMsgDataType())){
					v_bottom_space.getLayoutParams().height = messageBottomSpace;
				} else if("STICKER".equalsIgnoreCase(chatRealm.getMsgDataType())){
					v_bottom_space.getLayoutParams().height = stickerBottomSpace;
				} else if("IMAGE".equalsIgnoreCase(chatRealm.getMsgDataType())){
					v_bottom_space.getLayoutParams().height = ImageBottomSpace;
				}

				v_top_space.setVisibility(View.GONE);

				tv_message.setBackgroundResource(isMe ? R.drawable.img_msg_bubble_outbox_round : R.drawable.img_msg_bubble_inbox_round);

				tv_time.setVisibility(View.GONE);

			} else if (chatRealm.viewType == ChatRealm.VIEW_TYPE_HEADER_ITEM) {

				if("TEXT".equalsIgnoreCase(chatRealm.getMsgDataType())){
					v_bottom_space.getLayoutParams().height = messageBottomSpace;
				} else if("STICKER".equalsIgnoreCase(chatRealm.getMsgDataType())){
					v_bottom_space.getLayoutParams().height = stickerBottomSpace;
				} else if("IMAGE".equalsIgnoreCase(chatRealm.getMsgDataType())){
					v_bottom_space.getLayoutParams().height = ImageBottomSpace;
				}

				v_top_space.setVisibility(View.VISIBLE);

				tv_message.setBackgroundResource(isMe ? R.drawable.img_msg_bubble_outbox : R.drawable.img_msg_bubble_inbox);

				tv_time.setVisibility(View.GONE);

			} else if (chatRealm.viewType == ChatRealm.VIEW_TYPE_SOLO_ITEM) {

				v_bottom_space.getLayoutParams().height = bottomSpace;
				v_top_space.setVisibility(View.VISIBLE);

				tv_message.setBackgroundResource(isMe ? R.drawable.img_msg_bubble_outbox : R.drawable.img_msg_bubble_inbox);

				tv_time.setVisibility(View.VISIBLE);

			} else {

				// Any other role value gets the 6dp gap and the top spacer, with the time hidden.
				v_bottom_space.getLayoutParams().height = bottomSpace;
				v_top_space.setVisibility(View.VISIBLE);

				tv_time.setVisibility(View.GONE);

			}

			v_bottom_space.invalidate();

			// Sets the time text for every role, even when the time is hidden; the sending branch
			// below replaces it.
			tv_time.setText(StringUtils.timeToShortTimeFormat(chatRealm.getCreateDate()));

			// 내메세지인데 전송 실패일 경우
			if (isMe && chatRealm.getSendState() == ChatRealm.STATE_SEND_EORROR) {
				v_top_space.setVisibility(View.VISIBLE);
				tv_message.setBackgroundResource(R.drawable.img_msg_bubble_outbox);
				tv_time.setVisibility(View.GONE);
				if (iv_msg_cancel != null) {
					iv_msg_cancel.setVisibility(View.VISIBLE);
					iv_msg_cancel.setOnClickListener(clickListener);
				}
				if (iv_msg_retry != null) {
					iv_msg_retry.setVisibility(View.VISIBLE);
					iv_msg_retry.setOnClickListener(clickListener);
				}
			}
			// 내메세지인데 전송 중인 경우
			else if (isMe && chatRealm.getSendState() == ChatRealm.STATE_SENDING) {
				if (iv_msg_cancel != null)
					iv_msg_cancel.setVisibility(View.GONE);
				if (iv_msg_retry != null)
					iv_msg_retry.setVisibility(View.GONE);
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText("Sending...");
			} else {
				// Other states hide both buttons, so a recycled holder that showed them for a
				// failed message is reset.
				if (iv_msg_cancel != null)
					iv_msg_cancel.setVisibility(View.GONE);
				if (iv_msg_retry != null)
					iv_msg_retry.setVisibility(View.GONE);
			}

			// Avatar and nickname appear only on rows that open a group (header or solo). On other
			// rows the avatar keeps its space as INVISIBLE, while the nickname is removed with
			// GONE.
			if(iv_thumb != null && tv_nickname != null){
				if (chatRealm.viewType != ChatRealm.VIEW_TYPE_SOLO_ITEM && chatRealm.viewType != ChatRealm.VIEW_TYPE_HEADER_ITEM) {
					iv_thumb.setVisibility(View.INVISIBLE);
					tv_nickname.setVisibility(View.GONE);
				} else {
					// A linked user object is used when present; otherwise the nickname and image
					// stored on the message itself are used.
					if (chatRealm.getFromUser() != null) {
						tv_nickname.setText(chatRealm.getFromUser().getNickName());

						ImageRealm imageRealm = chatRealm.getFromUser().getUserImage();
						if (imageRealm != null){
							Image image = imageRealm.toImageThumbnail();
							glideRequestManager.load(image.image_url)
									.error(R.drawable.img_thumbnail_default_1)
									.into(iv_thumb);
						} else {
							// Clearing cancels any load still pending for this recycled view, so a
							// late result cannot overwrite the default thumbnail.
							Glide.clear(iv_thumb);
							iv_thumb.setImageResource(R.drawable.img_thumbnail_default_1);
						}

					} else {
						tv_nickname.setText(chatRealm.getFromUserNickname());
						ImageRealm imageRealm = chatRealm.getFromUserImage();
						if (imageRealm != null) {
							Image image = imageRealm.toImageThumbnail();
							glideRequestManager.load(image.image_url)
									.error(R.drawable.img_thumbnail_default_1)
									.into(iv_thumb);
						} else {
							Glide.clear(iv_thumb);
							iv_thumb.setImageResource(R.drawable.img_thumbnail_default_1);
						}
					}
					iv_thumb.setVisibility(View.VISIBLE);
					tv_nickname.setVisibility(View.VISIBLE);
				}
			}

			// Returns false, so the long click is not reported as consumed.
			tv_message.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ChatButtonAction buttonAction = new ChatButtonAction();
					buttonAction.action = 102;
					buttonAction.messageIdx = chatRealm.getMessageIdx();
					buttonAction.roomIdx = chatRealm.getMessageRoomIdx();
					buttonAction.message = chatRealm.getMessage();
					buttonAction.view = v;
					EventBus.getDefault().post(buttonAction);
					return false;
				}
			});

			// Shows how many users have not read the message; a null or empty list shows nothing.
			if ((chatRealm.getNotReadMessageUser() != null && chatRealm.getNotReadMessageUser().size() > 0)) {
				tv_read_count.setText(String.valueOf(chatRealm.getNotReadMessageUser().size()));
			} else {
				tv_read_count.setText("");
			}

			// Text rows show only the message. Sticker and image rows show their picture, plus the
			// text only when it is not empty. Any other kind falls back to plain text.
			if ("TEXT".equalsIgnoreCase(chatRealm.getMsgDataType())) {
				iv_image.setVisibility(View.GONE);
				iv_sticker.setVisibility(View.GONE);
				tv_message.setVisibility(View.VISIBLE);
				tv_message.setText(chatRealm.getMessage());
			} else if ("STICKER".equalsIgnoreCase(chatRealm.getMsgDataType())) {
				iv_image.setVisibility(View.GONE);
				iv_sticker.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(chatRealm.getMessage())) {
					tv_message.setVisibility(View.GONE);
				} else {
					tv_message.setVisibility(View.VISIBLE);
					tv_message.setText(chatRealm.getMessage());
				}

				if (chatRealm.getSticker() != null && chatRealm.getSticker().getImage() != null) {
					ImageRealm imageRealm = chatRealm.getSticker().getImage();
					final Image image = new Image(imageRealm.getUrl(), imageRealm.getWidth(), imageRealm.getHeight());
					image.setTypeUrl(1);
					glideRequestManager.load(image.image_url).into(iv_sticker);
				} else {
					Glide.clear(iv_sticker);
					iv_sticker.setImageDrawable(null);
				}
			} else if ("IMAGE".equalsIgnoreCase(chatRealm.getMsgDataType())) {
				iv_image.setVisibility(View.VISIBLE);
				iv_sticker.setVisibility(View.GONE);

				if (TextUtils.isEmpty(chatRealm.getMessage())) {
					tv_message.setVisibility(View.GONE);
				} else {
					tv_message.setVisibility(View.VISIBLE);
					tv_message.setText(chatRealm.getMessage());
				}

				if (chatRealm.getMessageImage() != null) {
					ImageRealm imageRealm = chatRealm.getMessageImage();
					final Image image = new Image(imageRealm.getUrl(), imageRealm.getWidth(), imageRealm.getHeight());
					image.setTypeUrl(2);

					// An image with an empty URL is hidden, but the click handler below is still
					// attached.
					if ((!TextUtils.isEmpty(image.image_url))) {

						// 이미지 뷰 크기 결정
						int viewWidth = DisplayUtils.dpToPx(context, 171);
						// Width is fixed at 171dp and the height follows the image's aspect ratio;
						// with no stored size the box is square. At density 2 the width is 342 px,
						// and a 684x1368 image gives a radio of 2.0 and a height of 684 px.
						int viewHeight = viewWidth;
						if (image.image_width != 0 && image.image_height != 0) {
							float radio = (float) image.image_width / (float) viewWidth;
							viewHeight = (int) ((float) image.image_height / radio);
							viewWidth = viewWidth > 0 ? viewWidth : image.image_width;
							viewHeight = viewHeight > 0 ? viewHeight : image.image_height;
						}

						// Captured before the height cap, so Glide decodes at the uncapped size;
						// in the example it loads at 342x684.
						final int vw = viewWidth;
						final int vh = viewHeight;

						// 뷰 높이 최대값 제한
						int maxHeight = DisplayUtils.dpToPx(context, 304);
						// 304dp is 608 px at density 2, so the 684 px example is shown in a
						// 342x608 box.
						if (viewHeight > maxHeight) viewHeight = maxHeight;

						// 뷰 크기 재정의
						iv_image.getLayoutParams().width = viewWidth;
						iv_image.getLayoutParams().height = viewHeight;
						iv_image.invalidate();

						glideRequestManager.load(image.image_url)
								.override(vw, vh)
								.listener(new RequestListener<String, GlideDrawable>() {
									@Override
									public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
										// On failure the original URL is loaded into the same
										// target. Returning true tells Glide the failure has been
										// handled.
										glideRequestManager.load(image.image_orignal_url).into(target);
										return true;
									}

									@Override
									public boolean onResourceReady(GlideDrawable resource, String string, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
										// Returning false lets Glide set the drawable itself;
										// requestLayout applies the width and height set above.
										iv_image.requestLayout();
										return false;
									}
								})
								.into(iv_image);
					} else {
						iv_image.setVisibility(View.GONE);
					}

					// Reads the image again when clicked and opens it full screen as a one-item
					// list starting at index 0.
					iv_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<Image> images = new ArrayList<>();
							ImageRealm imageRealm = chatRealm.getMessageImage();
							final Image fullImage = new Image(imageRealm.getUrl(), imageRealm.getWidth(), imageRealm.getHeight());
							images.add(fullImage);
							IntentUtils.fullscreenImages(context, 0, images);
						}
					});
				} else {
					iv_image.setVisibility(View.GONE);
				}
			} else {
				iv_image.setVisibility(View.GONE);
				iv_sticker.setVisibility(View.GONE);
				tv_message.setVisibility(View.VISIBLE);
				tv_message.setText(chatRealm.getMessage());
			}
		}
	}

	/**
	 * Holder for system-layout rows; besides the date header from the base bind, it shows the
	 * message text.
	 */
	public class SystemChatHolder extends BaseChatHolder {
		@InjectView(R.id.tv_system) TextView tv_system;

		public SystemChatHolder(View itemView) { super(itemView); }

		@Override
		public void bindItem(ChatRealm item) {
			super.bindItem(item);
			// The system layouts are also used for other users' messages with a negative index, as
			// getItemViewType shows. Those messages are not SYSTEM, so their text view is hidden.
			if ("SYSTEM".equalsIgnoreCase(item.getMsgDataType())) {
				tv_system.setVisibility(View.VISIBLE);
				tv_system.setText(item.getMessage());
			} else {
				tv_system.setVisibility(View.GONE);
			}
		}
	}
}
