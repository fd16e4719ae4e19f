/*
 * Builds each page of the pager tile on demand as a full-size UrlImageViewLayout that loads the
 * banner URL of the matching PriorityContent, with a placeholder drawable passed along. update()
 * swaps in a whole new model and notifies the pager, destroyItem removes a page's view from the
 * container, and each page object is its own view.
 */
package de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;

/**
 * One banner image per page of a PagerItemModel. The callback hears when the image of the last
 * page has loaded.
 */
public class PagerItemAdapter extends PagerAdapter {

    private final PagerItemImageLoaderCallback mCallback;

    /**
     * Starts as an empty model, so getCount() is 0 until the first update().
     */
    private PagerItemModel mItemModel = new PagerItemModel();

    public PagerItemAdapter(PagerItemImageLoaderCallback callback) {
        mCallback = callback;
    }

    public void update(PagerItemModel itemModel) {
        mItemModel = itemModel;
        notifyDataSetChanged();
    }

    public PagerItemModel getItemModel() {
        return mItemModel;
    }

    @Override
    public int getCount() {
        return mItemModel.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        UrlImageViewLayout image = new UrlImageViewLayout(container.getContext(), null);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        image.load(mItemModel.get(position).getBannerUrl(), R.drawable.dummypic_einfacherinhalt, new UrlImageViewLayout.Callback() {
            @Override
            public void onImageLoaded() {
                // position is fixed when the page is created, but getCount() is read only when the
                // image arrives; with three pages only page 2 reports, and a page that is never
                // created never reports.
                if (position == getCount() - 1) {
                    mCallback.lastImageLoaded();
                }
            }

            @Override
            public void onImageError() {
            }
        });
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PagerItemImageLoaderCallback {
        void lastImageLoaded();
    }
}
