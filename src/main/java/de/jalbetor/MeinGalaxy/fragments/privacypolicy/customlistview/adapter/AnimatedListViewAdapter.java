/*
 * Supplies an animated expandable list with one group per policy element. Each group shows the
 * element's title in a header row. It has one child, the element's HTML body in a WebView, only
 * when that body is not empty. Views are reused through holder objects stored as the row's tag.
 * setInflater must be called before any row is requested, since both view methods inflate through
 * that inflater.
 */
package de.jalbetor.MeinGalaxy.fragments.privacypolicy.customlistview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyElementModel;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.customlistview.AnimatedExpandableListView;

import java.util.List;

public class AnimatedListViewAdapter extends
        AnimatedExpandableListView.AnimatedExpandableListAdapter {

    private List<PrivacyPolicyElementModel> items;
    private LayoutInflater inflater;
    private Context context;
    final Resizer resizer;

    public AnimatedListViewAdapter(Context context,
            List<PrivacyPolicyElementModel> items, Resizer resizer) {
        super();
        this.context = context;
        this.items = items;
        this.resizer = resizer;
    }

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public String getChild(int groupPosition, int childPosition) {
        // childPosition is not used: a group has at most one child, its body.
        return items.get(groupPosition).getBody();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The group position can serve as the child id because each group has no more than one
        // child.
        return groupPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

        final String bodyString = getChild(groupPosition, childPosition);
        ChildHolder holder;

        if (convertView == null) {
            holder = new ChildHolder();
            // Only new rows set up a web view; reused rows keep the settings made here.
            convertView = inflater.inflate(R.layout.list_view_child_item, parent, false);

            holder.body = (WebView) convertView
                    .findViewById(R.id.list_view_item_body);
            // JavaScript and DOM storage are enabled for every body web view, so the body HTML can
            // run scripts.
            holder.body.getSettings().setJavaScriptEnabled(true);
            holder.body.getSettings().setDomStorageEnabled(true);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // The HTML is loaded again on every call, also into a reused view.
        holder.body.loadDataWithBaseURL("", bodyString, "text/html", "UTF-8", "");

        // Height follows the loaded content while the width fills the parent.
        holder.body.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ChildHolder boundHolder = holder;
        ViewTreeObserver vto = holder.body.getViewTreeObserver();
        // Every call adds one more listener. Returning false cancels each draw pass while the
        // listener is attached; it removes itself once the web view has a nonzero measured height,
        // and drawing goes on from then.
        vto.addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                int height = boundHolder.body.getMeasuredHeight();
                if (height != 0) {
                    boundHolder.body.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return false;
            }
        });

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // For example, a null or "" body gives 0 children, so that group only shows its header.
        if (items.get(groupPosition).getBody() != null && !items.get(groupPosition).getBody().isEmpty()) {
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public String getGroup(int groupPosition) {
        return items.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        final String headerText = getGroup(groupPosition);

        GroupHolder holder;

        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.list_view_group_header, parent, false);

            holder.title = (TextView) convertView
                    .findViewById(R.id.privacy_policy_group_title);

            convertView.setTag(holder);
        }else{
            holder = (GroupHolder) convertView.getTag();
        }

        holder.title.setText(headerText);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay stable as long as the list itself does not change.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Callback taking a list position and a size change in pixels.
     */
    public static interface Resizer {
        void resizeListVew(int position, int changedSizePx);
    }

    /**
     * Caches the body web view of a child row in the row's tag.
     */
    private class ChildHolder{

        public WebView body;
    }

    /**
     * Caches the title view of a group header row.
     */
    private class GroupHolder{

        public TextView title;

    }

}
