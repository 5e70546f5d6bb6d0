/*
 * Shows a five-star rating screen with a feedback box. The rating starts from the intent extra
 * key_rate_us_star, or 3 if that extra is absent. Each star tap stores the count in mStars, then
 * redraws the stars through initStar and the caption through initDesc. Five stars opens the store
 * listing and posts a toast one second later. Submitting non-empty feedback builds a map of app,
 * device and rating fields, saves the text in preferences and closes the screen.
 */
package com.dalrerio.browser.other.rate;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrerio.browser.FocusApplication;
import com.dalrerio.browser.utils.Preferences;
import com.dalrerio.web.browser.internet.privacy.browses.R;

import java.util.HashMap;

public class RateUsActivity extends AppCompatActivity {

    private ImageView img_star1;
    private ImageView img_star2;
    private ImageView img_star3;
    private ImageView img_star4;
    private ImageView img_star5;
    private TextView tv_desc;
    private EditText et_input;
    /**
     * Current rating. Taps set it to 1 to 5, but the intent can supply any int, and initStar and
     * initDesc both tolerate values outside that range.
     */
    private int mStars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.rate_us_string);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        img_star1 = findViewById(com.dalrerio.browser.R.id.img_star1);
        img_star2 = findViewById(com.dalrerio.browser.R.id.img_star2);
        img_star3 = findViewById(com.dalrerio.browser.R.id.img_star3);
        img_star4 = findViewById(com.dalrerio.browser.R.id.img_star4);
        img_star5 = findViewById(com.dalrerio.browser.R.id.img_star5);
        img_star1.setOnClickListener(new OnStarClickListener(1));
        img_star2.setOnClickListener(new OnStarClickListener(2));
        img_star3.setOnClickListener(new OnStarClickListener(3));
        img_star4.setOnClickListener(new OnStarClickListener(4));
        img_star5.setOnClickListener(new OnStarClickListener(5));
        tv_desc = findViewById(com.dalrerio.browser.R.id.tv_desc);
        Button btn_submit = findViewById(com.dalrerio.browser.R.id.btn_submit);
        et_input = findViewById(com.dalrerio.browser.R.id.et_input);
        // RateUsDialog passes 1 to 4 here. Because initDesc also runs on creation, an extra of 5
        // opens the market listing as soon as the screen appears.
        mStars = getIntent().getIntExtra("key_rate_us_star", 3);
        initStar(mStars);
        initDesc(mStars);
        btn_submit.setOnClickListener((View v) -> {
                // Trimming makes whitespace-only input count as empty, so it shows the toast and
                // keeps the screen open.
                String input = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(FocusApplication.getAppContext(), R.string.feedback_input_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                // This is the display name of the configured locale's language, for example
                // "English", not a language code.
                String lg = getResources().getConfiguration().locale.getDisplayLanguage();
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("version", Utils.getVersionName(this));
                hashMap.put("versionNum", String.valueOf(Utils.getVersionCode(this)));
                hashMap.put("apiVersion", "1");
                hashMap.put("today", DateUtil.getTodayString());
                hashMap.put("language", lg);

                hashMap.put("device_version", String.valueOf(Build.VERSION.SDK_INT));
                hashMap.put("device_display", Build.DISPLAY);
                hashMap.put("device_brand", Build.BRAND);
                hashMap.put("version_name", Utils.getVersionName(this));
                hashMap.put("version_code", String.valueOf(Utils.getVersionCode(this)));

                hashMap.put("feedback", input);
                hashMap.put("star", String.valueOf(mStars));
                // The trimmed text is stored under key_rate_us_content before the screen closes.
                Preferences.setString("key_rate_us_content", input);
                finish();
            });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, enabled in onCreate, simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses the caption for the rating. Any value outside 1 to 4 keeps the strongly-like
     * default. Five also opens the market listing, schedules the toast 1000 ms later and clears
     * the guide flag, and it repeats these steps on every call with 5, so repeated taps on the
     * fifth star reopen the store each time.
     */
    private void initDesc(int stars) {
        int descResId = R.string.rate_strongly_like;
        switch (stars) {
            case 1:
                descResId = R.string.rate_strongly_dislike;
                break;

            case 2:
                descResId = R.string.rate_dislike;
                break;

            case 3:
                descResId = R.string.rate_neither;
                break;

            case 4:
                descResId = R.string.rate_like;
                break;

            case 5:
                Utils.searchMarket(this,"market://details?id=" + getPackageName(),true);
                MainHandler.postDelay(toastRunnable, 1000);
                Preferences.setBoolean("key_is_show_star_us_dialog_guide",false);
                break;

            default:
                break;
        }
        tv_desc.setText(descResId);
    }

    /**
     * Resets all stars to empty, then fills each star whose position is at most stars. For
     * example, 3 fills stars one to three, 0 or a negative value leaves all five empty, and any
     * value above 5 fills all five.
     */
    private void initStar(int stars) {
        img_star1.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star2.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star3.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star4.setImageResource(R.drawable.ic_rate_star_empty_big);
        img_star5.setImageResource(R.drawable.ic_rate_star_empty_big);

        if (stars > 0) {
            img_star1.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (stars > 1) {
            img_star2.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (stars > 2) {
            img_star3.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (stars > 3) {
            img_star4.setImageResource(R.drawable.ic_rate_star_full_big);
        }
        if (stars > 4) {
            img_star5.setImageResource(R.drawable.ic_rate_star_full_big);
        }
    }

    /**
     * Each star view gets its own listener, which holds that star's fixed position from 1 to 5.
     */
    private class OnStarClickListener implements View.OnClickListener {
        private int star;

        public OnStarClickListener(int star) {
            this.star = star;
        }

        @Override
        public void onClick(View v) {
            // Any tap clears the guide flag, not only a five-star tap.
            Preferences.setBoolean("key_is_show_star_us_dialog_guide",false);
            mStars = star;
            initStar(mStars);
            initDesc(mStars);
        }
    }

    /**
     * Posted by initDesc through MainHandler. It uses the application context, which stays valid
     * even if this activity has finished before the one-second delay ends.
     */
    private Runnable toastRunnable = () -> {
        Toast.makeText(FocusApplication.getAppContext(), R.string.slide_up_and_leave_your_comments, Toast.LENGTH_LONG)
                .show();
    };
}
