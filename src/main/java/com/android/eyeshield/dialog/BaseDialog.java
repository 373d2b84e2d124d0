/*
 * Dialog base that removes the title, holds a DialogListener for subclasses to call, and lets
 * show(int) set a window animation style before showing.
 */
package com.android.eyeshield.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A title-less dialog with a confirm/cancel listener, shown with a window animation style.
 */
public class BaseDialog extends Dialog {

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    protected DialogListener listener;

    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before any content is set, so it runs here, ahead of the
        // subclasses' setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void show(int animStyle) {
        getWindow().setWindowAnimations(animStyle);
        show();
    }
}
