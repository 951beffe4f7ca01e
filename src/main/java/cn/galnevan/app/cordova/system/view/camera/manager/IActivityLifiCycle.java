/*
 * Declares paired start and stop hooks that implementers run on lifecycle changes.
 */
package cn.galnevan.app.cordova.system.view.camera.manager;

/**
 * 说明：Activity全生命周期接口
 */
public interface IActivityLifiCycle {
    public void onStart();

    public void onStop();
}
