/*
 * Extends CordovaInterface with one getter, so holders of the interface can reach the hosting
 * support Fragment.
 */
package cn.galnevan.app.cordova;

import android.support.v4.app.Fragment;

import org.apache.cordova.CordovaInterface;

/**
 * The Cordova host of a page fragment: plugins reach their page through it.
 */
public interface FragmentCordovaInterface extends CordovaInterface {
    Fragment getFragment();
}
