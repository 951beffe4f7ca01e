/*
 * Only holds the callback interface that ReceivePushIntentService calls for every message whose
 * tid matches a registration.
 */
package cn.galnevan.app.push;

/**
 * Listeners of pass-through push messages, registered per message tid.
 */
public class PushListener {

    public interface IPushListener {
        /**
         * @param message the parsed message
         * @param data the raw payload text
         */
        void onPushMessage(PushMessage message, String data);
    }
}
