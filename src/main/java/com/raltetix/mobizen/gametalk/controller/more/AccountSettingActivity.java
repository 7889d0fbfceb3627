/*
 * Lets the signed-in user edit birth year, sex, region and game category, starting from the stored
 * user in me. initViews fills in the email and provider icon, builds the birth and sex pickers at
 * once, and requests the country and game category lists. Those two pickers are built only when
 * the matching tagged events reach onEvent. Each picker writes the choice straight into me and its
 * button. Leaving by the home button or back sends me to the server; the update response stores me
 * locally on success and closes the screen in every case.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.CountryEvent;
import com.raltetix.mobizen.gametalk.event.api.GameCategoryEvent;
import com.raltetix.mobizen.gametalk.event.api.UserUpdateEvent;
import com.raltetix.mobizen.gametalk.model.Country;
import com.raltetix.mobizen.gametalk.model.GameCategory;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountSettingActivity extends BaseActivity {

    @InjectView(R.id.iv_provider)
    ImageView iv_provider;
    @InjectView(R.id.tv_email)
    TextView tv_email;
    @InjectView(R.id.bt_birth)
    Button bt_birth;
    @InjectView(R.id.bt_sex)
    Button bt_sex;
    @InjectView(R.id.bt_region)
    Button bt_region;
    @InjectView(R.id.bt_game_category)
    Button bt_game_category;

    /**
     * The user being edited; every picker writes into this object, and saveUserProfile sends it
     * whole.
     */
    private User me = null;
    private Dialog birthDialog;
    private Dialog sexDialog;
    private Dialog countryDialog;
    private Dialog gameCategoryDialog;
    /**
     * Filled from the country response; picker positions index into it directly, because the
     * adapter lists the names in the same order.
     */
    private List<Country> countryList;
    private List<GameCategory> gameCategoryList;

    @Override
    protected int getScreenNameResId() {
        return R.string.ga_screen_more_setting_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored user is loaded before super.onCreate so that me is in place for any setup the
        // base class starts; initViews closes the screen when it is null.
        me = AccountHelper.getMe();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_account_setting);
    }

    /**
     * The five listed social providers show a provider label instead of an address; any other
     * provider_id, null included, falls back to me.email.
     */
    private String getEmailText() {
        // 이메일
        String emailText = "";
        if ("google".equals(me.provider_id)) {
            emailText = getString(R.string.account_sns_google);
        } else if ("facebook".equals(me.provider_id)) {
            emailText = getString(R.string.account_sns_facebook);
        } else if ("kakao".equals(me.provider_id)) {
            emailText = getString(R.string.account_sns_kakao);
        } else if ("line".equals(me.provider_id)) {
            emailText = getString(R.string.account_sns_line);
        } else if ("twitter".equals(me.provider_id)) {
            emailText = getString(R.string.account_sns_twitter);
        } else {
            emailText = me.email;
        }
        return emailText;
    }

    @Override
    protected void initViews() {
        // With no user nothing is bound and the screen closes, since every picker below
        // dereferences me.
        if (me == null) {
            //me is invalid.
            finish();
        }else {
            tv_email.setText(getEmailText());

            //provider icon
            iv_provider.setImageResource(getProviderIconResId(me.provider_id));

            setItemBirth();
            setItemSex();
            getGameCategory();
            getCountryList();
        }

    }

    /**
     * Uses the same five provider ids as getEmailText; anything else, null included, gets the
     * default account icon.
     */
    private int getProviderIconResId(String provider) {
        return "google".equals(provider) ? R.drawable.img_setting_account_google
                : "facebook".equals(provider) ? R.drawable.img_setting_account_facebook
                : "kakao".equals(provider) ? R.drawable.img_setting_account_kakao
                : "line".equals(provider) ? R.drawable.img_setting_account_line
                : "twitter".equals(provider) ? R.drawable.img_setting_account_twitter
                : R.drawable.img_setting_account_gameduck;
    }

    private void setItemBirth() {

        // One entry per year from 1900 through the current year inclusive, so list position which
        // stands for year 1900 + which.
        ArrayList<CharSequence> items = new ArrayList<CharSequence>();
        for (int y = 1900; y <= Calendar.getInstance().get(Calendar.YEAR); y++) {
            items.add(String.valueOf(y));
        }

        final ArrayAdapter<CharSequence> arrayAdapter =
                new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.signup_birth);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The final entry, the current year, shows the required-birth message and saves
                // nothing; any other pick, e.g. which 0, stores "1900" and hides the birth alert.
                // The list is dismissed in both branches.
                if (which == arrayAdapter.getCount() - 1) {
                    showValidDialog(getString(R.string.required_birth));
                } else {
                    me.birth_year = String.valueOf(1900 + which);
                    bt_birth.setText(me.birth_year);
                    findViewById(R.id.tv_birth_alert).setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        birthDialog = builder.create();

        // An empty birth year shows the hint text and the alert that the field is required.
        if (TextUtils.isEmpty(me.birth_year)) {
            bt_birth.setText(R.string.signup_hint_birth);
            findViewById(R.id.tv_birth_alert).setVisibility(View.VISIBLE);
        } else {
            bt_birth.setText(me.birth_year);
        }

        bt_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthDialog.show();
            }
        });
    }

    private void setItemSex() {

        // Position 0 is male and 1 is female, matching the stored codes "1" and "2".
        final ArrayList<CharSequence> items = new ArrayList<CharSequence>();
        items.add(getString(R.string.signup_spinner_sex_male));
        items.add(getString(R.string.signup_spinner_sex_female));

        final ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.signup_sex);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stores a 1-based code, so which 1 (female) saves "2".
                me.sex = String.valueOf(which + 1);
                bt_sex.setText(items.get(which));
                findViewById(R.id.tv_sex_alert).setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        sexDialog = builder.create();

        if (TextUtils.isEmpty(me.sex)) {
            bt_sex.setText(R.string.signup_hint_sex);
            findViewById(R.id.tv_sex_alert).setVisibility(View.VISIBLE);
        } else {
            // Reverses the coding: a stored "1" shows items.get(0), the male label.
            bt_sex.setText(items.get(Integer.parseInt(me.sex) - 1));
        }

        bt_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.show();
            }
        });
    }

    /**
     * The response arrives asynchronously as a CountryEvent tagged "get_country"; until then
     * bt_region has no picker attached.
     */
    private void getCountryList() {
        CountryEvent event = new CountryEvent();
        event.tag = "get_country";
        Requestor.getCountryList(event);
    }

    public void onEvent(CountryEvent event) {
        // Only this screen's tagged request with a successful response rebuilds the list and
        // picker; other CountryEvents are ignored.
        if (event.isMine("get_country") && event.response.is_success()) {
            countryList = new ListModel<Country>(Country.class).fromJsonEx(event.response.response_data);
            setItemCountry();
        }
    }

    /**
     * Needs countryList to be loaded; builds the region picker and finds the current country by
     * its code.
     */
    public void setItemCountry() {
        final ArrayList<CharSequence> items = new ArrayList<CharSequence>();

        // Keeps the index of the entry whose code equals me.country_code, so the button can show
        // that country's name.
        int pos = 0;
        for (int i = 0; i < countryList.size(); i++) {
            Country country = countryList.get(i);
            items.add(country.country_name);
            if (TextUtils.equals(me.country_code, country.country_code)) {
                pos = i;
            }
        }
        final ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.label_region);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Saves the code and shows the name of the same list entry the user tapped.
                me.country_code = countryList.get(which).country_code;
                bt_region.setText(countryList.get(which).country_name);
                dialog.dismiss();
            }
        });
        countryDialog = builder.create();

        // With no country code set, the button is left blank.
        if (TextUtils.isEmpty(me.country_code)) {
            bt_region.setText("");
        } else {
            bt_region.setText(countryList.get(pos).country_name);
        }

        bt_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryDialog.show();
            }
        });
    }

    /**
     * Asynchronous like getCountryList; the picker is built when the tagged GameCategoryEvent
     * comes back.
     */
    private void getGameCategory() {
        GameCategoryEvent event = new GameCategoryEvent();
        event.tag = "get_game_category";
        Requestor.getGameCategoryList(event);
    }

    public void onEvent(GameCategoryEvent event) {
        if (event.isMine("get_game_category") && event.response.is_success()) {
            gameCategoryList = new ListModel<GameCategory>(GameCategory.class).fromJsonEx(event.response.response_data);
            setItemGameCategory();
        }
    }

    /**
     * Same scheme as setItemCountry, except that the match compares the stored code string with
     * the category's numeric index as text, e.g. code "3" matches game_cate_idx 3.
     */
    public void setItemGameCategory() {

        final ArrayList<CharSequence> items = new ArrayList<CharSequence>();

        int pos = 0;
        for (int i = 0; i < gameCategoryList.size(); i++) {
            GameCategory gameCategory = gameCategoryList.get(i);
            items.add(gameCategory.game_cate_name);
            if(TextUtils.equals(me.game_category_code, String.valueOf(gameCategory.game_cate_idx))) {
                pos = i;
            }
        }

        final ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.label_gamecategory);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stores the index as text, the form the match above compares against.
                me.game_category_code = String.valueOf(gameCategoryList.get(which).game_cate_idx);
                bt_game_category.setText(gameCategoryList.get(which).game_cate_name);
                findViewById(R.id.tv_game_category_alert).setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        gameCategoryDialog = builder.create();

        // An empty category shows the select prompt and the required alert.
        if (TextUtils.isEmpty(me.game_category_code)) {
            bt_game_category.setText(R.string.account_setting_select_game_category);
            findViewById(R.id.tv_game_category_alert).setVisibility(View.VISIBLE);
        } else {
            bt_game_category.setText(gameCategoryList.get(pos).game_cate_name);
        }

        bt_game_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameCategoryDialog.show();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Up navigation saves first; the screen closes once the update response arrives.
            case android.R.id.home:
                saveUserProfile();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the screen directly; closing is left to the
        // UserUpdateEvent handler.
        saveUserProfile();
    }

    private void saveUserProfile() {
        // Shows progress, then sends the whole edited me; the request carries no tag, and the
        // handler below accepts any UserUpdateEvent.
        showProgress(0);
        UserUpdateEvent event = new UserUpdateEvent();
        Requestor.modifyUserProfile(me, event);
    }

    /**
     * Only a successful update replaces the stored user with me; the screen closes whether or not
     * the update succeeded.
     */
    public void onEvent(UserUpdateEvent event) {
        if (event.response.is_success()) {
            AccountHelper.putMe(me);
        }
        dismissProgress();
        finish();
    }

    /**
     * Single-button message dialog; confirming only dismisses it.
     */
    private void showValidDialog(String msg) {
        GameDuckDialog.Builder builder = new GameDuckDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
