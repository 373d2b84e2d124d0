package com.android.eyeshield.dialog;

import android.content.Context;
import android.view.View;

import com.android.eyeshield.R;

/**
 * The eyesight test's intro: how to take the test; its button closes it.
 */
public class AnimDialog extends BaseDialog {

    public AnimDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_sight_test_hint);
        findViewById(R.id.start_test_sight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
