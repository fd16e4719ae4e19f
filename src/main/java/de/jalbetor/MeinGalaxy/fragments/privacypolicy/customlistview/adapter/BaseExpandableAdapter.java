/*
 * Maps flat RecyclerView positions onto sections, each with a header row and, when expanded,
 * either its items or one empty row. Subclasses supply the section and item counts; updateSections
 * keeps one expanded flag per section. Expand, collapse and toggle change a flag, send matching
 * insert or remove notifications, and tell the listener. getSection, getSectionStart and
 * getPositionInSection turn positions into a section and an index, with -1 marking a header and -2
 * an empty row. The flags can be saved to and loaded from default shared preferences under a
 * caller-given identifier.
 */
package de.jalbetor.MeinGalaxy.fragments.privacypolicy.customlistview.adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapter<T, VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> {

    protected static final String PREF_KEY_SECTION_STATE = "pref.section.state";

    protected static final int VIEW_TYPE_SECTION_DEFAULT = 0;
    protected static final int VIEW_TYPE_SECTION_HEADER = -1;
    protected static final int VIEW_TYPE_SECTION_EMPTY = -2;

    protected static final int HEADER_POSITION = -1;
    protected static final int EMPTY_POSITION = -2;

    private class Section {
        boolean expanded;
    }

    private boolean mShowEmptySections = true;
    private boolean mHasEmptyViews = true;

    private final List<Section> mSections = new ArrayList<>();

    private OnSectionChangedListener mListener;

    public BaseExpandableAdapter() {
        updateSections();
    }

    protected void updateSections() {
        // Rebuilding drops all flags, so every section starts out collapsed.
        mSections.clear();

        for (int i = 0; i < getSectionCount(); i++) {
            mSections.add(new Section());
        }
    }

    public void saveSectionState(String identifier) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MeinGalaxyApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();

        for (int i = 0; i < mSections.size(); ++i) {
            Section section = mSections.get(i);
            // The key is prefix, identifier and section index joined, e.g. identifier "x" and
            // section 2 give "pref.section.statex2".
            editor.putBoolean(PREF_KEY_SECTION_STATE + identifier + i, section.expanded);
        }

        editor.apply();
    }

    public void loadSectionState(String identifier) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MeinGalaxyApplication.getContext());

        for (int i = 0; i < mSections.size(); ++i) {
            Section section = mSections.get(i);
            // A missing key reads as collapsed; only as many sections as exist now are read.
            section.expanded = preferences.getBoolean(PREF_KEY_SECTION_STATE + identifier + i, false);
        }

        notifyDataSetChanged();
        // HEADER_POSITION is passed in place of a section index because the whole list changed.
        onSectionsChanged(HEADER_POSITION, false);
    }

    public void toggleSection(int sectionIndex) {
        Section section = mSections.get(sectionIndex);
        boolean expanded = section.expanded;
        if (expanded) {
            collapseSection(sectionIndex);
        } else {
            expandSection(sectionIndex);
        }
    }

    public void expandSection(int sectionIndex) {
        Section section = mSections.get(sectionIndex);
        boolean expanded = section.expanded;

        section.expanded = true;

        // The flag is always set, but rows are only inserted for a shown section that was
        // collapsed; the listener is told in either case.
        if (isSectionShown(sectionIndex) && !expanded) {
            int itemCount;

            // An empty section shows one empty row, if empty views are on.
            if (isSectionEmpty(sectionIndex) && hasEmptyViews()) {
                itemCount = 1;
            } else {
                itemCount = getSectionItemCount(sectionIndex);
            }

            // Rows go right after the header: with the header at 3 and 2 items, positions 4 and 5
            // are inserted.
            notifyItemRangeInserted(getSectionStart(sectionIndex) + 1, itemCount);
        }
        onSectionsChanged(sectionIndex, true);
    }

    public void collapseSection(int sectionIndex) {
        Section section = mSections.get(sectionIndex);
        boolean wasExpanded = section.expanded;

        section.expanded = false;

        // Mirrors expandSection: rows are removed only if the section is shown and was expanded.
        if (isSectionShown(sectionIndex) && wasExpanded) {
            int itemCount;

            if (isSectionEmpty(sectionIndex) && hasEmptyViews()) {
                itemCount = 1;
            } else {
                itemCount = getSectionItemCount(sectionIndex);
            }
            notifyItemRangeRemoved(getSectionStart(sectionIndex) + 1, itemCount);
        }
        onSectionsChanged(sectionIndex, false);
    }

    /**
     * Adds up the rows of each shown section until the total passes the position. With section 0
     * collapsed and section 1 expanded with 2 items, position 2 gives totals 1, then 4, so the
     * answer is 1.
     */
    public int getSection(int position) {
        int itemCount = 0;

        for (int i = 0; i < mSections.size(); ++i) {
            Section section = mSections.get(i);

            if (isSectionShown(i)) {
                int items = 0;

                if (section.expanded) {
                    items += getSectionItemCount(i);
                }

                items++;

                itemCount += items;

                // An expanded empty section has 0 items, so this adds its single empty row.
                if (section.expanded && isSectionEmpty(i) && hasEmptyViews()) {
                    itemCount++;
                }

                if (itemCount > position) {
                    return i;
                }
            }
        }

        // Positions past the last row map to the last section.
        return mSections.size() - 1;
    }

    public int getPositionInSection(int position) {
        int section = getSection(position);
        int sectionStart = getSectionStart(section);
        if (position == sectionStart) {
            return HEADER_POSITION;
        }

        if (isSectionEmpty(section) && hasEmptyViews() && isSectionExpanded(section) && position
                == sectionStart + 1) {
            return EMPTY_POSITION;
        }

        // With the section start at 1, position 3 gives item index 1.
        return position - sectionStart - 1;
    }

    /**
     * Gives -1 for a hidden section. Otherwise it counts every row of the shown sections before
     * it, then adds 1. With section 0 collapsed and section 1 expanded with 3 items, section 2
     * gives -1 + 1 + 4 + 1 = 5.
     */
    public int getSectionStart(int section) {
        int sectionStart = HEADER_POSITION;

        if (!isSectionShown(section)) {
            return sectionStart;
        }

        for (int i = 0; i < section; i++) {
            Section sec = mSections.get(i);
            if (!isSectionShown(i)) {
                continue;
            }

            if (sec.expanded) {
                if (isSectionEmpty(i) && hasEmptyViews()) {
                    sectionStart++;
                } else {
                    sectionStart += getSectionItemCount(i);
                }
            }

            sectionStart++;
        }

        sectionStart++;

        return sectionStart;
    }

    @Override
    public int getItemViewType(int position) {
        // Item rows map to type 0, headers to -1 and empty rows to -2.
        switch (getPositionInSection(position)) {
            case HEADER_POSITION:
                return VIEW_TYPE_SECTION_HEADER;
            case EMPTY_POSITION:
                return VIEW_TYPE_SECTION_EMPTY;
            default:
                return VIEW_TYPE_SECTION_DEFAULT;
        }
    }

    @Override
    public int getItemCount() {
        // One header per shown section, plus items or one empty row for each expanded one; hidden
        // sections add nothing.
        int items = 0;

        for (int i = 0; i < mSections.size(); i++) {
            if (isSectionShown(i)) {
                Section section = mSections.get(i);

                if (section.expanded) {
                    if (isSectionEmpty(i)) {
                        if (hasEmptyViews()) {
                            items++;
                        }
                    } else {
                        items += getSectionItemCount(i);
                    }
                }
                items++;
            }
        }

        return items;
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    /**
     * Passes section changes on to the listener, if one is set.
     */
    public void onSectionsChanged(int position, boolean isExpanding) {
        if (mListener != null) {
            mListener.onSectionChanged(position, isExpanding);
        }
    }

    public boolean isSectionShown(int section) {
        // A section is hidden only when it is empty and empty sections are not shown.
        return !isSectionEmpty(section) || mShowEmptySections;
    }

    public boolean isSectionEmpty(int section) {
        return getSectionItemCount(section) == 0;
    }

    public boolean isSectionExpanded(int section) {
        boolean isExpanded = false;
        // An out-of-range index reads as collapsed instead of throwing.
        if (section >= 0 && section < mSections.size()) {
            Section sect = mSections.get(section);
            isExpanded = sect.expanded;
        }
        return isExpanded;
    }

    public boolean getShowEmptySections() {
        return mShowEmptySections;
    }

    public void setShowEmptySections(boolean show) {
        // No notification is sent here; the position methods use the new value at once.
        mShowEmptySections = show;
    }

    public boolean hasEmptyViews() {
        return mHasEmptyViews;
    }

    public void setHasEmptyViews(boolean hasEmptyViews) {
        // Only changes the flag; positions of expanded empty sections shift without any
        // notification.
        mHasEmptyViews = hasEmptyViews;
    }

    public OnSectionChangedListener getListener() {
        return mListener;
    }

    public void setListener(OnSectionChangedListener listener) {
        mListener = listener;
    }

    public interface OnSectionChangedListener {
        void onSectionChanged(int section, boolean sectionExpanded);
    }
}
