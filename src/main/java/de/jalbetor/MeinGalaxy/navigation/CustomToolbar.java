/*
 * Extends the support Toolbar with a custom layout holding a title text or title image, benefit,
 * share and coupon buttons and an unseen-coupon badge, and places that layout into the hosting
 * NavigationActivity's action bar. init must run first: it inflates the layout, binds the fields
 * and runs the first reset, and does this only once thanks to isSetup. reset then takes whichever
 * fragment is shown and sets the title, share visibility and button clickability, while the
 * setters and the counter update single items. The benefit and coupon clicks push grid fragments
 * into the activity's container through NavigationUtil, and share sends the current
 * ContentDetailFragment's text to a chooser.
 */
package de.jalbetor.MeinGalaxy.navigation;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.NavigationActivity;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.fragments.benefit.BenefitDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.benefit.BenefitGridFragment;
import de.jalbetor.MeinGalaxy.fragments.contentdetail.ContentDetailFragment;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.fragments.coupons.CouponGridFragment;
import de.jalbetor.MeinGalaxy.fragments.form.FormConfirmationFragment;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

public class CustomToolbar extends Toolbar {
    private static final String TAG = CustomToolbar.class.getSimpleName();

    /**
     * Replaced on every init call, even repeated ones, while the layout and bindings stay those
     * made on the first call.
     */
    NavigationActivity mContext;
    View customLayout;
    /**
     * Guards init so the layout is inflated, bound and put into the action bar only once; nothing
     * sets it back to false.
     */
    boolean isSetup = false;

    @Bind(R.id.unseen_coupon_notification_container)   View couponNotificationContainer;
    @Bind(R.id.unseen_coupon_notification_text)        TextView couponNotificationText;
    @Bind(R.id.toolbar_title)                          TextView toolbarTitle;
    @Bind(R.id.toolbar_title_image)                    ImageView toolbarTitleImage;
    @Bind(R.id.toolbar_benefit_button)                 ImageView benefitButton;
    @Bind(R.id.toolbar_benefit_button_frame)           FrameLayout benefitButtonFrame;
    @Bind(R.id.toolbar_share_button)                   ImageView shareButton;
    @Bind(R.id.toolbar_coupon_button)                  ImageView couponsButton;

    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(NavigationActivity context) {
        this.mContext = context;
        if(!isSetup) {
            // our stuff in the toolbar
            customLayout = mContext.getLayoutInflater().inflate(R.layout.navigation_custom_toolbar,null);
            // Binding targets customLayout rather than this toolbar, so the fields point into the
            // layout that goes into the action bar; every setter below needs this to have run.
            ButterKnife.bind(this, customLayout);

            // prepare action bar -> add custom view and remove toolbar title
            if(mContext.getSupportActionBar() != null) {
                // Without a support action bar the layout is still bound but never shown, so the
                // setters keep working on invisible views instead of failing.
                mContext.getSupportActionBar().setCustomView(customLayout);
                mContext.getSupportActionBar().setDisplayShowCustomEnabled(true);
                mContext.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            // A new ContentGridFragment, not added to any manager, is passed only so reset sets
            // the first title and button states as for that grid.
            reset(new ContentGridFragment());
            isSetup = true;
        }
    }


    // BENEFIT BUTTON
    @OnClick(R.id.toolbar_benefit_button)
    void onBenefitButtonClick() {
        FragmentManager fragmentManager = mContext.getSupportFragmentManager();
        BenefitGridFragment fragment = new BenefitGridFragment();
        // The tag works out to computeFragmentTag("BENEFIT", null), which is just "BENEFIT".
        NavigationUtil.pushFragmentToContent(fragmentManager,
                                             mContext.getContainerResId(),
                                             fragment,
                                             Constants.computeFragmentTag(Constants.FragmentCategoryType.BENEFIT.name(), null));
    }

    // SHARE BUTTON
    @OnClick(R.id.toolbar_share_button)
    void onShareButtonClick() {

        // Looks up whatever fragment currently sits in the activity's container; only a
        // ContentDetailFragment supplies the share text, title and tracking values used below.
        Fragment currentFragment = mContext.getSupportFragmentManager().findFragmentById(mContext.getContainerResId());
        if(currentFragment != null && currentFragment instanceof ContentDetailFragment) {

            //GA tracking stuff
            String currentContentId = ((ContentDetailFragment)currentFragment).getCurrentContentId();
            String currentContentName = ((ContentDetailFragment)currentFragment).getCurrentContentName();
            GATracker.getInstance().trackContentEvent(
                "content",
                "share",
                    currentContentName,
                    currentContentId
            );

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // EXTRA_TEXT carries the share text and EXTRA_SUBJECT the share title; with type
            // text/plain the chooser offers apps that accept plain text.
            sendIntent.putExtra(Intent.EXTRA_TEXT, ((ContentDetailFragment)currentFragment).getShareText());
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, ((ContentDetailFragment)currentFragment).getShareTitle());
            sendIntent.setType("text/plain");
            if(mContext != null)
                mContext.startActivity(Intent.createChooser(sendIntent, "Teilen über ..."));
        }
        else {
            Log.e("MainActivity", "Share Button Click could not be executed, because currently shown fragment was not found or was not a ContentDetailFragment");
        }
    }

    // COUPON BUTTON
    @OnClick(R.id.toolbar_coupon_button)
    void onCouponButtonClick() {
        FragmentManager fragmentManager = mContext.getSupportFragmentManager();
        CouponGridFragment couponGridFragment = new CouponGridFragment();
        // The tag here works out to "COUPONS".
        NavigationUtil.pushFragmentToContent(fragmentManager,
                                             mContext.getContainerResId(),
                                             couponGridFragment,
                                             Constants.computeFragmentTag(Constants.FragmentCategoryType.COUPONS.name(), null));
    }


    /**
     * update custom toolbar title; an empty title shows the title image instead
     */
    public void changeToolbarTitle(String title) {
        Log.d(TAG, "changeToolbarTitle called. Title = " + title);
        // TextUtils.isEmpty treats null and "" alike, so a null title shows the image just as
        // reset's changeToolbarTitle("") does.
        if (TextUtils.isEmpty(title)) {
            toolbarTitle.setVisibility(View.GONE);
            toolbarTitleImage.setVisibility(View.VISIBLE);
        }
        else {
            toolbarTitleImage.setVisibility(View.GONE);
            toolbarTitle.setText(title);
            toolbarTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE, INVISIBLE or GONE and applies it to
     * the benefit frame, the benefit button and the share button; the coupon button keeps its
     * state.
     */
    public void setItemsVisible(int visibleInvisible) {
        benefitButtonFrame.setVisibility(visibleInvisible);
        benefitButton.setVisibility(visibleInvisible);
        shareButton.setVisibility(visibleInvisible);
    }

    public void setVisibilityShareButton(int visible) {
        shareButton.setVisibility(visible);
    }

    /**
     * Sets the frame and the button together, the same pair setItemsVisible touches, and leaves
     * the share button as it is.
     */
    public void setVisibilityBenefitButton(int visible) {
        benefitButtonFrame.setVisibility(visible);
        benefitButton.setVisibility(visible);
    }

    /**
     * The red and grey variants differ only in drawable and frame color; both also make the
     * benefit pair visible, undoing an earlier GONE from setVisibilityBenefitButton or
     * setItemsVisible.
     */
    public void setRedBenefitButton() {
        benefitButton.setBackgroundResource(R.drawable.benefits_new);
        benefitButtonFrame.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._11));
        benefitButtonFrame.setVisibility(VISIBLE);
        benefitButton.setVisibility(VISIBLE);
    }

    public void setGreyBenefitButton() {
        benefitButtonFrame.setBackgroundColor(ContextCompat.getColor(getContext(), R.color._10));
        benefitButton.setBackgroundResource(R.drawable.benefits_seen);
        benefitButtonFrame.setVisibility(VISIBLE);
        benefitButton.setVisibility(VISIBLE);
    }

    /**
     * Title rule: a MeinGalaxyFragment with a non-empty getFragmentTitle shows that text, except
     * ContentDetailFragment and BenefitDetailFragment, which, like any other fragment or null,
     * fall back to the title image.
     */
    public void reset(Fragment currFrag) {
        //remove icons, which should only be displayed in certain views and set title
        if(currFrag instanceof MeinGalaxyFragment
                && !TextUtils.isEmpty(((MeinGalaxyFragment) currFrag).getFragmentTitle())
                && !(currFrag instanceof ContentDetailFragment)
                && !(currFrag instanceof BenefitDetailFragment))  {
            // fragment has title
            changeToolbarTitle(((MeinGalaxyFragment) currFrag).getFragmentTitle());
        }else {
            // no title
            changeToolbarTitle("");
        }

        //set the clickability of the buttons
        benefitButton.setClickable(!(currFrag instanceof BenefitGridFragment));
        // Like the benefit button just above, the coupon button stops being clickable while its
        // own grid is the current fragment, so a tap cannot push the same grid again.
        couponsButton.setClickable(!(currFrag instanceof CouponGridFragment));
        // Share is shown and clickable only for a ContentDetailFragment, the same check
        // onShareButtonClick repeats when it is tapped.
        shareButton.setVisibility(currFrag instanceof ContentDetailFragment ? View.VISIBLE : View.GONE);
        shareButton.setClickable(currFrag instanceof ContentDetailFragment);

        // Runs last so it overrides the clickability set above: on a FormConfirmationFragment none
        // of the three buttons react, though their visibility is left unchanged.
        if(currFrag instanceof FormConfirmationFragment)
            setAllClickable(false);
    }

    private void setAllClickable(boolean clickable) {
        benefitButton.setClickable(clickable);
        couponsButton.setClickable(clickable);
        shareButton.setClickable(clickable);
    }

    public void updateUnseenCouponsCounter(int unseenCoupons) {
        // Example: 0 hides the badge with INVISIBLE, which keeps its space, and empties the text;
        // 3 shows it with "3". A negative count shows the badge with empty text, since only
        // positive numbers are written.
        couponNotificationContainer.setVisibility(unseenCoupons == 0 ? View.INVISIBLE : View.VISIBLE);
        couponNotificationText.setText("" + (unseenCoupons > 0 ? unseenCoupons : ""));
    }

}// end class
