/*
 * Receives GCM messages on a listener service and splits them into two kinds by the url field. A
 * url starting with badge/content/ is a silent push: its trailing id is appended to the
 * space-separated PREF_NEW_MAIN_PAGE_CONTENT_IDS list and the launcher badge is updated, unless
 * the id is already listed as new or found in the old-ids list. Any other url is a regular push.
 * Duplicates by url, title and message are dropped, the user's PREF_PUSH_ACTIVE choice is
 * honoured, the url is recorded for tracking, and a notification and an analytics event follow.
 */
package de.jalbetor.MeinGalaxy.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import de.renvivex.trackingqueue.PersistentList;
import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.util.BadgeUtils;
import de.jalbetor.MeinGalaxy.util.GalaxyNotificationManager;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

public class GCMIntentService extends GcmListenerService
{

    private static final String TAG = GCMIntentService.class.getSimpleName();
    public static final String PUSH_RECEIVED_URLS = "push_received_ids";
    private static final String PREVIOUSLY_RECEIVED_PUSHES_FILE = "PREVIOUSLY_RECEIVED_PUSHES_FILE";
    /**
     * Static, so the duplicate list is opened once per process and shared by every service
     * instance. oldIds, by contrast, is loaded per instance.
     */
    private static PersistentList<String> sPreviouslyReceived;

    private PersistentList<String> oldIds;

    /**
     * Handles a received push. A silent push ("badge/content/...") adds the content id to the
     * ids of new main page content; a regular push is shown as a notification.
     *
     * @param from SenderID
     * @param data Data Bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {


        Log.d("GCM", "From: " + from);

        // An empty bundle is ignored entirely.
        if (!data.isEmpty())
        {

            // wait a random time of up to 5 seconds before handling the push
            int waitMs = (int) (Math.random() * 5000);
            // Math.random gives 0 up to just under 1, so the wait is 0 to 4999 ms. An interrupt
            // only logs, and handling goes on.
            try
            {
                Log.d(TAG, "Waiting for " + waitMs + " ms.");
                Thread.sleep(waitMs);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            SharedPreferences prefs = MeinGalaxyApplication.getContext().getSharedPreferences(
                    MeinGalaxyApplication.getContext().getPackageName(),
                    Context.MODE_PRIVATE);

            String url = data.getString("url", "");
            String title = data.getString("title", "");
            String msg = data.getString("msg", "");
            // deep defaults to the string "false" and is passed on unchanged to the notification.
            String deep = data.getString("deep", "false");
            String img = data.getString("img", "");
            String bigImg = data.getString("bigimg", "");

            Log.d("GCM", "Push Notification received || Title: " + title + ", Message: " + msg + ", DeepLink: " + deep + ", URL: " + url + ", img: " + img);

            // check silent push and save new content ids
            if (url.startsWith("badge/content/"))
            {
                // The id must be non-empty. For "badge/content/42" the last slash is at index 13
                // and the id is "42". For "badge/content/" the slash is at the final index 13, so
                // 14 is not below the length 14 and the push is only logged.
                if (url.lastIndexOf("/") != -1 && (url.lastIndexOf("/") + 1 < url.length()))
                {

                    String contentId = url.substring(url.lastIndexOf("/") + 1);
                    String[] newContentIds = new String[0];
                    if (!TextUtils.isEmpty(prefs.getString("PREF_NEW_MAIN_PAGE_CONTENT_IDS", "")))
                    {
                        // Trimming before the split matters because an append onto an empty list
                        // writes a leading space, as in " 42". The duplicate check ignores case.
                        newContentIds = prefs.getString("PREF_NEW_MAIN_PAGE_CONTENT_IDS", "").trim().split(" ");
                        Log.d(TAG, "Currently (before the silent push) stored ids of new main page content: " + prefs.getString("PREF_NEW_MAIN_PAGE_CONTENT_IDS", "") + " (" + newContentIds.length + ")");
                        // check if the new content is already marked as new: then there is no need to add it
                        for (String newContentId : newContentIds)
                        {
                            if (newContentId.equalsIgnoreCase(contentId))
                            {
                                Log.d(TAG, "The content " + contentId + " is already marked as new.");
                                return;
                            }
                        }
                    }

                    if(oldIds == null) {
                        oldIds = new PersistentList<>(MeinGalaxyApplication.getContext(), "OLD_IDS_FILE");
                    }
                    // An id found in the old-ids list has been seen already, so it is neither
                    // stored nor counted.
                    for(String oldId : oldIds)
                    {
                        if(oldId != null && oldId.equalsIgnoreCase(contentId)) {
                            Log.d(TAG, "The content " + contentId + " is already marked as old / seen.");
                            return;
                        }
                    }

                    prefs.edit().putString("PREF_NEW_MAIN_PAGE_CONTENT_IDS",
                            prefs.getString("PREF_NEW_MAIN_PAGE_CONTENT_IDS", "").trim() + " " + contentId).apply();
                    // demand for badge icon here.
                    int count = newContentIds.length + 1;
                    // The badge shows the count from before the append plus one: two stored ids
                    // "12 15" and a new "42" give 3.
                    try {
                        BadgeUtils.setBadge(MeinGalaxyApplication.getContext(), count);
                    } catch (IllegalArgumentException ex) {
                        Log.e(TAG, "Badge Icon could not be displayed, because device does not support it.");
                    }
                    Log.d(TAG, "Currently stored ids of new main page content: " + prefs.getString("PREF_NEW_MAIN_PAGE_CONTENT_IDS", ""));
                    // Silent pushes end here and never produce a notification.
                    return;
                } else {
                    Log.e(TAG, "Silent push cannot be handled, because url is missing the content id: " + url);
                }
            } else { // handle regular push notification

                if (sPreviouslyReceived == null) {
                    sPreviouslyReceived = new PersistentList<>(MeinGalaxyApplication.getContext(), PREVIOUSLY_RECEIVED_PUSHES_FILE);
                }
                Log.d("GCM", "Previously received push notifications: (url + title + msg): ");
                for (String previouslyReceivedPush : sPreviouslyReceived) {
                    Log.d("GCM", "\t" + previouslyReceivedPush);
                }

                // Push has already been received!
                if (sPreviouslyReceived.contains(url + title + msg)) {
                    Log.d("GCM", "Push is not handled because a push with same url, title and message has been received already. (url + title + msg = " + url + title + msg + ")");
                    return;
                }
                // The key is recorded before the PREF_PUSH_ACTIVE check, so a push arriving while
                // pushes are off still blocks an identical one later.
                sPreviouslyReceived.add(url + title + msg);


                if (!prefs.getBoolean("PREF_PUSH_ACTIVE", false))
                {
                    Log.d("GCM", "Push is not handled, because user does not want to receive pushes");
                    return;
                }

                String urlsToTrackPushReceived = prefs.getString(PUSH_RECEIVED_URLS, "");
                // PUSH_RECEIVED_URLS is a comma-joined list: "a" at first, then "a,b".
                if (urlsToTrackPushReceived.equals(""))
                {
                    prefs.edit().putString(PUSH_RECEIVED_URLS, url).apply();
                } else
                {
                    prefs.edit().putString(PUSH_RECEIVED_URLS, urlsToTrackPushReceived + "," + url).apply();
                }

                GalaxyNotificationManager.getInstance().sendNotification(title, msg, url, deep, img, bigImg);
                // With no slash in the url, lastIndexOf gives -1 and the whole url becomes the
                // content id.
                String contentId = url.substring(url.lastIndexOf("/") + 1);
                GATracker.getInstance().trackContentEvent("push", "push_received", title, contentId);

            }
        }
    }




}
