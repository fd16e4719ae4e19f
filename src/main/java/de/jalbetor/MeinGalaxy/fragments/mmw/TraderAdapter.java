/*
 * Lists OrgUnit traders in a RecyclerView, one item_trader row each, and reports a tapped select
 * button to the registered listener. The list and listener are set from outside. setTraders only
 * swaps the reference, so the caller has to notify the RecyclerView itself.
 */
package de.jalbetor.MeinGalaxy.fragments.mmw;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.requests.model.mmw.OrgUnit;

import java.util.List;

public class TraderAdapter extends RecyclerView.Adapter<TraderViewHolder>
{

	private Context mContext;
	private List<OrgUnit> mTraders;
	private IOnTraderSelectListener mListener;

	public TraderAdapter(final Context context)
	{
		mContext = context;
	}

	@Override
	public TraderViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
		return new TraderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trader, parent, false));
	}

	@Override
	public void onBindViewHolder(final TraderViewHolder holder, final int position)
	{
		holder.bind(mTraders.get(position));
		holder.mSelectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if (mListener != null)
				{
					// position is fixed when the row is bound but the list is read at click time,
					// so the click reports whatever OrgUnit sits at that index then.
					mListener.onTraderSelected(getTraders().get(position));
				}
			}
		});
	}

	@Override
	public int getItemCount()
	{
		// A list that has not been set yet counts as empty.
		return mTraders != null ? mTraders.size() : 0;
	}

	public List<OrgUnit> getTraders()
	{
		return mTraders;
	}

	public void setTraders(final List<OrgUnit> traders)
	{
		mTraders = traders;
	}

	public IOnTraderSelectListener getListener()
	{
		return mListener;
	}

	public void setListener(final IOnTraderSelectListener listener)
	{
		mListener = listener;
	}

	public static interface IOnTraderSelectListener {
		void onTraderSelected(OrgUnit orgUnit);
	}
}
