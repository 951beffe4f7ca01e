/*
 * Starts the photo screens for a Cordova plugin: an action sheet choice between camera and album,
 * a camera screen, the multi-image album picker and an image viewer. Each screen is started with
 * cordova.startActivityForResult, so its result goes back to the given CordovaPlugin under the
 * given request code, and that plugin answers the JavaScript callback. Only the cancel paths
 * answer the callback here: dismissing the sheet without choosing, or a camera that cannot be
 * used. Width and height travel to the screens as intent extras under crop or photo-size keys,
 * depending on the path.
 */
package cn.galnevan.app.cordova.system;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.galnevan.app.cordova.FailedResponse;
import cn.galnevan.app.cordova.system.view.album.MultiImageSelectorActivity;
import cn.galnevan.app.cordova.system.view.camera.CameraActivity;
import cn.galnevan.app.cordova.system.view.camera.CameraPickActivity;
import cn.galnevan.app.cordova.system.view.camera.DisplayUtil;
import cn.galnevan.app.cordova.system.view.image.PhotoViewActivity;
import cn.galnevan.app.widget.ActionSheetDialog;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.listener.OnDismissListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class PhotoPicker {


    /**
     * Intent extra keys and defaults that the camera and album screens read. A size of 0 means no
     * size was given.
     */
    public static final String EXTRA_RESULT = "select_result";
    public static final String TAKE_PHOTO_WIDTH = "TAKE_PHOTO_WIDTH";  //摄像头拍照时的输出照片宽度(用于截取照片)
    public static final String TAKE_PHOTO_HEIGHT = "TAKE_PHOTO_HEIGHT"; //摄像头拍照时的输出照片高度(用于截取照片)
    public static final int DEFUALT_PHOTO_WIDTH = 0;
    public static final int DEFAULT_PHOTO_HEIGHT = 0;

    /**
     * Values for the phone_tag extra.
     */
    public static final int PHOTO_REQUEST_CAMERA = 2;
    public static final int PHOTO_REQUEST_GALLERY = 3;

    public static final String VIEW_IMAGE_LIST = "VIEW_IMAGE_LIST";

    public void doPhotoPick(CordovaInterface cordova, CordovaPlugin callback, final int requestCode,
                            final int maxSelect, final int width, final int height,
                            final CallbackContext callbackContext) {
        String from_photo = "从手机相册获取";
        String from_camera = "打开照相机";

        // One-element array so the item listeners can mark that a choice was made. The dismiss
        // listener then reports a cancel only when the sheet closed without a choice.
        final boolean flagpicture[] = {false};

        ActionSheetDialog dialog = new ActionSheetDialog(cordova.getActivity())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(from_camera, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                flagpicture[0] = true;
                                // Flag 1 selects the crop path, so width and height go out as
                                // CROP_WIDTH and CROP_HEIGHT.
                                takePhotoByArea(cordova, callback, callbackContext,
                                        requestCode, width, height,1);
                            }
                        })
                .addSheetItem(from_photo, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                flagpicture[0] = true;
                                selectFromAlbum(cordova, callback, requestCode, maxSelect, width, height);
                            }
                        });

        if(dialog != null) {
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    // Any dismissal without a prior item click, such as touching outside or
                    // pressing back, answers the callback with the user-cancel error.
                    if (!flagpicture[0]) {
                        callbackContext.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                    }
                }
            });

            dialog.show();
        }
    }



    /**
     * 无裁剪拍照
     */
    public void selectFromCamera(CordovaInterface cordova, CordovaPlugin callback, int requestCode) {
        // Opens the camera screen with phone_tag set to PHOTO_REQUEST_CAMERA and no size extras.
        Intent intent = new Intent(cordova.getActivity(), CameraPickActivity.class);

        intent.putExtra("phone_tag",PHOTO_REQUEST_CAMERA);

        cordova.startActivityForResult(callback, intent, requestCode);
    }

    public void selectFromAlbum(CordovaInterface cordova, CordovaPlugin callback, int requestCode, int maxSelected, int width, int height) {
        Intent intent = new Intent(cordova.getActivity(), MultiImageSelectorActivity.class);

        // ACTION_GET_CONTENT is used below API 19 (KitKat), and ACTION_OPEN_DOCUMENT from there
        // on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }

        // Cut size is sent only for single selection with both sizes positive. For example,
        // maxSelected 1 with 300 by 200 sends it, while maxSelected 9 or a width of 0 sends none.
        if(width > 0 && height > 0 && maxSelected == 1) {
            intent.putExtra("CUT_WIDTH", width);
            intent.putExtra("CUT_HEIGHT", height);
        }

        intent.putExtra("max_select_count", maxSelected);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        cordova.startActivityForResult(callback, intent, requestCode);
    }

    public void takePhotoByArea(CordovaInterface cordova , CordovaPlugin callback , CallbackContext callbackContext , int requestCode , int width , int height, int flag) {
        // When the camera cannot be used, no screen opens and the caller gets the user-cancel
        // error instead.
        if (DisplayUtil.cameraIsCanUse()) {
            Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
            // Flag 1 passes the size as crop extras, and any other flag passes it as the output
            // photo size under TAKE_PHOTO_WIDTH and TAKE_PHOTO_HEIGHT.
            if (flag == 1){
                intent.putExtra("CROP_WIDTH", width);
                intent.putExtra("CROP_HEIGHT", height);
            }
            else{
                intent.putExtra(TAKE_PHOTO_WIDTH, width);
                intent.putExtra(TAKE_PHOTO_HEIGHT, height);
            }
            cordova.startActivityForResult(callback, intent, requestCode);
        } else {
            callbackContext.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
        }

    }

    public void viewImageList(CordovaInterface cordova, CordovaPlugin callback, int requestCode, String[] imagepaths) {
        Intent intent = new Intent(cordova.getActivity(), PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        // The viewer reads the paths from the VIEW_IMAGE_LIST bundle key.
        bundle.putStringArray(VIEW_IMAGE_LIST, imagepaths);
        intent.putExtras(bundle);
        cordova.startActivityForResult(callback, intent, requestCode);
    }


}
