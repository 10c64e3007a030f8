/*
 * Puts plain text on the system clipboard with no label, using the context HResources holds, so
 * HResources.init must run first.
 */
package com.welvavan.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.welvavan.sdk.framework.base.HResources;

public class UtilsAndroid {

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) HResources.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
