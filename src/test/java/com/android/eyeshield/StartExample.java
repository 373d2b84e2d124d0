/*
 * Drives startup in Robolectric: the logo screen, a four second wait, then the main activity built
 * from the intent the logo screen started, whose visible views are printed.
 */
package com.android.eyeshield;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.eyeshield.fragment.EyeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in Robolectric, its host here, and prints the main screen (README: "Start the
 * app"). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Host.bindEyeService();

        StartLogoActivity logo = Robolectric.buildActivity(StartLogoActivity.class).setup().get();
        // Runs main-looper tasks due within four seconds; the intent read next exists only if the
        // logo screen started an activity in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(logo).getNextStartedActivity();
        EyeMainActivity main = Robolectric.buildActivity(EyeMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== Main screen tabs ==");
        print(main.findViewById(R.id.bottom_layout), "");
        System.out.println("== Eye page ==");
        print(main.getSupportFragmentManager().getFragments().get(0).getView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view whose id is not above zero prints with an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // A bar at 40 of 100 prints "name: slider 40/100"; views that are neither bars, text nor
        // groups print nothing.
        if (view instanceof SeekBar) {
            SeekBar bar = (SeekBar) view;
            System.out.println(indent + name + ": slider " + bar.getProgress() + "/" + bar.getMax());
        } else if (view instanceof TextView) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent is passed on unchanged, so nested views all print at the same depth.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
