/*
 * Shows a screen with two entries, each opening its own activity: one for the eyesight test and
 * one for the color blindness test.
 */
package com.android.eyeshield.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.eyeshield.ColorBlindTestActivity;
import com.android.eyeshield.EyeSightTestActivity;
import com.android.eyeshield.R;
import com.android.eyeshield.util.AppUtils;

public class SelfEyeTestFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return null;
        }
        final View rootView = inflater.inflate(R.layout.fragment_self_eye_test, container, false);
        // A top padding of the status bar height keeps the content below the status bar.
        rootView.findViewById(R.id.root_layout).setPadding(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);

        rootView.findViewById(R.id.eye_sight_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EyeSightTestActivity.class);
                startActivity(intent);
            }
        });

        // The eye_sem_test entry leads to ColorBlindTestActivity.
        rootView.findViewById(R.id.eye_sem_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ColorBlindTestActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }
}
