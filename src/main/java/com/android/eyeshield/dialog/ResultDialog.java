/*
 * Result dialog on top of BaseDialog: setMessage fills the result text, and the confirm button
 * notifies the listener and then dismisses.
 */
package com.android.eyeshield.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.eyeshield.R;

/**
 * Shows the eyesight test result; its confirm button calls the listener's onConfirm and closes it.
 */
public class ResultDialog extends BaseDialog {

    private TextView resultText;

    public ResultDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_sight_test_result);
        resultText = (TextView) findViewById(R.id.test_result_text);
        findViewById(R.id.test_sight_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setListener has to be called before the dialog
                // is shown.
                listener.onConfirm();
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        resultText.setText(message);
    }
}
