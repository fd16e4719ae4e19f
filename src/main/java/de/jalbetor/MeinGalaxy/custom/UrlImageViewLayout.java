/*
 * Displays an image fetched by Universal Image Loader from a URL, and falls back to a drawable
 * resource when the URL is empty or loading fails. load() hides the view while a request runs and
 * makes it visible again on success or failure, reporting the outcome through the stored Callback.
 * The tutorial and recommendation helpers go through load() with their own fallback drawables.
 * When the isDetail attribute is set, onMeasure keeps the available width and derives the height
 * from the drawable's aspect ratio.
 */
package de.jalbetor.MeinGalaxy.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.benefit.BenefitDetailFragment;

/**
 * A custom ImageView to download images and resize them if needed.
 */
public class UrlImageViewLayout extends ImageView {

    private static final String TAG = UrlImageViewLayout.class.getSimpleName();
    /**
     * Set only by a load with a non-empty URL; an empty URL leaves the previous callback in place,
     * and setDummyImage still inspects it.
     */
    private Callback mCallback;
    private boolean isDetail;

    public UrlImageViewLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.detailUrlImageView);
        // Without the attribute, isDetail is false and onMeasure skips aspect-ratio scaling.
        isDetail = values.getBoolean(R.styleable.detailUrlImageView_isDetail, false);
    }

    public UrlImageViewLayout(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        isDetail = values.getBoolean(R.styleable.MyTextView_isDetail, false);
    }

    /**
     * An empty or null URL never reaches the image loader and triggers no callback.
     */
    public void load(final String url, final int dummyImage, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            setDummyImage(dummyImage);
        } else {
            // INVISIBLE rather than GONE keeps the view's layout space while the request runs.
            setVisibility(INVISIBLE);
            mCallback = callback;

            ImageLoader.getInstance().displayImage(url, this, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    setVisibility(VISIBLE);
                    setDummyImage(dummyImage);
                    if (mCallback != null) {
                        mCallback.onImageError();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    setVisibility(VISIBLE);
                    if (mCallback != null) {
                        mCallback.onImageLoaded();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    private void setDummyImage(final int dummyImage) {
        // A callback that is a BenefitDetailFragment gets the benefit placeholder, whatever
        // dummyImage was passed.
        if (mCallback instanceof BenefitDetailFragment) {
            setImageResource(R.drawable.dummypic_benefit);
            setVisibility(VISIBLE);
        } else {
            setImageResource(dummyImage);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Set the UI for the Tutorials.
     *
     * @param bannerFromCMS  The URL of the banner to be downloaded and displayed.
     */
    public void setTutorialsBG(String bannerFromCMS) {
        Log.d(TAG, "setTutorialsBG called, bannerFromCMS = " + bannerFromCMS);
        if (bannerFromCMS == null) {
            load("drawable://" + R.drawable.tutorials, R.drawable.tutorials, null);
        } else {
            load(bannerFromCMS, R.drawable.tutorials, null);
        }
    }

    /**
     * Set the UI for the Recommendations.
     *
     * @param bannerFromCMS  The URL of the banner to be downloaded and displayed.
     */
    public void setRecommendationsBG(String bannerFromCMS) {
        Log.d(TAG, "setRecommendationsBG called, bannerFromCMS = " + bannerFromCMS);
        if (bannerFromCMS == null) {
            load("drawable://" + R.drawable.recommendations, R.drawable.recommendations, null);
        } else {
            load(bannerFromCMS, R.drawable.recommendations, null);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // A BitmapDrawable is cleared but not recycled: its bitmap may be shared through the image
        // loader's memory cache or the resources' drawable cache.
        if (getDrawable() instanceof BitmapDrawable) {
            //Clean previous drawable.
            setImageDrawable(null);
        }

        super.setImageResource(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isDetail) {

            Drawable drawable = getDrawable();

            if (drawable != null) {
                int pictureWidth = drawable.getIntrinsicWidth();
                int pictureHeight = drawable.getIntrinsicHeight();

                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Scales the drawable to the full measured width. For example, a 540x300 drawable
                // in a width of 1080 pixels gives a scale of 2.0 and a height of 600.
                float scale = (float) width / (float) pictureWidth;

                int height = Math.round(pictureHeight * scale);

                setMeasuredDimension(width, height);
            } else {
                setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Implemented by callers of load() to learn whether the image arrived or the fallback image
     * was shown.
     */
    public interface Callback {
        void onImageLoaded();

        void onImageError();
    }
}
