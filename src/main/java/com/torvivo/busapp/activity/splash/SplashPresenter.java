/*
 * Decides what the launch screen shows. A first launch goes to the guide. Otherwise ads are
 * fetched from the app's server, filtered to those whose date window contains today, and one is
 * picked at random. If the request fails or no ad survives the filter, a native ad is requested
 * from the ad SDK instead, and if that yields nothing the view is sent home. Each subscription is
 * registered with addDisposable.
 */
package com.torvivo.busapp.activity.splash;

import android.content.Context;
import android.util.Log;

import com.iBookStar.views.NativeAdUtil;
import com.torvivo.busapp.bean.AdvertiseResponse;
import com.torvivo.commom.http.HttpManager;
import com.torvivo.commom.http.callback.SimpleCallBack;
import com.torvivo.commom.http.exception.HttpServiceException;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.commom.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SplashPresenter extends SplashContract.Presenter {
    private Disposable mGetAdvertise;
    private Disposable mGetYmAdver;
    private Context mContext;


    public SplashPresenter(Context context) {
        mContext = context;
    }

    @Override
    void checkFirstInstall() {
        // The view's toGuide clears this flag, so only the first launch reaches the guide.
        if (MainSetting.getAppOpenFirst(mContext)) {
            getView().toGuide();
        } else
            getAdFromServer();
    }

    @Override
    void getAdFromServer() {
        mGetAdvertise = HttpManager.post("ad/list")
                .params("EN_NAME", "app_splash_screen_page")
                .execute(new SimpleCallBack<AdvertiseResponse>() {

                    @Override
                    public void onError(HttpServiceException e) {
                        // Any server error falls back to the native ad source rather than going
                        // straight home.
                        Log.d(SplashPresenter.class.getSimpleName(), e.getMessage());
                        getAdFromYm();
                    }

                    @Override
                    public void onSuccess(AdvertiseResponse advertiseResponse) {
                        parseSplashAdvertise(advertiseResponse);
                    }
                });
        addDisposable(mGetAdvertise);
    }

    @Override
    void getAdFromYm() {
        // Wraps the SDK's callback in an Observable. A null item is raised as an error, so the
        // error consumer below sends the view home. Results arrive on the main thread, where the
        // view can be updated.
        mGetYmAdver = Observable.create(new ObservableOnSubscribe<NativeAdUtil.MNativeAdItem>() {
            @Override
            public void subscribe(final ObservableEmitter<NativeAdUtil.MNativeAdItem> e) throws Exception {
                NativeAdUtil.getsInstance().requestAd("jha2017103101kp", -1, -1, new NativeAdUtil.MNativeAdListener() {
                    @Override
                    public void onComplete(NativeAdUtil.MNativeAdItem mNativeAdItem) {
                        if (mNativeAdItem != null)
                            e.onNext(mNativeAdItem);
                        else
                            e.onError(new RuntimeException());
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NativeAdUtil.MNativeAdItem>() {
                    @Override
                    public void accept(NativeAdUtil.MNativeAdItem mNativeAdItem) throws Exception {
                        getView().showAdImg(null, mNativeAdItem);
                    }
                }, new Consumer<Throwable>() {//返回null则抛出error
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().toMain();
                    }
                });
        addDisposable(mGetYmAdver);
    }

    private void parseSplashAdvertise(AdvertiseResponse splashAdResponse) {
        List<AdvertiseResponse.AdBean> adList = splashAdResponse.getAdList();
        if (adList == null || adList.size() <= 0)
            getAdFromYm();
        else {
            // Removal goes through the iterator so the list can shrink while it is being walked.
            // An ad is dropped if its end date has passed or its start date is still ahead.
            for (Iterator<AdvertiseResponse.AdBean> iterator = adList.iterator(); iterator.hasNext(); ) {
                AdvertiseResponse.AdBean adBean = iterator.next();
                //如果过期或者未上线
                if (isDeadline(adBean) || !isInline(adBean)) {
                    iterator.remove();
                }
            }
            if (adList.size() > 0) {
                Random rand = new Random();
                // This is a uniform pick among the surviving ads: with three left, nextInt(3)
                // yields 0, 1 or 2.
                int i = rand.nextInt(adList.size());
                getView().showAdImg(adList.get(i), null);
            } else
                getAdFromYm();

        }
    }

    /**
     * @param ad 检查是否已过期
     * @return true为过期， false未过期
     */
    public boolean isDeadline(AdvertiseResponse.AdBean ad) {
        //如果结束时间为空，表示永久投放
        if (ad.getEndTime() == null || ad.getEndTime().isEmpty())
            return false;

        // Both sides are midnight timestamps, so an ad stays live through its whole end day and is
        // dropped from the next day on. An end date that fails to parse gives 0 and counts as
        // expired.
        long deadLine = date2time(ad.getEndTime());
        long current = getCurrentDateMil();
        if (current > deadLine)
            return true;
        else
            return false;

    }

    public boolean isInline(AdvertiseResponse.AdBean ad) {
        if (!StringUtils.isEmpty(ad.getStartTime())) {
            // A start date that fails to parse gives 0, which today never precedes, so the ad
            // counts as started. A blank start date skips the check entirely.
            long start = date2time(ad.getStartTime());
            long current = getCurrentDateMil();
            if (current < start)
                return false;
        }
        return true;
    }

    /**
     * 获取当前日期
     */
    public long getCurrentDateMil() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting today and parsing the text back drops the time of day, giving midnight in the
        // default time zone. This is the same basis date2time uses.
        String t = sdf.format(new Date());
        long time = 0;
        try {
            time = sdf.parse(t).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 将传入的字符串类型的时间转化为时间戳
     *
     * @param date 传入的字符串类型的日期  2017-07-01
     * @return 返回的long类型的时间戳，解析错误返回0
     */
    public long date2time(String date) {
        long time = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = simpleDateFormat.parse(date);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


}
