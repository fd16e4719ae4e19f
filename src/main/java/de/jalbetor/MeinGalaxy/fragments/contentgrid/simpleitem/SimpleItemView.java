/*
 * Grid cell that shows a Content item's label, title and banner image from the simple item layout.
 * set stores the item and fills in the label and title. For SPECIAL items it also hides the title
 * container and makes the top-level layout wrap its content. onMeasure reads the same stored item
 * to force the height of SPECIAL cells, so set has to run before the first measure pass.
 * SimpleItemViewHolder loads the image through getImage after calling set.
 */
package de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Content;
import de.jalbetor.MeinGalaxy.requests.model.allContent.ContentType;
import de.jalbetor.MeinGalaxy.util.ContentHelper;

public
final class SimpleItemView extends FrameLayout {

    private Content mItem;

    public
    SimpleItemView(Context context) {
        super(context);
        inflate(context, R.layout.item_content_simple, this);
        // Outline clipping needs API 21, and the lookup can return null, so both are checked
        // before the rounded corners are clipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout layout = (FrameLayout) findViewById(R.id.item_content_rounded_corners_layout);
            if (layout != null) {
                layout.setClipToOutline(true);
            }
        }

    }

    @Override
    protected
    void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // special items get a fixed height relative to their width
        if (mItem.getType() == ContentType.SPECIAL && widthSize > 0) {
            // Height is the width divided by 4.5 and truncated, so a 900 px wide cell is exactly
            // 200 px high; with zero width the incoming height spec is kept.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / 4.5), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public
    void set(Content item) {

        mItem = item;
        final TextViewFont labelText = (TextViewFont) findViewById(R.id.item_content_simple_category_text);
        if (labelText != null) {
            // ContentHelper applies the item's label text and color to the label view; a layout
            // without that view simply shows no label.
            ContentHelper.generateLabelTextAndColor(item.getLabelText(), item.getLabelColor(), labelText);
        }

        final TextView contentText = (TextView) findViewById(R.id.item_content_simple_text);
        if (contentText != null) {
            contentText.setText(item.getTitle());
        }

        if (item.getType() == ContentType.SPECIAL) {
            findViewById(R.id.item_content_simple_title_container).setVisibility(GONE);
            View view = getTopLevelView();
            if (view != null) {
                // With the title hidden, the top-level layout's existing params are switched to
                // WRAP_CONTENT in place, and the view is invalidated so it redraws.
                ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
                layoutParam.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                invalidate();
            }
        }
    }

    /**
     * Prefers the rounded-corners layout and falls back to item_content_layout; returns null if
     * the inflated layout has neither.
     */
    private View getTopLevelView() {
        View view = findViewById(R.id.item_content_rounded_corners_layout);
        if (view == null) {
            view = findViewById(R.id.item_content_layout);
        }
        return view;
    }

    /**
     * Each getter looks the view up again with findViewById and returns null if the id is not in
     * the inflated layout.
     */
    public
    UrlImageViewLayout getImage() {
        return (UrlImageViewLayout) findViewById(R.id.item_content_simple_image_container);
    }

    public
    FrameLayout getTitleContainer() {
        return (FrameLayout) findViewById(R.id.item_content_simple_title_container);
    }

    public
    ImageView getCancelImageView() {
        return (ImageView) findViewById(R.id.cancelImageView);
    }
}
