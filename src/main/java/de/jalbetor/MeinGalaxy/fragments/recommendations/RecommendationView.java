/*
 * A card for one recommendation. The constructor inflates its layout, binds the child views and
 * sets the store-button label. set then fills the title, the description and the button action
 * from a Recommendation, and callers load the banner image through getImage. Because set replaces
 * the stored recommendation, a reused view acts on the recommendation passed in last.
 */
package de.jalbetor.MeinGalaxy.fragments.recommendations;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Recommendation;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

public class RecommendationView extends FrameLayout {

    private final String TAG = RecommendationView.class.getSimpleName();

    /***********************************
     * ButterKnife declarations.
     ***********************************/
    @Bind(R.id.recommendation_rounded_corners_layout)
    FrameLayout mLayout;

    @Bind(R.id.item_content_simple_image_container)
    UrlImageViewLayout mImage;

    @Bind(R.id.item_content_simple_text_title)
    TextViewFont mTextTitle;

    @Bind(R.id.item_content_simple_text)
    TextViewFont mText;

    @Bind(R.id.item_recommendation_link_button)
    TextViewFont mLinkButton;

    /***********************************
     * Data to display.
     ***********************************/
    /**
     * Data container
     */
    private Recommendation mRecommendation;


    /**
     * Kept from the constructor; the link button starts the browser activity through it.
     */
    private Context mContext;

    /***********************************
     * Constructors.
     ***********************************/
    public RecommendationView(Context context) {
        super(context);
        mContext = context;

        // The layout is inflated into this view itself, so ButterKnife.bind on the next step can
        // find its children.
        inflate(mContext, R.layout.item_content_recommendation, this);

        ButterKnife.bind(this);

        mLinkButton.setText("Zum Store");

        // Outline clipping exists only from API 21, so older devices skip this step and show the
        // layers unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mLayout != null) {
            mLayout.setClipToOutline(true);
            mImage.setClipToOutline(true);
        }
    }

    /***********************************
     * Public methods.
     ***********************************/

    /**
     * Sets all the special attributes of {@link Recommendation} for displaying.
     *
     * @param r the {@link Recommendation}.
     */
    public void set(Recommendation r) {
        mRecommendation = r;
        mTextTitle.setText(mRecommendation.getTitle());

        if (mRecommendation.getDescription() != null) {
            // Html.fromHtml turns the description into plain text; for example "<b>Neu</b>"
            // becomes "Neu".
            String text = Html.fromHtml(mRecommendation.getDescription()).toString();

            // Empty text and the literal string "null" both fall back to the no-text string, as
            // does a null description below.
            if (!TextUtils.isEmpty(text) && !text.equals("null")) {
                mText.setText(text);
            } else {
                mText.setText(MeinGalaxyApplication.getContext().getString(R.string.benefit_no_text));
            }
        } else {
            mText.setText(MeinGalaxyApplication.getContext().getString(R.string.benefit_no_text));
        }

        // The listener reads mRecommendation when clicked, not when set, so it uses the item from
        // the latest call to set.
        mLinkButton.setOnClickListener(v -> {
            if (mRecommendation.getUrl() != null) {
                // The click is tracked before the link is opened, so it is counted even if no
                // activity can open the URL.
                GATracker.getInstance().trackContentEvent("recommendation", "link_list_screen", mRecommendation.getTitle(), mRecommendation.getId());

                Intent urlLoad = new Intent(Intent.ACTION_VIEW);
                urlLoad.setData(Uri.parse(mRecommendation.getUrl()));
                try {
                    if (mContext != null) {
                        mContext.startActivity(urlLoad);
                    }
                } catch (Exception ex) {
                    // Any failure to start the activity, such as no app handling the URL, is
                    // logged and the click does nothing more.
                    Log.e(TAG, "onClick: error starting activity for url: " + urlLoad, ex);
                }
            } else {
                // When the URL is missing, an error toast is shown through the application context
                // instead.
                Toast.makeText(
                        MeinGalaxyApplication.getContext(),
                        R.string.recommendation_url_error,
                        Toast.LENGTH_LONG
                ).show();
            }
        });
    }

    public UrlImageViewLayout getImage() {
        return mImage;
    }
}
