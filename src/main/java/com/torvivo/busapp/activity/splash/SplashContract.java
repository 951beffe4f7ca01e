/*
 * Defines the contract between the splash screen and its presenter. The presenter holds the view
 * between subscribe and unSubscribe, collects the disposables of its requests, and sends the view
 * to an ad, the guide or the main screen.
 */
package com.torvivo.busapp.activity.splash;

import com.iBookStar.views.NativeAdUtil;
import com.torvivo.busapp.bean.AdvertiseResponse;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The splash screen and its presenter.
 */
public class SplashContract {

    public interface View {
        /** Shows a server ad (adBean) or a network ad (adYm) with the countdown. */
        void showAdImg(AdvertiseResponse.AdBean adBean, NativeAdUtil.MNativeAdItem adYm);

        void toGuide();

        void toMain();
    }

    /**
     * Keeps the view while subscribed and the requests it started; unSubscribe cancels them.
     */
    public abstract static class Presenter {
        /**
         * unSubscribe clears this rather than disposing it, so the same presenter can be
         * subscribed again and add new requests.
         */
        private final CompositeDisposable mDisposables = new CompositeDisposable();
        private View mView;

        public void subscribe(View view) {
            mView = view;
        }

        public void unSubscribe() {
            mDisposables.clear();
            // From here on getView returns null, so a result that arrives late must check it.
            mView = null;
        }

        public View getView() {
            return mView;
        }

        public void addDisposable(Disposable disposable) {
            mDisposables.add(disposable);
        }

        /** The guide on the first run, otherwise the ads. */
        abstract void checkFirstInstall();

        /**
         * These abstract methods are package-private, so only a presenter in this package can
         * implement them.
         */
        abstract void getAdFromServer();

        abstract void getAdFromYm();
    }
}
