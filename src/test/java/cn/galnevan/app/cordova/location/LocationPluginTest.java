/*
 * Drives LocationPlugin through PageBridge against Robolectric's LocationManager, with a shadow
 * Geocoder that answers one fixed address for any coordinate. The first test covers the GPS switch
 * and the settings screen. The second starts the location service and feeds it device fixes by
 * setting the last known GPS location and advancing the main looper clock. It checks that
 * getCurrentPosition fails until a fix arrives, merges the geocoded address into its answer, and
 * keeps the last answer once the service is stopped.
 */
package cn.galnevan.app.cordova.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import cn.galnevan.app.PageBridge;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationPluginTest.HangzhouGeocoder.class)
public class LocationPluginTest {

    /** The host's geocoder, knowing one place. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores its arguments: every lookup yields this single address. Its admin area,
            // locality, sub-locality, feature name, first address line and adcode extra come back
            // as pName, cName, aName, poi, address and aCode.
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("浙江省");
            a.setLocality("杭州市");
            a.setSubLocality("西湖区");
            a.setFeatureName("武林广场");
            a.setAddressLine(0, "浙江省杭州市西湖区武林广场");
            Bundle extras = new Bundle();
            extras.putString("adcode", "330106");
            a.setExtras(extras);
            return Collections.singletonList(a);
        }
    }

    private static android.location.Location fix(double lat, double lng) {
        android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current wall time, like a fresh reading.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void gpsSwitchAndSettings() {
        PageBridge b = PageBridge.open(null);
        LocationManager lm = (LocationManager) b.activity.getSystemService(Context.LOCATION_SERVICE);
        // With no active network and both providers off, the GPS provider alone decides the
        // answer.
        shadowOf((ConnectivityManager) b.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The answer is the string "false" or "true", not a boolean.
        assertEquals("false", b.exec("LocationPlugin", "isGPSOpen", "[]").message);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("true", b.exec("LocationPlugin", "isGPSOpen", "[]").message);

        assertTrue(b.exec("LocationPlugin", "openGPSSetting", "[]").ok());
        // The settings screen is started as a plain activity, not for a result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(b.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void positionFailsBeforeAnyFixThenFollowsTheDeviceUntilStopped() throws Exception {
        // The service field is static, so it is cleared to keep a service from an earlier test in
        // the same run from being reused.
        AMapLocationService.locationService = null;
        PageBridge b = PageBridge.open(null);
        LocationManager lm = (LocationManager) b.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(b.exec("LocationPlugin", "startService", "[]").ok());
        PageBridge.idle();
        PageBridge.Result r = b.exec("LocationPlugin", "getCurrentPosition", "[]");
        assertEquals(9, r.status);
        // No fix exists yet, so the answer is the error status with LOCATION_FAILURE.
        assertEquals("LOCATION_FAILURE", new JSONObject((String) r.message).getString("ERRCD"));

        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.2741, 120.1551));
        // Advancing the main looper ten seconds runs the service's delayed work, which picks up
        // the new last known location.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        JSONObject at = new JSONObject((String) b.exec("LocationPlugin", "getCurrentPosition", "[]").message);
        assertEquals(30.2741, at.getDouble("latitude"), 1e-9);
        assertEquals(120.1551, at.getDouble("longitude"), 1e-9);
        assertEquals("330106", at.getString("aCode"));
        assertEquals("浙江省", at.getString("pName"));
        assertEquals("杭州市", at.getString("cName"));
        assertEquals("西湖区", at.getString("aName"));
        assertEquals("武林广场", at.getString("poi"));
        assertEquals("浙江省杭州市西湖区武林广场", at.getString("address"));

        assertTrue(b.exec("LocationPlugin", "stopService", "[]").ok());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2304, 121.4737));
        // After stopService, thirty seconds pass with a different fix, yet the answer still holds
        // the first latitude: a stopped service takes no more fixes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        at = new JSONObject((String) b.exec("LocationPlugin", "getCurrentPosition", "[]").message);
        assertEquals(30.2741, at.getDouble("latitude"), 1e-9);
    }
}
