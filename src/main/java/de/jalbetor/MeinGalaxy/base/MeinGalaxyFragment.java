package de.jalbetor.MeinGalaxy.base;

import android.support.v4.app.Fragment;

/**
 * This is the base fragment to be extended by every fragment in this application.
 */
public abstract class MeinGalaxyFragment extends Fragment {

    protected boolean screenWasAlreadyTracked = false;

    /**
     * The title is empty rather than null, so getFragmentTitle never returns null unless a
     * subclass assigns it.
     */
    protected String mFragmentTitle = "";
    
    public String getFragmentTitle() {
		return mFragmentTitle;
	}
}
