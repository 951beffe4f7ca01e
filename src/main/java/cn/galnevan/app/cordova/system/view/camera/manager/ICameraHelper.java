/*
 * Abstracts camera lookup by facing or id, camera counting, and opening one, which may throw.
 */
package cn.galnevan.app.cordova.system.view.camera.manager;

import android.hardware.Camera;

public interface ICameraHelper {
    boolean hasCamera(int facing);

    Camera openCameraFacing(int facing) throws Exception;

    void getCameraInfo(int cameraId, Camera.CameraInfo info);

    int getNumberOfCameras();
}
