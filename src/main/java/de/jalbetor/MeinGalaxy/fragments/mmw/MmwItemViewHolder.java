package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.BaseViewHolder;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.custom.UrlImageViewLayout;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.requests.model.mmw.Campaign;
import de.jalbetor.MeinGalaxy.util.Urls;

/**
 * Campaign tile of the MMW list: the campaign image with its name.
 */
public class MmwItemViewHolder extends BaseViewHolder implements View.OnClickListener {

    private final UrlImageViewLayout mImage;
    private final TextView mTitle;
    private Campaign mCampaign;

    public MmwItemViewHolder(View itemView) {
        super(itemView);
        mImage = (UrlImageViewLayout) itemView.findViewById(R.id.item_mmw_image);
        mTitle = (TextView) itemView.findViewById(R.id.item_mmw_title);
    }

    /**
     * mCallBack hands the callback to the new holder, which keeps it. The callback must be an
     * MmwFragment, whose activity supplies the view's context.
     */
    public static MmwItemViewHolder create(MGOnItemClickCallback callBack) {
        mCallBack = callBack;
        View view = LayoutInflater.from(((MmwFragment) callBack).getActivity()).inflate(R.layout.item_mmw, null);
        // inflated without a parent, so the row width is set here
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MmwItemViewHolder(view);
    }

    @Override
    public void bind(ContentItem contentItem) {
        if (contentItem instanceof Campaign) {
            mCampaign = (Campaign) contentItem;
            itemView.setOnClickListener(this);
            mTitle.setText(mCampaign.getName());
            mImage.load(Urls.getMmwUrl(Urls.MmwUrl.CAMPAIGN_IMAGE, "/" + mCampaign.getCampaignId()), R.drawable.dummypic_einfacherinhalt, null);
        }
    }

    @Override
    public void onClick(View view) {
        mItemCallBack.onContentGridItemClick(mCampaign, view);
    }
}
