/*
 * Shows the push info dialog with its title and message strings, tagged by the dialog class name.
 * It swallows the errors raised when the dialog cannot be shown.
 */
package de.jalbetor.MeinGalaxy.push;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.WindowManager;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfoPush;

public class PushInfoDialogHelper
{
    private static final String TAG = "PushInfoDialogHelper";

    public static void showDialog(Context context, FragmentManager fragmentManager)
    {
        // IllegalStateException (for example, a transaction after the host saved its state) and
        // BadTokenException from an invalid window token are only logged, so the caller continues
        // without a dialog.
        try {
            DialogInfoPush dialogFragment = DialogInfoPush.newInstance();
            dialogFragment.initialize(
                    context.getString(R.string.dialog_info_text_push_title),
                    context.getString(R.string.dialog_info_text_push_message),
                    true);
            dialogFragment.show(fragmentManager, DialogInfoPush.class.getSimpleName());
        } catch (IllegalStateException | WindowManager.BadTokenException ex)
        {
            Log.e(TAG, "Could not open Push Info Dialog because IllegalStateException was thrown. Probably a FragmentTransaction " +
                    "was committed after saving instance state of MainActivity.");
        }
    }
}
