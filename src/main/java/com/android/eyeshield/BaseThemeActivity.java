/*
 * Base activity that picks a light or dark style from the saved setting and registers itself with
 * EyeApplication for theme changes until it is destroyed.
 */
package com.android.eyeshield;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.android.eyeshield.util.AppUtils;

public abstract class BaseThemeActivity extends BaseActivity implements ThemeListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and any setContentView, so the theme is set
        // before views are created.
        initTheme();

        super.onCreate( savedInstanceState);

    }

    private void initTheme() {
        EyeApplication.getInstance().addThemeListener( this);
        applyTheme();
    }

    protected void saveThemeMode(String theme_mode){
        AppUtils.saveSetting(this, "theme_mode", theme_mode);
    }

    @Override
    public void applyTheme(){
        if (!AppUtils.isNightMode(this)){
            setTheme( R.style.NoActionBar_light);
        }
        else {
            setTheme( R.style.NoActionBar_dark);
        }

    }
    /**
     * Any value other than "light", including "dark" or a typo, is saved as "dark"; a null
     * argument throws NullPointerException.
     */
    public void setThemeMode(String theme){
        if (theme.equals( "light")) {
            saveThemeMode( "light");
        }
        else {
            saveThemeMode( "dark");
        }
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        ((EyeApplication)getApplication()).removeThemeListener( this);
        // Unregistering keeps the application's listener list from holding destroyed activities.
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
