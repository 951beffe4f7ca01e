/*
 * Runs the launch splash screen: after a version check it either sends the user to GuideActivity
 * or shows an advertising image with a skip countdown before MainActivity. A cached image name is
 * picked at random and shown at once, while getBackgroundAdMessage requests the current ad list
 * with a signed request whose nonce, timestamp and month-based key feed an MD5 signature. The
 * reply arrives on netHandler, is filtered by date in checkValidUrl and handed to the downloader,
 * whose results come back to myHandler. The flag flagShowImage, set only by showLocalImage, keeps
 * the first shown image and countdown from being replaced; leaving starts another activity and
 * then finishes this one.
 */
package com.vallenix.busapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import cn.galnevan.app.resource.ResourceHelper;
import cn.galnevan.utils.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;
import com.torvivo.common.crypto.MD5;
import com.torvivo.framework.log.PalLog;
import com.torvivo.framework.util.FileUtil;
import com.torvivo.framework.util.ImageUtil;
import com.torvivo.framework.util.SharePreferenceUtil;
import com.vallenix.busapp.ZJXApp;
import com.vallenix.busapp.view.CountDownView;

import java.io.File;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import network.channel.TaskWatcher;
import network.response.AdImageBean;
import network.service.HttpService;
import network.service.RxService;

import static network.util.TaskConstant.HTTP_IMAGE_DATA_TSK;

public class LoadingActivity extends Activity implements View.OnClickListener, CountDownView.CountDownTimerListener {
    private static final String TAG = "LoadingActivity";
    private final static int GET_IMAGELIST_EVENT = 0x0030; //获取启动图列表
    /**
     * Message codes handled by myHandler; INIT_WITHOUT_ADSKIP_EVENT goes straight to MainActivity
     * and is the fallback when no ad can be shown.
     */
    private final static int INIT_WITHOUT_ADSKIP_EVENT = 0x0040;
	private static final String SALT = "YOUR_SIGN_SALT";
	/**
	 * Link opened when the ad image is clicked and its view tag is empty; set from
	 * SharePreferenceUtil for the chosen cached image.
	 */
	private String mGotoUrl;

    /**
     * Set only in showLocalImage; once true, later network results and downloads no longer replace
     * the image or restart the countdown.
     */
    private boolean flagShowImage = false;
    private CountDownView countDownView;
    private SimpleDraweeView adImage;
    private Bitmap showBitmap = null;
	private SharedPreferences sp;
	private String allNames = "";
	private boolean mFirst = false;
    /**
     * Resource ids looked up by name in initView; they stay 0 when a name is missing, and onClick
     * compares view ids against them.
     */
    int adImageId = 0;
    int countDownViewId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarCompat.setTranslucent(getWindow(), true);
        // The layout is found by name at run time; a result of 0 or less leaves the activity
        // without content.
        int layoutid = ResourceHelper.getInstance(this).getLayoutId("activity_splash");
        if(layoutid > 0) {
            setContentView(layoutid);
        }

        // Sets the shared ad cache directory name before initView looks up any cached image.
        initFilecache();

		String appVersion =  getVersionName();
		String version = MainSetting.getAppVersion(LoadingActivity.this);
        // When the stored version differs from the installed versionName, the new one is saved
        // first so the guide is shown once per version, then GuideActivity replaces this screen
        // and no ad is loaded.
        if(!appVersion.equals(version)) {
			MainSetting.setAppVersion(LoadingActivity.this, appVersion);
			mFirst = true;
			if(mFirst) {
				mFirst = false;
				Intent intent = new Intent();
				intent.setClass(this, GuideActivity.class);
				startActivity(intent);
				finish();
			} else {
				initView();
			}
		} else {
        	initView();
		}

    }

	private void initView() {
		// Missing ids leave the views null; the countdown view gates all ad loading, so without
		// btn_jump neither local nor network images are requested.
		adImageId = ResourceHelper.getInstance(this).getId("img_ad");
		countDownViewId = ResourceHelper.getInstance(this).getId("btn_jump");

		if(adImageId > 0) {
			adImage = findViewById(adImageId);
		}
		if(countDownViewId > 0) {

			countDownView = findViewById(countDownViewId);

			Log.d(TAG, "initView");
			countDownView.setOnClickListener(this);
			countDownView.setCountDownTimerListener(this);
			Log.w(TAG, "loadLocalImage");
			loadLocalImage();
		}
	}

	/**
	 * Returns the installed versionName, or an empty string when the package lookup fails.
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo;
		String version="";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
    private void showLocalImage(String name) {
        Log.w(TAG, "showLocalImage"+name);
        // Does nothing when the name is null or the file is not in the ad cache directory, leaving
        // any pending fallback message in place.
        if(name != null && ImageUtil.checkImageExist(this, name)) {
            File adsFile = new File(FileUtil.getAdCacheDir(this), name);
            //加载本地图片
            adImage.setImageURI("file:///"+adsFile.getAbsolutePath());

			// Cancels the one-second fallback from loadLocalImage so the countdown, not the
			// fallback, decides when MainActivity opens.
			myHandler.removeMessages(INIT_WITHOUT_ADSKIP_EVENT);
			countDownView.setVisibility(View.VISIBLE);
			countDownView.start();

            flagShowImage = true;

			// The link saved per file name by netHandler overrides the one read in loadLocalImage
			// and is stored as the view tag for onClick.
			String gotourl = SharePreferenceUtil.getGotoUrl(this, name);
			mGotoUrl = gotourl;
			adImage.setTag(gotourl);
			adImage.setOnClickListener(this);
        }
    }

    private void loadLocalImage() {
        // Names of previously downloaded ad images; when there are none or the chosen one is
        // empty, MainActivity is opened after one second unless an image is shown first.
        String[] names = SharePreferenceUtil.getNames(this);
        Log.w(TAG, " names:" + names);
        if(names != null && names.length>0) {
			// Picks one cached name; nextInt(n) returns 0 to n-1, so 3 names give index 0, 1 or 2.
			Random random = new Random(System.currentTimeMillis());
            int i = Math.abs(random.nextInt(names.length));
			if(i<0||i>= names.length) {
				i = 0;
			}
			String name = names[i];
			mGotoUrl = SharePreferenceUtil.getUrl(this, name);
			Log.w(TAG, " sname:" + name + " url:" + mGotoUrl);
			if( name != null && name.length()>0) {
				showLocalImage(names[i]);
			} else {
				Message msg = new Message();
				msg.what = INIT_WITHOUT_ADSKIP_EVENT;
				myHandler.sendMessageDelayed(msg, 1000);
			}

        } else {
            Message msg = new Message();
            msg.what = INIT_WITHOUT_ADSKIP_EVENT;
            myHandler.sendMessageDelayed(msg, 1000);
        }
        // The network request runs in every case, so a fresh list is fetched and downloaded even
        // when a cached image is already on screen.
        getBackgroundAdMessage();
    }

    // 签名密钥：盐值加当前月份名的MD5，补足后取前16位
    private String generateSignKey() {
        String[] monthCons = new String[] {
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"
        };
        // Calendar.MONTH is 0-based, matching the array: in March mm is 2 and the key hashes SALT
        // + "March", so the key changes with each calendar month on the device clock.
        Calendar cal = Calendar.getInstance();
        int mm = cal.get(Calendar.MONTH);
        String month = monthCons[mm];
        String key = MD5.MD5(SALT + month).toUpperCase();
        // Padding keeps substring(0, 16) in range even for a short digest; with a 32-character hex
        // digest the first 16 digest characters are used.
        key = key + "FFFFFFFFFFFFFFF";
        return  key.substring(0, 16);
    }

    /**
     * Builds a random 36-character UUID-style text used as the request nonce.
     */
    private String  generateUUID() {
        SecureRandom random = new SecureRandom();
        char s[] = new char[36];
        String hexDigits="0123456789abcdef";
        for (int i = 0; i < 36; i++) {
            int start = random.nextInt(16);
            Log.d("uudi", "uuid:"+start);
            s[i] = hexDigits.charAt(start);
        }
        // Position 14 holds the version digit 4; position 19 is forced into 8 to b by masking the
        // character code: 'c' is 99, 99 & 3 = 3, 3 | 8 = 11, giving 'b'.
        s[14]='4';
        int tmp = s[19] & 0x3 | 0x8;
        if(tmp>=0&&tmp<16) {
            s[19] = hexDigits.charAt(tmp);
        }
        // Hyphens overwrite positions 8, 13, 18 and 23, giving the 8-4-4-4-12 layout.
        s[23] = '-';
        s[18] = '-';
        s[13] = '-';
        s[8] = '-';
        return new String(s);
    }

    /**
     * Defaults the static FileUtil.AD_CACHE_DIR to zjxcache and replaces it with the
     * APP_FILE_CACHE meta-data value when present; a missing meta-data bundle throws and is
     * caught, keeping the default.
     */
    private void initFilecache() {
        FileUtil.AD_CACHE_DIR = "zjxcache";
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            String cache = appInfo.metaData.getString("APP_FILE_CACHE");
            if(! StringUtils.isEmpty(cache)) {
                FileUtil.AD_CACHE_DIR = cache;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends key=value to a query string, adding & only when the string is not empty: ("", "a",
     * "1") gives a=1, then ("a=1", "b", "2") gives a=1&b=2.
     */
    private String putValue(String _ret, String _key, String _v) {
        if(_ret.isEmpty()) {
            return _key + "=" + _v;
        }
        return _ret + "&"+_key+"="+_v;
    }
    /**
     * Signs the fields in a fixed order, e.g.
     * EN_NAME=app_splash_screen_page&OAUTH_APPID=token&OAUTH_METHOD=MD5&OAUTH_NONCE=uuid&OAUTH_TIMESTAMP=seconds
     * followed directly by the monthly key, and returns the uppercase MD5; the same uuid and tt
     * must be passed to the request itself.
     */
    private String getSignString(String _s, String _uuid, String _tt) {
        // Read at call time, so it reflects the apptoken meta-data applied earlier in
        // getBackgroundAdMessage.
        String apptoken = RxService.SERVICE_TOKEN;
        String v = "EN_NAME="+_s;
        v = putValue(v, "OAUTH_APPID", apptoken);
        v = putValue(v, "OAUTH_METHOD", "MD5");
        v = putValue(v,  "OAUTH_NONCE", _uuid);
        v = putValue(v, "OAUTH_TIMESTAMP", _tt);
        return MD5.MD5(v + generateSignKey()).toUpperCase();
    }
    private void getBackgroundAdMessage() {
        Message smessage = new Message();
		String uuid = generateUUID();
		// Timestamp in whole seconds, as a string.
		String tt = ""+(System.currentTimeMillis()/1000);
        try {
            ApplicationInfo appInfo;
            // Each meta-data key is read in its own try. A missing key or missing metaData leaves
            // the previous value.
            try {
                appInfo = this.getPackageManager()
                        .getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA);
                String u1 = appInfo.metaData.getString("adurl");
                if(!StringUtils.isEmpty(u1)) {
                    RxService.BASETESTURL = u1 + "/ad/";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                appInfo = this.getPackageManager()
                        .getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA);
                String app = appInfo.metaData.getString("apptoken");
                if(!app.isEmpty()) {
                    RxService.SERVICE_TOKEN = app;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Page name used both as EN_NAME in the signature and as the request argument; the
            // appsplash meta-data replaces this default.
            String appsplash = "app_splash_screen_page";
            try {
                appInfo = this.getPackageManager()
                        .getApplicationInfo(getPackageName(),
                                PackageManager.GET_META_DATA);
                String appsp = appInfo.metaData.getString("appsplash");
                if(!appsp.isEmpty()) {
                    appsplash = appsp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply arrives on netHandler; this runs after the three lookups so the base URL
            // and token are already set.
            getHttpService().doGetImageData(appsplash,getSignString(appsplash, uuid, tt), uuid, tt, netHandler);
        } catch (Exception e) {
            // Only a failure from signing or sending reaches here, since each meta-data lookup
            // catches its own errors; the message then carries the code that opens MainActivity.
            smessage.what = INIT_WITHOUT_ADSKIP_EVENT;
            e.printStackTrace();
        }
        // Sent in both cases; without an exception it keeps the default what of 0, which is
        // neither GET_IMAGELIST_EVENT nor INIT_WITHOUT_ADSKIP_EVENT.
        myHandler.sendMessage(smessage);


    }

	/**
	 * Never calls super.onKeyDown and returns false for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0){
		}
		return false;
	}


	@Override
    public void onClick(View view) {
        // Skip button: stops the countdown before leaving for MainActivity.
        if(view.getId() == countDownViewId) {
            countDownView.stop();
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
        } else if(view.getId() == adImageId) {
			// The tag holds the link for the image on screen and mGotoUrl is the fallback; when
			// both are empty the click is ignored and the countdown keeps running.
			String gotourl = (String) view.getTag();
			if(StringUtils.isEmpty(gotourl)) {
				gotourl = mGotoUrl;
			}
			if(!StringUtils.isEmpty(gotourl)) {
				countDownView.stop();
				Intent intent = new Intent(this, AppBrowserActivity.class);
				intent.putExtra("GOTO_URL", gotourl);
				startActivity(intent);
				finish();
			}
        }
    }

    @Override
    public void onStartCount() {

    }

    /**
     * The end of the countdown leaves for MainActivity.
     */
    @Override
    public void onFinishCount() {

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Turns key=value pairs into a page path: "module=home&page=index&id=5" gives "home", then
     * "home/index.html?", then "home/index.html?&id=5". Any pair containing module resets the
     * result, so module must come before page and the other pairs.
     */
    public static String getUrl(String url){

        String result="";
        String[] keyValue =url.split("&");
        for(String str:keyValue){
            if(str.contains("module")){
                result=str.substring(str.indexOf("=")+1);
            }else if(str.contains("page=")){
                result+="/"+str.substring(str.indexOf("=")+1)+".html?";
            }else{
                result+="&"+str;

            }


        }
        return result;
    }
    public ZJXApp getMainApp() {
        return (ZJXApp) getApplication();
    }
    public HttpService getHttpService() {
        return getMainApp().getHttpService();
    }

    /**
     * Receives the ad list request started in getBackgroundAdMessage; errors are only logged,
     * leaving the local image or fallback in control.
     */
    private TaskWatcher netHandler = new TaskWatcher() {

        @Override
        public void onTaskError(int type, int subType, int errorCode, String errorMsg, String reqStr,Object reqObj) {
            PalLog.e(TAG, "onTaskError:"+type);

        }

        @Override
        public void onTaskMessage(int type, int subType, int taskId,
                                  String taskUrl, String account, Object rspObj) {
            Log.d(TAG, "code:"+type+" arg1:"+subType);

            switch (type) {
                case HTTP_IMAGE_DATA_TSK: {
                    PalLog.e(TAG, "handleMessage:"+rspObj);
                    List<AdImageBean> list = (List<AdImageBean>)rspObj;
                    // Date filtering returns a list that is never null, though possibly empty.
                    list = checkValidUrl(list);
                    if(adImage != null && list != null && list.size()>0) {
                        // A remote image is shown only while no cached image is up; this sets
                        // neither flagShowImage nor the countdown, so a later download can still
                        // replace it.
                        if(!flagShowImage) {
                            adImage.setImageURI(list.get(0).getPIC_URL());
							String gotourl = list.get(0).getPIC_GOTO();
							adImage.setTag(gotourl);

                        }
                        // Saves each link under the file name taken from its URL before downloads
                        // start, so showLocalImage can find it when IMAGE_DOWNLOAD_SUCCESS
                        // arrives.
                        for(int idx=0; idx<list.size(); idx++) {
                            String name = StringUtils.getNameFromUrl(list.get(idx).getPIC_URL());
                            String picgotourl = list.get(idx).getPIC_GOTO();
                            SharePreferenceUtil.saveGotoUrl(LoadingActivity.this, name, picgotourl);
                        }


                    }

                    // Download results come back to myHandler.
                    getHttpService().startDownloadAdImage(LoadingActivity.this, list, myHandler);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles downloader results and the local events; returning false lets Handler.handleMessage
     * run too.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_IMAGELIST_EVENT: {
					List<AdImageBean> list = (List<AdImageBean>)msg.obj;
					getHttpService().startDownloadAdImage(LoadingActivity.this, list, myHandler);
                }
                break;
                case HttpService.IMAGE_DOWNLOAD_SUCCESS: {
					// msg.obj holds the downloaded file name; the first download shown starts the
					// countdown through showLocalImage, later ones are only recorded.
					String iname = (String)msg.obj;
                    if(!flagShowImage) {
						showLocalImage(iname);
						adImage.setOnClickListener(LoadingActivity.this);
                    }
					SharePreferenceUtil.saveAllNames(LoadingActivity.this, allNames, iname);
                }
                break;
                case INIT_WITHOUT_ADSKIP_EVENT: {
                    Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                    startActivity(intent);
					finish();
                }
                break;
            }
            return false;
        }
    });

	/**
	 * Keeps ads whose date window contains now: start dates are "yyyy-MM-dd" taken at local
	 * midnight, end dates get " 23:59:59" so the end day is included, and an ad with no dates is
	 * always kept. An unparseable date drops the ad; a null list gives an empty one.
	 */
	private List<AdImageBean> checkValidUrl(List<AdImageBean> list) {
		List<AdImageBean> mList = new ArrayList<>();
		long currentTime = System.currentTimeMillis();
		if(list != null) {
			for(int index=0; index<list.size(); index++) {
				AdImageBean adb = list.get(index);
				String startTime =  adb.getSTART_TIME();
				String endTime = adb.getEND_TIME();
				if(StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime)) {
					mList.add(adb);
				} else if(StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
					try {
						endTime += " 23:59:59";
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date endparse  =  dateFormat.parse(endTime);
						if(currentTime<=endparse.getTime()) {
								mList.add(adb);
							}



					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if(!StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime)) {
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						Date startparse  =   dateFormat.parse(startTime);
						if(currentTime>=startparse.getTime()) {
							mList.add(adb);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				} else if(!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
					try {
						endTime += " 23:59:59";
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						Date startparse  =   dateFormat.parse(startTime);
						SimpleDateFormat enddateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date endparse  =  enddateFormat.parse(endTime);
						if(currentTime>=startparse.getTime() && currentTime<=endparse.getTime()) {
							mList.add(adb);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return mList;
	}


}
