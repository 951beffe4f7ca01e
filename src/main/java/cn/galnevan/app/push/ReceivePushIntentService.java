/*
 * Turns the push SDK's pass-through payloads into PushMessage objects and calls the listeners
 * registered under the message's tid. Registration is static, so any component can add or remove
 * listeners without a service instance. A payload is decoded as UTF-8 text and parsed as JSON
 * before dispatch.
 */
package cn.galnevan.app.push;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the push SDK's pass-through messages and hands each one to the listeners registered
 * under its tid.
 */
public class ReceivePushIntentService extends GTIntentService {
    private static final String TAG = "ReceivePushIntentService";
    /**
     * Shared by every instance for the life of the process, keyed by tid. Each list is
     * copy-on-write, so a listener may remove itself during dispatch while the loop keeps
     * iterating its snapshot.
     */
    private static final Map<String, List<PushListener.IPushListener>> listeners = new ConcurrentHashMap<>();

    public static void addPushListener(String tid, PushListener.IPushListener listener) {
        if (tid == null || listener == null) {
            return;
        }
        List<PushListener.IPushListener> list = listeners.get(tid);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(tid, list);
        }
        // The same listener added twice under one tid is kept once, so it is called once per
        // message.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static void removePushListener(String tid, PushListener.IPushListener listener) {
        List<PushListener.IPushListener> list = tid != null ? listeners.get(tid) : null;
        if (list != null) {
            list.remove(listener);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The raw text is kept as well as the parsed form, because listeners get both.
        String data = new String(msg.getPayload(), StandardCharsets.UTF_8);
        Log.d(TAG, "onReceiveMessageData:" + data);
        PushMessage message;
        try {
            message = JSON.parseObject(data, PushMessage.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "not a push message: " + data);
            return;
        }
        // A payload that parses to null, or a message without a tid, reaches no one.
        List<PushListener.IPushListener> list = message != null && message.getTid() != null ? listeners.get(message.getTid()) : null;
        if (list != null) {
            for (PushListener.IPushListener listener : list) {
                listener.onPushMessage(message, data);
            }
        }
    }
}
