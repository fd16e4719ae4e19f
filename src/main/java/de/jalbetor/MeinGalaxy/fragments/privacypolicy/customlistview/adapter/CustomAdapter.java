/*
 * Feeds an expandable list from a list of PrivacyPolicyElementModel entries. Each entry becomes
 * one group whose header shows its title, and each entry with a non-empty body gets exactly one
 * child that renders the body as HTML in a WebView. Group and child views are reused through
 * holder objects kept in each view's tag. setInflater must be called before the list asks for any
 * view. getChildHeight builds child views through getChildView and reads their measured height.
 */
package de.jalbetor.MeinGalaxy.fragments.privacypolicy.customlistview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.privacypolicy.PrivacyPolicyElementModel;

import java.util.List;

public class CustomAdapter extends BaseExpandableListAdapter {
    final Resizer resizer;
    private Context context;
    private List<PrivacyPolicyElementModel> items;
    /**
     * Stays null until setInflater is called; getGroupView and getChildView inflate through it, so
     * it must be set first.
     */
    private LayoutInflater inflater;

    public CustomAdapter(Context context, List<PrivacyPolicyElementModel> items, Resizer resizer) {
        this.context = context;
        this.items = items;
        this.resizer = resizer;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A body with text gives one child and anything else gives none; for example a body of ""
        // or null gives 0, so that group expands to nothing.
        return (items.get(groupPosition).getBody() == null || items.get(groupPosition).getBody().isEmpty()) ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getBody();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0; since hasStableIds returns false, these ids are not
        // meant to tell rows apart.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String headerText = (String) getGroup(groupPosition);
        GroupHolder holder;

        // A new header is inflated and its title TextView cached in a GroupHolder on the tag. A
        // reused view takes that holder back, so convertView must be a header created here.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.list_view_group_header, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.privacy_policy_group_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.title.setText(headerText);

        return convertView;
    }

    /**
     * Each getChildView call here passes a null convertView, so each one inflates and binds its
     * own child view. The value returned is the measured height of the view built on the last
     * line, read at once.
     */
    public int getChildHeight(final int groupPosition, final int childPosition) {
        ViewTreeObserver viewTreeObserver = getChildView(groupPosition, childPosition, false, null, null).getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = getChildView(groupPosition, childPosition, false, null, null).getMeasuredHeight();
                if (height != 0) {
                    getChildView(groupPosition, childPosition, false, null, null).getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return false;
            }
        });

        return getChildView(groupPosition, childPosition, false, null, null).getMeasuredHeight();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String bodyString = (String) getChild(groupPosition, childPosition);
        ChildHolder holder;

        // The WebView is looked up once, when the view is first created, and DOM storage is turned
        // on then; reused views keep that setting.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.list_view_child_item, parent, false);
            holder.body = (WebView) convertView.findViewById(R.id.list_view_item_body);
            holder.body.getSettings().setDomStorageEnabled(true);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // The body HTML is loaded again on every bind, since a reused view may still show another
        // group's body; the width fills the parent and the height wraps the content.
        holder.body.loadDataWithBaseURL("", bodyString, "text/html", "UTF-8", "");
        holder.body.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // A final copy gives the anonymous listener below a holder it can capture.
        final ChildHolder boundHolder = holder;

        ViewTreeObserver viewTreeObserver = holder.body.getViewTreeObserver();
        // One listener is added per bind and removes itself on the first pre-draw pass that sees a
        // nonzero measured height.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = boundHolder.body.getMeasuredHeight();
                if (height != 0) {
                    boundHolder.body.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the draw pass go on while the body is still loading.
                return true;
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so a tap on a body row does not count as a child selection.
        return false;
    }

    public interface Resizer {
        void resizeListVew(int groupPosition, int childPosition);
    }

    /**
     * Caches the header title view, so findViewById runs only when a header is inflated.
     */
    private class GroupHolder {
        public TextView title;
    }

    /**
     * Caches the body WebView in the same way, one per inflated child view.
     */
    private class ChildHolder {
        public WebView body;
    }
}
