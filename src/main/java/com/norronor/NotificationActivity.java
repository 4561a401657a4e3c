/*
 * Shows the stored notifications for the registered user and offers one context menu that leads to
 * settings, feedback and other screens. onCreate reads the user's name from userDetails in News.db
 * for the action bar title, then appends every row of the notification table to a single scrolling
 * TextView. The same menu, built by CreateMenu, opens from a long press on the layout, from the
 * hardware menu key and from the action-bar options item, and onContextItemSelected acts on its
 * fixed item ids. Back always goes to MainActivity1, and analytics tracking runs only while the
 * activity is started.
 */
package com.norronor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public class NotificationActivity extends SherlockActivity {

	TextView notificationText;
	/**
	 * Set to this activity in onCreate and used to close the context menu after the settings
	 * dialog opens.
	 */
	Context context;
	RelativeLayout notificationLayout;
	AsyncTask<Void, Void, Void> mRegisterTask;
	String bNews;
	String uname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		notificationLayout = (RelativeLayout) findViewById(R.id.noti);
		// A long press on the layout opens the menu built by CreateMenu.
		registerForContextMenu(notificationLayout);
		ActionBar actionBar = getSupportActionBar();
		SQLiteDatabase db;
		// This is the same database file RegisterActivity builds; CREATE_IF_NECESSARY opens it or
		// creates an empty one.
		db = openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		String sql = "Select special,name from userDetails";	
		Cursor cur = db.rawQuery(sql, null);		
		// Column 1 is name because the query selects special and then name; this expects the row
		// inserted at registration to exist.
		cur.moveToFirst();
		uname = cur.getString(1);
		actionBar.setTitle("Hello " + uname);

		cur.close();
		notificationText = (TextView) findViewById(R.id.notificationtext);
		Typeface font = Typeface.createFromAsset(getAssets(),"Trebuchet_MS.ttf");
		notificationText.setTypeface(font);
		// ScrollingMovementMethod lets the TextView scroll its own text when it is taller than the
		// view, with no ScrollView needed.
		notificationText.setMovementMethod(new ScrollingMovementMethod());
		notificationText.setTextSize(16);
		String sql1 = "Select * from notification";
		Cursor cs = db.rawQuery(sql1, null);
		// Both branches close the cursor and the database, but only the non-empty branch adds
		// links.
		if(cs.getCount() > 0){
		// Walking from the last row back until isBeforeFirst lists the rows in reverse of query
		// order, so rows 1, 2, 3 appear as 3, 2, 1.
		cs.moveToLast();
		while(!cs.isBeforeFirst()){
			// Column 2 is date and column 1 is notificationMsg, matching the table's id,
			// notificationMsg, date layout, so each entry is a date line, then its message, then a
			// blank line.
			notificationText.append(cs.getString(2) +"\n");
			notificationText.append(cs.getString(1) +"\n\n");
			cs.moveToPrevious();
						
		}
		cs.close();
		db.close();
		// This runs after all the text is appended, so URLs in every message become tappable.
		Linkify.addLinks(notificationText, Linkify.WEB_URLS);
		}else{
			notificationText.setText("No Notification");
			cs.close();
			db.close();
		}	
		
		context = this;
		
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		CreateMenu(menu);
	}

	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Relaunches this activity and finishes the current one, which reads the notification
		// table again.
		case 0:
			Intent i;
			i = new Intent(NotificationActivity.this, NotificationActivity.class);
			startActivity(i);
			finish();
			break;
		case 1:
			// Opens the settings dialog and then closes the context menu through context, which
			// onCreate set to this activity.
			showmydialog();
			((Activity) context).closeContextMenu();
			break;
		case 2:
			Intent i1 = new Intent(NotificationActivity.this, FeedbackActivity.class);
			startActivity(i1);
			break;
		case 4:
			// Hands the URL to whichever app handles ACTION_VIEW for it.
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.xedintellect.com/"));
			startActivity(viewIntent);
			break;
		case 5:
			Intent ii = new Intent(NotificationActivity.this, Aboutapp.class);
			startActivity(ii);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void CreateMenu(ContextMenu menu) {
		// The ids 0, 1, 2, 4 and 5 are the values onContextItemSelected switches on, and each
		// order argument equals its id, so the items appear in that sequence.
		menu.add(0, 0, 0, "Notifications");
		menu.add(0, 1, 1, "Settings");
		menu.add(0, 2, 2, "Feedback");
		menu.add(0, 4, 4, "Visit Xed");
		menu.add(0, 5, 5, "About App");
	}

	/**
	 * Builds a cancelable dialog with two rows: position 0 (Font Size) opens ChangeSettings and
	 * position 1 (Change Specialization) opens Settings. A click does not dismiss the dialog.
	 */
	private void showmydialog() {
		Dialog dialog = new Dialog(NotificationActivity.this);
		dialog.setContentView(R.layout.change_settings);
		ListView lv=(ListView)dialog.findViewById(R.id.listView1);
		String[] list={"Font Size","Change Specialization"};
		LazyAdapter adapter=new LazyAdapter(NotificationActivity.this, list);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch(position){
				case 0:	
					Intent i1=new Intent(NotificationActivity.this,ChangeSettings.class);
					startActivity(i1);
					break;

				case 1:
					Intent i=new Intent(NotificationActivity.this,Settings.class);
					startActivity(i);
					break;

				}

			}	
		});


		dialog.setCancelable(true);
		dialog.setTitle("Settings");
		dialog.show();

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_options:
			// Registers the action-bar item's view as a menu host on each tap and opens the same
			// context menu from it.
			View v = findViewById(R.id.action_options);
			registerForContextMenu(v);
			v.showContextMenu();
			break;
	
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Replaces the default back behaviour by starting MainActivity1 and finishing this screen.
	 */
	public void onBackPressed() {
		
		Intent i = new Intent(NotificationActivity.this,MainActivity1.class);
		startActivity(i);
			finish();

	} 
	
	@Override
    protected void onStart() {
      super.onStart();
      // Paired with activityStop in onStop, so EasyTracker records only the time this screen is
      // started.
      EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }
    
    public boolean onKeyDown(int keycode, KeyEvent event) {
		// The hardware menu key opens the same context menu as a long press, and the event still
		// passes on to super.
		if (keycode == KeyEvent.KEYCODE_MENU) {
			notificationLayout.showContextMenu();
		}
		return super.onKeyDown(keycode, event);
	}
    
}
