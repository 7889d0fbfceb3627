/*
 * Backs a ViewPager with a list of Page descriptors, each holding a fragment class, its arguments,
 * a tag, a title and an icon. getItem builds a new fragment from the page's class and arguments,
 * adds the page tag to the arguments under "fragment_tag", and stores the instance back in the
 * page so isAvailFrame and getFragmentItem can reach it later. The page count comes from setCount
 * when one is set, or else from the list size, so the list must hold at least that many pages.
 * getFragmentTag builds the same tag FragmentPagerAdapter gives the fragments it adds.
 */
package com.raltetix.core.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import java.util.ArrayList;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    protected final ArrayList<Page> pages = new ArrayList<>();
    Context context;
    /**
     * -1 means no count was set, and getCount then falls back to the number of pages.
     */
    int mCount = -1;

    public BaseFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Page page = pages.get(position);
        // The Bundle is created once and kept in the page, so later calls reuse it and overwrite
        // the same tag entry.
        if (page.args == null) {
            page.args = new Bundle();
        }

        if (!TextUtils.isEmpty(page.tag)) {
            page.args.putString("fragment_tag", page.tag);
        }
        // Each call makes a new instance and replaces page.fragment, so the page points at the
        // most recently built fragment.
        page.fragment = Fragment.instantiate(context, page.cls.getName(), page.args);
        return page.fragment;
    }

    public ArrayList<Page> getPages() {
        return pages;
    }

    public boolean isAvailFrame(int position) {
        boolean ret = false;
        if (pages != null && pages.size() > position) {
            if (pages.get(position) != null) {
                if (pages.get(position).fragment != null) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Unlike getPage, this throws for a position past the end of the list.
     */
    public Fragment getFragmentItem(int position) {
        Page page = pages.get(position);
        return page == null ? null : page.fragment;
    }

    public void setCount(int count) {
        mCount = count;
    }
    @Override
    public int getCount() {
        int ret = 0;
        // For example, setCount(2) with five pages shows only the first two, and setCount(-1) goes
        // back to the list size.
        if (mCount != -1) {
            ret = mCount;
        } else {
            ret = pages.size();
        }
        return ret;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Page page = pages.get(position);
        return page.title;
    }

    public Page getPage(int position) {
        // Returns null for a position past the end instead of throwing.
        return position < pages.size() ? pages.get(position) : null;
    }

    public void addPage(Page page) {
        pages.add(page);
    }

    public void delPage(int index) {
        pages.remove(index);
    }

    public void clearPage() {
        pages.clear();
    }

    /**
     * Constructors without an icon argument store 0 as the icon, and those without a promotion
     * message leave it at 0.
     */
    public static final class Page {

        public final int icon;
        public String tag;
        public String title;
        public @StringRes int promotionMessage;
        public Fragment fragment;
        public UserPage userPage = new UserPage();
        private final Class<?> cls;
        private Bundle args;

        public Page(int iconResId, String tag, String title, Class<?> cls, Bundle args) {
            this.icon = iconResId;
            this.tag = tag;
            this.title = title;
            this.cls = cls;
            this.args = args;
        }

        public Page(int iconResId, String tag, String title, @StringRes int promotionMessage, Class<?> cls, Bundle args) {
            this(iconResId, tag, title, cls, args);
            this.promotionMessage = promotionMessage;
        }

        public Page(String tag, String title, @StringRes int promotionMessage, Class<?> cls, Bundle args) {
            this(0, tag, title, cls, args);
            this.promotionMessage = promotionMessage;
        }

        public Page(String tag, String title, Class<?> cls, Bundle args) {
            this(0, tag, title, cls, args);
        }

        /*
         * 해당 페이지가 특정 유저의 페이지 인지 알기위한 주요 변수
         */
        public class UserPage {
            public long coll_idx;
        }
    }

    /**
     * For example, pager id 5 and position 2 give "android:switcher:5:2".
     */
    public static String getFragmentTag(int pager_id, int position) {
        return "android:switcher:" + pager_id + ":" + position;
    }
}
