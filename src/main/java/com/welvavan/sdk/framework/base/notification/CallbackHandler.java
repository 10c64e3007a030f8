package com.welvavan.sdk.framework.base.notification;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the objects that EventNotifyCenter calls back; its methods annotated with
 * {@link EventNotifyCenter.MessageHandler} receive the messages, on the main thread.
 */
public class CallbackHandler extends Handler {

    public CallbackHandler() {
        // Bound to the main looper, so a handler can be made on any thread.
        super(Looper.getMainLooper());
    }
}
