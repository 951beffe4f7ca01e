/*
 * Stand-in for the Soundbus SDK's result bean.
 */
package com.soundbus.swsdk.bean;

public class SoundData {
    private final String errCode;

    public SoundData(String errCode) {
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
