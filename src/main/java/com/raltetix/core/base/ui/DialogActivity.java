/*
 * Base activity that finishes itself when an activity-stack clear or logout event arrives on the
 * default EventBus, fades in on first creation and fades out on finish, and reports visibility to
 * the app while resumed. Under a Korean default locale, onCreate loads a shared typeface. Both
 * onCreateView overloads then pass inflated views through setCustomTypeFaceIfNeeded, which swaps
 * supported text widgets for copies that use that typeface.
 */
package com.raltetix.core.base.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.event.action.LogoutAction;
import com.raltetix.mobizen.gametalk.event.api.ActivityStackClearEvent;
import com.raltetix.mobizen.gametalk.view.common.TextWatcherPairedEditText;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public abstract class DialogActivity extends FragmentActivity {

    /**
     * Static, so it is shared by every instance, and each onCreate overwrites it according to the
     * current default locale.
     */
    public static Typeface customTypeface;

    public static boolean mIsCustomFont = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here lets the onEvent handlers receive events, and onDestroy undoes it.
        EventBus.getDefault().register(this);

        // A non-null bundle means the activity is being recreated, so the fade-in plays only on
        // first creation.
        if (savedInstanceState == null) {
            setInAnimation();
        }

        // The custom font is only used for the Korean locale
        if (!"ko".equals(Locale.getDefault().getLanguage())){
            customTypeface = null;
        } else {
            customTypeface = Typeface.createFromAsset(getAssets(),"fonts/jeonggam2.ttf");
        }
    }


    public void onEvent(ActivityStackClearEvent event){
        finish();
    }

    public void onEvent(LogoutAction action){
        finish();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The framework's view is kept as the fallback returned when no replacement applies.
        View view = super.onCreateView(name, context, attrs);

        return setCustomTypeFaceIfNeeded(name, attrs, view);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = super.onCreateView(parent, name, context, attrs);

        return setCustomTypeFaceIfNeeded(name,attrs,view);
    }

    /**
     * Looks the fragment up by a tag equal to the class's fully qualified name, so it must have
     * been added with that tag; otherwise this returns null.
     */
    protected Fragment getFragment(Class<?> c) {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag(c.getName());
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        GameDuckApp.VisibilityManager.setIsVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        GameDuckApp.VisibilityManager.setIsVisible(false);
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so the fade-out replaces the default closing transition.
        setOutAnimation();
    }

    protected void setInAnimation(){
        overridePendingTransition(R.anim.fade_in,R.anim.none);
    }

    protected void setOutAnimation(){
        overridePendingTransition(R.anim.none, R.anim.fade_out);

    }


    // Replaces supported text widgets with instances using the custom typeface
    protected View setCustomTypeFaceIfNeeded(String name, AttributeSet attrs, View view){
        View viewResult = null;
        // With no typeface, as under a non-Korean locale, the inflated view passes through
        // unchanged.
        if (customTypeface!=null) {
            if ("TextView".equals(name)) {
                viewResult = new TextView(this, attrs);
                ((TextView) viewResult).setTypeface(customTypeface);
            }
            if("CheckedTextView".equals(name)){
                viewResult = new CheckedTextView(this, attrs);
                ((TextView)viewResult).setTypeface(customTypeface);
            }
            if ("EditText".equals(name)) {
                viewResult = new EditText(this, attrs);
                ((EditText) viewResult).setTypeface(customTypeface);
            }
            // Custom views are inflated under their qualified class name, so these checks use
            // contains rather than equals. The checks are not exclusive, so a later match
            // overwrites an earlier one.
            if(name.contains("TextWatcherPairedEditText")){
                viewResult = new TextWatcherPairedEditText(this, attrs);
                ((TextWatcherPairedEditText)viewResult).setTypeface(customTypeface);
            }
            if(name.contains("TagEditText")){
                viewResult = new TagEditText(this, attrs);
                ((TagEditText)viewResult).setTypeface(customTypeface);
            }
            if("Button".equals(name)){
                viewResult = new Button(this, attrs);
                ((Button) viewResult).setTypeface(customTypeface);
            }
            if("CheckBox".equals(name)){
                viewResult = new CheckBox(this, attrs);
                ((CheckBox)viewResult).setTypeface(customTypeface);
            }
            // A match discards the inflated view and returns a new widget built from the same
            // attributes; for example, "Button" yields a new Button with the typeface set.
            if (viewResult!= null) return viewResult;
        }

        return view;
    }
}
