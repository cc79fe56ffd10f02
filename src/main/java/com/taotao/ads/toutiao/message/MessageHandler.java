/*
 * Handler that forwards each message to a callback it holds only through a weak reference, so a
 * pending delayed message does not keep that callback alive. Messages that arrive after the
 * callback has been collected are dropped.
 */
package com.taotao.ads.toutiao.message;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 安全的 Handler，避免内存泄漏
 */
public class MessageHandler extends Handler {

    private final WeakReference<MessageCallback> listenerRef;

    public MessageHandler(MessageCallback listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback listener = listenerRef.get();
        // Silently skips delivery once the referent is gone.
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }

    /**
     * 消息回调接口
     */
    public interface MessageCallback {
        void onMessage(Message msg);
    }
}
