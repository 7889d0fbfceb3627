/*
 * ViewPager adapter that lays the basic emblem list out 25 to a page. It binds each page's slots
 * from a fixed table of 25 view ids and loads the images with Glide. Tapping a slot posts an
 * EmblemOnClickAction to the default EventBus, SELECT or DELETE depending on delete mode.
 * Selection and delete-mode changes call notifyDataSetChanged, and because getItemPosition returns
 * POSITION_NONE, every page is rebuilt and shows the new state.
 */
package com.raltetix.mobizen.gametalk.team;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.view.image.SquareAsyncImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EmblemPagerAdapter extends PagerAdapter {

    /**
     * A static flag shared by all instances; this class only ever resets it to false.
     */
    public static boolean isSelectedEmblem = false;
    private Context context;
    private List<Emblem> basicEmblemList;
    /**
     * Entry i is slot i of a page, so the 25 ids fix the page size used in getCount and
     * instantiateItem.
     */
    private int[] emblemViewIds = new int[]{
        R.id.ib_emblem00, R.id.ib_emblem01, R.id.ib_emblem02, R.id.ib_emblem03, R.id.ib_emblem04
        , R.id.ib_emblem05, R.id.ib_emblem06, R.id.ib_emblem07, R.id.ib_emblem08, R.id.ib_emblem09
        , R.id.ib_emblem10, R.id.ib_emblem11, R.id.ib_emblem12, R.id.ib_emblem13, R.id.ib_emblem14
        , R.id.ib_emblem15, R.id.ib_emblem16, R.id.ib_emblem17, R.id.ib_emblem18, R.id.ib_emblem19
        , R.id.ib_emblem20, R.id.ib_emblem21, R.id.ib_emblem22, R.id.ib_emblem23, R.id.ib_emblem24};
    private Emblem selectedEmblem = null;
    private boolean isDeleteMode = false;

    private int itemViewSize = 0;

    public EmblemPagerAdapter(Context context) {
        this.context = context;
        // Cell side is the screen width minus 32dp, split five ways; on a 1080px screen at density
        // 3 that gives (1080-96)/5 = 196.
        itemViewSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 32.0f)) / 5;
        basicEmblemList = new ArrayList<Emblem>();
    }

    /**
     * Emblems not in the list are ignored; otherwise the selection is replaced or cleared and all
     * pages are rebuilt.
     */
    public void setItemSelected(Emblem emblem, boolean selected) {
        if (containsItem(emblem)) {
            isSelectedEmblem = false;
            if (selected) {
                selectedEmblem = emblem;
            } else {
                selectedEmblem = null;
            }
            notifyDataSetChanged();
        }
    }

    public boolean containsItem(Emblem item) {
        if (item == null)
            return false;

        // contains relies on Emblem.equals, so an emblem whose path matches ignoring case counts
        // as present.
        return basicEmblemList.contains(item);
    }

    /**
     * Rejects null and entries that are duplicates under Emblem.equals, and returns whether the
     * list grew.
     */
    public boolean addItem(Emblem item) {
        if (item != null && basicEmblemList.contains(item) == false) {
            try {
                basicEmblemList.add(item);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Keeps the given list reference, so later adds and removes change that same list; pages are
     * not refreshed here.
     */
    public void setItem(List<Emblem> teamImageList) {
        this.basicEmblemList = teamImageList;
    }

    public boolean removeItem(Emblem item) {
        if (item == null) {
            return false;
        }

        int index = basicEmblemList.indexOf(item);

        if (index >= 0) {
            this.basicEmblemList.remove(index);
            return true;
        }
        return false;
    }

    /**
     * A negative position gives null, while a position past the end throws
     * IndexOutOfBoundsException from the list.
     */
    public Emblem getItem(int position) {
        if (position < 0)
            return null;
        return this.basicEmblemList.get(position);
    }

    public List<Emblem> getItems() {
        return this.basicEmblemList;
    }

    @Override
    public int getCount() {
        // The page count is ceil(size/25): 0 items give 0 pages, 25 give 1 and 26 give 2.
        if (basicEmblemList.isEmpty() || basicEmblemList.size() == 0)
            return 0;
        else if (basicEmblemList.size() < 25) {
            return 1;
        } else {
            return (int) Math.ceil(basicEmblemList.size() / 25.0);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate its pages on every
        // notifyDataSetChanged, which is how selection and delete mode reach the views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_emblem_page, container, false);
        SquareAsyncImageView[] mStickerImageView = new SquareAsyncImageView[25];

        for (int i = 0; i < mStickerImageView.length; i++) {
            // Slot i on page p shows item 25p+i, so slots past the end of the list are left
            // unbound.
            int itemIdx = 25 * position + i;
            if (itemIdx < basicEmblemList.size() && itemIdx >= 0) {
                final Emblem emblem = basicEmblemList.get(itemIdx);
                mStickerImageView[i] = (SquareAsyncImageView) view.findViewById(emblemViewIds[i]);

                // Sizes each slot to itemViewSize so that five fit across the screen.
                mStickerImageView[i].getLayoutParams().height = itemViewSize;
                mStickerImageView[i].getLayoutParams().width = itemViewSize;

                mStickerImageView[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position >= 0) {
                            onEmblemClick(emblem);
                        }
                    }
                });

                mStickerImageView[i].setBackgroundResource(R.drawable.s_bg_emblem_item_view);
                // The highlight follows Emblem.equals, so an emblem whose path differs only in
                // case still shows as selected.
                mStickerImageView[i].setSelected(emblem.equals(selectedEmblem));
                Glide.with(context).load(emblem.getImagePath()).into(mStickerImageView[i]);
            }
        }
        container.addView(view);
        // The empty listener makes the page itself clickable, so it consumes taps that miss every
        // slot.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }

    /**
     * Reads delete mode at tap time, so toggling it changes what existing pages post.
     */
    private void onEmblemClick(Emblem clickedEmblem) {
        if (clickedEmblem != null) {
            EmblemOnClickAction.ActionType type = !isDeleteMode() ? EmblemOnClickAction.ActionType.SELECT : EmblemOnClickAction.ActionType
                .DELETE;
            EmblemOnClickAction action = new EmblemOnClickAction(type, clickedEmblem);
            EventBus.getDefault().post(action);
        }
    }

    /**
     * 팀 엠블럼 삭제 모드로 변경
     */
    public void setDeleteMode(boolean isDeleteMode) {
        // Toggles only on a real change, which avoids a needless rebuild of the pages.
        if (this.isDeleteMode != isDeleteMode) {
            changeDeleteMode();
        }
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    /**
     * 팀 엠블럼 삭제 모드 변경 시도
     *
     * @return 변경한 삭제 모드가 삭제 모드일 경우 true. 그외 false
     */
    public boolean changeDeleteMode() {
        // Flips the mode and rebuilds the pages; the value returned is the new mode.
        isDeleteMode = !isDeleteMode;
        notifyDataSetChanged();
        return isDeleteMode;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
