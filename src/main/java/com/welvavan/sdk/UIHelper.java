/*
 * Small UI helpers: a short toast, and a soft keyboard opened after a delay.
 */
package com.welvavan.sdk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class UIHelper {

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the soft keyboard on view after delayMs, once the window has settled.
     */
    public static void showInputMethod(final View view, long delayMs) {
        // The delay runs on the view's own message queue. The null check covers a context that has
        // no input method service.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delayMs);
    }
}
