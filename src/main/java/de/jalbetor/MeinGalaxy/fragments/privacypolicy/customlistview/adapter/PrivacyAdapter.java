package de.jalbetor.MeinGalaxy.fragments.privacypolicy.customlistview.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyElementModel;

import java.util.List;
import java.util.Locale;

/**
 * Sectioned list in which each element gives a header section holding one body item. One extra
 * trailing section shows an empty header.
 */
public class PrivacyAdapter extends BaseExpandableAdapter {
    private static final String TAG = PrivacyAdapter.class.getSimpleName();
    private List<PrivacyPolicyElementModel> mElements;
    private Context mContext;
    private WebViewClient mWebViewClient;

    public PrivacyAdapter(Context context, List<PrivacyPolicyElementModel> elements) {
        mContext = context;
        mElements = elements;
        mWebViewClient = new WebViewClient();
        updateSections();
    }

    @Override
    public int getSectionCount() {
        // The +1 adds a section with no element. For example, 3 elements give 4 sections, and
        // section index 3 binds no element in onBindViewHolder. A null list gives zero sections.
        return mElements != null ? mElements.size() + 1 : 0;
    }

    @Override
    public int getSectionItemCount(int sectionId) {
        // Every section has exactly one item, the HTML body.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_SECTION_HEADER
                ? new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_view_group_header, null)) {
        }
                : new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_view_child_item, null)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int sectionIndex = getSection(position);
        // The trailing section has index == size. Returning here keeps get() from reading past the
        // end of the list; a reused header is emptied first, so it shows nothing of another section.
        if (mElements != null && sectionIndex == mElements.size()) {
            if (getItemViewType(position) == VIEW_TYPE_SECTION_HEADER) {
                ((TextView) holder.itemView.findViewById(R.id.privacy_policy_group_title)).setText(null);
                ((TextView) holder.itemView.findViewById(R.id.privacy_policy_group_title_number)).setText(null);
                holder.itemView.setOnClickListener(null);
            }
            return;
        }
        if (getItemViewType(position) == VIEW_TYPE_SECTION_HEADER) {
            TextView textView = (TextView) holder.itemView.findViewById(R.id.privacy_policy_group_title);
            textView.setText(mElements.get(sectionIndex).getTitle());

            TextView textViewNumber = (TextView) holder.itemView.findViewById(R.id.privacy_policy_group_title_number);
            // Numbering is 1-based, so section index 0 shows "1.".
            textViewNumber.setText(String.format(Locale.getDefault(), "%d.", sectionIndex + 1));
            // Clicking a header toggles its own section.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSection(sectionIndex);
                }
            });

        } else {
            WebView bodyView = (WebView) holder.itemView.findViewById(R.id.list_view_item_body);
            bodyView.setWebViewClient(mWebViewClient);
            // Not focusable, so the WebView does not take focus inside the list.
            bodyView.setFocusable(false);
            bodyView.loadDataWithBaseURL("", mElements.get(sectionIndex).getBody(), "text/html", "UTF-8", "");
        }
    }

    /**
     * Every link tapped in a body is handed to another app through ACTION_VIEW. Returning true
     * stops the WebView from loading the link itself.
     */
    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                view.getContext().startActivity(i);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "shouldOverrideUrlLoading: no activity found to open link", e);
            }
            return true;
        }
    }
}
