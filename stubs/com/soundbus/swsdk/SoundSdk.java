/*
 * Stand-in for the Soundbus sound-wave SDK: no sound decoding here, so start answers through
 * the listener with an error code.
 */
package com.soundbus.swsdk;

import com.soundbus.swsdk.bean.SoundData;

public class SoundSdk {
    public static final String ERR_UNSUPPORTED = "SOUND_UNSUPPORTED";
    private static final SoundSdk INSTANCE = new SoundSdk();
    private onSoundListener listener;

    public static SoundSdk getInstance() {
        return INSTANCE;
    }

    public void setSoundListener(onSoundListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            listener.onReceive("sound decoding is not available", new SoundData(ERR_UNSUPPORTED));
        }
    }

    public void stop() {
    }

    public interface onSoundListener {
        void onReceive(String result, SoundData data);

        void onUpdateResFinish();
    }
}
