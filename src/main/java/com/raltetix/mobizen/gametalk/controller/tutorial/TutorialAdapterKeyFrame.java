/*
 * Pager adapter for a fixed four-page tutorial shown inside a dialog. instantiateItem inflates a
 * separate layout for each page and wires its buttons: next moves the ViewPager one page forward,
 * exit dismisses the dialog, and on the last page both buttons dismiss it. The click handlers use
 * viewPager and dialog, and only the three-argument constructor sets both. Pages are their own
 * keys, so destroyItem simply removes the view it was given.
 */
package com.raltetix.mobizen.gametalk.controller.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.gameduck.R;

public class TutorialAdapterKeyFrame extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    ViewPager viewPager;
    Dialog dialog;

    /**
     * Must match the cases in instantiateItem, which handles positions 0 to 3.
     */
    final int PAGECOUNT = 4;      //Tutorial Page Count 만큼 작성한다.

    public TutorialAdapterKeyFrame(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The View is cast to ViewPager; passing any other view type throws ClassCastException.
     */
    public TutorialAdapterKeyFrame(Context context, View viewPager) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.viewPager = (ViewPager) viewPager;
    }

    public TutorialAdapterKeyFrame(Context context, View viewPager, Dialog dialog) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.viewPager = (ViewPager) viewPager;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return PAGECOUNT;   //페이지 갯수를 넘겨준다.
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == o;
    }


    /**
     * 메소드 명 : instantiateItem
     * 설명 : 페이지를 로드한다.
     * @param viewGroup
     * @param position
     * @return 페이지
     */
    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = null;

        switch (position) {
            case 0:
                // Inflated with no parent, so the layout root's layout_ attributes are not
                // applied; the view is attached to viewGroup below.
                view = inflater.inflate(R.layout.layout_tutorial_keyframe_sub1, null);
                setInitControl1(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.layout_tutorial_keyframe_sub2, null);
                setInitControl2(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.layout_tutorial_keyframe_sub3, null);
                setInitControl3(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.layout_tutorial_keyframe_sub4, null);
                setInitControl4(view);
                break;
        }
        // The pager only shows the page once it is added to the container; destroyItem removes
        // this same view.
        viewGroup.addView(view);  //컨테이너에 뷰 삽입
        return view;
    }

    /**
     * 메소드 명 : ONNEXTCLICKLISTENER
     * 설명 : 다음 페이지 이동 리스너
     * @param view
     * @param position
     */
    private void ONNEXTCLICKLISTENER( View view, final int position) {
        // position is captured final; the click goes to position + 1, e.g. page 0's next goes to
        // page 1.
        view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem( position + 1);
            }
        });
    }

    /**
     * 메소드 명 : ONEXITCLICKLISTENER
     * 설명 : 다이얼로그 끄는 리스너
     * @param view
     */
    private void ONEXITCLICKLISTENER( View view) {
        view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is set only by the three-argument constructor.
                dialog.dismiss();
            }
        });
    }

    //리스너를 추가할 뷰페이저에 아이템이 생성되고 있는 시기에  리스너를 붙이는 메소드들
    private void setInitControl1( View v) {
        TextView tv_next = (TextView) v.findViewById( R.id.tv_next);
        TextView tv_exit = (TextView) v.findViewById( R.id.tv_exit);
        // Each page passes its own index so next advances exactly one page.
        ONNEXTCLICKLISTENER( tv_next, 0);
        ONEXITCLICKLISTENER( tv_exit);
    }

    private void setInitControl2( View v) {
        TextView tv_next = (TextView) v.findViewById( R.id.tv_next);
        TextView tv_exit = (TextView) v.findViewById( R.id.tv_exit);
        ONNEXTCLICKLISTENER( tv_next, 1);
        ONEXITCLICKLISTENER( tv_exit);
    }

    private void setInitControl3( View v) {
        TextView tv_next = (TextView) v.findViewById( R.id.tv_next);
        TextView tv_exit = (TextView) v.findViewById( R.id.tv_exit);
        ONNEXTCLICKLISTENER( tv_next, 2);
        ONEXITCLICKLISTENER( tv_exit);
    }

    private void setInitControl4( View v) {
        TextView tv_next = (TextView) v.findViewById( R.id.tv_next);
        TextView tv_exit = (TextView) v.findViewById( R.id.tv_exit);
        ONEXITCLICKLISTENER( tv_exit);
        // There is no page after the last one, so next closes the dialog just as exit does.
        tv_next.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the returned view keeps the container in step with the pages the pager still
        // holds.
        container.removeView( (View)object);
    }
}
