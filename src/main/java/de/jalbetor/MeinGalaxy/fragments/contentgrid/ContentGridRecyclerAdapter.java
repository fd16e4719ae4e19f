/*
 * Feeds the main page grid: setItemList copies the items minus any Benefit, getItemViewType gives
 * each item a view type from its class, content type and id, onCreateViewHolder builds the holder
 * for that type, and onBindViewHolder hands the item to that holder's bind. The id strings tested
 * here are the same ones ContentGridFragment gives its link tiles and checks on click, so they
 * must change together.
 */
package de.jalbetor.MeinGalaxy.fragments.contentgrid;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.base.BaseGridAdapter;
import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.adventcalendar.AdventItemViewHolder;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem.PagerItemModel;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.pageritem.PagerItemViewHolder;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.saturdayitem.SaturdayItemViewHolder;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem.SimpleItemViewHolder;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Advent;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Benefit;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Content;
import de.jalbetor.MeinGalaxy.requests.model.allContent.ContentType;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Saturday;

import java.util.ArrayList;
import java.util.List;

public class ContentGridRecyclerAdapter extends BaseGridAdapter {

    /**
     * Distinct view type ids; each value getItemViewType can return has a case in
     * onCreateViewHolder.
     */
    public static final int VIEW_TYPE_PAGER = 1000;
    public static final int VIEW_TYPE_SIMPLE = 2000;
    public static final int VIEW_TYPE_SATURDAY = 3000;
    public static final int VIEW_TYPE_ADVENT = 4000;
    public static final int VIEW_TYPE_TUTORIAL_LINK = 5000;
    public static final int VIEW_TYPE_RECOMMENDATION_LINK = 6000;
    public static final int VIEW_TYPE_MMW_LINK = 7000;
    public static final int VIEW_TYPE_SPECIAL = 8000;

    public ContentGridRecyclerAdapter(MGOnItemClickCallback onItemClickCallback) {
        super(onItemClickCallback);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case VIEW_TYPE_PAGER: {
                vh = PagerItemViewHolder.create(mOnItemClickCallback);
                break;
            }
            case VIEW_TYPE_SIMPLE: {
                vh = SimpleItemViewHolder.create(mOnItemClickCallback);
                break;
            }
            case VIEW_TYPE_SATURDAY: {
                vh = SaturdayItemViewHolder.create(mOnItemClickCallback);
                break;
            }
            case VIEW_TYPE_ADVENT: {
                vh = AdventItemViewHolder.create(mOnItemClickCallback);
                break;
            }
            case VIEW_TYPE_TUTORIAL_LINK: {
                vh = TutorialLinkItemViewHolder.create(mOnItemClickCallback);
                break;
            }
            case VIEW_TYPE_RECOMMENDATION_LINK: {
                vh = RecommendationLinkItemViewHolder.create(mOnItemClickCallback);
                break;
            }
            case VIEW_TYPE_MMW_LINK: {
                vh = MmwLinkItemViewHolder.create(mOnItemClickCallback);
                break;
            }
            case VIEW_TYPE_SPECIAL: {
                vh = SpecialItemViewHolder.create(mOnItemClickCallback);
                break;
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from onCreateViewHolder is expected to be a BaseViewHolder, since this cast
        // throws otherwise.
        BaseViewHolder vh = (BaseViewHolder) holder;
        vh.bind(mContentItems.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        ContentItem object = mContentItems.get(position);
        // Checks run in order and the first match wins, so a pager item is never tested against
        // the later rules.
        if (object instanceof PagerItemModel) {
            return VIEW_TYPE_PAGER;
        }
        // A Saturday whose date is not valid gets no Saturday tile and falls through to the checks
        // below.
        if (object instanceof Saturday && ((Saturday) object).isDateValid()) {
            return VIEW_TYPE_SATURDAY;
        } else if (object instanceof Advent) {
            return VIEW_TYPE_ADVENT;
        } else if (object instanceof Content && ((Content) object).getType() == ContentType.SPECIAL) {
            return VIEW_TYPE_SPECIAL;
        } else if ("TIPPS_UND_TRICKS_LINK_TILE".equalsIgnoreCase(((Content) object).getId())) {
            return VIEW_TYPE_TUTORIAL_LINK;
        } else if ("RECOMMENDATIONS_LINK_TILE".equalsIgnoreCase(((Content) object).getId())) {
            return VIEW_TYPE_RECOMMENDATION_LINK;
        } else if ("mmw.tile.id".equals(((Content) object).getId())) {
            return VIEW_TYPE_MMW_LINK;
        } else
            return VIEW_TYPE_SIMPLE;
    }

    /**
     * These helpers recompute the type from the current list, so an invalid-date Saturday reports
     * false from isSaturdayItem.
     */
    public boolean isPagerItem(int position) {
        return getItemViewType(position) == VIEW_TYPE_PAGER;
    }

    public boolean isSaturdayItem(int position) {
        return getItemViewType(position) == VIEW_TYPE_SATURDAY;
    }

    public boolean isAdventItem(int position) {
        return getItemViewType(position) == VIEW_TYPE_ADVENT;
    }

    @Override
    public void setItemList(List<ContentItem> items) {
        // remove benefits here
        mContentItems = new ArrayList<>();
        // Copies into a fresh list, leaving the caller's list unchanged; adapter positions refer
        // to this filtered list, not the caller's.
        for (ContentItem item : items) {
            if (!(item instanceof Benefit))
                mContentItems.add(item);
        }
        // Full refresh, since the whole list was replaced.
        notifyDataSetChanged();
    }
}
