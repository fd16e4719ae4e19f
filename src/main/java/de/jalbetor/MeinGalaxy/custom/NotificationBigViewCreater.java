package de.jalbetor.MeinGalaxy.custom;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import de.jalbetor.MeinGalaxy.R;

/**
 * A class responsible for creating the special custom layout of a notification.
 */
public class NotificationBigViewCreater {

    private RemoteViews mNotificationBigView;
    private final String mPackageName;
    private final String mTitle;
    private final String mContentText;
    private final Bitmap mIcon;
    private final Bitmap mBanner;

    /**
     * Constructor to create a NotificationBigViewCreater.
     * 
     * @param packageName        The application packages name
     * @param title              The notification title
     * @param contentText        The notification content text
     * @param smallIcon          The notification small icon
     * @param largeIcon          The notification large icon
     * @param banner             The notification banner
     * @param contentTextOverBanner Whether the content text should be vertically aligned over the banner (bottom of it) or not.
     */
	public NotificationBigViewCreater(String packageName, String title, String contentText,
                                      Bitmap smallIcon, Bitmap largeIcon, Bitmap banner, boolean contentTextOverBanner) {
		super();
		mPackageName = packageName;
		mTitle = title;
        mContentText = contentText;
		// The large icon is preferred, and the small one is used only when the large one is null.
		// For example, (small=s, large=null) gives s.
		mIcon = getCorrectIcon(smallIcon, largeIcon);
        mBanner = banner;
        // The view is built once, here, with the text over the banner or above it.
        // createNotificationBigView returns this same instance on every call.
        if (contentTextOverBanner) {
            createTextOverBannerNotificationBigView();
        } else {
            createTextAndBannerNotificationBigView();
        }
	}


    /**
     * Returns the created RemoteView object.
     *
     * @return The RemoteView object.
     */
    public RemoteViews createNotificationBigView() {
        return mNotificationBigView;
    }
    
    private void createTextNotificationBigView() {
        // Each builder replaces the whole RemoteViews, so whichever builder ran last determines
        // the result.
        mNotificationBigView = new RemoteViews(mPackageName, R.layout.notification_text);
        mNotificationBigView.setImageViewBitmap(R.id.text_notification_icon, mIcon);
        mNotificationBigView.setTextViewText(R.id.text_notification_title, mTitle);
        mNotificationBigView.setTextViewText(R.id.text_notification_content_text, mContentText);
    }

    private void createTextAndBannerNotificationBigView() {
        mNotificationBigView = new RemoteViews(mPackageName, R.layout.notification_text_and_banner);
        mNotificationBigView.setImageViewBitmap(R.id.text_and_banner_notification_icon, mIcon);
        mNotificationBigView.setTextViewText(R.id.text_and_banner_notification_title, mTitle);
        mNotificationBigView.setTextViewText(R.id.text_and_banner_notification_text, mContentText);
        // A null banner hides the banner view with GONE, so it takes no space and the text and
        // icon are laid out without it.
        if (mBanner != null) {
            mNotificationBigView.setImageViewBitmap(R.id.text_and_banner_notification_banner, mBanner);
        } else {
            mNotificationBigView.setViewVisibility(R.id.text_and_banner_notification_banner, View.GONE);
        }
    }

    private void createTextOverBannerNotificationBigView() {
        mNotificationBigView = new RemoteViews(mPackageName, R.layout.notification_text_over_banner);
        mNotificationBigView.setImageViewBitmap(R.id.text_over_banner_notification_icon, mIcon);
        mNotificationBigView.setTextViewText(R.id.text_over_banner_notification_title, mTitle);
        mNotificationBigView.setTextViewText(R.id.text_over_banner_notification_text, mContentText);
        mNotificationBigView.setImageViewBitmap(R.id.text_and_banner_notification_banner, mBanner);
    }

    private Bitmap getCorrectIcon(Bitmap smallIcon, Bitmap largeIcon) {
        // Both icons may be null, and then the icon view receives a null bitmap.
        return largeIcon == null ? smallIcon : largeIcon;
    }

}
