/*
 * Renders a ticket-style share image from a JSON template. The constructor parses the template and
 * at once starts downloading two pictures, keyed pic and qrcode, on the io scheduler. Once both
 * arrive on the main thread, drawpic inflates a layout, fills it with the two pictures and the
 * text values, and draws it into a white bitmap sized from the given width and height. Before
 * that, the main picture is rendered with its titles into a separate 260x320 dp bitmap, which
 * getDrawPic notches at both sides and addImageCorner rounds. The result, or null on failure, goes
 * to the callback registered with GetCreatePic.
 */
package com.torvivo.commom.pattern_ticket;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvivo.commom.R;
import com.torvivo.commom.utils.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片分享类
 */

public class CreatePicture {

    Context context;
    /**
     * Target size in dp, half of the numbers passed to the constructor; drawpic turns it into
     * pixels with dp2px.
     */
    int width;
    int height;
    float scale;
    Bitmap pic;
    Bitmap qrcode;
    /**
     * Both the error and completion paths call this callback, so it has to be registered before
     * either runs.
     */
    private CreatePicInterface createPicInterface;
    String templateId;
    String templateData;

    public CreatePicture(Context context, String templateId, String width, String height, String templateData) {
        this.context = context;
        this.templateId = templateId;
        // A null string falls back to 300 by 400; otherwise the number is halved with integer
        // division, so "750" and "751" both give 375. A non-numeric string makes Integer.valueOf
        // throw NumberFormatException.
        this.width = (width == null) ? 300 : Integer.valueOf(width)/2;
        this.height = (height == null) ? 400 : Integer.valueOf(height)/2;
        // The scale is measured against a 300-unit width, so 300 gives 1.0 and 375 gives 1.25. It
        // only affects the corner radius, not the 260x320 dp picture size or its notches.
        this.scale = this.width / 300f;
        this.templateData = templateData;
        // Starts the downloads at once, so the callback must be registered soon after
        // construction; results arrive later through the main thread.
        analysisTemplateData(templateData);
    }

    public String getPicPath(){
        return null;
    }

    private void analysisTemplateData(String templateData) {
        Gson gson = new Gson();
        // Gson reads the JSON object into a map; the keys used later are pic, qrcode, title,
        // subTitle, day, week and date.
        final Map<String, String> params = gson.fromJson(templateData, HashMap.class);

        // Filled by onNext on the main thread; map keeps the emission order, so index 0 is the
        // main picture and index 1 the QR code.
        final List<Bitmap> list = new ArrayList<>();
        // Both pic and qrcode must be present, since Observable.just rejects null items with a
        // NullPointerException before anything is downloaded.
        Observable.just(params.get("pic"), params.get("qrcode"))
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String s) throws Exception {
                        // This runs on the io scheduler. If getBitmap returns null, map treats it
                        // as an error, so onComplete never runs and onError delivers null.
                        return getBitmap(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        list.add(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A picture that can't be fetched or decoded gives the caller null.
                        createPicInterface.getPic(null);
                    }

                    @Override
                    public void onComplete() {
                        // Reached only after both bitmaps were added, so drawpic can read the list
                        // at indexes 0 and 1.
                        drawpic(list, params);
                    }
                });

    }

    /**
     * 描述：获取网络bitmap
     * 入参：地址
     */
    private Bitmap getBitmap(String urlString) {
        // Stays null if connecting or reading throws an IOException, which includes a malformed
        // URL, or if BitmapFactory cannot decode the stream.
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            try {
                InputStream is = con.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } finally {
                // Disconnect runs even when getInputStream throws, releasing the connection before
                // the exception reaches the outer catch.
                con.disconnect();
            }
        } catch (IOException e) {
        }
        return bitmap;
    }


    /**
     * 描述：进行页面绘制
     * 入参：图片列表，模板数据
     */
    @TargetApi(23)
    private void drawpic(List<Bitmap> list, Map<String, String> params) {
        // width and height are dp values, so the final bitmap grows with screen density; the view
        // is drawn at exactly this pixel size.
        int mWidth = ViewUtil.dp2px(context, width);
        int mHeight = ViewUtil.dp2px(context, height);
        // Inflated without a parent, so the view is never attached and needs the manual measure
        // and layout below before it can draw.
        View mView = LayoutInflater.from(context).inflate(R.layout.draw_view, null, false);
        ImageView bigImage = mView.findViewById(R.id.big_image);
        ImageView qrcodeImage = mView.findViewById(R.id.iamge_qrcode);
        TextView datetv_day = mView.findViewById(R.id.date_day);
        TextView datetv_week = mView.findViewById(R.id.date_week);
        TextView datetv_time = mView.findViewById(R.id.date_time);
        // The main picture is shown as the composed, notched and rounded bitmap from getDrawPic,
        // not as it was downloaded.
        bigImage.setImageBitmap(getDrawPic(list.get(0), params.get("title"), params.get("subTitle")));
        qrcodeImage.setImageBitmap(list.get(1));
        datetv_day.setText(params.get("day"));
        datetv_week.setText(params.get("week"));
        datetv_time.setText(params.get("date"));
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Without exact measure specs and a layout pass, the detached view has zero size and draws
        // nothing onto the canvas.
        mView.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));
        mView.layout(0, 0, mWidth, mHeight);
        mView.draw(canvas);
        // Runs on the main thread because of observeOn, which the view inflation and drawing above
        // also need.
        createPicInterface.getPic(bitmap);
    }

    /**
     * 描述：获取中间图片覆盖物的View
     */
    private Bitmap getDrawPic(Bitmap bitmap, String title, String subTitle) {
        View mViewPic = LayoutInflater.from(context).inflate(R.layout.draw_view_pic, null, false);
        ImageView iamge = mViewPic.findViewById(R.id.image);
        TextView big_title = mViewPic.findViewById(R.id.big_title);
        TextView small_title = mViewPic.findViewById(R.id.small_title);
        iamge.setImageBitmap(bitmap);
        big_title.setText(title);
        small_title.setText(subTitle);
        // The composed picture is 260x320 dp whatever size the template gives.
        int mPicWidth = ViewUtil.dp2px(context, 260);
        int mPicHeight = ViewUtil.dp2px(context, 320);

        //创建bitmap
        Bitmap outPut = Bitmap.createBitmap(mPicWidth, mPicHeight, Bitmap.Config.ARGB_8888);
        //创建新的绘图画布
        Canvas canvas = new Canvas(outPut);
        canvas.drawColor(Color.WHITE);
        mViewPic.measure(View.MeasureSpec.makeMeasureSpec(mPicWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(mPicHeight, View.MeasureSpec.EXACTLY));
        mViewPic.layout(0, 0, mPicWidth, mPicHeight);
        //绘制成为新的bitmap
        mViewPic.draw(canvas);

        // 绘制半圆凹陷
        float mDotMarginStart = ViewUtil.dp2px(context, -5);//五个dp 半径
        float mDotMarginEnd = ViewUtil.dp2px(context, 5);
        // Each notch is a 10 dp circle centered on a side edge, 260 dp down. The left one spans -5
        // to 5 dp in x and the right one 255 to 265 dp, so half of each lies outside the bitmap
        // and only a half-circle is cut.
        float mDotMarginTop = ViewUtil.dp2px(context, 255);
        float mDotMarginBottom = ViewUtil.dp2px(context, 265);
        float right = ViewUtil.dp2px(context, 260);
        // The picture keeps its size at every scale, so the notches stay at its own edges.
        RectF rect_left = new RectF(mDotMarginStart, mDotMarginTop, mDotMarginEnd, mDotMarginBottom);
        RectF rect_right = new RectF(mDotMarginStart + right, mDotMarginTop, mDotMarginEnd + right, mDotMarginBottom);
        Paint mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.draw_view_back));
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // CLEAR wipes every pixel the arc covers to transparent, so the paint color has no visible
        // effect.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A full 360-degree sweep with useCenter set fills the whole circle.
        canvas.drawArc(rect_left, 0, 360, true, mPaint);
        canvas.drawArc(rect_right, 0, 360, true, mPaint);
        return addImageCorner(outPut);
    }

    /**
     * 描述：创建带圆角的bitmap
     */
    private Bitmap addImageCorner(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap
                .getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint mPaint = new Paint();
        // Source and destination are both the whole bitmap, so it is copied without scaling.
        Rect mRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(mRect);
        // The corner radius grows with the template width: at scale 1.25 it is 8 x 1.25 = 10 dp,
        // converted to pixels.
        float roundPx = ViewUtil.dp2px(context, 8) * scale;
        mPaint.setAntiAlias(true);  // 抗锯齿
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Clears the canvas to fully transparent, so everything outside the rounded rectangle
        // stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        mPaint.setColor(context.getResources().getColor(R.color.draw_view_back));
        // Only the alpha of this rounded rectangle matters, since the next draw replaces its
        // color.
        canvas.drawRoundRect(rectF, roundPx, roundPx, mPaint);
        // SRC_IN keeps the source only where the destination is opaque, which cuts the corners;
        // the notches stay transparent because the source is already clear there.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, mRect, mRect, mPaint);
        return output;
    }

    /**
     * 描述：设置获取图片的回调接口
     */
    public void GetCreatePic(CreatePicInterface createPicInterface) {
        // Must be called before the downloads finish.
        this.createPicInterface = createPicInterface;
    }

    public interface CreatePicInterface {
        /** The drawn ticket, or null when one of its pictures can't be fetched or decoded. */
        public void getPic(Bitmap bitmap);
    }
}
