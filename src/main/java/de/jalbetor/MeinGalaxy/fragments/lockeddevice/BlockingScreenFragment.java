package de.jalbetor.MeinGalaxy.fragments.lockeddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;

/**
 * Covers the login screen once the server has locked this device model, and tells the user so.
 */
public class BlockingScreenFragment extends MeinGalaxyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blocking_screen, container, false);
        ((TextView) view.findViewById(R.id.blocking_screen_text)).setText(R.string.device_locked);
        return view;
    }
}
