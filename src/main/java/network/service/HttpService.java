/*
 * A singleton front end for the network tasks. Each do* method builds a task from mContext,
 * attaches the caller's watcher and the shared HttpChannel, queues it on the TaskEngine and
 * returns its id, which later reaches the watcher as taskid. setContext must therefore be called
 * first. Ad images are downloaded on a separate thread, and their names and target links are
 * written to preferences.
 */
package network.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.torvivo.framework.util.FileUtil;
import com.torvivo.framework.util.ImageUtil;
import com.torvivo.framework.util.SharePreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import network.channel.HttpChannel;
import network.channel.TaskWatcher;
import network.response.AdImageBean;
import network.task.DeviceMgrTask;
import network.task.base.AsyncTask;
import network.task.base.Task;
import network.task.base.TaskEngine;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class HttpService {
	private static final String TAG = HttpService.class.getSimpleName();
	private static HttpService mInstance =null;
	protected HttpChannel mHttpChannel;
	protected TaskEngine mTaskEngine;
	private Context mContext;
	/**
	 * 0x001<<8 is 256; the failure code below sets the low bit as well, giving 257.
	 */
	public static final int IMAGE_DOWNLOAD_SUCCESS = 0x001<<8;
	public static final int IMAGE_DOWNLOAD_FAILED = 0x001<<8 | 0x001;
	private HttpService(){
		// Both fields are still null inside the constructor, so each instance creates exactly one
		// channel and one engine.
		if(mHttpChannel == null){
			mHttpChannel = new HttpChannel();
		}
		if(mTaskEngine == null){
			mTaskEngine = new TaskEngine();
		}
	}
	public HttpService setContext(Context mContext) {
		this.mContext = mContext;
		return this;
	}
	public static HttpService getInstance() {
		if(mInstance ==null){
			synchronized (HttpService.class) {
				if(mInstance ==null) {
					mInstance = new HttpService();
				}
			}
		}
		return mInstance;
	}

	public int doRegisterDevice(String appid, String deviceName, TaskWatcher handler) {
		DeviceMgrTask registerDeviceTask = DeviceMgrTask.createRegisterDevice(mContext,appid,deviceName);
		return startTask(registerDeviceTask, handler);
	}

	public int doGetImageData(String name, String sign, String nonce, String tt, TaskWatcher handler) {
		DeviceMgrTask getImageDataTask = DeviceMgrTask.createImageData(mContext,sign,name,nonce,tt);
		return startTask(getImageDataTask, handler);
    }

	public void startDownloadAdImage(final Context context, final List<AdImageBean> imgList, final Handler handler){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null list clears the stored name list to an empty string.
				if(imgList!=null){
					String allNames = "";
					int tmp = 0;
					for (AdImageBean adImageBean : imgList) {
						String pic_url = adImageBean.getPIC_URL();
						String pic_goto = adImageBean.getPIC_GOTO();
						// Uses the same last-segment rule as downloadImage, so the existence check
						// looks up the file that a download would write.
						String imgName = pic_url.substring(pic_url.lastIndexOf("/") + 1);
						if(tmp==0){
							allNames = imgName;
						}else{
							// Images a.png and b.png give "a.png;b.png"; tmp is used only to leave
							// out the leading separator.
							allNames = allNames+";"+imgName;
						}
						tmp++;
						SharePreferenceUtil.saveUrl(context, imgName,pic_goto);

						if(!ImageUtil.checkImageExist(context,imgName)){
							downloadImage(context,adImageBean.getPIC_URL(),handler);
						}else{
							SharePreferenceUtil.saveAllNames(context,"",imgName);
						}
					}
					// downloadImage blocks, so this runs only after every download in the loop has
					// finished or failed.
					SharePreferenceUtil.saveAllOne(context,allNames);
				}else{
					SharePreferenceUtil.saveAllOne(context,"");
				}
			}
		}).start();
	}
	/**
	 * Blocking: it executes the request on the calling thread, which on Android must not be the
	 * main thread. Only IOException is caught, and an undecodable image also reports
	 * IMAGE_DOWNLOAD_FAILED.
	 */
	public static void downloadImage(Context context,String url,Handler handler) {
		Message msg = handler != null ? handler.obtainMessage() : Message.obtain();
		Bitmap bitmap;
		try {
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder().url(url).build();
			ResponseBody body = client.newCall(request).execute().body();
			InputStream inputStream = body.byteStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			if(bitmap != null){
				String fileName = url.substring(url.lastIndexOf("/")+1);
				File file = new File(FileUtil.getAdCacheDir(context),fileName);
				FileUtil.saveBitmap(file.getAbsolutePath(),bitmap);
				msg.what = IMAGE_DOWNLOAD_SUCCESS;
				msg.obj = fileName;
			}else {
				msg.what = IMAGE_DOWNLOAD_FAILED;
				msg.obj = null;
			}
		} catch (IOException e) {
			msg.what = IMAGE_DOWNLOAD_FAILED;
			msg.obj = null;
			e.printStackTrace();
        }
		// With no handler the result is computed but nobody is told.
		if(handler!=null)
			handler.sendMessage(msg);
	}

	/**
	 * Every task passed here must be an AsyncTask, or the cast throws ClassCastException. The
	 * watcher and channel are set before the engine receives the task, so the task has both when
	 * it runs.
	 */
	protected int startTask(Task aTask,TaskWatcher ob) {
		aTask.setWatcher(ob);
		((AsyncTask)aTask).setDataChannel(mHttpChannel);
		mTaskEngine.addTask(aTask);
		return aTask.getId();
	}
	public void shutdown(){}
}
