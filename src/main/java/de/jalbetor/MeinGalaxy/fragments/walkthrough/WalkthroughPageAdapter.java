/*
 * Supplies the walkthrough pages to the pager. instantiateItem inflates a page, binds its views
 * into the adapter's shared fields, and fills title, text and image from resources whose names
 * contain the page number. On page 3 it may also show a push activation button and an info link.
 * destroyItem and isViewFromObject use the page view itself as the key object. Closing from any
 * page goes through the fragment passed to the constructor.
 */
package de.jalbetor.MeinGalaxy.fragments.walkthrough;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devspark.robototextview.widget.RobotoTextView;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.navigation.utilities.activators.PushesActivator;
import de.jalbetor.MeinGalaxy.push.PushInfoDialogHelper;
import de.jalbetor.MeinGalaxy.util.PreferencesHelper;

public class WalkthroughPageAdapter extends PagerAdapter {
    /**
     * Also the pager's page count. Pages 1 to this value each need a matching title string, text
     * string and drawable.
     */
    public final static int WALKTHROUGH_PAGER_ITEM_COUNT = 4;

    /**
     * These fields point to the views of the page most recently instantiated, since each
     * instantiateItem binds into them again.
     */
    @Bind(R.id.walkthough_pager_item_image) ImageView mImage;
    @Bind(R.id.walkthough_pager_item_title) RobotoTextView mTitle;
    @Bind(R.id.walkthough_pager_item_text) RobotoTextView mText;
    @Bind(R.id.walkthrough_button) Button mButton;
    @Bind(R.id.info_button) TextView mInfo;
    WalkthroughFragment mFragment;

    public WalkthroughPageAdapter(WalkthroughFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return WALKTHROUGH_PAGER_ITEM_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup group, int position) {
        Context context = group.getContext();
        LayoutInflater inflater = (LayoutInflater) group.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_walkthough_pager, group, false);
        // Rebinding points the shared fields at this page's views before they are filled below.
        ButterKnife.bind(this, v);
        // Resource names are one-based: position 0 reads walkthrough_page_1_title,
        // walkthrough_page_1_text and the drawable walkthrough_page_1. getIdentifier returns 0 for
        // an unknown name, and getString then throws.
        String titleID = "walkthrough_page_" + (position + 1) + "_title";
        int resourceId = context.getResources().getIdentifier(titleID, "string", context.getPackageName());
        String title = context.getString(resourceId);

        String textID = "walkthrough_page_" + (position + 1) + "_text";
        resourceId = context.getResources().getIdentifier(textID, "string", context.getPackageName());
        String text = context.getString(resourceId);

        String imageID = "walkthrough_page_" + (position + 1);
        resourceId = context.getResources().getIdentifier(imageID, "drawable", context.getPackageName());
        mImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), resourceId, null));

        mTitle.setText(title);
        mText.setText(text);

        // Position 3 is the last of the four pages. The push controls appear only while
        // PreferencesHelper reports push as inactive, and are hidden otherwise.
        if (position == 3 && !PreferencesHelper.isPushActive()) {
            mInfo.setVisibility(View.VISIBLE);
            mInfo.setOnClickListener(view -> showPushInfoDialog(view));
            mButton.setVisibility(View.VISIBLE);
            mButton.setText("Push aktivieren");
            mButton.setOnClickListener(view ->
                    {
                        // Push is activated with the fragment's activity and the fragment, and the
                        // walkthrough closes right after.
                        PushesActivator.activatePush(mFragment.getActivity(), true, mFragment);
                        onCloseClicked();
                    }
            );
        } else {
            mInfo.setVisibility(View.GONE);
            mButton.setVisibility(View.GONE);
        }

        // The page is added to the pager before the clip and size tweaks, which act on the bound
        // fields that still point at this page.
        group.addView(v);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mImage.setClipToOutline(true);
        }

        optimizeWalkthroughPageDesigne();

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because instantiateItem returns the page view itself as its key object.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @OnClick(R.id.walkthrough_close)
    void onCloseClicked() {
        mFragment.closeWalkthrough();
    }

    private void optimizeWalkthroughPageDesigne() {
        // Uses screen height in dp. For example, 1280 px at density 2.5 gives 512 dp, which is
        // below 600, so the text gets 5 px padding and 15 sp size. 1920 px at density 3.0 gives
        // 640 dp and keeps the layout's values.
        if (getScreenResolutionInDp() < 600) {
            mText.setPadding(5,5,5,5);
            mText.setTextSize(15);
        }
    }

    private int getScreenResolutionInDp() {
        DisplayMetrics displayMetrics = MeinGalaxyApplication.getContext().getResources().getDisplayMetrics();
        // Reads the application's display metrics, so the result does not depend on the page's
        // context; the value is height, not width.
        return Math.round(displayMetrics.heightPixels / displayMetrics.density);
    }

    final void showPushInfoDialog(View v) {
        // The dialog opens only when the view's context is itself an AppCompatActivity; any other
        // context makes the tap do nothing.
        if (v.getContext() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) v.getContext();
            PushInfoDialogHelper.showDialog(activity, activity.getSupportFragmentManager());
        }
    }
}
