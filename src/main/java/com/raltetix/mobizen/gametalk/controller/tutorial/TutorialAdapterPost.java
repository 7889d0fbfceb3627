/*
 * Supplies the four pages of the posting tutorial to a ViewPager. Each position gets its own
 * layout, three HTML-formatted text lines and a set of guide arrows, texts and tool overlays, and
 * every overlay that does not belong to that step is hidden. On pages 1 to 3 the next view moves
 * the pager forward by one. Page 1's exit view and page 4's next view both dismiss the dialog. The
 * click handlers read the viewPager and dialog fields when they fire, and only the three-argument
 * constructor sets both.
 */
package com.raltetix.mobizen.gametalk.controller.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;

public class TutorialAdapterPost extends PagerAdapter {

	/**
	 * Pager whose current index the next handlers advance. The constructors taking a View cast it
	 * to ViewPager, so passing any other View type throws ClassCastException.
	 */
	ViewPager viewPager;

	Context context;
	LayoutInflater inflater;					// 레이아웃 정보를 가져오기 위한 변수

	/**
	 * The page setup methods reassign these three fields, so they point at the views of whichever
	 * page was instantiated last. Page 4 does not reassign tv_content1.
	 */
	TextView tv_content1;						// !! 튜토리얼 문구 1
	TextView tv_content2;						// !! 튜토리얼 문구 2
	TextView tv_content3;						// !! 튜토리얼 문구 3

	/**
	 * Dialog closed by the exit handler and by page 4's next view. Only the three-argument
	 * constructor assigns it.
	 */
	Dialog dialog;

	/**
	 * Leaves viewPager and dialog null. The page setup still runs, but the click handlers
	 * dereference those fields.
	 */
	public TutorialAdapterPost(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public TutorialAdapterPost(Context context, View viewPager) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.viewPager = (ViewPager) viewPager;
	}

	public TutorialAdapterPost(Context context, View viewPager, Dialog dialog) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.viewPager = (ViewPager) viewPager;
		this.dialog = dialog;
	}

	/**
	 * Chooses the layout and setup method from the position. Positions 0 to 3 are the only ones
	 * handled; any other position leaves view null before addView. The returned view is also the
	 * key that isViewFromObject compares against.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;

		switch (position) {
		case 0:
			view = inflater.inflate(R.layout.layout_tutorial_post_sub1, container, false);
			setInitControl1(view);
			break;

		case 1:
			view = inflater.inflate(R.layout.layout_tutorial_post_sub2, container, false);
			setInitControl2(view);
			break;

		case 2:
			view = inflater.inflate(R.layout.layout_tutorial_post_sub3, container, false);
			setInitControl3(view);
			break;

		case 3:
			view = inflater.inflate(R.layout.layout_tutorial_post_sub4, container, false);
			setInitControl4(view);
			break;
		}
		// Needed because inflate was called with attachToRoot false, so the page is not in the
		// container until this call.
		container.addView(view);
		return view;
	}

	/**
	 * 
	 * @Method : ONNEXTCLICKLISTENER
	 * @Method 설명 : 다음 pager(레이아웃)로 가기 위한 리스너
	 * @param v
	 * @param position
	 */
	private synchronized void ONNEXTCLICKLISTENER(View v, final int position) {
		// The position argument is not used. The target page is read from the pager when the click
		// happens, so on page index 1 a click selects index 2.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 다음 레이아웃으로 넘어가기 위한 viewpager의 current index값을 1추가
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
		});
	}

	/**
	 * 
	 * @Method : ONEXITCLICKLISTENER
	 * @Method 설명 : 다이얼로그 종료를 위한 리스너
	 * @param v
	 */
	private synchronized void ONEXITCLICKLISTENER(View v) {
		// The dialog field is read at click time, not when the listener is registered.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 다이얼로그 종료
				dialog.dismiss();
			}
		});
	}

	/**
	 * 
	 * @Method : setInitControl1
	 * @Method 설명 : 첫번째 레이아웃에서 사용되는 리스너와 컨트롤 설정
	 * @param v
	 */
	private void setInitControl1(View v) {
		// Each of the four layouts must contain tv_next and tv_exit. A missing id makes
		// findViewById return null, and the later calls on it throw.
		TextView next = (TextView) v.findViewById(R.id.tv_next);
		TextView exit = (TextView) v.findViewById(R.id.tv_exit);

		tv_content1 = (TextView) v.findViewById(R.id.tv_content1);
		tv_content2 = (TextView) v.findViewById(R.id.tv_content2);
		tv_content3 = (TextView) v.findViewById(R.id.tv_content3);

		LinearLayout layout_guidetool = (LinearLayout) v.findViewById(R.id.layout_guidetool);
		// Page 1 hides the guide tool, the arrow and all four guide texts, so only its three text
		// lines and the two buttons remain.
		layout_guidetool.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidearrow = (LinearLayout) v.findViewById(R.id.layout_guidearrow);
		layout_guidearrow.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext1 = (LinearLayout) v.findViewById(R.id.layout_guidetext1);
		layout_guidetext1.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext2 = (LinearLayout) v.findViewById(R.id.layout_guidetext2);
		layout_guidetext2.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext3 = (LinearLayout) v.findViewById(R.id.layout_guidetext3);
		layout_guidetext3.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext4 = (LinearLayout) v.findViewById(R.id.layout_guidetext4);
		layout_guidetext4.setVisibility(View.INVISIBLE);

		// !! 튜토리얼 문구 적용
		tv_content1.setText(Html.fromHtml(context.getString(R.string.tutorial_post_step1_1)));
		// Html.fromHtml turns the markup inside the string resources into styled text.
		tv_content2.setText(Html.fromHtml(context.getString(R.string.tutorial_post_step1_2)));
		tv_content3.setText(Html.fromHtml(context.getString(R.string.tutorial_post_step1_3)));

		// 다음영역을 선택 했을경우를 위한 리스너
		ONNEXTCLICKLISTENER(next, 0);
		// Page 1 is the only page that keeps its exit view visible.
		ONEXITCLICKLISTENER(exit);
	}

	/**
	 * 
	 * @Method : setInitControl2
	 * @Method 설명 : 두번째 레이아웃에서 사용되는 리스너와 컨트롤 설정
	 * @param v
	 */
	private void setInitControl2(View v) {
		TextView next = (TextView) v.findViewById(R.id.tv_next);
		TextView exit = (TextView) v.findViewById(R.id.tv_exit);

		// x(종료)버튼을 숨김 처리
		exit.setVisibility(View.INVISIBLE);

		// !! 튜토리얼 문구 기입
		tv_content1 = (TextView) v.findViewById(R.id.tv_content1);
		tv_content2 = (TextView) v.findViewById(R.id.tv_content2);
		tv_content3 = (TextView) v.findViewById(R.id.tv_content3);

		tv_content1.setText(Html.fromHtml(context.getString(R.string.tutorial_post_step2_1)));
		tv_content2.setText(Html.fromHtml(context.getString(R.string.tutorial_post_step2_2)));
		tv_content3.setText(Html.fromHtml(context.getString(R.string.tutorial_post_step2_3)));

		// 기존의 이미지 view(xml단에서 설정되어 있는 가이드 문구 화살표 이미지)들을 상황에 맞춰서 숨김
		ImageView img_arrow3 = (ImageView) v.findViewById(R.id.img_arrow3);
		// Page 2 hides overlays 3, 4 and 5, leaving arrows, guide texts and tool borders 1 and 2
		// visible.
		img_arrow3.setVisibility(View.INVISIBLE);

		ImageView img_arrow4 = (ImageView) v.findViewById(R.id.img_arrow4);
		img_arrow4.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext3 = (LinearLayout) v.findViewById(R.id.layout_guidetext3);
		layout_guidetext3.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext4 = (LinearLayout) v.findViewById(R.id.layout_guidetext4);
		layout_guidetext4.setVisibility(View.INVISIBLE);

		LinearLayout toolboarder3 = (LinearLayout) v.findViewById(R.id.toolboarder3);
		toolboarder3.setVisibility(View.INVISIBLE);

		LinearLayout toolboarder4 = (LinearLayout) v.findViewById(R.id.toolboarder4);
		toolboarder4.setVisibility(View.INVISIBLE);

		ImageView img_guidetool3 = (ImageView) v.findViewById(R.id.img_guidetool3);
		img_guidetool3.setVisibility(View.INVISIBLE);

		ImageView img_guidetool4 = (ImageView) v.findViewById(R.id.img_guidetool4);
		img_guidetool4.setVisibility(View.INVISIBLE);

		ImageView img_guidetool5 = (ImageView) v.findViewById(R.id.img_guidetool5);
		img_guidetool5.setVisibility(View.INVISIBLE);

		// 다음영역을 선택 했을경우를 위한 리스너
		ONNEXTCLICKLISTENER(next, 1);
		// The listener is attached even though this exit view was made INVISIBLE above.
		ONEXITCLICKLISTENER(exit);
	}

	/**
	 * 
	 * @Method : setInitControl3
	 * @Method 설명 : 세번째 레이아웃에서 사용되는 리스너와 컨트롤 설정
	 * @param v
	 */
	private void setInitControl3(View v) {
		TextView next = (TextView) v.findViewById(R.id.tv_next);
		TextView exit = (TextView) v.findViewById(R.id.tv_exit);

		// x(종료)버튼을 숨김 처리
		exit.setVisibility(View.INVISIBLE);

		// !! 사용자 문구 설정
		tv_content1 = (TextView) v.findViewById(R.id.tv_content1);
		tv_content2 = (TextView) v.findViewById(R.id.tv_content2);
		tv_content3 = (TextView) v.findViewById(R.id.tv_content3);

		tv_content1.setText(Html.fromHtml(context.getString(R.string.tutorial_post_step3_1)));
		tv_content2.setText(Html.fromHtml(context.getString(R.string.tutorial_post_step3_2)));
		tv_content3.setText(Html.fromHtml(context.getString(R.string.tutorial_post_step3_3)));

		// 기존의 이미지 view(xml단에서 설정되어 있는 가이드 문구 화살표 이미지)들을 상황에 맞춰서 숨김
		ImageView img_arrow1 = (ImageView) v.findViewById(R.id.img_arrow1);
		// Page 3 hides arrows 1, 2 and 4, guide texts 1, 2 and 4, and guide tools 1, 2, 4 and 5.
		// Arrow 3, guide text 3 and guide tool 3 stay visible.
		img_arrow1.setVisibility(View.INVISIBLE);

		ImageView img_arrow2 = (ImageView) v.findViewById(R.id.img_arrow2);
		img_arrow2.setVisibility(View.INVISIBLE);

		ImageView img_arrow4 = (ImageView) v.findViewById(R.id.img_arrow4);
		img_arrow4.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext1 = (LinearLayout) v.findViewById(R.id.layout_guidetext1);
		layout_guidetext1.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext2 = (LinearLayout) v.findViewById(R.id.layout_guidetext2);
		layout_guidetext2.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext4 = (LinearLayout) v.findViewById(R.id.layout_guidetext4);
		layout_guidetext4.setVisibility(View.INVISIBLE);

		ImageView img_guidetool5 = (ImageView) v.findViewById(R.id.img_guidetool5);
		img_guidetool5.setVisibility(View.INVISIBLE);

		LinearLayout toolboarder1 = (LinearLayout) v.findViewById(R.id.toolboarder1);
		toolboarder1.setVisibility(View.INVISIBLE);

		LinearLayout toolboarder4 = (LinearLayout) v.findViewById(R.id.toolboarder4);
		toolboarder4.setVisibility(View.INVISIBLE);

		ImageView img_guidetool1 = (ImageView) v.findViewById(R.id.img_guidetool1);
		img_guidetool1.setVisibility(View.INVISIBLE);

		ImageView img_guidetool2 = (ImageView) v.findViewById(R.id.img_guidetool2);
		img_guidetool2.setVisibility(View.INVISIBLE);

		ImageView img_guidetool4 = (ImageView) v.findViewById(R.id.img_guidetool4);
		img_guidetool4.setVisibility(View.INVISIBLE);

		// 다음영역을 선택 했을경우를 위한 리스너
		ONNEXTCLICKLISTENER(next, 2);
		ONEXITCLICKLISTENER(exit);
	}

	/**
	 * 
	 * @Method : setInitControl4
	 * @Method 설명 : 네번째 레이아웃에서 사용되는 리스너와 컨트롤 설정
	 * @param v
	 */
	private void setInitControl4(View v) {
		TextView next = (TextView) v.findViewById(R.id.tv_next);
		TextView exit = (TextView) v.findViewById(R.id.tv_exit);

		// x(종료)버튼을 숨김 처리
		exit.setVisibility(View.INVISIBLE);

		// !! 사용자 문구
		TextView tv_wow = (TextView) v.findViewById(R.id.tv_wow);
		// This page has no tv_content1 lookup. tv_wow takes its place as the first line.
		tv_content2 = (TextView) v.findViewById(R.id.tv_content2);
		tv_content3 = (TextView) v.findViewById(R.id.tv_content3);

		// !! 격려의 문구
		tv_wow.setText(Html.fromHtml(context.getString(R.string.tutorial_post_step4_1)));
		tv_content2.setText(Html.fromHtml(context.getString(R.string.tutorial_post_step4_2)));

		// !! 사용자 닉네임을 넣은 html 기입
		String html = String.format(context.getString(R.string.tutorial_post_step4_3), AccountHelper.getMe().nick_name);

		// The resource string is a format pattern. The user's nickname is substituted first, and
		// the result is then parsed as HTML.
		tv_content3.setText(Html.fromHtml(html));

		// 기존의 이미지 view(xml단에서 설정되어 있는 가이드 문구 화살표 이미지)들을 상황에 맞춰서 숨김
		ImageView img_arrow1 = (ImageView) v.findViewById(R.id.img_arrow1);
		// Page 4 hides every arrow, guide text, tool border and guide tool numbered 1 to 3,
		// leaving only the number-4 overlays.
		img_arrow1.setVisibility(View.INVISIBLE);

		ImageView img_arrow2 = (ImageView) v.findViewById(R.id.img_arrow2);
		img_arrow2.setVisibility(View.INVISIBLE);

		ImageView img_arrow3 = (ImageView) v.findViewById(R.id.img_arrow3);
		img_arrow3.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext1 = (LinearLayout) v.findViewById(R.id.layout_guidetext1);
		layout_guidetext1.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext2 = (LinearLayout) v.findViewById(R.id.layout_guidetext2);
		layout_guidetext2.setVisibility(View.INVISIBLE);

		LinearLayout layout_guidetext3 = (LinearLayout) v.findViewById(R.id.layout_guidetext3);
		layout_guidetext3.setVisibility(View.INVISIBLE);

		LinearLayout toolboarder1 = (LinearLayout) v.findViewById(R.id.toolboarder1);
		toolboarder1.setVisibility(View.INVISIBLE);

		LinearLayout toolboarder2 = (LinearLayout) v.findViewById(R.id.toolboarder2);
		toolboarder2.setVisibility(View.INVISIBLE);

		ImageView img_guidetool1 = (ImageView) v.findViewById(R.id.img_guidetool1);
		img_guidetool1.setVisibility(View.INVISIBLE);

		ImageView img_guidetool2 = (ImageView) v.findViewById(R.id.img_guidetool2);
		img_guidetool2.setVisibility(View.INVISIBLE);

		ImageView img_guidetool3 = (ImageView) v.findViewById(R.id.img_guidetool3);
		img_guidetool3.setVisibility(View.INVISIBLE);

		// 마지막 레이아웃에서는 다음 버튼이 다이얼로그를 종료
		ONEXITCLICKLISTENER(next);
		// A View holds a single OnClickListener, so this replaces the one set just above. Either
		// way a click dismisses the dialog, so the pager never goes past index 3.
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Removes the same view object that instantiateItem returned. If the pager needs the page
	 * again, instantiateItem runs again, and the setup reassigns the tv_content fields.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * An identity check is enough because instantiateItem returns the page view itself as the key.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Must match the cases in instantiateItem. A count above 4 would reach the switch with no
	 * matching case and a null view.
	 */
	@Override
	public int getCount() {
		return 4;
	}
}
