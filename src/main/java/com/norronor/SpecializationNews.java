/*
 * Shows one specialization news message passed in the launching intent, with the user's name from
 * News.db in the action bar. The message text has an "@!"-separated header. Only its third part is
 * shown, and that part is split at "References:" into the body shown at once and references shown
 * through the show and hide buttons. The same context menu opens from a long press on the layout,
 * the hardware menu key or the action-bar options item. It leads to notifications, a settings
 * dialog, feedback, a web page and the about screen. Analytics tracking starts and stops with the
 * activity.
 */
package com.norronor;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public class SpecializationNews extends SherlockActivity {

	TextView txt, txt_specialization, txt_References, tt;
	ImageButton show_details, hide_details;
	RelativeLayout ll;
	/**
	 * Starts empty, so pressing show details before any message has been parsed, or for the
	 * subscription and empty cases, leaves the references blank.
	 */
	String[] newMessage = {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specializationnews);
		ll = (RelativeLayout) findViewById(R.id.specialLayout);
		// Registering the root layout is what lets a long press, or onKeyDown's showContextMenu,
		// open the menu built in onCreateContextMenu.
		registerForContextMenu(ll);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("");

		txt = (TextView) findViewById(R.id.txtSplMessage);
		txt_specialization = (TextView) findViewById(R.id.specialization1);
		txt_References = (TextView) findViewById(R.id.txt_References);
		tt = (TextView) findViewById(R.id.txtReferences);

		show_details = (ImageButton) findViewById(R.id.show_details);
		hide_details = (ImageButton) findViewById(R.id.hide_details);
		Intent i = getIntent();
		String message = i.getStringExtra("Spl");
		String specialization = i.getStringExtra("Special");

		Typeface font = Typeface.createFromAsset(getAssets(),
				"Trebuchet_MS.ttf");
		txt.setTypeface(font);
		// Every text view takes its size from the value stored by Flag, which the Font Size
		// settings screen can change.
		txt.setTextSize(Flag.getFontSize(getApplicationContext()));
		txt.setText(message);
		
		txt_References.setTypeface(font);
		txt_References.setTextSize(Flag.getFontSize(getApplicationContext()));
		tt.setTextSize(Flag.getFontSize(getApplicationContext()));
		tt.setTypeface(font);
		txt_specialization.setTypeface(font);
		txt_specialization.setTextSize(Flag.getFontSize(getApplicationContext()));
		txt_specialization.setText("Acme " + specialization + " News");

		SQLiteDatabase db = openOrCreateDatabase("News.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		// Version and locale are set on every opening of this screen, before the query.
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		String sql = "Select special,name from userDetails";
		Cursor cur = db.rawQuery(sql, null);

		cur.moveToFirst();
		// Expects at least one userDetails row; column 1 of this query is name, used for the
		// "Hello" title.
		String uname = cur.getString(1);
		actionBar.setTitle("Hello " + uname);
		cur.close();
		db.close();

		hide_details.setVisibility(View.GONE);
		show_details.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				show_details.setVisibility(View.GONE);
				hide_details.setVisibility(View.VISIBLE);
				// Message may carry no references section
				if (newMessage.length > 1) {
					// Index 1 is the text after "References:"; it is made into clickable web links
					// only when it is shown.
					txt_References.setText(newMessage[1].trim());
					Linkify.addLinks(txt_References, Linkify.WEB_URLS);
				}

			}
		});

		hide_details.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				show_details.setVisibility(View.VISIBLE);
				hide_details.setVisibility(View.GONE);
				// Hiding clears the references, and the next show refills them from newMessage.
				txt_References.setText("");

			}
		});


		// Three cases: an empty message, the exact phrase "Subscription is over" in any letter
		// case, or a normal message to parse.
		if (!message.equals("")) {
			if (message.equalsIgnoreCase("Subscription is over")) {
				txt.setText("Oops..!!! Your Subscription is Over");
			} else {

				// Expects at least two "@!" separators. For "x@!y@!Body References: list", part 2
				// is "Body References: list", giving body "Body" and references "list".
				newMessage = message.split("@!")[2]
						.split("References:");
				txt.setText(newMessage[0].trim());
				Linkify.addLinks(txt, Linkify.WEB_URLS);

			}
		} else
			txt.setText("Oops..!!! Seems no new update is available");
	}

	private void showmydialog() {

		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.change_settings);
		ListView lv = (ListView) dialog.findViewById(R.id.listView1);

		String[] list = { "Font Size","Change Specialization"};
		LazyAdapter adapter = new LazyAdapter(this, list);
		lv.setAdapter(adapter);
		// Position 0 opens ChangeSettings and position 1 opens Settings, matching the order of
		// list; the dialog stays open behind the new screen.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {

				case 0:
					Intent i1 = new Intent(SpecializationNews.this,
							ChangeSettings.class);
					startActivity(i1);
					break;

				case 1:
					Intent i = new Intent(SpecializationNews.this,
							Settings.class);
					startActivity(i);
					break;
					
				}
			}
		});
		dialog.setCancelable(true);
		dialog.setTitle("Settings");
		dialog.show();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStop(this);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		CreateMenu(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Ids match those given in CreateMenu (0, 1, 2, 4, 5). Only Notifications also finishes
		// this screen; the other choices leave it on the back stack.
		switch (item.getItemId()) {

		case 0:
			Intent notificationIntent = new Intent(SpecializationNews.this,
					NotificationActivity.class);
			startActivity(notificationIntent);
			finish();
			break;
		case 1:
			showmydialog();
			break;

		case 2:

			Intent i1 = new Intent(SpecializationNews.this,
					FeedbackActivity.class);
			startActivity(i1);
			break;
		case 4:
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.acme.example/"));
			startActivity(viewIntent);
			break;
		case 5:
			Intent ii = new Intent(SpecializationNews.this, Aboutapp.class);
			startActivity(ii);
			break;

		}

		return super.onContextItemSelected(item);
	}
	
	private void CreateMenu(ContextMenu menu) {

		menu.add(0, 0, 0, "Notifications");
		menu.add(0, 1, 1, "Settings");
		menu.add(0, 2, 2, "Feedback");
		menu.add(0, 4, 4, "Visit Acme");
		menu.add(0, 5, 5, "About App");
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_options:
			View v = findViewById(R.id.action_options);
			// The options item's view is registered at the moment it is tapped, so the action bar
			// opens the same context menu as the long press.
			registerForContextMenu(v);
			v.showContextMenu();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Clears the references and finishes directly, without calling super.
		txt_References.setText("");
		finish();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {

		if (keycode == KeyEvent.KEYCODE_MENU) {
			// The menu key opens the context menu on the root layout and still passes the event on
			// to super.
			ll.showContextMenu();
		}

		return super.onKeyDown(keycode, event);
	}

}
