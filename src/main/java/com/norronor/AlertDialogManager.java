/*
 * Builds a dialog from the given context with the title and message, adds an OK button whose click
 * dismisses it, and shows it at once.
 */
package com.norronor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a simple alert with a title, a message and an OK button that closes it.
 */
public class AlertDialogManager {

	/**
	 * A false status shows the oops icon beside the title.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// A null status leaves the dialog without an icon, as true does; only an explicit false
		// adds it.
		if (status != null && !status)
			alertDialog.setIcon(R.drawable.oops_icon);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
