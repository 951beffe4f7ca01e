/*
 * Callback that receives a boolean and a URL string after a capture.
 */
package cn.galnevan.app.cordova.system.view.camera;

public interface OnCaptureCallback {
    void onCapture(boolean b, String url);
}
