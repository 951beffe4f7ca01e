/*
 * Receives a chosen image path; CameraPickActivity implements it to return that path as its
 * activity result.
 */
package cn.galnevan.app.cordova.system.view.camera;

public interface PickerInterface {
    void pickImageUrl(String url);
}
