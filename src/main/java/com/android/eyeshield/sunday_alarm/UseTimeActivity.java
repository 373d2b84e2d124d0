/*
 * Builds the screen-use report screen from every record in the application's time store. It
 * registers itself in the application's activity list and pads its root below the status bar. It
 * then fills three side-by-side TextViews, one line per record in each. onDestroy removes it from
 * the same list, so each creation is matched by one removal.
 */
package com.android.eyeshield.sunday_alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.eyeshield.BaseThemeActivity;
import com.android.eyeshield.EyeApplication;
import com.android.eyeshield.R;
import com.android.eyeshield.data.EyeTimeModel;
import com.android.eyeshield.util.AppUtils;
import com.android.eyeshield.util.TextUtils;

/**
 * Screen-use report: each stored day, newest first, with its use time and open count, one line
 * per day in three columns.
 */
public class UseTimeActivity extends BaseThemeActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        EyeApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_time);
        // The top padding keeps the content below the status bar; AppUtils returns 0 when the
        // platform dimension is not found, which leaves no padding.
        findViewById(R.id.root_layout).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.week_use_report));

        StringBuilder dates = new StringBuilder();
        StringBuilder useTimes = new StringBuilder();
        StringBuilder openTimes = new StringBuilder();
        for (EyeTimeModel model : EyeApplication.getInstance().getTimeStore().queryAll()) {
            // A newline goes before every record except the first, which keeps the three columns
            // line-aligned; with no records, all three views stay empty.
            if (dates.length() > 0) {
                dates.append('\n');
                useTimes.append('\n');
                openTimes.append('\n');
            }
            dates.append(model.getDate());
            useTimes.append(TextUtils.formatDuration(this, model.getUseTime()));
            // For example, 3 opens gives "3 " followed by the open_times string.
            openTimes.append(model.getOpenTimes()).append(' ').append(getResources().getString(R.string.open_times));
        }
        ((TextView) findViewById(R.id.use_report_text)).setText(dates);
        ((TextView) findViewById(R.id.date_use_time_text)).setText(useTimes);
        ((TextView) findViewById(R.id.date_open_time_text)).setText(openTimes);
    }

    @Override
    protected void onDestroy() {
        EyeApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
