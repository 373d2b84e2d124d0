/*
 * Hosts the app's main screen: three fragments in a PageHostLayout, driven by a bottom bar of
 * three buttons. Each button sets the page and restyles all three tab icons and labels for day or
 * night mode. onCreate and onNewIntent read a start_form_service flag from the launch intent.
 * onResume consumes that flag once, logging an event and sometimes opening an ad screen. A theme
 * change hands off to StartLogoActivity and finishes, and onDestroy unregisters the activity from
 * EyeApplication and drops its view and fragment references.
 */
package com.android.eyeshield.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.eyeshield.BaseThemeActivity;
import com.android.eyeshield.EyeApplication;
import com.android.eyeshield.R;
import com.android.eyeshield.StartLogoActivity;
import com.android.eyeshield.analytics.EventLogger;
import com.android.eyeshield.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class EyeMainActivity extends BaseThemeActivity {
    /**
     * Set from the start_form_service extra of the launch or new intent, and cleared by onResume
     * once that launch has been logged.
     */
    private boolean startFromService = false;
    /**
     * Starts true, so the first onResume after onCreate counts as a resume after a pause; onPause
     * sets it again and onResume clears it.
     */
    private boolean paused = true;

    private EyeFragment eyeFragment;
    private DiscoveryFragment discoveryFragment;
    private SelfEyeTestFragment selfEyeTestFragment;
    private PageHostLayout pageHost;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("EyeTest", "---onSaveInstanceState---");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("EyeTest", "---onRestoreInstanceState---");
    }

    // 判断是否是点击通知进入
    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on a resume that follows a pause (or on the first resume), and only while a
        // start_form_service launch is pending, so each such launch is handled once.
        if (paused && startFromService) {
            // Math.random() returns a value in [0, 1), so this branch runs on about one such
            // resume in ten: a draw of 0.93 opens StartLogoActivity with show_ad, while 0.42 skips
            // it.
            if (Math.random() > 0.9) {
                Intent intent = new Intent(EyeMainActivity.this, StartLogoActivity.class);
                intent.putExtra("show_ad", true);
                startActivity(intent);
                EventLogger.onEvent(EyeMainActivity.this, "notify_start_app_ad");
            }
            EventLogger.onEvent(this, "notify_start_app");
            // Clearing the flag stops later resumes, such as returning from another screen, from
            // logging the notification launch again.
            startFromService = false;
        }
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // An intent delivered to the existing instance replaces the flag, and the onResume
            // that follows acts on the new value.
            startFromService = intent.getBooleanExtra("start_form_service", false);
        }
        Log.i("EyeTest", "---onNewIntent---" + startFromService);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with EyeApplication before super.onCreate; onDestroy removes this same
        // instance.
        EyeApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            startFromService = getIntent().getBooleanExtra("start_form_service", false);
            Log.i("EyeTest", "---onCreate---" + startFromService);
        }

        setContentView(R.layout.activity_main__fragment);
        // Must be set before selectEyeTab below, which picks the day or dark icon set from it.
        nightMode = AppUtils.isNightMode(this);
        pageHost = (PageHostLayout)findViewById(R.id.view_pager);

        findViewById(R.id.eye_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page indices follow the fragmentList order below: 0 is eyeFragment, 1 is
                // selfEyeTestFragment, 2 is discoveryFragment.
                pageHost.setCurrentItem(0);
                selectEyeTab();
            }
        });

        findViewById(R.id.new_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The news button opens page 2, which holds discoveryFragment in fragmentList.
                pageHost.setCurrentItem(2);
                selectNewsTab();
            }
        });

        findViewById(R.id.sight_test_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageHost.setCurrentItem(1);
                selectSightTab();
            }
        });

        eyeBtnImage = (ImageView) findViewById(R.id.eye_btn_image);
        eyeBtnText = (TextView) findViewById(R.id.eye_btn_text);

        newBtnImage = (ImageView) findViewById(R.id.new_btn_image);
        newBtnText = (TextView) findViewById(R.id.new_btn_text);

        sightTestImage = (ImageView) findViewById(R.id.sight_test_image);
        sightTestText = (TextView) findViewById(R.id.sight_test_text);

        // Styles the eye tab as selected before any fragment or adapter is set up; eyeFragment is
        // first in fragmentList.
        selectEyeTab();

        eyeFragment = new EyeFragment();
        selfEyeTestFragment = new SelfEyeTestFragment();
        discoveryFragment = new DiscoveryFragment();


        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(eyeFragment);
        fragmentList.add(selfEyeTestFragment);
        fragmentList.add(discoveryFragment);

        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragmentList);

        // With three pages, a limit of 3 covers every other page from any position.
        pageHost.setOffscreenPageLimit(3);
        pageHost.setCanScroll(false);
        pageHost.setAdapter(adapter);

        //加入判断，进行检测是否开启了悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // When the app may not draw over other apps, opens the system overlay settings
                // page for this package with request code 10.
                startActivityForResult(intent, 10);
            }
        }

        // Only the bottom bar background changes here; the tab icons and colors come from
        // selectEyeTab.
        if(nightMode) {
            findViewById(R.id.bottom_layout).setBackgroundColor(getResources().getColor(R.color.bottom_dark_color));
        }
    }

    private ImageView eyeBtnImage;
    private TextView eyeBtnText;

    private ImageView newBtnImage;
    private TextView newBtnText;

    private ImageView sightTestImage;
    private TextView sightTestText;

    /**
     * Marks the eye tab as selected with its _f icon and the selected text color, and gives the
     * other two tabs their _n icons and the other color. When nightMode is set, it uses the dark_
     * icons and theme_dark colors instead.
     */
    private void selectEyeTab() {
        if (nightMode) {
            setTabStyle(R.mipmap.dark_eye_btn_icon_f, eyeBtnImage, getResources().getColor(R.color.theme_dark_text_color), eyeBtnText);
            setTabStyle(R.mipmap.dark_news_btn_icon_n, newBtnImage, getResources().getColor(R.color.theme_dark_content_color), newBtnText);
            setTabStyle(R.mipmap.dark_sight_test_icon_n, sightTestImage, getResources().getColor(R.color.theme_dark_content_color), sightTestText);
        } else {
            setTabStyle(R.mipmap.eye_btn_icon_f, eyeBtnImage, getResources().getColor(R.color.bottom_text_color_f), eyeBtnText);
            setTabStyle(R.mipmap.news_btn_icon_n, newBtnImage, getResources().getColor(R.color.bottom_text_color_n), newBtnText);
            setTabStyle(R.mipmap.sight_test_icon_n, sightTestImage, getResources().getColor(R.color.bottom_text_color_n), sightTestText);
        }
    }

    /**
     * Same pattern as selectEyeTab, with the news tab as the only selected one.
     */
    private void selectNewsTab() {
        if (nightMode) {
            setTabStyle(R.mipmap.dark_eye_btn_icon_n, eyeBtnImage, getResources().getColor(R.color.theme_dark_content_color), eyeBtnText);
            setTabStyle(R.mipmap.dark_news_btn_icon_f, newBtnImage, getResources().getColor(R.color.theme_dark_text_color), newBtnText);
            setTabStyle(R.mipmap.dark_sight_test_icon_n, sightTestImage, getResources().getColor(R.color.theme_dark_content_color), sightTestText);
        } else {
            setTabStyle(R.mipmap.eye_btn_icon_n, eyeBtnImage, getResources().getColor(R.color.bottom_text_color_n), eyeBtnText);
            setTabStyle(R.mipmap.news_btn_icon_f, newBtnImage, getResources().getColor(R.color.bottom_text_color_f), newBtnText);
            setTabStyle(R.mipmap.sight_test_icon_n, sightTestImage, getResources().getColor(R.color.bottom_text_color_n), sightTestText);
        }
    }

    /**
     * Same pattern as selectEyeTab, with the sight test tab as the only selected one.
     */
    private void selectSightTab() {
        if (nightMode) {
            setTabStyle(R.mipmap.dark_eye_btn_icon_n, eyeBtnImage, getResources().getColor(R.color.theme_dark_content_color), eyeBtnText);
            setTabStyle(R.mipmap.dark_news_btn_icon_n, newBtnImage, getResources().getColor(R.color.theme_dark_content_color), newBtnText);
            setTabStyle(R.mipmap.dark_sight_test_icon_f, sightTestImage, getResources().getColor(R.color.theme_dark_text_color), sightTestText);
        } else {
            setTabStyle(R.mipmap.eye_btn_icon_n, eyeBtnImage, getResources().getColor(R.color.bottom_text_color_n), eyeBtnText);
            setTabStyle(R.mipmap.news_btn_icon_n, newBtnImage, getResources().getColor(R.color.bottom_text_color_n), newBtnText);
            setTabStyle(R.mipmap.sight_test_icon_f, sightTestImage, getResources().getColor(R.color.bottom_text_color_f), sightTestText);
        }
    }

    /**
     * The icon is set as the view's background, not its image source, and the color must already
     * be resolved from resources by the caller.
     */
    private void setTabStyle(int btnImageId, ImageView image, int textColor, TextView text) {
        image.setBackgroundResource(btnImageId);
        text.setTextColor(textColor);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EyeApplication before super.onDestroy, the reverse of the order used in
        // onCreate.
        EyeApplication.getInstance().removeActivity(this);
        super.onDestroy();
        // Nulls the fragment and view fields so this finished activity no longer holds them;
        // System.gc only requests a collection.
        eyeFragment = null;
        discoveryFragment = null;
        selfEyeTestFragment = null;
        pageHost =null;
        eyeBtnImage = null;
        newBtnImage = null;
        sightTestImage = null;
        eyeBtnText = null;
        newBtnText = null;
        sightTestText = null;
        System.gc();
    }

    @Override
    public void onThemeChanged() {
        // A theme change restarts through StartLogoActivity with a fade and finishes this
        // instance, instead of restyling the existing views.
        Intent intent = new Intent(this, StartLogoActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        finish();
    }
}
