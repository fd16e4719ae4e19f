package de.jalbetor.MeinGalaxy.fragments.contentgrid.adventcalendar;

import android.view.View;

import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridFragment;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem.SimpleItemView;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem.SimpleItemViewHolder;

/**
 * Advent calendar tile: the Advent content shown as a simple item (banner, label and title); a
 * tap opens its detail.
 */
public class AdventItemViewHolder extends SimpleItemViewHolder {

    public AdventItemViewHolder(View itemView) {
        super(itemView);
    }

    public static AdventItemViewHolder create(MGOnItemClickCallback callBack) {
        mCallBack = callBack;
        return new AdventItemViewHolder(new SimpleItemView(((ContentGridFragment) callBack).getActivity()));
    }
}
