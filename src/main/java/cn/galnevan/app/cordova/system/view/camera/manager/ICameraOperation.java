/*
 * Declares camera controls: capture, flash and lens switching, zoom within a maximum, and release.
 */
package cn.galnevan.app.cordova.system.view.camera.manager;

public interface ICameraOperation {
    boolean takePicture();

    void switchFlashMode();

    void switchCamera();

    int getZoom();

    void setZoom(int zoom);

    int getMaxZoom();

    void releaseCamera();
}
