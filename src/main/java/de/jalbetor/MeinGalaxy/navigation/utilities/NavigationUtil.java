package de.jalbetor.MeinGalaxy.navigation.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.LoginActivity;
import de.jalbetor.MeinGalaxy.activities.MainActivity;
import de.jalbetor.MeinGalaxy.activities.NavigationActivity;
import de.jalbetor.MeinGalaxy.fragments.benefit.BenefitGridFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This represents a utility for navigating through fragment contents.
 */
public class NavigationUtil {

    private static final String TAG = NavigationUtil.class.getSimpleName();
    /**
     * Static, so listeners outlive any activity and stay registered until remove is called.
     */
    private static List<IListener> mListeners = new ArrayList<>();

    public interface IListener {
        public void onFragmentsChanged(FragmentManager fragmentManager, Fragment fragment, int targetContainerId);
    }

    /**
     * Direct replace of main content fragment container (removes current fragment, add the
     * designated one).
     *
     * @param fragmentManager
     * @param contentContainerResId
     * @param fragment
     * @param addToBackStack
     */
    public static void replaceContentFragment(FragmentManager fragmentManager, final int contentContainerResId, final Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Custom animations only apply to operations added after they are set.
        if (fragment instanceof BenefitGridFragment) {
            fragmentTransaction.setCustomAnimations(R.anim.xml_slide_in_right,
                    R.anim.xml_slide_out_left);
        }

        // The "FORMTAKEPHOTO" tag adds on top of the current fragment instead of replacing it, so
        // the previous fragment stays in the container underneath.
        if (tag != null && tag.equals("FORMTAKEPHOTO")) {
            fragmentTransaction.add(contentContainerResId, fragment, tag);
        } else {
            fragmentTransaction.replace(contentContainerResId, fragment, tag);
        }

        if (addToBackStack) {
            // The tag doubles as the back stack entry name, which lets pushFragmentToContent pop
            // back to it by name.
            fragmentTransaction.addToBackStack(tag);
        }

        fragmentTransaction.commit();
        // Runs the commit now, so resetTabBar and the listeners below already see the new fragment
        // in the container.
        fragmentManager.executePendingTransactions();

        // Ensure the tab header gets immediately processed and applied in the new context.
        resetTabBar();

        // A listener must not call add or remove from here, since the plain ArrayList is being
        // iterated.
        for (final IListener listener : mListeners) {
            listener.onFragmentsChanged(fragmentManager, fragment, contentContainerResId);
        }
    }

    /**
     * Push a new fragment to the current main content fragment container and continue from there
     * (in case it's not currently in the backstack, or make a transition to the last fragment
     * with this tag otherwise).
     *
     * @param fragmentManager
     * @param contentContainerResId
     * @param fragment
     * @param tag
     */
    public static void pushFragmentToContent(FragmentManager fragmentManager, final int contentContainerResId, final Fragment fragment, String tag) {
        try {
            Fragment backStackfragment = fragmentManager.findFragmentByTag(tag);
            // A fragment with this tag still exists, so return to its back stack entry. Flag 0
            // pops everything above it but keeps the entry itself, and fragment is not used.
            if (backStackfragment != null) {
                // Ensure the tab header gets immediately processed and applied in the new context.
                resetTabBar();

                // Get back into the view we searched for, in the back stack.
                fragmentManager.popBackStackImmediate(tag, 0);
            } else {
                replaceContentFragment(fragmentManager, contentContainerResId, fragment, true, tag);
            }
        } catch (IllegalStateException e) {
            // The navigation is dropped and only logged when the transaction is refused.
            Log.e(TAG, "Could not open fragment " + tag + " because IllegalStateException was thrown. " +
                    "Probably a FragmentTransaction was committed after saving instance state of MainActivity.", e);
        }
    }

    /**
     * Push a new fragment to the current main content fragment container as long as it's not
     * currently displayed. In case it is currently on top of the backstack, do nothing.
     *
     * @param fragmentManager
     * @param contentContainerResId
     * @param newFragment
     * @param tag
     */
    public static void pushFragmentToContentIfNotExists(FragmentManager fragmentManager, final int contentContainerResId, final Fragment newFragment, String tag) {
        Fragment fragment = fragmentManager.findFragmentById(contentContainerResId);
        // Reads as fragment == null || (tag != null && ...). With a null tag, nothing is pushed
        // unless the container is empty.
        if(fragment == null || tag != null && !tag.equals(fragment.getTag())) {
            pushFragmentToContent(fragmentManager, contentContainerResId, newFragment, tag);
        }
    }

    public static void performLogout(Activity context) {
        // Only acts for a NavigationActivity; any other activity is left as is.
        if(context instanceof NavigationActivity) {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            preferences.edit().remove("PREF_EMAIL").remove("PREF_UDID").remove("pref.samsung.user.id").apply();
            context.startActivity(new Intent(context.getApplicationContext(), LoginActivity.class));
            context.finish();
        }
    }

    private static void resetTabBar() {
        // No-op when no MainActivity instance is set.
        if (MainActivity.instance != null) {
            MainActivity.instance.resetToolbarPosition();
        }
    }

    /** Allows other classes to listen for changes on main fragment container on the designated activity. */
    public static boolean add(final IListener object) {
        // Duplicates are kept, so adding a listener twice notifies it twice.
        return mListeners.add(object);
    }

    /** Remove a previously added listener. */
    public static boolean remove(Object object) {
        // Removes only the first matching entry.
        return mListeners.remove(object);
    }
}
