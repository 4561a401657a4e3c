/*
 * Tells the user their subscription has ended, in a dialog shown as soon as the screen is created,
 * with the helpdesk address turned into an email link. The dialog's button sends the user to the
 * home screen, dismisses the dialog and closes this activity.
 */
package com.norronor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

public class Subscription extends SherlockActivity {
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription);

		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog);

		TextView mytxt = (TextView) dialog.findViewById(R.id.NewMsgTxt);
		Button btn = (Button) dialog.findViewById(R.id.Cbutton1);
		dialog.setTitle("Connecting to Acme...");
		dialog.show();
		mytxt.setText("Sorry for inconvenience,your subscription is over kindly contact helpdesk@acme.example");
		// Linkify scans the text already set, so it must follow setText to make the address
		// tappable.
		Linkify.addLinks(mytxt, Linkify.EMAIL_ADDRESSES);

		dialog.show();

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A home intent with NEW_TASK brings the launcher to the front; the dialog is then
				// dismissed and the activity finished so this screen does not stay behind.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				dialog.dismiss();
				finish();

			}
		});

	}

}
