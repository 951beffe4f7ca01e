/*
 * doAddressPick moves to the UI thread, where show parses the region file, builds the three
 * index-aligned option lists the picker takes, preselects by areacode and shows the picker. Its
 * two listeners share a flag, so a dismiss after a confirm doesn't also report a cancel. areacode
 * is read when show runs, so it should be set before doAddressPick.
 */
package cn.galnevan.app.cordova.system;

import android.app.Activity;
import android.view.View;

import cn.galnevan.app.cordova.system.beans.Address;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.vallenix.busapp.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaInterface;

/**
 * Province / city / district picker over the region data shipped with the app (res/raw/region.json:
 * provinces, their cities and their districts, each with its six-digit code and name). The picker
 * opens on the district of the area code; confirm answers the chosen Address, closing without a
 * choice answers onCanceled.
 */
public class AddressPicker {

    public interface OnSureAddressListener {
        void onSelceted(Address address);

        void onCanceled();
    }

    /** One region of the data file; shown in the picker by its name. */
    public static class Region {
        public String code;
        public String name;
        public List<Region> children = new ArrayList<>();

        @Override
        public String toString() {
            return name;
        }
    }

    private String areacode;

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public void doAddressPick(final CordovaInterface cordova, final OnSureAddressListener listener) {
        final Activity activity = cordova.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(activity, listener);
            }
        });
    }

    private void show(Activity activity, final OnSureAddressListener listener) {
        final List<Region> provinces = loadRegions(activity);
        // cities.get(i) is province i's own children list, and areas.get(i).get(j) is that of its
        // city j, held by reference, so the indexes line up with provinces.
        final List<List<Region>> cities = new ArrayList<>();
        final List<List<List<Region>>> areas = new ArrayList<>();
        for (Region p : provinces) {
            cities.add(p.children);
            List<List<Region>> pAreas = new ArrayList<>();
            for (Region c : p.children) {
                pAreas.add(c.children);
            }
            areas.add(pAreas);
        }
        // One-element array so both anonymous listeners can share and change it; onDismiss reports
        // a cancel only if the confirm listener hasn't set it.
        final boolean[] chosen = {false};
        OptionsPickerView<Region> picker = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                chosen[0] = true;
                Region p = provinces.get(options1);
                Region c = cities.get(options1).get(options2);
                Region a = areas.get(options1).get(options2).get(options3);
                Address address = new Address();
                address.setpCode(p.code);
                address.setpName(p.name);
                address.setcCode(c.code);
                address.setcName(c.name);
                address.setaCode(a.code);
                address.setaName(a.name);
                listener.onSelceted(address);
            }
        }).build();
        picker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (!chosen[0]) {
                    listener.onCanceled();
                }
            }
        });
        picker.setPicker(provinces, cities, areas);
        // Example: areacode 110105 picks the province whose code starts 11, then its city starting
        // 1101, then the district starting 110105. Each step indexes the result of the last one,
        // so an empty province list or a province with no cities throws here.
        int p = indexOf(provinces, 2);
        int c = indexOf(cities.get(p), 4);
        picker.setSelectOptions(p, c, indexOf(areas.get(p).get(c), 6));
        picker.show();
    }

    /** The region whose code starts as the area code's first digits do; the first one if none. */
    private int indexOf(List<Region> regions, int digits) {
        // The null and length checks sit in the loop condition, so a null or short areacode skips
        // the loop and yields 0.
        for (int i = 0; areacode != null && areacode.length() >= digits && i < regions.size(); i++) {
            if (regions.get(i).code.startsWith(areacode.substring(0, digits))) {
                return i;
            }
        }
        return 0;
    }

    private static List<Region> loadRegions(Activity activity) {
        try (InputStream in = activity.getResources().openRawResource(R.raw.region)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads the whole resource in 4 KB chunks, closed by try-with-resources. fastjson then
            // fills the public fields, and a region without children keeps its empty list.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return JSON.parseArray(out.toString("UTF-8"), Region.class);
        } catch (IOException e) {
            // Unchecked, so a read failure leaves show on the UI thread without calling either
            // listener.
            throw new IllegalStateException("region data", e);
        }
    }
}
