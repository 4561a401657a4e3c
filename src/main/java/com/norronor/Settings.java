/*
 * Lets the user pick one of six specializations from a radio group, stores it in the userDetails
 * table of the local News.db, and then returns to MainActivity1. onCreate reads the stored row to
 * greet the user and check the matching button. A later check change clears SpecializationNews and
 * updates the row, then starts two background tasks: change sends the new value and the stored
 * email through ServerUtilities, and fetchNews asks for a message that saveNewsMessage parses into
 * SpecializationNews rows and notifications. generateNotification posts each notification and, on
 * its own task, reports the delivery time. One context menu, reached from the action bar item, the
 * layout or the menu key, links to other screens.
 */
package com.norronor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen that shows and changes the user's specialization; every database access reopens News.db
 * by name and closes it again within the same method or task.
 */
public class Settings extends SherlockActivity {

	/**
	 * Task started by change; its onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	Button btn_submit_spl;
	RadioButton r_mkt;
	RadioButton r_fin;
	RadioButton r_it;
	RadioButton r_hr;
	RadioButton r_ops;
	RadioButton r_tel;

	RadioGroup rgb;
	/**
	 * uname and email come from the first userDetails row in onCreate; email is then passed to
	 * both server calls. Specialization holds the text chosen in the listener.
	 */
	String uname, email, Specialization;
	/**
	 * Task started by fetchNews; its onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, Void> mtask;
	/**
	 * Written in mtask's doInBackground, then read in its onPostExecute.
	 */
	String splNews;
	/**
	 * Raw special column from onCreate; it is trimmed before being matched to a button.
	 */
	String special;
	RelativeLayout settingsLayout;
	TextView txt_settings, txt_spl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);
		
		settingsLayout = (RelativeLayout) findViewById(R.id.settingLayout);
		registerForContextMenu(settingsLayout);
		ActionBar actionBar = getSupportActionBar();

		// CREATE_IF_NECESSARY only creates the file; the query below expects userDetails to exist
		// already.
		SQLiteDatabase db = openOrCreateDatabase("News.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		String sql = "Select special,name,email from userDetails";
		Cursor cur = db.rawQuery(sql, null);
		// Only the first row is used. With an empty userDetails, moveToFirst returns false and the
		// getString calls have no row to read.
		cur.moveToFirst();
		
		special = cur.getString(0);
		uname = cur.getString(1);
		email = cur.getString(2);

		actionBar.setTitle("Hello " + uname);
		cur.close();
		db.close();

		rgb = (RadioGroup) findViewById(R.id.r_specialization);
		r_mkt = (RadioButton) findViewById(R.id.r_marketing);
		r_fin = (RadioButton) findViewById(R.id.r_finance);
		r_it = (RadioButton) findViewById(R.id.r_it);
		r_hr = (RadioButton) findViewById(R.id.r_hr);
		r_tel = (RadioButton) findViewById(R.id.r_telecom);
		r_ops = (RadioButton) findViewById(R.id.r_ops);
		txt_settings = (TextView) findViewById(R.id.txt_settings);
		txt_spl = (TextView) findViewById(R.id.txt_spl1);
		txt_settings.setTextSize(16);
		txt_spl.setTextSize(16);
		// One Trebuchet_MS.ttf typeface from the assets folder is shared by both labels and all
		// six buttons.
		Typeface font = Typeface.createFromAsset(getAssets(),
				"Trebuchet_MS.ttf");
		txt_settings.setTypeface(font);
		txt_spl.setTypeface(font);
		r_mkt.setTypeface(font);
		r_fin.setTypeface(font);
		r_hr.setTypeface(font);
		r_it.setTypeface(font);
		r_ops.setTypeface(font);
		r_tel.setTypeface(font);

		r_mkt.setTextSize(14);
		r_fin.setTextSize(14);
		r_hr.setTextSize(14);
		r_it.setTextSize(14);
		r_ops.setTextSize(14);
		r_tel.setTextSize(14);
		
		// Trimmed, then compared case-insensitively, so " marketing " checks r_mkt and both
		// "Operation" and "Operations" check r_ops. Any other value leaves no button checked.
		special = special.trim();
		if (special.equalsIgnoreCase("Marketing"))
			r_mkt.setChecked(true);

		else if (special.equalsIgnoreCase("Operation")
				|| special.equalsIgnoreCase("Operations"))
			r_ops.setChecked(true);

		else if (special.equalsIgnoreCase("Finance"))
			r_fin.setChecked(true);
		else if (special.equalsIgnoreCase("IT"))
			r_it.setChecked(true);
		else if (special.equalsIgnoreCase("HR"))
			r_hr.setChecked(true);
		else if (special.equalsIgnoreCase(("Telecom")))
			r_tel.setChecked(true);
		

		// Registered after the initial setChecked call, so checking the stored value above does
		// not run the save flow.
		rgb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Runs on each change of the checked button. Without a connection it only shows an
			// alert: the button stays checked on screen, but nothing is stored or sent.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				ConnectionDetector cd = new ConnectionDetector(
						getApplicationContext());
				if (!cd.isConnectingToInternet()) {
					AlertDialogManager alert = new AlertDialogManager();
					alert.showAlertDialog(Settings.this,
							"Internet Connection Error",
							"Please connect to working Internet connection",
							false);
				} else {

					// -1 means no button is checked; the dialog's OK button then returns to
					// MainActivity1 and closes this screen.
					int checkedButton = rgb.getCheckedRadioButtonId();
					if (checkedButton == -1) {
						AlertDialog alertDialog;
						alertDialog = new AlertDialog.Builder(Settings.this)
								.create();
						alertDialog.setTitle("Oops!!!");
						alertDialog.setMessage("Please Select atleast one option");
						alertDialog.setIcon(R.drawable.oops_icon);
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										Intent i = new Intent(Settings.this,
												MainActivity1.class);
										startActivity(i);
										finish();
									}
								});

						alertDialog.show();
					} else {
						SQLiteDatabase db = openOrCreateDatabase("News.db",
								SQLiteDatabase.CREATE_IF_NECESSARY, null);
						// Runs before the switch, so the old specialization's messages are gone
						// before fetchNews saves new ones. It also runs when checkedButton matches
						// no case.
						String sql1 = "delete from SpecializationNews";
						db.execSQL(sql1);
						// The cases differ only in the stored text. Each one does a local update
						// (the UPDATE has no WHERE, so every userDetails row changes), then
						// change, then fetchNews, then opens MainActivity1 and calls finish.
						switch (checkedButton) {
						case R.id.r_marketing:
							Specialization = "Marketing";
							Toast.makeText(
									getApplicationContext(),
									"Thank You..!!! Your specialization has been changed to "
											+ Specialization,
									Toast.LENGTH_LONG).show();
							String sql = "update userDetails set special='"
									+ Specialization + "'";
							db.execSQL(sql);
							change(email, Specialization);
							fetchNews(Specialization);
							Intent i = new Intent(Settings.this,
									MainActivity1.class);
							startActivity(i);
							finish();
							break;

						case R.id.r_finance:
							Specialization = "Finance";
							Toast.makeText(
									getApplicationContext(),
									"Thank You..!!! Your specialization has been changed to "
											+ Specialization,
									Toast.LENGTH_LONG).show();
							String sql2 = "update userDetails set special='"
									+ Specialization + "'";
							db.execSQL(sql2);

							change(email, Specialization);
							fetchNews(Specialization);
							Intent i3 = new Intent(Settings.this,
									MainActivity1.class);
							startActivity(i3);
							finish();
							break;

						case R.id.r_hr:
							Specialization = "HR";
							Toast.makeText(
									getApplicationContext(),
									"Thank You..!!! Your specialization has been changed to "
											+ Specialization,
									Toast.LENGTH_LONG).show();
							String sql3 = "update userDetails set special='"
									+ Specialization + "'";
							db.execSQL(sql3);

							change(email, Specialization);
							fetchNews(Specialization);
							Intent i4 = new Intent(Settings.this,
									MainActivity1.class);
							startActivity(i4);
							finish();
							break;

						case R.id.r_it:
							Specialization = "IT";
							Toast.makeText(
									getApplicationContext(),
									"Thank You..!!! Your specialization has been changed to "
											+ Specialization,
									Toast.LENGTH_LONG).show();
							String sql4 = "update userDetails set special='"
									+ Specialization + "'";
							db.execSQL(sql4);

							change(email, Specialization);
							fetchNews(Specialization);
							Intent i5 = new Intent(Settings.this,
									MainActivity1.class);
							startActivity(i5);
							finish();
							break;

						case R.id.r_ops:
							Specialization = "Operations";
							Toast.makeText(
									getApplicationContext(),
									"Thank You..!!! Your specialization has been changed to "
											+ Specialization,
									Toast.LENGTH_LONG).show();
							String sql5 = "update userDetails set special='"
									+ Specialization + "'";
							db.execSQL(sql5);

							change(email, Specialization);
							fetchNews(Specialization);
							Intent i6 = new Intent(Settings.this,
									MainActivity1.class);
							startActivity(i6);
							finish();
							break;

						case R.id.r_telecom:
							Specialization = "Telecom";
							Toast.makeText(
									getApplicationContext(),
									"Thank You..!!! Your specialization has been changed to "
											+ Specialization,
									Toast.LENGTH_LONG).show();
							String sql6 = "update userDetails set special='"
									+ Specialization + "'";
							db.execSQL(sql6);

							change(email, Specialization);
							fetchNews(Specialization);
							Intent i7 = new Intent(Settings.this,
									MainActivity1.class);
							startActivity(i7);
							finish();
							break;

						}
						// finish only asks for the activity to end, so this close still runs after
						// any case.
						db.close();

					}

				}
			}
		});

		

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so EasyTracker sees when this screen starts and
		// stops.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	/**
	 * Returns at once. The server call runs on a background thread, and nothing tells the caller
	 * whether it succeeded.
	 */
	public void change(final String email, final String Specialization) {
		Log.v("spl", email);
		mRegisterTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				ServerUtilities.changeSpecialization(Specialization, email);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mRegisterTask = null;
			}

		};
		// The three nulls go into the varargs array, which doInBackground does not read.
		mRegisterTask.execute(null, null, null);
	}

	/**
	 * Replaces the default back action: the user always goes to MainActivity1 and this screen is
	 * finished.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity1.class);
		startActivity(intent);
		finish();
	}

	/**
	 * With no connection it shows an alert and returns "". Otherwise it starts mtask, and the
	 * fetched text reaches saveNewsMessage on the UI thread. Callers here ignore the return value.
	 */
	private String fetchNews(final String spl) {
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		if (!cd.isConnectingToInternet()) {
			AlertDialogManager alert = new AlertDialogManager();
			alert.showAlertDialog(Settings.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
			return "";
		}

		else {

			// WebserviceForHigherVersion is an inner class, so it is built with the qualified
			// s.new on an outer instance.
			ServiceForHigherVersion s = new ServiceForHigherVersion();
			final ServiceForHigherVersion.WebserviceForHigherVersion wb = s.new WebserviceForHigherVersion(
					getApplicationContext());
			mtask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					Calendar c = Calendar.getInstance();
					// Day and month are zero-padded to two digits, which is the same form
					// saveNewsMessage compares with end_date.
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					String currentDate1 = sf.format(c.getTime());
					// splNews is a field written on the background thread and read back in
					// onPostExecute. The date sent uses the same dd-MM-yyyy form as the stored end
					// date.
					splNews = wb.getSpecializationMessage(spl, email, currentDate1);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Runs on the UI thread after doInBackground, so splNews already holds the
					// server's reply here.
					saveNewsMessage(splNews, spl);
					mtask = null;

				}
			};
			mtask.execute(null, null, null);
			/* The task runs asynchronously, so this is the value held before it finishes */
			return splNews;

		}
	}

	/**
	 * Handles three kinds of text. An empty message only closes the database. The exact text
	 * "Subscription is over" (any case) updates the subscription status. Any other text is a
	 * "@!"-separated record whose third part is stored as news and announced in a notification.
	 */
	public void saveNewsMessage(String message, String spl) {
		SQLiteDatabase db = openOrCreateDatabase("News.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		Log.v("GCM SPL", message);

		if (!message.equals("")) {
			if (message.equalsIgnoreCase("Subscription is over")) {
				Cursor cs = db.rawQuery("select status from userDetails", null);
				cs.moveToFirst();
				String status = cs.getString(0);
				cs.close();
				// Status "0" starts the over state: status becomes 1, end_date is set seven days
				// ahead, and a notification is posted with counter 5, which takes the default
				// branch to LaunchActivity.
				if (status.equals("0")) {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					/* Increment current date by 7 days using calendar */
					c.add(Calendar.DATE, 7);
					String n = sf.format(c.getTime());
					db.execSQL("update userDetails set status=1");
					String sql = "update userDetails set end_date=" + "+'" + n
							+ "'";
					db.execSQL(sql);
					db.close();

					generateNotification(getApplicationContext(),
							"Your subscription is over.",
							5); /* Generate notification to alert user */
				}

				else {
					/* Reset the status once the stored end date is reached */
					Cursor cs1 = db.rawQuery(
							"select end_date from userDetails", null);
					cs1.moveToFirst();
					String end_date = cs1.getString(0);
					cs1.close();
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					String currentDate = sf.format(c.getTime());
					// An exact string match, so status returns to 0 only on the day whose
					// dd-MM-yyyy text equals end_date; a later day leaves it at 1.
					if (currentDate.equals(end_date)) {
						String sql = "update userDetails set status=0";
						db.execSQL(sql);
					}
					db.close();

				}
			}

			else {

				/* Split message into parts using special symbol and store into an array */
				String[] Message = message.split("@!");
				String sql = "select * from SpecializationNews";
				Cursor cur = db.rawQuery(sql, null);

				// 2 means nothing has been compared yet. The loop stops at the first match with 1
				// and otherwise leaves 0, so check is 0 only when no stored row matched.
				int check = 2;
				if (cur.getCount() > 0) { /*
										 * If data are present in database
										 * compare them with the new message
										 */
					{

						cur.moveToFirst();
						while (cur.isAfterLast() == false) {

							// Column 1 is the second column of the row, after id, as the insert
							// statements show.
							String mm = cur.getString(1);

							/*
							 * Replace runs of whitespace with a single blank
							 * space
							 */
							Pattern whitespace = Pattern.compile("\\s+");
							// Whitespace runs on both sides collapse to one space, so "rate\n\n
							// cut" becomes "rate cut". Only the incoming text is trimmed before
							// equals; stored rows were trimmed when inserted.
							Matcher matcher = whitespace.matcher(Message[2]);
							String gcm_message = matcher.replaceAll(" ");
							Pattern whitespace1 = Pattern.compile("\\s+");
							Matcher matcher1 = whitespace1.matcher(mm);
							String db_message = matcher1.replaceAll(" ");

							// A message containing the fixed marker string counts as a match too,
							// so it is never inserted.
							if (gcm_message.trim().equals(db_message)
									|| gcm_message.contains("Nova Biz")) {
								check = 1;
								break;
							}

							else {
								check = 0;
							}
							cur.moveToNext();
						}

					}
					cur.close();

					// Check 1 skips the insert and the notification, and leaves the database for
					// the close at the end.
					if (check == 0) {
						String sql1 = "insert into SpecializationNews(id,SNews) values(null,?)";
						db.execSQL(sql1, new Object[] { Message[2].trim() });
						/* Retrieve specialization of user and display it in the notification */
						String sql11 = "select special from userDetails";
						Cursor cs = db.rawQuery(sql11, null);
						cs.moveToFirst();
						String spl1 = cs.getString(0);
						cs.close();
						String notificationMessage = "New " + spl1
								+ " Update Received";

						/*
						 * Keep only the latest messages for specialization,
						 * removing the oldest one
						 */

						Cursor curNew = db
								.rawQuery(
										"select * from SpecializationNews",
										null);
						// Reads the id of the first and the last row after the insert to limit how
						// many rows are kept.
						curNew.moveToFirst();
						int firstID = curNew.getInt(0); /* Store first id */
						curNew.moveToLast();
						// i is the span of ids, not the count of rows. With ids 3 to 10, i is 7,
						// so id 3 is deleted and seven rows remain. Gaps in the ids make i larger
						// than the row count.
						int i = curNew.getInt(0) - firstID; /*
															 * Get last id minus
															 * first id; if it is
															 * 7 or more delete
															 * the first id record
															 */
						if (i >= 7) {

							String ss = "delete from SpecializationNews where id='"
									+ firstID + "'"; /*
													 * delete first id record
													 */
							db.execSQL(ss);
						}

						// Here SET_TAB becomes 2, while the empty-table branch sets it to 1.
						// Flag.setTab gets 2 in both, and generateNotification sets it to 2 again
						// for counter 1.
						MainActivity1.SET_TAB = 2;
						Flag.setTab(getApplicationContext(), 2);
						generateNotification(
								getApplicationContext(),
								notificationMessage,
								1); /*
									 * After message save successfully generate
									 * notification
									 */

						curNew.close();
						db.close();

					}
				} /* if data not present in database */
				else {
					// With an empty table there is nothing to compare, so any text without the
					// marker is inserted and announced.
					if (!Message[2].contains("Nova Biz")) {
						String sql1 = "insert into SpecializationNews(id,SNews) values(null,?)";
						db.execSQL(sql1, new Object[] { Message[2].trim() });
						Cursor cs = db.rawQuery(
								"select special from userDetails", null);
						cs.moveToFirst();
						String special = cs.getString(0);
						cs.close();
						String notificationMessage = "New " + special
								+ " Update Received";
						MainActivity1.SET_TAB = 1;
						Flag.setTab(getApplicationContext(), 2);
						generateNotification(getApplicationContext(),
								notificationMessage, 1);
						db.close();
					}
				}
			}
		} /* Message is empty. Close database */

		else {

			db.close();
		}

		// Covers paths that did not close earlier, such as a message that matched a stored row.
		db.close();
	}

	/**
	 * Counter 0 opens Subscription, counter 1 opens LaunchActivity and sets the Flag tab, and any
	 * other value opens LaunchActivity. Every notification uses id 0, so a new one replaces the
	 * last one shown.
	 */
	public void generateNotification(final Context context, String message, int counter) {
		Intent notificationIntent = null;
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = "Nova News App";

		switch (counter) {
		case 0:
			notificationIntent = new Intent(context, Subscription.class);
			break;
		case 1:
			notificationIntent = new Intent(context, LaunchActivity.class);
			Flag.setTab(context, 2);
			break;
		default:
			notificationIntent = new Intent(context, LaunchActivity.class);
			break;

		}

		/* Get current time and date for delivery report */
		AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Records the time the notification was built, to send with the delivery report.
				Calendar c = Calendar.getInstance();
				// HH is the 24-hour field, so 14:05 stays "14:05". The pattern ends with a space.
				SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm ");
				String formattedDate = f.format(c.getTime());

				// Uses the context passed in to open News.db, and takes the email from the first
				// userDetails row.
				SQLiteDatabase db = context.openOrCreateDatabase("News.db",
						SQLiteDatabase.CREATE_IF_NECESSARY, null);
				String str = "select email from userDetails";
				Cursor cs = db.rawQuery(str, null);
				cs.moveToFirst();
				String email = cs.getString(0);
				cs.close();
				db.close();

				/* send delivery report with delivery time to server */
				ServerUtilities.deliveryReport(formattedDate, email);
				return null;
			}

		};
		// Runs alongside the notify call below; the notification does not wait for the report to
		// be sent.
		mTask.execute();
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP); /* Remove old activity from top of stack */
		// Request code 0 and flags 0; the intents built above carry no extras.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		// FLAG_AUTO_CANCEL removes the notification once it is tapped; DEFAULT_SOUND plays the
		// device's default sound.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notificationManager.notify(0, notification);
	}

	/**
	 * Used by the layout registered in onCreate and by the action bar view registered in
	 * onOptionsItemSelected, so both show the same items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		CreateMenu(menu);
	}

	/**
	 * Ids match CreateMenu. Only item 0 finishes this screen; the others leave it on the back
	 * stack. The result of super is returned for every item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent notificationIntent = new Intent(Settings.this,
					NotificationActivity.class);
			startActivity(notificationIntent);
			finish();
			break;
		case 1:
			showmydialog();

			break;
		case 2:
			Intent i1 = new Intent(Settings.this, FeedbackActivity.class);
			startActivity(i1);

			break;
		case 4:
			// ACTION_VIEW with an http Uri lets the system pick an app that can open the page.
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,

			Uri.parse("http://www.nova-news.example/"));
			startActivity(viewIntent);

			break;
		case 5:
			Intent ii = new Intent(Settings.this, Aboutapp.class);
			startActivity(ii);

			break;

		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Ids and order are 0, 1, 2, 4 and 5; no item uses id 3, and onContextItemSelected handles
	 * exactly these five.
	 */
	private void CreateMenu(ContextMenu menu) {
		menu.add(0, 0, 0, "Notifications");
		menu.add(0, 1, 1, "Settings");
		menu.add(0, 2, 2, "Feedback");
		menu.add(0, 4, 4, "Visit Nova");
		menu.add(0, 5, 5, "About App");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Lists two choices through LazyAdapter. The first opens ChangeSettings and the second starts
	 * a new Settings on top of this one; neither choice dismisses the dialog.
	 */
	private void showmydialog() {
		final Dialog dialog = new Dialog(Settings.this);
		dialog.setContentView(R.layout.change_settings);
		ListView lv = (ListView) dialog.findViewById(R.id.listView1);
		String[] list = { "Font Size", "Change Specialization" };
		LazyAdapter adapter = new LazyAdapter(this, list);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent i1 = new Intent(Settings.this, ChangeSettings.class);
					startActivity(i1);

					break;
				case 1:
					Intent i = new Intent(Settings.this, Settings.class);
					startActivity(i);
				}
			}
		});
		dialog.setCancelable(true);
		dialog.setTitle("Settings");
		dialog.show();

	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_options:
			// The item's view is registered on each tap and then shown, so it gets the menu built
			// in onCreateContextMenu.
			View v = findViewById(R.id.action_options);
			registerForContextMenu(v);
			v.showContextMenu();
			break;

		}
		return super.onOptionsItemSelected(item);

	}
	
	/**
	 * The menu key opens the context menu of the layout registered in onCreate. super still runs,
	 * so the default menu-key handling happens as well.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_MENU) {

			settingsLayout.showContextMenu();
		}
		return super.onKeyDown(keycode, event);
	}
}
