/*
 * Keeps a static list of (event class, handler) registrations. notifyEventUiThread posts a task to
 * the main looper. That task takes a snapshot of the handlers registered for the class, then
 * reflectively calls each of their declared methods whose MessageHandler number matches, passing
 * the args. A handler stays reachable from the list until remove is called.
 */
package com.welvavan.sdk.framework.base.notification;

import android.os.Handler;
import android.os.Looper;

import com.welvavan.sdk.framework.base.log.HLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers messages by number: a handler registered for an event class gets each message posted
 * under that class in its method annotated with the message's number, with the posted args.
 */
public class EventNotifyCenter {

    /**
     * RUNTIME retention is required because deliver reads the annotation by reflection; with any
     * shorter retention no method would ever match.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    /**
     * Guarded by the class lock: add, remove and the snapshot in notifyEventUiThread all
     * synchronize on EventNotifyCenter.class.
     */
    private static final List<Entry> sEntries = new ArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static class Entry {
        final Class<?> event;
        final CallbackHandler handler;

        Entry(Class<?> event, CallbackHandler handler) {
            this.event = event;
            this.handler = handler;
        }
    }

    public static synchronized void add(Class<?> event, CallbackHandler handler) {
        // Duplicates are not checked, so a handler added twice for one class receives each message
        // twice.
        sEntries.add(new Entry(event, handler));
    }

    public static synchronized void remove(CallbackHandler handler) {
        // Walks backwards so that removing index i does not shift entries still to be visited.
        // Every registration of the handler goes, whatever its class.
        for (int i = sEntries.size() - 1; i >= 0; i--) {
            if (sEntries.get(i).handler == handler) {
                sEntries.remove(i);
            }
        }
    }

    /**
     * Delivers on the main thread, to the handlers registered for event when the message runs.
     */
    public static void notifyEventUiThread(final Class<?> event, final int message, final Object... args) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Copied under the lock and called outside it, so a handler can add or remove
                // registrations while it handles a message.
                List<CallbackHandler> handlers = new ArrayList<>();
                synchronized (EventNotifyCenter.class) {
                    for (Entry entry : sEntries) {
                        // Compared by identity, so a handler registered for a superclass gets
                        // nothing posted under a subclass.
                        if (entry.event == event) {
                            handlers.add(entry.handler);
                        }
                    }
                }
                for (CallbackHandler handler : handlers) {
                    deliver(handler, message, args);
                }
            }
        });
    }

    private static void deliver(CallbackHandler handler, int message, Object[] args) {
        // getDeclaredMethods sees only methods declared on the handler's own class, not inherited
        // ones. Several methods carrying the same number all run.
        for (Method method : handler.getClass().getDeclaredMethods()) {
            MessageHandler annotation = method.getAnnotation(MessageHandler.class);
            if (annotation != null && annotation.message() == message) {
                try {
                    method.setAccessible(true);
                    // The args must match the method's parameters in count and type. A mismatch,
                    // or an exception thrown inside the method, is only logged, and the other
                    // handlers still run.
                    method.invoke(handler, args);
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    HLog.info("EventNotifyCenter", "message %d not delivered: %s", message, e);
                }
            }
        }
    }
}
