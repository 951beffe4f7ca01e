/*
 * A full-screen image viewer built in code. It reads a string array of image locations from the
 * launching intent, and a ViewPager shows one SimpleDraweeView per entry. Pages are created when
 * the pager asks for them and removed from the container when it drops them, so only the pages it
 * keeps exist. A missing extra or array gives an empty pager. Tapping any image finishes the
 * activity.
 */
package cn.galnevan.app.cordova.system.view.image;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.galnevan.app.cordova.system.PhotoPicker;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Shows the images of the VIEW_IMAGE_LIST extra (local paths or URLs) one per page; swipe to the
 * next one, tap or back to close.
 */
public class PhotoViewActivity extends Activity {
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing array fall back to an empty array, so getCount returns 0
        // instead of failing.
        final String[] images = extras != null && extras.getStringArray(PhotoPicker.VIEW_IMAGE_LIST) != null
                ? extras.getStringArray(PhotoPicker.VIEW_IMAGE_LIST) : new String[0];
        mViewPager = new ViewPager(this);
        mViewPager.setBackgroundColor(Color.BLACK);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison matches them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(PhotoViewActivity.this);
                // FIT_CENTER scales the whole image to fit and centres it on the black background.
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                image.setImageURI(toUri(images[position]));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the view that instantiateItem returned for this position.
                container.removeView((View) object);
            }
        });
        setContentView(mViewPager);
    }

    /** A URL as it is, a plain path as a file URI. */
    private static Uri toUri(String image) {
        Uri uri = Uri.parse(image);
        // Only a parsed scheme marks a value as a URL. A value with a scheme such as http stays as
        // it is, while /storage/a.jpg has none and becomes a file URI.
        return uri.getScheme() != null ? uri : Uri.fromFile(new File(image));
    }
}
