/*
 * A base dialog fragment with a title, a text, three buttons and an optional listener. initialize
 * stores the title, text and cancel flag in fields, so it has to be called before the dialog is
 * shown. onCreateView inflates the shared dialog layout, binds the view fields and loads the
 * package-named SharedPreferences. onViewCreated then removes the window title, applies the cancel
 * flag and, on Lollipop and later, rounds the corners. Each button click first notifies the
 * listener, if one is set, and then dismisses the dialog. onDestroyView clears the bindings again.
 */
package de.jalbetor.MeinGalaxy.fragments.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;

/**
 * This class never writes mTitleString or mTextString into the views. Subclasses fill the title,
 * text and buttons themselves.
 */
public abstract class BaseDialog extends DialogFragment {

    public static final String FRAGMENT_TAG = "Dialog";

    /**
     * Uses the runtime class, so log lines carry the subclass's name, for example
     * "DialogExplainPermission".
     */
    protected final String TAG = this.getClass().getSimpleName();
    
    @Bind(R.id.fragment_dialog_title)
    protected TextViewFont mTitle;
    @Bind(R.id.fragment_dialog_text)
    protected TextViewFont mText;
    @Bind(R.id.fragment_dialog_button_left)
    protected TextViewFont mLeftButton;
    @Bind(R.id.fragment_dialog_button_right)
    protected TextViewFont mRightButton;
    @Bind(R.id.fragment_dialog_button_center)
    protected TextViewFont mCenterButton;
    /**
     * Nullable because a layout without this view leaves the field null after binding.
     */
    @Nullable
    @Bind(R.id.fragment_dialog_rounded_corners_layout)
    protected View mLayout;
    @Bind(R.id.contentLayout)
    protected ViewGroup mContentLayout;
    
    // members
    protected SharedPreferences mPreferences;
    /**
     * May stay null, in which case a button click only dismisses the dialog.
     */
    protected AListener mListener;

    protected String mTitleString;
    protected String mTextString;
    
    /**
     * Stays false unless initialize passes true. While false, neither an outside touch nor the
     * back key cancels the dialog.
     */
    protected boolean mDismissOnOutsideClick = false;
    
    /**
     * @param title The title's text
     * @param text The text above the button.
     * @param dismissOnClickOutside Indicates if the dialog 
     *                              should be dismissed if the user
     *                              touches outside of dialog.
     */
    public void initialize(String title, String text, boolean dismissOnClickOutside) {
        // The values are kept only in fields, not in the arguments. A fragment that the system
        // re-creates therefore starts with nulls and false unless a subclass restores them, as
        // DialogExplainPermission does.
        mTitleString = title;
        mTextString = text;
        mDismissOnOutsideClick = dismissOnClickOutside;
    }

    @SuppressWarnings("deprecation")
    /**
     * Inflate the view, set the preference, map the buttons to callbacks <br>
     *
     * @return the  view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup ignoreLayoutParam, Bundle ignoreBundle) {
        // With a null parent, the root view's layout_ attributes are not applied; the dialog
        // window sizes the view.
        final View view = inflater.inflate(R.layout.fragment_dialog, null);
        // Must run before any bound field is used. onDestroyView undoes it.
        ButterKnife.bind(this, view);

        // init shared preferences
        mPreferences = getActivity().getSharedPreferences(
                getActivity().getPackageName(), Context.MODE_PRIVATE);
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Remove the title of the dialog
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        // allows the dialog to be dismissed if user touches outside the dialog's
        // area
        getDialog().setCanceledOnTouchOutside(mDismissOnOutsideClick);
        // Covers the back key too, so outside touches and back presses follow the same flag.
        setCancelable(mDismissOnOutsideClick);
        
        // Outline clipping exists only from API 21. On older versions the window keeps its default
        // background and the corners are not clipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mLayout != null) {
                mLayout.setClipToOutline(true);

                // Made transparent only when the rounded layout exists, so the window's own
                // background does not show around the clipped corners.
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so that the fields are nulled once the view is destroyed. After this
        // they must not be used until the next bind.
        ButterKnife.unbind(this);
    }

    /******************************************************************************
     * Click callbacks.
     ******************************************************************************/
    @OnClick(R.id.fragment_dialog_button_left)
    public void onLeftButtonClick() {
        Log.i(TAG, "onLeftButtonClick");
        if (null != mListener) {
        	mListener.onLeftButtonClick();
        }
        // Dismissal runs after the listener call. dismissAllowingStateLoss also works after the
        // state has been saved, at the cost that the dismissal may not be remembered.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.fragment_dialog_button_right)
    public void onRightButtonClick() {
        Log.i(TAG, "onRightButtonClick");
        if (null != mListener) {
        	mListener.onRightButtonClick();
        }
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.fragment_dialog_button_center)
    public void onCenterButtonClick() {
        Log.i(TAG, "onCenterButtonClick");
        if (null != mListener) {
            mListener.onCenterButtonClick();
        }
        dismissAllowingStateLoss();
    }
    
    /******************************************************************************
     * Getters/ Setters
     ******************************************************************************/
    public AListener getListener() {
        return mListener;
    }

    /**
     * The listener is not saved with the fragment, so after a re-creation it is null until set
     * again.
     */
    public void setListener(AListener mListener) {
        this.mListener = mListener;
    }

    /******************************************************************************
     * Nested classes.
     ******************************************************************************/
    public static abstract class AListener {

        /**
         * Each callback is an empty default, so a listener overrides only the buttons it needs.
         */
        public void onLeftButtonClick() {
            //empty stub
        }

        public void onCenterButtonClick() {
            //empty stub
        }

        public void onRightButtonClick() {
            //empty stub
        }
    }
}
