/*
 * Pages a list of notices inside a ViewPager, one page per Notice, each showing a tappable image.
 * instantiateItem inflates a page on demand. Tapping the image records a tracker event and opens
 * NoticeDetailActivity with the notice serialized to JSON. The popup image is fetched on a
 * background thread, then sized on the main thread to fill the screen width while keeping its
 * aspect ratio. setNotices must be called before the pager asks for pages, otherwise getCount
 * reports zero.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.more.notice.NoticeDetailActivity;
import com.raltetix.mobizen.gametalk.model.Notice;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class NoticDlgAdapter extends PagerAdapter {
    Context context;
    List<Notice> mNotices;
    LayoutInflater inflater;
    ViewPager viewPager;
    Dialog dialog;

    Bitmap bitmap;


    /**
     * The three constructors differ only in whether they also store the pager and the owning
     * dialog; any field not passed stays null.
     */
    public NoticDlgAdapter(Context context) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public NoticDlgAdapter(Context context, View viewPager) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(context);
        // The passed view must be a ViewPager, or this cast throws.
        this.viewPager = (ViewPager) viewPager;
    }

    public NoticDlgAdapter(Context context, View viewPager, Dialog dialog) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.viewPager = (ViewPager) viewPager;
        this.dialog = dialog;
    }


    public void setNotices(List<Notice> notics) {
        // Keeps the caller's list by reference rather than copying it.
        this.mNotices = notics;
    }


    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be bound before notices arrive.
        return mNotices == null ? 0 : mNotices.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their own root view, because instantiateItem returns the same view it
        // adds.
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and attached explicitly by addView further down.
        final View view = inflater.inflate(R.layout.layout_notice_dialog_sub, null);
        final ImageView imgView = (ImageView) view.findViewById(R.id.img_notice);

        // A missing list or an out-of-range position returns null without adding any view.
        if (mNotices != null && mNotices.size() > position) {
            final Notice notice = mNotices.get(position);

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_notice_popup), context.getString(R.string.ga_action_detail), notice.board_subject);

                    Intent intent = new Intent(context, NoticeDetailActivity.class);
                    // The notice travels as a JSON string under the Notice class name key, so the
                    // detail activity must read that same key.
                    String info = Notice.gson().toJson(notice);
                    intent.putExtra(Notice.class.getName(), info);
                    context.startActivity(intent);
                }
            });

            // When the URL is null or empty, the page keeps the image view exactly as the layout
            // defines it.
            if (notice.popup_image_url != null && notice.popup_image_url.length() > 0) {
                // Glide's get() blocks, so the load runs in doInBackground. The result passes to
                // onPostExecute through the task's own bitmap field, not the adapter's.
                new AsyncTask<Void, Void, Void>() {
                    Bitmap bitmap;

                    @Override
                    protected Void doInBackground(Void... params) {

                        try {
                            bitmap = Glide.with(context)
                                    .load(notice.popup_image_url)
                                    .asBitmap()
                                    .into(-1, -1)
                                    .get();

                        } catch (ExecutionException e) {
                            // On either failure the bitmap stays null, so onPostExecute leaves the
                            // image untouched.
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        //Bitmap loaded
                        if (bitmap != null) {
                            int screenWidth;

                            //get screen metrics
                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            screenWidth = display.getWidth();
                            // For example, a 1080-pixel-wide screen and a 540x300 bitmap give a
                            // ratio of 2.0 and a view height of 600.
                            float widthRatio = (float) screenWidth / (float) bitmap.getWidth();

                            ViewGroup.LayoutParams params = imgView.getLayoutParams();
                            // Width fills the parent while the height is set explicitly, so the
                            // image scales without distortion.
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = (int) (bitmap.getHeight() * widthRatio);

                            imgView.setImageBitmap(bitmap);
                            imgView.setLayoutParams(params);

                        }


                    }
                }.execute();

            }

            // The view is added before returning so that isViewFromObject can match it to the
            // pager's key.
            container.addView(view);
            return view;
        }

        return null;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so removing it undoes exactly what
        // instantiateItem added.
        container.removeView((View) object);
    }

}
