/*
 * Tests the multi-image album screen against a MediaStore query answered by a fixed cursor of
 * three JPEG paths. setUp writes three real JPEGs into the app's files directory and points the
 * external images URI at a RoboCursor listing them. album() launches the activity with the given
 * extras, taps grid positions in order and drains the main looper. result() then reads the
 * "select_result" path list the activity finished with. The tests cover the selection cap,
 * cropping a single pick to the requested cut size, and cancelling with nothing picked.
 */
package cn.galnevan.app.cordova.system.view.album;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.vallenix.busapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** The album over three JPEG files that MediaStore lists. */
@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    @Before
    public void setUp() throws Exception {
        Object[][] rows = new Object[3][];
        for (int i = 0; i < 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "img" + i + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // Real JPEG bytes are needed because the crop test later decodes and scales the
                // picked file; 400x300 is larger than the 120x80 cut.
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Each row holds a single value, the file path, matching the one DATA column named
            // below.
            rows[i] = new Object[]{file.getPath()};
        }
        // MediaStore's rows, without the host's SQLite-backed media provider.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(asList(MediaStore.Images.Media.DATA));
        cursor.setResults(rows);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
    }

    /**
     * performItemClick gets a null view and uses the tap index as both position and id; the looper
     * is idled only after all taps, so posted work runs before the caller asserts.
     */
    private static MultiImageSelectorActivity album(Intent extras, int... taps) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class).putExtras(extras);
        MultiImageSelectorActivity a = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        GridView grid = a.findViewById(R.id.grid);
        for (int i : taps) grid.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static List<String> result(Activity a) {
        // Checking RESULT_OK first makes a missing or cancelled result fail here instead of as a
        // null list.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringArrayListExtra("select_result");
    }

    @Test
    public void picksUpToMaxSelectCount() {
        // The third tick is refused, the fourth tap unticks the second image.
        MultiImageSelectorActivity a = album(new Intent().putExtra("max_select_count", 2), 0, 1, 2, 1, 2);
        GridView grid = a.findViewById(R.id.grid);
        // Three cursor rows give exactly three grid items, so the grid holds no extra cells beyond
        // the images.
        assertEquals(3, grid.getCount());
        a.findViewById(R.id.commit).performClick();
        // The result keeps tick order: with a cap of 2, taps 0 and 1 tick, tap 2 is refused, the
        // second tap on 1 unticks it, and the last tap on 2 now ticks, leaving positions 0 then 2.
        assertEquals(asList(grid.getItemAtPosition(0), grid.getItemAtPosition(2)), result(a));
    }

    @Test
    public void singlePickIsCroppedToTheCutSize() {
        MultiImageSelectorActivity a = album(new Intent().putExtra("max_select_count", 1)
                .putExtra("CUT_WIDTH", 120).putExtra("CUT_HEIGHT", 80), 1);
        // With one pick and a cut size, the first commit opens the crop view instead of finishing;
        // only the second commit writes the result.
        a.findViewById(R.id.commit).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.album_cropImageView).getVisibility());
        a.findViewById(R.id.commit).performClick();
        Bitmap crop = BitmapFactory.decodeFile(result(a).get(0));
        // The cropped file decodes at exactly CUT_WIDTH x CUT_HEIGHT, 120x80, from the 400x300
        // source.
        assertEquals(120, crop.getWidth());
        assertEquals(80, crop.getHeight());
    }

    @Test
    public void backCancelsAndNothingPickedCommitsNothing() {
        // Tapping position 0 twice ticks and then unticks it, so nothing is picked and commit
        // stays disabled.
        MultiImageSelectorActivity a = album(new Intent().putExtra("max_select_count", 1), 0, 0);
        assertFalse(a.findViewById(R.id.commit).isEnabled());
        // Back with nothing committed finishes with RESULT_CANCELED.
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
