package de.jalbetor.MeinGalaxy.fragments.contentgrid;

import android.view.View;

import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem.SimpleItemView;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.simpleitem.SimpleItemViewHolder;

/**
 * Special tile: a simple item view, which shows SPECIAL content as a banner without title row.
 */
public class SpecialItemViewHolder extends SimpleItemViewHolder {

    public SpecialItemViewHolder(View itemView) {
        super(itemView);
    }

    public static SpecialItemViewHolder create(MGOnItemClickCallback callBack) {
        mCallBack = callBack;
        return new SpecialItemViewHolder(new SimpleItemView(((ContentGridFragment) callBack).getActivity()));
    }
}
