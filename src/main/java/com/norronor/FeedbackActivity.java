/*
 * Displays one stored multiple-choice question from the local News.db "feedback" table and lets
 * the user answer or skip it. onCreate puts the user's name in the action bar title, loads the row
 * whose id came in the "id" extra (or Flag.getLastID when there is none), and wires the skip and
 * submit handlers. Both handlers keep using the database handle opened in onCreate after it
 * returns. Each handler ends by starting another FeedbackActivity or MainActivity1, either
 * directly or from an alert's OK button. A context menu on the layout, also opened by the menu
 * key, leads to other screens.
 */
package com.norronor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows one question from the local "feedback" table, chosen by the "id" extra. Submitting an
 * answer sends it to the server, deletes a row and relaunches this activity for the next question.
 * Skipping relaunches it with the next stored question.
 */
public class FeedbackActivity extends SherlockActivity {

	TextView txtQuestion, skip;
	RadioGroup radioGroup;
	RadioButton r1, r2, r3, r4, r5;
	/**
	 * Holds the running background task; onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * sql is one shared scratch string that onCreate and both click handlers overwrite in turn.
	 */
	String sql, answer, uname, email, bNews;
	Button btn1;
	/**
	 * Set to this in onCreate; used to close the context menu and as the Context for the refresh
	 * task.
	 */
	Context context;
	/**
	 * id is the local row id of the question on screen; the click handlers read it after onCreate
	 * has returned.
	 */
	int id, id1,lastid;
	TableLayout feedbackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		txtQuestion = (TextView) findViewById(R.id.txtQuestion);
		skip = (TextView) findViewById(R.id.skip1);
		feedbackLayout = (TableLayout) findViewById(R.id.feedbackLayout);
		registerForContextMenu(feedbackLayout);
		final Typeface font = Typeface.createFromAsset(getAssets(),
				"Trebuchet_MS.ttf");
		txtQuestion.setTypeface(font);
		Intent i = getIntent();
		// Submitting relaunches this activity without an extra, so in that case the id comes from
		// the value saved with Flag.setLastID.
		id = i.getIntExtra("id",Flag.getLastID(getApplicationContext()));
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		r1 = (RadioButton) findViewById(R.id.r1);
		r2 = (RadioButton) findViewById(R.id.r2);
		r3 = (RadioButton) findViewById(R.id.r3);
		r4 = (RadioButton) findViewById(R.id.r4);
		r5 = (RadioButton) findViewById(R.id.r5);
		r1.setTypeface(font);
		r2.setTypeface(font);
		r3.setTypeface(font);
		r4.setTypeface(font);
		r5.setTypeface(font);
		final ActionBar actionBar = getSupportActionBar();
		// This handle is final and stays open because the skip and submit listeners below capture
		// it and query it later.
		final SQLiteDatabase db = openOrCreateDatabase("News.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		String sql1 = "Select special,name from userDetails";
		Cursor cur1 = db.rawQuery(sql1, null);
		// Column 1 of this query is name and column 0 is special; the title uses the first
		// userDetails row.
		cur1.moveToFirst();
		uname = cur1.getString(1);
		actionBar.setTitle("Hello " + uname);
		cur1.close();
		context = this;
		final Button btn1 = (Button) findViewById(R.id.btn1);
		// Columns 2 to 7 of the matching row hold the question text and the five option labels,
		// read below.
		sql = "select * from feedback where id='" + id + "'";
		Cursor cur = db.rawQuery(sql, null);
		int counter = cur.getCount();
		// A count of 0 means no stored row has this id, for example when the table is empty; the
		// else branch then hands over to HelpDesk.
		if (counter > 0) {
			cur.moveToFirst();
			txtQuestion.setText(" " + cur.getString(2) + "\n");
			r1.setText(cur.getString(3));
			r2.setText(cur.getString(4));
			r3.setText(cur.getString(5));
			r4.setText(cur.getString(6));
			r5.setText(cur.getString(7));
			cur.moveToNext();
			cur.close();
			skip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					skip.setBackgroundColor(Color.parseColor("#A4A4A4"));
					sql = "select * from feedback";
					Cursor cs = db.rawQuery(sql, null);
					// A single stored row is the one on screen, so skipping has nothing else to
					// show and returns to the main screen.
					if (cs.getCount() == 1) {
						cs.close();
						Intent i = new Intent(FeedbackActivity.this,
								MainActivity1.class);
						startActivity(i);
						finish();
					} else {
						cs.close();
						skip.setBackgroundColor(Color
								.parseColor("#A4A4A4"));
						// The next stored question below the shown id, or, below the oldest, the
						// newest one, so skipping cycles through the stored questions.
						cs = db.rawQuery("select id from feedback where id<>? order by id>?, id desc",
								new String[] { String.valueOf(id), String.valueOf(id) });
						// Example with stored ids 3, 5 and 8: on 5 the rows with id>5 sort last,
						// so 3 comes first; on 3 no id is lower, so the descending order gives 8.
						cs.moveToFirst();
						int newID = cs.getInt(0);
						cs.close();
						// A non-positive id shows the thank-you dialog instead of relaunching.
						if (newID > 0) {
							Intent i = new Intent(FeedbackActivity.this,
									FeedbackActivity.class);
							i.putExtra("id", newID);
							startActivity(i);
							finish();
						} else {
							final AlertDialog alertDialog = new AlertDialog.Builder(
									FeedbackActivity.this).create();
							alertDialog.setTitle("Thank You");
							alertDialog
									.setMessage("Thank you for your feedback...!!!");
							alertDialog.setIcon(R.drawable.thankyou);
							alertDialog.setButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent i = new Intent(
													FeedbackActivity.this,
													MainActivity1.class);
											startActivity(i);
										}
									});
							alertDialog.show();
						}
					}
				}
			});
		} else {
			SpannableString sp = new SpannableString("Please Click here");
			sp.setSpan(new UnderlineSpan(), 0, sp.length(), 0);
			TextView txt = new TextView(getApplicationContext());
			r1.setVisibility(View.GONE);
			r2.setVisibility(View.GONE);
			r3.setVisibility(View.GONE);
			r4.setVisibility(View.GONE);
			r5.setVisibility(View.GONE);
			cur.close();
			skip.setVisibility(View.GONE);
			btn1.setVisibility(View.GONE);
			txt.setTextColor(Color.parseColor("#0000FF"));
			txt.setClickable(true);
			txt.setText(sp);
			txt.setGravity(Gravity.CENTER);
			// With no question to show, the options, skip text and button are hidden, and this
			// activity starts HelpDesk and finishes itself.
			Intent i1 = new Intent(this, HelpDesk.class);
			startActivity(i1);
			finish();
		}
		// This listener is attached in both branches, including after finish() in the no-row case.
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sql = "select email from userDetails";
				Cursor c = db.rawQuery(sql, null);
				c.moveToFirst();
				email = c.getString(0);
				c.close();
				// The same row that onCreate showed is looked up again, this time with a bound
				// parameter.
				sql = "select * from feedback where id=?";
				Cursor cs = db.rawQuery(sql, new String[] { String.valueOf(id) });
				// The question id sent to the server is column 1 of the row on screen.
				cs.moveToLast();
				final int questionID = cs.getInt(1);
				cs.close();
				final int checkedButton = radioGroup.getCheckedRadioButtonId();
				
				// -1 is the value RadioGroup returns when no option is checked.
				if(checkedButton==-1){
					AlertDialog alertDialog = new AlertDialog.Builder(
							FeedbackActivity.this).create();
					alertDialog.setTitle("Oops!!!");
					alertDialog
							.setMessage("Please Select atleast one option or press skip");
					alertDialog.setIcon(R.drawable.oops_icon);
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent i = new Intent(
											FeedbackActivity.this,
											MainActivity1.class);
									startActivity(i);
									finish();
								}
							});
					alertDialog.show();
				}
			else{
				switch (checkedButton) {
				case R.id.r1:
					answer = r1.getText().toString();
					break;
				case R.id.r2:
					answer = r2.getText().toString();
					break;
				case R.id.r3:
					answer = r3.getText().toString();
					break;
				case R.id.r4:
					answer = r4.getText().toString();
					break;
				case R.id.r5:
					answer = r5.getText().toString();
					break;
				}
				// The send runs off the UI thread. It reads the answer and email fields when it
				// runs, while questionID is a captured final local.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						ServerUtilities.feedback(answer, email, questionID);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
				// A second handle is opened and closed for the delete, while the one captured from
				// onCreate stays open.
				SQLiteDatabase db1 = openOrCreateDatabase("News.db",
						SQLiteDatabase.CREATE_IF_NECESSARY, null);
				db1.setVersion(1);
				db1.setLocale(Locale.getDefault());
				// The local row is removed straight away, without waiting for the background send
				// to finish.
				sql = "delete from feedback where id=?";
				db1.execSQL(sql, new Object[] { id });
				Cursor cs1 = db1.rawQuery("select * from feedback", null);
				if (cs1.getCount() > 0) {
					cs1.moveToFirst();
					// Column 0 of the first remaining row is the local id. It is saved because the
					// relaunch below carries no "id" extra, so onCreate falls back to it.
					Flag.setLastID(getApplicationContext(), cs1.getInt(0));
					Intent i1 = new Intent(FeedbackActivity.this,
							FeedbackActivity.class);
					startActivity(i1);
					finish();
				} else {
					final AlertDialog alertDialog = new AlertDialog.Builder(
							FeedbackActivity.this).create();
					alertDialog.setTitle("Thank You");
					alertDialog.setMessage("Thank You For Your Feedback!!!");
					alertDialog.setIcon(R.drawable.thankyou);
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent i = new Intent(FeedbackActivity.this,
											MainActivity1.class);
									startActivity(i);
									finish();
								}
							});
					alertDialog.show();
				}
				cs1.close();
				db1.close();
			}
				
			}
		});
	}

	/**
	 * Builds a two-row settings list. Position 0 opens ChangeSettings and position 1 opens
	 * Settings; the dialog can be dismissed with back.
	 */
	private void showmydialog() {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.change_settings);
		ListView lv = (ListView) dialog.findViewById(R.id.listView1);
		String list[] = new String[] { "Font Size", "Change Specialization" };
		LazyAdapter adapter = new LazyAdapter(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent i1 = new Intent(FeedbackActivity.this,
							ChangeSettings.class);
					startActivity(i1);
					break;
				case 1:
					Intent i = new Intent(FeedbackActivity.this,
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
		// Paired with activityStop in onStop so analytics sees this screen's visible span.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		CreateMenu(menu);
	}

	/**
	 * The ids here match those added in CreateMenu: 0, 1, 2, 4 and 5. Case 2 starts this activity
	 * without an extra, so it shows the Flag.getLastID row.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			Intent notificationIntent = new Intent(this,
					NotificationActivity.class);
			startActivity(notificationIntent);
			finish();
			break;
		case 1:
			showmydialog();
			((Activity) context).closeContextMenu();

			break;
		case 2:
			Intent i1 = new Intent(this,FeedbackActivity.class);
			startActivity(i1);
			break;
		case 4:
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.acme.example/"));
			startActivity(viewIntent);
			break;
		case 5:
			Intent ii = new Intent(this, Aboutapp.class);
			startActivity(ii);
			break;

		}
		return super.onContextItemSelected(item);

	}

	/**
	 * Each item uses the same number as its id and its order; id 3 is not used.
	 */
	private void CreateMenu(ContextMenu menu) {
		menu.add(0, 0, 0, "Notifications");
		menu.add(0, 1, 1, "Settings");
		menu.add(0, 2, 2, "Feedback");
		menu.add(0, 4, 4, "Visit Acme");
		menu.add(0, 5, 5, "About App");

	}

	/**
	 * Back always goes to MainActivity1 and finishes this screen instead of returning to the
	 * previous activity.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(FeedbackActivity.this, MainActivity1.class);
		startActivity(i);
		finish();
	}

	/**
	 * Reads special and email from userDetails, formats today as dd-MM-yyyy, and checks
	 * connectivity. If online, it fetches four message sets for that date and stores each through
	 * SaveUpdates. Any exception is printed and not rethrown.
	 */
	private void refresh() {
		Toast.makeText(getApplicationContext(),
				"Please wait while we check for new updates...",
				Toast.LENGTH_LONG).show();
		final ServiceForHigherVersion s = new ServiceForHigherVersion();
		final SQLiteDatabase db = openOrCreateDatabase("News.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		Cursor cur = db.rawQuery("select special,email from userDetails", null);
		cur.moveToFirst();
		final String special = cur.getString(0);
		final String email = cur.getString(1);
		cur.close();
		db.close();
		Calendar c = Calendar.getInstance();
		final SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
		final String currentDate1 = sf.format(c.getTime());
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean netAvailable = cd.isConnectingToInternet();
		// Check for internet connectivity
		if (!netAvailable) {
			// Internet is not available.show alertdialog
			AlertDialogManager alert = new AlertDialogManager();
			alert.showAlertDialog(FeedbackActivity.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			try {
				int currentapi = Build.VERSION.SDK_INT;
				Log.i("Lower", String.valueOf(currentapi));
				// From Honeycomb on, Android rejects network calls on the main thread, so the
				// fetch runs in an AsyncTask. Older versions call the lower-version client
				// directly on the calling thread.
				if (currentapi >= Build.VERSION_CODES.HONEYCOMB) {
					Log.v("BNews", currentDate1);
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							ServiceForHigherVersion.WebserviceForHigherVersion wb = s.new WebserviceForHigherVersion(context);
							bNews = wb.getMessage(email,
									currentDate1);
							String splNews = wb
									.getSpecializationMessage(special, email,
											currentDate1);
							String notiMsg = wb.getNotification(email, currentDate1);
							String feedbackMsg = wb.getFeedback(email, currentDate1);
							SaveUpdates save = new SaveUpdates();
							save.saveBusinessMessage(bNews,context);
							save.saveSpecilization(special, splNews,context);
							save.saveNotificationMessage(notiMsg,context);
							save.saveFeedbackMessage(feedbackMsg,context);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				} else {
					ServiceForLowerVersion sl = new ServiceForLowerVersion();
					ServiceForLowerVersion.WebserviceForLowerVerions wb = sl.new WebserviceForLowerVerions();
					String message = wb.getMessage(email, currentDate1);
					String specializationMessage = wb
							.getSpecializationMessage(special, email,
									currentDate1);
					String notificationMsg = wb.getNotification(email, currentDate1);
					String feedBack = wb.getFeedback(email,currentDate1);
					SaveUpdates save = new SaveUpdates();
					save.saveBusinessMessage(message,context);
					save.saveSpecilization(special, specializationMessage,context);
					save.saveNotificationMessage(notificationMsg,context);
					save.saveFeedbackMessage(feedBack,context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The menu key opens the same context menu as a long press on the layout; the event is still
	 * passed on to super.
	 */
	public boolean onKeyDown(int keycode,KeyEvent event)
	{
		if(keycode==KeyEvent.KEYCODE_MENU)
		{
			feedbackLayout.showContextMenu();
		}
		return super.onKeyDown(keycode, event);
	}
}
