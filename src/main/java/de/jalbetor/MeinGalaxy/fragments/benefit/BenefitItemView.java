/*
 * Shows one benefit as a card: the view inflates its layout, fills title and text from a Benefit,
 * and opens the benefit's URL when its button is tapped. The constructor must inflate before
 * binding, because binding searches the views this view already holds. set() stores the benefit in
 * a field that the click listener reads at tap time. Each tap therefore uses the benefit passed in
 * the most recent set() call. getImage() exposes the image container so callers can load the
 * banner picture.
 */
package de.jalbetor.MeinGalaxy.fragments.benefit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Benefit;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

public final class BenefitItemView extends FrameLayout {
   /**
    * Short name of the class for logging
    */
   @SuppressWarnings("UnusedDeclaration")
   private final String TAG = BenefitItemView.class.getSimpleName();

   /**
    * The benefit to show
    * */
   private Benefit mBenefit;

   /*
    * The Root element
    */
   @Bind(R.id.coupon_rounded_corners_layout)
   FrameLayout mLayout;

   /**
    * The Image
    */
   @Bind(R.id.item_content_simple_image_container)
   UrlImageViewLayout mImage;

   /**
    * The Title
    */
   @Bind(R.id.item_content_simple_text_title)
   TextViewFont mTextTitle;

   /**
    * The Message-Text
    */
   @Bind(R.id.item_content_simple_text)
   TextViewFont mText;

   /**
    * The button that opens the benefit link
    */
   @Bind(R.id.item_content_goto_benefit)
   ImageButton mButton;

   /**
    * The reference to the context
    */
   private Context mContext;

   public BenefitItemView(Context context) {
      super(context);
      mContext = context;
      // inflate attaches the layout as children of this view, so the bind on the next line can
      // find the ids.
      inflate(mContext, R.layout.item_benefit, this);
      ButterKnife.bind(this);

      // SET ROUNDED CORNERS OVERRIDE
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         if (mLayout != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               mLayout.setClipToOutline(true);
               mImage.setClipToOutline(true);
            }
         }
      }
   }

   public void set(Benefit b) {
      mBenefit = b;
      mTextTitle.setText(mBenefit.getTitle());

      // The description is HTML: fromHtml strips the markup and toString drops styling. A null
      // description, text that is empty after stripping, or the literal text "null" all fall back
      // to the benefit_no_text string.
      if (mBenefit.getDescription() != null) {
         String text = Html.fromHtml(mBenefit.getDescription()).toString();
         if (!TextUtils.isEmpty(text) &&  !text.equals("null")) {
            mText.setText(text);
         }
         else {
            mText.setText(MeinGalaxyApplication.getContext().getString(R.string.benefit_no_text));
         }

      } else {
         mText.setText(MeinGalaxyApplication.getContext().getString(R.string.benefit_no_text));
      }

      // A new listener replaces the old one on each set() call.
      mButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(final View v) {
            if (mBenefit.getUrl() != null) {
               GATracker tracker = GATracker.getInstance();
               // The last argument joins id and title, e.g. id 7 with title "Kino" gives "7_Kino".
               tracker.trackEvent("benefit", "link_list_screen", mBenefit.getTitle(), mBenefit.getId() + "_" + mBenefit.getTitle());

               Intent urlLoad = new Intent(Intent.ACTION_VIEW);
               urlLoad.setData(Uri.parse(mBenefit.getUrl()));
               // If no installed app handles the URI, startActivity throws. The error is only
               // logged, so the user sees nothing.
               if (mContext != null) {
                  try {
                     mContext.startActivity(urlLoad);
                  } catch (ActivityNotFoundException e) {
                     Log.e(TAG, "onClick: no activity found to open link", e);
                  }
               }
            }
            else {
               // With no URL, no tracking event is sent and a long toast is shown instead.
               Toast.makeText(MeinGalaxyApplication.getContext(), R.string.benefit_url_error, Toast.LENGTH_LONG).show();
            }
         }
      });
   }

   public UrlImageViewLayout getImage() {
      return mImage;
   }
}
