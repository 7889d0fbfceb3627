/*
 * Borderless, title-less menu dialog for comment actions, built through the nested Builder.
 * Callers give the Builder a title and any of the six listeners, then call create. create builds
 * the dialog with Theme_BorderlessDialog and wires the rows. Only the optional rows whose listener
 * was given get a click handler and are switched to VISIBLE, while the cancel row always gets a
 * handler. Each handler calls its DialogInterface.OnClickListener with the dialog and one BUTTON_*
 * constant as the which argument, so one listener can tell the rows apart. Row taps never dismiss
 * the dialog themselves. The back key and touches outside do close it.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.raltetix.gameduck.R;

public class CommentMenuDialog extends Dialog {

	/**
	 * Values passed as the which argument of DialogInterface.OnClickListener.onClick, one per menu
	 * row.
	 */
	public static final int BUTTON_MODIFY = 0;// - 수정
	public static final int BUTTON_DELETE = 1; // - 삭제
	public static final int BUTTON_REPORT = 2;// - 신고
	public static final int BUTTON_CANCEL = 3;// - 취소
	public static final int BUTTON_ADMIN_BLIND = 4; // - 관리자 블라인드
	public static final int BUTTON_USER_BLOCK = 5;// - 사용자 블락

	public CommentMenuDialog(Context context) {
		super(context);
		init(context);
	}

	public CommentMenuDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * requestWindowFeature must precede setContentView. Because the content view is set here, the
	 * Builder's findViewById calls work right after the constructor returns.
	 */
	private void init(Context contest) {
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_comment_menu);
	}

	/**
	 * Collects the title and listeners until create. Each setter returns the Builder so calls can
	 * be chained, and listeners left null keep their rows unwired.
	 */
	public static class Builder {

		private Context mContext;

		// - TextView
		private TextView mTvModify;
		private TextView mTvDelete;
		private TextView mTvReport;
		private TextView mTvCancel;
		private TextView mTvAdminBlind;
		private TextView mTvUserBlock;
		/**
		 * Separator line that is shown only when the admin blind row is shown.
		 */
		private TextView mTvAdminLine;

		// - Title
		private String mTitle;

		// - List Event Listener
		private OnClickListener mModifyClickListener;// - 수정
		private OnClickListener mDeleteClickListener;// - 삭제
		private OnClickListener mReportClickListener;// - 신고
		private OnClickListener mCancelClickListener; // - 취소
		// - 운영자에게만 보이는
		private OnClickListener mAdminBlindClickListener;// - admin 만 블락 풀고 막고
		private OnClickListener mUserBlockClickListener;// - 사용자 블락

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int titleResId) {
			// Resolves the string resource immediately, through the context given to the Builder.
			mTitle = (String) mContext.getText(titleResId);
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setModifyListener(DialogInterface.OnClickListener modifyListener) {
			mModifyClickListener = modifyListener;
			return this;
		}

		public Builder setDeleteListener(DialogInterface.OnClickListener deleteListener) {
			mDeleteClickListener = deleteListener;
			return this;
		}

		public Builder setReportListener(DialogInterface.OnClickListener reportListener) {
			mReportClickListener = reportListener;
			return this;
		}

		public Builder setUserBlockListener(DialogInterface.OnClickListener userBlockListener) {
			mUserBlockClickListener = userBlockListener;
			return this;
		}

		public Builder setAdminBlindListener(DialogInterface.OnClickListener adminBlockListener) {
			mAdminBlindClickListener = adminBlockListener;
			return this;
		}

		public Builder setCancelListener(DialogInterface.OnClickListener adminBlockListener) {
			mCancelClickListener = adminBlockListener;
			return this;
		}

		public CommentMenuDialog create() {
			// Constructing the dialog runs init, so the layout is in place before the lookups
			// below.
			final CommentMenuDialog dialog = new CommentMenuDialog(mContext, R.style.Theme_BorderlessDialog);

			mTvAdminLine = (TextView)dialog.findViewById(R.id.tv_admin_menu_line);
			// Hidden first; only the admin blind branch below shows it again.
			mTvAdminLine.setVisibility(View.GONE);
			if (mModifyClickListener != null) {
				mTvModify = (TextView) dialog.findViewById(R.id.tv_modify);
				mTvModify.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The handler reads the Builder's field when clicked, not a copy. A setter
						// called after create changes what the tap does, and setting null makes
						// the tap do nothing.
						if (mModifyClickListener != null) {
							mModifyClickListener.onClick(dialog, BUTTON_MODIFY);
						}
					}
				});
				mTvModify.setVisibility(View.VISIBLE);
			}

			if (mDeleteClickListener != null) {
				mTvDelete = (TextView) dialog.findViewById(R.id.tv_delete);
				mTvDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDeleteClickListener != null) {
							mDeleteClickListener.onClick(dialog, BUTTON_DELETE);
						}
					}
				});
				mTvDelete.setVisibility(View.VISIBLE);
			}

			if (mReportClickListener != null) {
				mTvReport = (TextView) dialog.findViewById(R.id.tv_report);
				mTvReport.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mReportClickListener != null) {
							mReportClickListener.onClick(dialog, BUTTON_REPORT);
						}
					}
				});
				mTvReport.setVisibility(View.VISIBLE);
			}

			if (mUserBlockClickListener != null) {
				mTvUserBlock = (TextView) dialog.findViewById(R.id.tv_user_block);
				mTvUserBlock.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mUserBlockClickListener != null) {
							mUserBlockClickListener.onClick(dialog, BUTTON_USER_BLOCK);
						}
					}
				});
				mTvUserBlock.setVisibility(View.VISIBLE);
			}

			if (mAdminBlindClickListener != null) {
				mTvAdminBlind = (TextView) dialog.findViewById(R.id.tv_admin_blind);
				mTvAdminBlind.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mAdminBlindClickListener != null) {
							mAdminBlindClickListener.onClick(dialog, BUTTON_ADMIN_BLIND);
						}
					}
				});
				mTvAdminBlind.setVisibility(View.VISIBLE);
				// The admin separator is shown together with the admin blind row.
				mTvAdminLine.setVisibility(View.VISIBLE);
			}

			mTvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
			mTvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cancel row always gets a handler. With no cancel listener, a tap does
					// nothing and the dialog stays open.
					if (mCancelClickListener != null) {
						mCancelClickListener.onClick(dialog, BUTTON_CANCEL);
					}
				}
			});

			if (mTitle != null) {
				// The title id comes from com.raltetix.media.R. If the layout has no such view,
				// the title is skipped without error.
				final TextView titleView = (TextView) dialog.findViewById(com.raltetix.media.R.id.title);
				if (titleView != null) {
					titleView.setText(mTitle);
					titleView.setVisibility(View.VISIBLE);
				}
			}
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isDone = false;
					// Only the ACTION_DOWN of Back dismisses the dialog and consumes the key.
					// Every other key and action returns false and falls through to default
					// handling.
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
						dialog.dismiss();
						isDone = true;
					}
					return isDone;
				}
			});
			// A touch outside the dialog's window also closes it.
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
