/*
 * Runs a photo capture screen that returns one image path to its caller. onCreate reads the
 * requested sizes from the intent, wires up the views, and hands the flash and camera-direction
 * labels to the shared CameraManager. The camera container reports a captured file back through
 * postTakePhoto, which shows it for review turned a quarter turn. Confirm opens CropView when both
 * crop sizes are positive. A later confirm after cropping saves the crop and returns its path.
 * Results go back as a one-item list under "select_result", and cancel returns RESULT_CANCELED.
 */
package cn.galnevan.app.cordova.system.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.app.cordova.system.view.camera.manager.CameraManager;
import cn.galnevan.app.cordova.system.view.camera.view.PhotoView;
import cn.galnevan.app.cordova.system.view.camera.view.SquareCameraContainer;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.oginotihiro.cropview.CropUtil;
import com.oginotihiro.cropview.CropView;
import com.vallenix.busapp.R;

import java.io.File;
import java.util.ArrayList;

public class CameraActivity extends Activity implements View.OnClickListener{

    public static final String TAG = "CameraActivity";

    private CameraManager mCameraManager;

    private SquareCameraContainer mCameraContainer;
    private SimpleDraweeView mPhotoView;
    private ImageButton mTakephoto;
    private CropView mCropView;
    private String mPhotoPath;
    private int mFinishCount = 2;
    private ImageView mCancelView;
    private ImageView mConfirmView;
    private TextView m_tvFlashLight;
    private TextView m_tvCameraDireation;
    private PhotoView mPhotoCaptureView;
    /**
     * Requested capture size from TAKE_PHOTO_WIDTH and TAKE_PHOTO_HEIGHT. It is only checked for
     * zero in initView, where either being 0 removes the capture overlay.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Requested crop output size. Both must be positive for confirm to go through the crop step,
     * and both zero makes confirm re-save the original photo.
     */
    private int cropwidth  = 0;
    private int cropheight  = 0;
    /**
     * 0 until startPhotoZoom shows the crop view, then 1. onClick reads it to tell a first confirm
     * from a confirm after cropping, and resets it to 0 once the crop is saved.
     */
    private  int flagcrop = 0;
    /**
     * Created on the thread that runs onCreate, so the delayed re-enable posted in initListener
     * runs on that thread.
     */
    private Handler handler = new Handler();
    public static final String CROP_WIDTH = "CROP_WIDTH";
    public static final String CROP_HEIGHT = "CROP_HEIGHT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        mCameraManager = CameraManager.getInstance(this);
        // Order matters: the intent extras must be read before initView checks width and height,
        // and the views must exist before initData and initListener bind them.
        initIntentData();
        initView();
        initData();
        initListener();
    }

    private void initIntentData() {
        width = getIntent().getIntExtra("TAKE_PHOTO_WIDTH", 0);
        height = getIntent().getIntExtra("TAKE_PHOTO_HEIGHT", 0);
        cropwidth = getIntent().getIntExtra(CROP_WIDTH, 0);
        cropheight = getIntent().getIntExtra(CROP_HEIGHT, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void initView() {
        m_tvFlashLight = findViewById(R.id.tv_flashlight);
        m_tvCameraDireation = findViewById(R.id.tv_camera_direction);
        mCameraContainer = findViewById(R.id.cameraContainer);
        mPhotoView = findViewById(R.id.takephoto_imageshow);
        mCancelView = findViewById(R.id.ib_cancel);
        mConfirmView = findViewById(R.id.ib_confirm);
        mTakephoto = findViewById(R.id.ib_takephoto);
        mPhotoCaptureView = findViewById(R.id.photoview);
        mCameraContainer.setPhotoCaptureView(mPhotoCaptureView);

        // Missing extras default to 0, so a caller that sends no size gets no capture overlay: the
        // container is given null and the view is removed from layout.
        if (width == 0 || height == 0) {
            mCameraContainer.setPhotoCaptureView(null);
            mPhotoCaptureView.setVisibility(View.GONE);
        }

        mCropView = findViewById(R.id.camera_cropImageView);
        mConfirmView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
    }
    void initData() {
        mCameraManager.bindOptionMenuView(m_tvFlashLight, m_tvCameraDireation);
        mCameraContainer.bindActivity(this);
    }
    void initListener() {
        // When switching is not possible, the direction label gets no listener and taps on it do
        // nothing.
        if (mCameraManager.canSwitch()) {
            m_tvCameraDireation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled for 500 ms after each switch, so a burst of taps triggers at most
                    // one switch per half second.
                    m_tvCameraDireation.setClickable(false);
                    mCameraContainer.switchCamera();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_tvCameraDireation.setClickable(true);
                        }
                    }, 500);
                }
            });
        }
        m_tvFlashLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraContainer.switchFlashMode();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        if (mCameraContainer != null) mCameraContainer.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (mCameraContainer != null) mCameraContainer.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the option views from the shared manager before releasing the camera held for
        // this activity.
        mCameraManager.unbinding();
        mCameraManager.releaseActivityCamera();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    public void rest() {
        mFinishCount = 2;
    }

    public void onExitClicked(View view) {
        cancelState();
        onBackPressed();
    }

    public void onTakePhotoClicked(View view) {
        // Stays disabled until hideImage re-enables it, so another tap cannot request a second
        // picture meanwhile.
        mTakephoto.setEnabled(false);
        mCameraContainer.takePicture();
    }

    public void postTakePhoto(String url) {
        Toast.makeText(this, "take photo", Toast.LENGTH_SHORT).show();
        mPhotoPath = url;
        String showimg = "file://"+mPhotoPath;
        // Fresco forces the 90 degree turn only when drawing the view; the file itself is not
        // rewritten here.
        rotate(mPhotoView, 90, Uri.parse(showimg));
        showImage();
    }

    /**
     * Switches to review mode: shows the photo with cancel and confirm, and hides the shutter,
     * preview and camera options. hideImage is the inverse and also re-enables the shutter.
     */
    private void showImage(){
        mPhotoView.setVisibility(View.VISIBLE);
        mCancelView.setVisibility(View.VISIBLE);
        mConfirmView.setVisibility(View.VISIBLE);
        mTakephoto.setVisibility(View.GONE);
        mCameraContainer.setVisibility(View.GONE);
        m_tvFlashLight.setVisibility(View.GONE);
        m_tvCameraDireation.setVisibility(View.GONE);
    }

    private void hideImage(){
        mPhotoView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.GONE);
        mConfirmView.setVisibility(View.GONE);
        mTakephoto.setVisibility(View.VISIBLE);
        mCameraContainer.setVisibility(View.VISIBLE);
        m_tvFlashLight.setVisibility(View.VISIBLE);
        m_tvCameraDireation.setVisibility(View.VISIBLE);
        mTakephoto.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked independently. cancelState finishes the activity, and a view
        // cannot match both branches.
        if (v.getId() == R.id.ib_cancel) cancelState();
        if (v.getId() == R.id.ib_confirm) {
            //用户指定裁剪大小，并且，没有进入过裁剪页面，需要进入裁剪页面
            if (cropheight > 0 && cropwidth > 0 && flagcrop ==0) {
                // Example: with CROP_WIDTH 300 and CROP_HEIGHT 200, the first confirm opens the
                // crop view and sets flagcrop to 1. The activity stays open until the second
                // confirm saves and returns.
                startPhotoZoom(mPhotoPath);
            } else {
                //用户进入过裁减页面，需要保存裁剪后的图片。
                //保存文件，需要重置flagcrop
                if (flagcrop == 1) {
                    saveCropBitmapToPath();
                    flagcrop = 0;
                }
                /**
                 * 用户没有指定裁剪图片的大小，重新保存原有图片。
                 */
                if (cropwidth == 0 && cropheight == 0 ){
                    // Writes the decoded photo back to its own path with the same 90 and 100
                    // arguments used for the crop, so the returned path is unchanged.
                    CropUtil.saveOutput(this, Uri.fromFile(new File(mPhotoPath)), BitmapFactory.decodeFile(mPhotoPath), 90, 100);
                }

                // mPhotoPath is the crop file after a crop, otherwise the original capture path.
                pickImageUrl(mPhotoPath);
            }
        }
    }


    /**
     * Writes CropView's output to the path from FileUtil.getCropImgPath and points mPhotoPath at
     * it, so the following pickImageUrl returns the cropped file instead of the capture.
     */
    private void saveCropBitmapToPath() {

        mCropView.setVisibility(View.GONE);

        String path = FileUtil.getCropImgPath();
        Bitmap croppedBitmap = mCropView.getOutput();

        CropUtil.saveOutput(this, Uri.fromFile(new File(path)), croppedBitmap, 90, 100);
        mPhotoPath = path;
    }

    /**
     * Nothing happens unless both crop sizes are positive. Setting flagcrop to 1 makes the next
     * confirm save the crop. The photo is framed as stored, a quarter turn from upright, so the
     * output size is given turned too: saveOutput turns it back.
     */
    public void startPhotoZoom(String imgPath){
        if (cropheight >0 &&  cropwidth >0) {
            mCameraContainer.setVisibility(View.GONE);
            mPhotoView.setVisibility(View.GONE);
            mCropView.setVisibility(View.VISIBLE);
            mCropView.of(Uri.fromFile(new File(imgPath))).withOutputSize(cropheight, cropwidth).withAspect(0,0).initialize(this);
            flagcrop =1;
        }
    }

    /**
     * Builds a Fresco request that forces the given rotation in degrees, and installs a new
     * controller on the view in place of whatever it showed before.
     */
    private void rotate(SimpleDraweeView img, int rotate, Uri url){
        RotationOptions rotationOptions = RotationOptions.forceRotation(rotate);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(url)
                .setRotationOptions(rotationOptions)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        img.setController(controller);
    }

    /**
     * Returns RESULT_OK with the path wrapped in a one-element ArrayList under "select_result",
     * the same shape CameraPickActivity returns, then finishes.
     */
    public void pickImageUrl(String imageUrl) {
            ArrayList<String> resultList = new ArrayList<>();
            resultList.add(imageUrl);
            Intent inetnt = new Intent();
            inetnt.putExtra("select_result", resultList);
            setResult(RESULT_OK, inetnt);
            finish();

    }
    public static final String EXTRA_RESULT = "take_area_photo_result";

    /**
     * Returns the path as a single string under EXTRA_RESULT rather than the list form that
     * pickImageUrl uses.
     */
    private void confirmState() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, mPhotoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void cancelState() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


}
