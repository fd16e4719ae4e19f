/*
 * Explains one runtime permission and, when the user confirms, requests it with a caller-chosen
 * request code. newInstance writes the title, message, code and permission name both into fields
 * and into the arguments. onCreate re-reads them from the arguments, so they survive re-creation.
 * onCreateView fills a single OK button. A click on it closes the dialog and asks the activity for
 * the permission.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.jalbetor.MeinGalaxy.R;

/**
 * Explains a permission to the user and requests it when confirmed.
 */
public class DialogExplainPermission extends BaseDialog {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_ID = "id";
    private static final String ARG_PERMISSION = "permission";

    private int mPermissionId;
    private String mPermissionName;


    /**
     * The id becomes the request code of the permission request. A null title falls back to the
     * permission_title string. Outside-click cancelling is always off.
     */
    public static DialogExplainPermission newInstance(String title, String message,
                                                      int id, String permission) {

        final DialogExplainPermission dialog = new DialogExplainPermission();
        dialog.initialize(title, message, false);
        dialog.mPermissionId = id;
        dialog.mPermissionName = permission;
        // Kept in the arguments too, so a dialog the system re-creates still has them.
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_ID, id);
        args.putString(ARG_PERMISSION, permission);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Overwrites the fields with the argument values, which matters after the system
        // re-creates the fragment with the empty constructor and the newInstance fields are lost.
        initialize(args.getString(ARG_TITLE), args.getString(ARG_MESSAGE), false);
        mPermissionId = args.getInt(ARG_ID);
        mPermissionName = args.getString(ARG_PERMISSION);
    }

    /**
     * Replaces BaseDialog's onCreateView without calling super, so mPreferences is not loaded for
     * this dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup ignoreLayoutParam, Bundle ignoreBundle) {
        final View view = inflater.inflate(R.layout.fragment_dialog, null);
        ButterKnife.bind(this, view);
        
        if (mTitleString == null) {
            mTitle.setText(getString(R.string.permission_title));
        } else {
            mTitle.setText(mTitleString);
        }
        
        mText.setText(mTextString);
        mLeftButton.setText(getString(R.string.ok));
        // The right button is hidden, so its empty override is never reached from the layout.
        mRightButton.setVisibility(View.GONE);
        
        return view;
    }
    
    /**
     * Does not call super, so no AListener callback fires and dismissAllowingStateLoss is not
     * used. getDialog can be null, hence the check.
     */
    @Override
    public void onLeftButtonClick() {
        // dismiss the dialog directly instead of going through the listener of BaseDialog
        if (getDialog() != null) {
            getDialog().dismiss();
        }

        // request permission
        if (getActivity() != null) {
            // The result arrives in the activity's onRequestPermissionsResult with mPermissionId
            // as the request code; for example, newInstance(t, m, 7, "android.permission.CAMERA")
            // yields request code 7.
            ActivityCompat.requestPermissions(getActivity(), new String[]{mPermissionName}, mPermissionId);
        }
    }

    @Override
    public void onRightButtonClick() {
    }
    

}
