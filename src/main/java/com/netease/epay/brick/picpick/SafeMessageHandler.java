package com.netease.epay.brick.picpick;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Delivers messages on the main thread to a listener held only through a weak reference, so a
 * pending message does not keep the listener alive. With the no-argument constructor, or once the
 * listener has been collected, messages are dropped.
 */
public class SafeMessageHandler extends Handler {

    public interface MessageListener {
        // execut Message Listener;
        void onMessage(Message message);
    }

    private WeakReference<MessageListener> listenerRef;

    public SafeMessageHandler() {
        super(Looper.getMainLooper());
    }

    public SafeMessageHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (listenerRef != null) {
            MessageListener listener = listenerRef.get();
            if (listener != null) {
                listener.onMessage(msg);
            }
        }
    }
}
