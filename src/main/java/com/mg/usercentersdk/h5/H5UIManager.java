/*
 * Keeps at most one exit dialog: each show dismisses the previous one, and dispose closes and
 * forgets it. The message is looked up by resource name through ResourceManager, so
 * ResourceManager.init must have run first.
 */
package com.mg.usercentersdk.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mg.usercentersdk.util.ResourceManager;

/**
 * The dialogs that H5AppManager shows over the page.
 */
public class H5UIManager {
    private AlertDialog exitDialog;

    /**
     * Asks whether to leave the game, and finishes activity on yes.
     */
    public boolean showExitGameDialog(final Activity activity) {
        // Closing the old dialog first means the field never loses track of one that is still
        // showing.
        dispose();
        exitDialog = new AlertDialog.Builder(activity)
                .setMessage(ResourceManager.getId("string", "mg_exit_game"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Always returns true, whatever the player later picks; the choice acts only through the
        // buttons.
        return true;
    }

    public void dispose() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        // The dialog is cleared even when it was already closed.
        exitDialog = null;
    }
}
