/*
 * Shows an HTML push message in a WebView, with an optional button that follows a link.
 * newInstance puts the message, button label and link into the arguments, and onCreate copies them
 * into fields. onCreateView renders the message, routes every clicked link through startUrlIntent
 * and sets the dialog's cancel behaviour. startUrlIntent clears the MainActivity back stack, then
 * opens an app link inside the app or any other link externally. After every dismissal, a delayed
 * task offers the rate dialog or, failing that, the share dialog.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogRate;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogShare;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.net.URISyntaxException;

/**
 * Shows an HTML push message with an optional link button.
 */
public class PushMessageWinnerDialog extends DialogFragment {

    private static final String TAG = PushMessageWinnerDialog.class.getSimpleName();

    /**
     * Each value is stored and read back under the same constant, so the pairs round-trip through
     * the arguments.
     */
    public static final String BUTTON_LINK = "buttonname";
    public static final String BUTTON_TEXT = "buttonlink";
    public static final String MESSAGE = "message";

    /**
     * The empty defaults carry meaning: an empty label hides the button, and an empty link makes
     * the button only dismiss.
     */
    private String message = "";
    private String buttonText = "";
    private String buttonUrlLink = "";

    /**
     * Created with no Looper, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler();

    public static PushMessageWinnerDialog newInstance(String message, String buttonText, String buttonUrlLink) {

        PushMessageWinnerDialog fragment = new PushMessageWinnerDialog();

        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(BUTTON_TEXT, buttonText);
        args.putString(BUTTON_LINK, buttonUrlLink);

        fragment.setArguments(args);


        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        // Bundle.getString with a default returns "" both for a missing key and for a stored null,
        // so the equals("") checks below never see null.
        message = args.getString(MESSAGE, "");
        buttonText = args.getString(BUTTON_TEXT, "");
        buttonUrlLink = args.getString(BUTTON_LINK, "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup ignoreLayoutParam, Bundle ignoreBundle) {
        final View view = inflater.inflate(R.layout.fragment_dialog_pushwinner, null);

        // Remove the title of the dialog
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Dialogs are always presented floating, but the background is filled with gray shadow.
        // Therefore we prevent the background to get filled by setting it to be colorless (transparent)
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The root becomes visible only in onPageFinished, once the HTML has been rendered.
        final LinearLayout rootView = (LinearLayout) view.findViewById(R.id.fragment_dialog_pushwinner_root);

        WebView winnerMessageIfAny = (WebView) view.findViewById(R.id.fragment_dialog_pushwinner_text);
        
        // Through a base URL, so the message is read as UTF-8 text and not as URL-encoded data.
        winnerMessageIfAny.loadDataWithBaseURL("", message, "text/html", "UTF-8", "");
        // handle URL's in Webview as external URL's
        winnerMessageIfAny.setWebViewClient(new WebViewClient() {
            // Returning true keeps the WebView from loading the link itself. The link is tracked
            // first and then handled by startUrlIntent.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GATracker.getInstance().trackEvent("extern", "link", url, null);
                startUrlIntent(url);
                return true;
            }
            
            // Has no @Override annotation but overrides WebViewClient.onPageFinished, since the
            // signature matches.
            public void onPageFinished(WebView view, String url) {
                rootView.setVisibility(View.VISIBLE);
            }
        });
        
        final TextViewFont linkButton = (TextViewFont) view
                .findViewById(R.id.fragment_dialog_pushwinner_linkbutton);
        
        // The button is set up only when a label was given. Its click ends in dismiss(), which
        // triggers the delayed rate/share chain in onDismiss.
        if (!buttonText.equals("")) {
            linkButton.setText(buttonText);
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!buttonUrlLink.equals("")) {
                        startUrlIntent(buttonUrlLink);
                    }
                    dismiss();
                }
            });
        } else {
            // hide button and add handling when clicked outside dialog
            linkButton.setVisibility(View.GONE);
            // Without a button, an outside touch cancels the dialog. That runs the cancel listener
            // below and then onDismiss.
            getDialog().setCanceledOnTouchOutside(true);
            
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (rootView != null) {
                rootView.setClipToOutline(true);

                // Applied only when the root exists, so the window's background does not show
                // around the clipped corners.
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        /************************************************************************
         *  Case Dialog got canceled (because the user touched outside
         *  the boundaries of the dialog).
         *  In this case, the MainActivity needs to be asked to return to the
         *  Main Screen.
         ************************************************************************/
        this.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface ignore) {
                Activity activity = getActivity();

                // A null activity fails the instanceof test as well, so both cases reach the log
                // branch.
                if (activity != null && activity instanceof MainActivity) {
                    ((MainActivity) activity).clearBackstack();
                } else {
                    Log.e(TAG, "onCancel() could not tell MainActivity to go back to main screen...");
                }
            }
        });

        return view;
    }


    /******************************************************************************
     * Helper methods.
     ******************************************************************************/
    private void startUrlIntent(String url) {
        // The back stack is cleared for every link, whether it opens inside the app or externally.
        Activity activity = getActivity();

        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).clearBackstack();
        } else {
            Log.e(TAG, "startUrlIntent(): Could not tell Main Activity to return to main screen.");
        }

        // app links are shown in the app, everything else is opened externally
        if (url.startsWith("meingalaxy:") || url.startsWith("intent") && url.contains("meingalaxy")) {
            getDataFromURL(url);
        } else {
            if(!(url.startsWith("http://")) && !(url.startsWith("https://"))) {
                url = "http://" + url;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // resulting URI.
            startActivity(i);
        }

    }

    private void getDataFromURL(String clickedItemUrl) {
        // Both stay null unless a matching part or extra is found, and they are passed on as null
        // in that case. The cast on the final call requires that the host is a MainActivity.
        String id = null;
        String category = null;

        String[] tmpData;
        Intent intent = null;
        // Splits only on '?', so "a?k=v" gives ["a", "k=v"]. Each value is the text after the
        // part's first '='; a part without '=' yields the whole part, since indexOf returns -1 and
        // -1 + 1 = 0.
        tmpData = clickedItemUrl.split("\\?");

        if (clickedItemUrl.startsWith("meingalaxy")) {
            if (tmpData.length > 0) {
                for (int i = 0; i < tmpData.length; i++) {
                    // The id test runs first, so a part that contains both identifiers sets only
                    // id. A later matching part overwrites an earlier one.
                    if (tmpData[i].contains(getResources().getString(R.string.item_id_identifier_for_intent))) {
                        String idData = tmpData[i];
                        id = idData.substring(idData.indexOf("=") + 1);
                    } else if (tmpData[i].contains(getResources().getString(R.string.item_category_identifier_for_intent))) {
                        String categoryData = tmpData[i];
                        category = categoryData.substring(categoryData.indexOf("=") + 1);
                    }
                }

            }
        } else if (clickedItemUrl.startsWith("intent")) {
            try {
                // URI_INTENT_SCHEME reads the extras from the intent: URI. On a syntax error,
                // intent stays null and id and category stay null.
                intent = Intent.parseUri(clickedItemUrl, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                Log.e(TAG, "Error while parsing intent " + clickedItemUrl);
                Log.e(TAG, "" + e);
            }
            if (intent != null) {
                if (intent.getExtras() != null) {
                    Log.i(TAG, "intent has extras");
                    // The fallback URL is only logged, never opened.
                    String link = intent.getExtras().getString("browser_fallback_url");
                    Log.i("FALLBACKURL", String.valueOf(link));

                    id = intent.getExtras().getString("id");
                    Log.i("ID", String.valueOf(id));
                    category = intent.getExtras().getString("category");
                    Log.i("CATEGORY", String.valueOf(category));
                }
            }
        }
        ((MainActivity) getActivity()).showContentDetail(id, category);
    }
    
    

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        
        // Captured before the delay so the task uses the activity this dialog was attached to at
        // dismissal.
        final FragmentActivity activity = getActivity();
        // after a delay, show the rate dialog or, if it isn't shown, the share dialog
        mHandler.postDelayed(() -> {

            // DialogRate.show reports whether it showed a dialog, and the share dialog appears
            // only when it did not; both run 2000 ms after every dismissal, whether from the
            // button or from a cancel.
            boolean dialogShown = DialogRate.show(activity);
            if (!dialogShown) {
                DialogShare.show(activity);
            }
       }, 2000);
        
    }

}
