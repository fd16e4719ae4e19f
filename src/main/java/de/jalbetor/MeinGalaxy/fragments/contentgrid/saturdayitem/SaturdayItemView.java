/*
 * Grid cell that shows one Saturday item as a banner image with a title and reports taps to a
 * listener. The constructor inflates the item layout into this view and binds the fields through
 * ButterKnife, so the fields exist before set is called. set stores the item, starts the image
 * load with a placeholder drawable, shows the title and installs a click handler. That handler
 * passes the stored item and this view to the listener from setmOnItemClickListener, which must be
 * set before the first tap.
 */
package de.jalbetor.MeinGalaxy.fragments.contentgrid.saturdayitem;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Saturday;

public final class SaturdayItemView extends FrameLayout {

    public final String TAG = getClass().getSimpleName();

    @Bind(R.id.item_content_saturday_item_image)
    UrlImageViewLayout mImage;

    @Bind(R.id.item_content_saturday_title)
    TextView mTitle;

    @Nullable
    @Bind(R.id.saturday_rounded_corners_layout)
    FrameLayout mLayout;

    private Saturday galaxySaturday = null;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(final Saturday saturdayItem, SaturdayItemView view);
    }

    public
    SaturdayItemView(Context context) {
        super(context);
        inflate(context, R.layout.item_content_saturday, this);
        ButterKnife.bind(this);
        // Outline clipping needs API 21, and mLayout is optional in the binding, so both are
        // checked before the corners are clipped.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (mLayout != null)) {
            mLayout.setClipToOutline(true);
        }
    }

    public void set(final Saturday gsItem) {
        galaxySaturday = gsItem;
        mImage.load(gsItem.getBannerUrl(), R.drawable.dummypic_einfacherinhalt, null);
        mTitle.setText(gsItem.getTitle());

        setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                mOnItemClickListener.onItemClick(galaxySaturday, SaturdayItemView.this);
            }
        });
    }

    private String getShowContent(String inputString) {

        final int START_OF_STRING = 0;
        final int LENGTH_OF_OPENING_P = 3;
        final String OPENING_P_TAG = "<p>";
        final String CLOSING_P_TAG = "</p>";

        // Keeps the text before the first closing paragraph tag, so "<p>Hi</p><p>x</p>" becomes
        // "<p>Hi" here and "Hi" below; the input must contain "</p>", because indexOf returns -1
        // otherwise and substring throws.
        String resultString = inputString.substring(START_OF_STRING, inputString.indexOf(CLOSING_P_TAG));

        if (resultString.startsWith(OPENING_P_TAG)) {
            resultString = resultString.substring(LENGTH_OF_OPENING_P);
        }

        return resultString;
    }

    public
    Saturday getGalaxySaturday() {
        return galaxySaturday;
    }

    public
    void setmOnItemClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }
}
