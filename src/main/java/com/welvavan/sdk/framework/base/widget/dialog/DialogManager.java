/*
 * Keeps at most one progress dialog: showing a new one dismisses the old one first, and hiding
 * clears the field, so repeated hides do nothing more.
 */
package com.welvavan.sdk.framework.base.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows and dismisses the progress dialog of a screen.
 */
public class DialogManager {

    private ProgressDialog mProgressDialog;

    public DialogManager(Context context) {
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        // Without this, a second show would leave the first dialog on screen with no reference
        // left to dismiss it.
        hideProgressDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    public void dismissDialog() {
        hideProgressDialog();
    }
}
