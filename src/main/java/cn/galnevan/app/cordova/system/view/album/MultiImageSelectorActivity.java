/*
 * onCreate reads the extras, fills mImages and binds the grid, whose cells show a tick when their
 * path is in mSelected. Taps toggle paths in mSelected and refresh the grid and the commit button.
 * The commit button works as a two-step switch on the crop view's visibility. The first press
 * shows the crop of the first pick. The second saves it to a new file, which replaces that pick
 * before the list returns.
 */
package cn.galnevan.app.cordova.system.view.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import cn.galnevan.app.cordova.system.view.camera.FileUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.oginotihiro.cropview.CropUtil;
import com.oginotihiro.cropview.CropView;
import com.vallenix.busapp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's images (MediaStore), newest first; the user ticks up to max_select_count and
 * the paths return in "select_result". With CUT_WIDTH / CUT_HEIGHT the first confirm shows the
 * pick in a crop view and the second returns the crop at that size instead. Back cancels.
 */
public class MultiImageSelectorActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String EXTRA_RESULT = "select_result";
    private static final int THUMB_SIZE = 200;

    /**
     * Paths fixed after onCreate; grid positions index it directly.
     */
    private final ArrayList<String> mImages = new ArrayList<>();
    /**
     * Picked paths in tap order, never twice since a second tap removes the path; only the first
     * entry is ever cropped.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private int mMaxCount;
    private int mCutWidth;
    private int mCutHeight;
    private Button mCommit;
    private GridView mGrid;
    private CropView mCropView;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);
        // The defaults give one image and no crop. Cropping needs both sizes positive, and a max
        // of 0 refuses every tap and keeps commit disabled.
        mMaxCount = getIntent().getIntExtra("max_select_count", 1);
        mCutWidth = getIntent().getIntExtra("CUT_WIDTH", 0);
        mCutHeight = getIntent().getIntExtra("CUT_HEIGHT", 0);
        mCommit = findViewById(R.id.commit);
        mGrid = findViewById(R.id.grid);
        mCropView = findViewById(R.id.album_cropImageView);
        loadImages();
        mAdapter = new ImageAdapter();
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(this);
        mCommit.setOnClickListener(this);
        showCount();
    }

    private void loadImages() {
        // Queried on the main thread in onCreate; DATA holds each image's file path, sorted newest
        // first by DATE_ADDED. A null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return;
        int data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            mImages.add(cursor.getString(data));
        }
        cursor.close();
    }

    private void showCount() {
        // E.g. two picked of a max of three reads 完成(2/3).
        mCommit.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
        mCommit.setEnabled(!mSelected.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mImages.get(position);
        // remove returns true when the path was already picked, so a repeated tap deselects it,
        // and the limit is checked only when adding. With max 3 and A, B, C picked, tapping D just
        // shows the toast, and tapping B drops it.
        if (!mSelected.remove(path)) {
            if (mSelected.size() >= mMaxCount) {
                Toast.makeText(this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        showCount();
    }

    @Override
    public void onClick(View v) {
        if (mSelected.isEmpty()) return;
        // Second press: the crop goes to a new file. On failure the toast shows and the crop view
        // stays for another try. Other picks keep their own paths.
        if (mCropView.getVisibility() == View.VISIBLE) {
            String path = FileUtil.getCropImgPath();
            if (!CropUtil.saveOutput(this, Uri.fromFile(new File(path)), mCropView.getOutput(), 0, 100)) {
                Toast.makeText(this, "图片裁剪失败", Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.set(0, path);
        } else if (mCutWidth > 0 && mCutHeight > 0) {
            mGrid.setVisibility(View.GONE);
            mCropView.setVisibility(View.VISIBLE);
            mCropView.of(Uri.fromFile(new File(mSelected.get(0)))).withOutputSize(mCutWidth, mCutHeight)
                    .withAspect(mCutWidth, mCutHeight).initialize(this);
            return;
        }
        Intent data = new Intent();
        // The result is mSelected itself, in tap order.
        data.putStringArrayListExtra(EXTRA_RESULT, mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when one is given. setOldController lets Fresco reuse the
            // cell's controller, and ResizeOptions decodes near 200 px so thumbnails stay small in
            // memory.
            View item = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_select_image, parent, false);
            SimpleDraweeView image = item.findViewById(R.id.image);
            String path = mImages.get(position);
            image.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(image.getController())
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                            .setResizeOptions(new ResizeOptions(THUMB_SIZE, THUMB_SIZE)).build())
                    .build());
            ((CheckBox) item.findViewById(R.id.checkmark)).setChecked(mSelected.contains(path));
            return item;
        }
    }
}
