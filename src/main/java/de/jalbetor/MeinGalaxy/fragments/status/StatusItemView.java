package de.jalbetor.MeinGalaxy.fragments.status;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;

/**
 * Grid item view for the {@link DeviceStatusFragment}. Contains a title text, the data text and an image view representing the visual content.
 */
public class StatusItemView extends RelativeLayout {
    @Bind(R.id.item_device_data_layout)
    LinearLayout mLayout;
    @Bind(R.id.item_device_data_title)
    TextViewFont mTitle;
    @Bind(R.id.item_device_data_text)
    TextViewFont mText;
    @Bind(R.id.item_device_data_icon)
    ImageView mIcon;


    /**
     * The layout must be inflated into this view before ButterKnife.bind, or the views to bind do
     * not exist yet.
     */
    public StatusItemView(Context context) {
        super(context);
        inflate(context, R.layout.item_device_data, this);
        ButterKnife.bind(this);
        // setClipToOutline exists from Lollipop on and clips children to the layout's outline. The
        // null check covers a layout without this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mLayout != null) {
            mLayout.setClipToOutline(true);
        }
    }

    /**
     * Sets the layouts attributes to a {@link StatusDataModel}
     *
     * @param statusData {@link StatusDataModel} holding the attributes to set
     */
    public void set(StatusDataModel statusData) {
        // Expects the fields to be bound; unbind sets them back to null.
        mTitle.setText(statusData.getTitle());
        mText.setText(statusData.getData());
        // -1 and 0 both mean no icon, so the icon view is hidden instead of given a resource.
        if (statusData.getIconResourceId() != -1 && statusData.getIconResourceId() != 0) {
            mIcon.setImageResource(statusData.getIconResourceId());
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
    }

}
