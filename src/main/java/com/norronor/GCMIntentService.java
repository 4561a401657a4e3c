/*
 * Handles push messages from Google Cloud Messaging. Each message is routed by a leading type code
 * to one of three save routines. Each routine stores the text in the local SQLite database
 * "News.db", skips duplicates, keeps its table short and then calls generateNotification.
 * generateNotification picks the screen to open from a numeric code, reports the delivery time to
 * the server on a background task, and posts the system notification. The fields special and
 * notificationMessage are shared scratch state that a save routine fills just before it notifies.
 */
package com.norronor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs as the GCM intent service, so each callback below is invoked by the GCM base class rather
 * than called directly by the app.
 */
public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	/**
	 * Instance fields rather than locals, so the last value written by any save routine stays
	 * visible until the next message overwrites it.
	 */
	String special, notificationMessage;

	public GCMIntentService() {
		// The sender id given to the base class is the one GCM registration is performed against.
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Sends the user details held in static fields of GCMRegistration to the server along with
		// the new id; only after that call returns is the id stored locally and the device marked
		// as registered on the server.
		ServerUtilities.register(context, GCMRegistration.fname,
				GCMRegistration.lname, GCMRegistration.email,
				GCMRegistration.phoneNumber, GCMRegistration.deviceID,
				registrationId);
		Flag.setregID(context, registrationId);
		GCMRegistrar.setRegisteredOnServer(context, true);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// The whole payload arrives in the "price" extra; if that extra is absent, message is null
		// and the split below throws.
		String message = intent.getExtras().getString("price");
		
		// Fields are separated by "@!": field 0 is the type code and field 2 holds the text. For
		// example, "1@!x@!Market up" goes to saveMessage as the full string, which stores "Market
		// up". Any code other than 1, 2 or 3 is ignored.
		String[] Message = message.split("@!");
		String msg = Message[0].trim();
		if(msg.equals("1")){
		saveMessage(message);
		}
		else if(msg.equals("2")){
			saveSplMessage(message);
		}
		else if(msg.equals("3")){
			// Reorders type 3 so that saveNotification sees text first and date second: "3@!A@!B"
			// becomes "B@!A". This needs at least three fields or it throws.
			String new_message = Message[2]+"@!"+Message[1];
			saveNotification(new_message.trim());
			
		}

	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		// Shows the error through CommonUtilities.displayMessage, using the formatted gcm_error
		// string with the error id filled in.
		CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context,
				getString(R.string.gcm_recoverable_error, errorId));
		// Returns the base class decision, which controls whether GCM retries.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Stores a business update. The argument is the whole payload, type prefix included, so the
	 * text is read from field 2.
	 */
	public void saveMessage(String message) {
		SQLiteDatabase db = openOrCreateDatabase("News.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setLocale(Locale.getDefault());
		db.setLockingEnabled(true);
		if (message.equals("")) {
			db.close();
		} else {

			// Subscription handling: when status is "0" it sets status to 1, sets end_date to
			// seven days ahead and opens the Subscription screen (code 5). Otherwise it resets
			// status to 0 only when today's dd-MM-yyyy string exactly equals the stored end_date.
			if (message.equalsIgnoreCase("Subscription is over")) {
				String sql = "select status from userDetails";
				Cursor cs = db.rawQuery(sql, null);
				// Assumes userDetails has at least one row; an empty table makes getString fail.
				// Only the first row is read, but the updates change every row.
				cs.moveToFirst();
				String status = cs.getString(0);
				cs.close();
				if (status.equals("0")) {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					c.add(Calendar.DATE, 7); // number of days to add
					String n = sf.format(c.getTime());

					String sql2 = "update userDetails set status=1";
					db.execSQL(sql2);
					String sql1 = "update userDetails set end_date=+'" + n
							+ "'";
					db.execSQL(sql1);
					db.close();
					generateNotification(getApplicationContext(),
							"Your subscription is over.", 5);
				} else {
					String sql3 = "select end_date from userDetails";
					Cursor cs1 = db.rawQuery(sql3, null);
					cs1.moveToFirst();
					String end_date = cs1.getString(0);
					cs1.close();

					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					String newDate = sf.format(c.getTime());

					if (newDate.equals(end_date)) {
						String sql2 = "update userDetails set status=0";
						db.execSQL(sql2);
					}
					db.close();
				}
			} else {
				// Duplicate check: runs of whitespace collapse to one space in both the incoming
				// text and each stored BNews value. Only the incoming side is trimmed, so "Market
				// up\n" becomes "Market up" and matches a stored "Market up".
				String[] Message = message.split("@!");
				String sql = "select * from BusinessNews";
				Cursor cur = db.rawQuery(sql, null);
				// 2 means not yet compared. The loop sets 1 and stops at the first match, so check
				// ends as 0 only when no row matched.
				int check = 2;
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {
						String mm = cur.getString(1);
						Pattern whitespace = Pattern.compile("\\s+");
						Matcher matcher = whitespace.matcher(Message[2]);
						String gcm_message = matcher.replaceAll(" ");
						Pattern whitespace1 = Pattern.compile("\\s+");
						Matcher matcher1 = whitespace1.matcher(mm);
						String db_message = matcher1.replaceAll(" ");
						if (gcm_message.trim().equals(db_message)) {
							check = 1;
							break;
						} else {
							check = 0;
						}
						cur.moveToNext();
					}
					cur.close();

					if (check == 0) {
						// Passes null for id so the database supplies it.
						String sql1 = "insert into BusinessNews(id,BNews) values(null,?)";
						db.execSQL(sql1, new Object[] { Message[2].trim() });
						notificationMessage = "New Business Update Received";
						String sql11 = "select * from BusinessNews";
						Cursor curNew = db.rawQuery(sql11, null);
						curNew.moveToFirst();
						int firstID = curNew.getInt(0);
						curNew.moveToLast();
						int lastID = curNew.getInt(0);
						// Keeps the table short by comparing the first and last ids in query
						// order. With ids 3 to 10, 10 - 3 = 7, so id 3 is deleted and 4 to 10
						// remain. At most one row is removed per insert.
						int i = lastID - firstID;
						if (i >= 7) {

							String ss = "delete from BusinessNews where id='"
									+ firstID + "'";
							db.execSQL(ss);
						}
						Flag.setTab(getApplicationContext(), 1);
						generateNotification(getApplicationContext(),
								notificationMessage, 0);
						curNew.close();
						db.close();
					}
				} else {

					// An empty table needs no duplicate check, so the text is inserted directly.
					String sql1 = "insert into BusinessNews(id,BNews) values(null,?)";
					db.execSQL(sql1, new Object[] { Message[2].trim() });
					cur.close();
					db.close();
					notificationMessage = "New Business Update Received";
					MainActivity1.SET_TAB = 1;
					generateNotification(getApplicationContext(),
							notificationMessage, 0);

				}
			}
		}
		db.close();
	}

	/**
	 * Same flow as saveMessage but for the SpecializationNews table. The notification text is
	 * built from the user's "special" column, and code 1 opens the second tab.
	 */
	public void saveSplMessage(String message) {
		SQLiteDatabase db = openOrCreateDatabase("News.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		if (message.equals("")) {
			db.close();
		} else {

			if (message.equalsIgnoreCase("Subscription is over")) {
				String sql = "select status from userDetails";
				Cursor cs = db.rawQuery(sql, null);
				cs.moveToFirst();
				String status = cs.getString(0);
				cs.close();
				if (status.equals("0")) {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					c.add(Calendar.DATE, 7); // number of days to add
					String n = sf.format(c.getTime());

					String sql2 = "update userDetails set status=1";
					db.execSQL(sql2);
					String sql1 = "update userDetails set end_date=+'" + n
							+ "'";
					db.execSQL(sql1);
					db.close();
					generateNotification(getApplicationContext(),
							"Your subscription is over.", 5);
				} else {
					String sql3 = "select end_date from userDetails";
					Cursor cs1 = db.rawQuery(sql3, null);
					cs1.moveToFirst();
					String end_date = cs1.getString(0);
					cs1.close();

					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					String newDate = sf.format(c.getTime());

					if (newDate.equals(end_date)) {
						String sql2 = "update userDetails set status=0";
						db.execSQL(sql2);
					}
					db.close();
				}
			} else {
				String[] Message = message.split("@!");
				String sql = "select * from SpecializationNews";
				Cursor cur = db.rawQuery(sql, null);
				int check = 2;
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {
						String mm = cur.getString(1);
						Pattern whitespace = Pattern.compile("\\s+");
						Matcher matcher = whitespace.matcher(Message[2]);
						String gcm_message = matcher.replaceAll(" ");
						Pattern whitespace1 = Pattern.compile("\\s+");
						Matcher matcher1 = whitespace1.matcher(mm);
						String db_message = matcher1.replaceAll(" ");
						if (gcm_message.trim().equals(db_message)) {
							check = 1;
							break;
						} 
						else if (gcm_message.contains("Xed Biz")) {
							check = 1;
							break;
						} 

						else {
							check = 0;
						}
						cur.moveToNext();
					}
					cur.close();
					if (check == 0) {
						String sql1 = "insert into SpecializationNews(id,SNews) values(null,?)";
						db.execSQL(sql1, new Object[] { Message[2].trim() });
						String sql11 = "select special from userDetails";
						Cursor cs = db.rawQuery(sql11, null);
						cs.moveToFirst();
						String spl1 = cs.getString(0);
						cs.close();
						notificationMessage = "New " + spl1 + " Update Received";

						String sql2 = "select * from SpecializationNews";
						Cursor curNew = db.rawQuery(sql2, null);
						curNew.moveToFirst();
						int firstID = curNew.getInt(0);
						curNew.moveToLast();
						int lastID = curNew.getInt(0);
						int i = lastID - firstID;
						// Same trimming rule as in saveMessage: a first-to-last id difference of 7
						// or more deletes the row with the first id.
						if (i >= 7) {

							String ss = "delete from SpecializationNews where id='"
									+ firstID + "'";
							db.execSQL(ss);
						}
						MainActivity1.SET_TAB = 2;
						Flag.setTab(getApplicationContext(), 2);
						
						generateNotification(getApplicationContext(),
								notificationMessage, 1);
						curNew.close();
						db.close();
					}
				} else {
					// When the table is empty, text containing "Xed Biz" is dropped without being
					// stored or notified.
					if(Message[2].contains("Xed Biz")){
						
					}
					else{
					String sql1 = "insert into SpecializationNews(id,SNews) values(null,?)";
					db.execSQL(sql1, new Object[] { Message[2].trim() });
					Cursor cs = db.rawQuery("select special from userDetails", null);
					cs.moveToFirst();
					special = cs.getString(0);
					cs.close();
					notificationMessage = "New " + special + " Update Received";
					MainActivity1.SET_TAB = 1;
					Flag.setTab(getApplicationContext(), 2);
					generateNotification(getApplicationContext(),
							notificationMessage, 1);
					db.close();
				}
			}
		}

	}
		db.close();
	}

	/**
	 * Receives "text@!date" as built in onMessage. Its subscription branch mirrors the one in
	 * saveMessage, and otherwise it keeps only the newest notification.
	 */
	public void saveNotification(String message) {
		SQLiteDatabase db = openOrCreateDatabase("News.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		if (message.equals("")) {
			db.close();
		} else {
		if(message.equalsIgnoreCase("Subscription is over")){
			String sql = "select status from userDetails";
			Cursor cs = db.rawQuery(sql, null);
			cs.moveToFirst();
			String status = cs.getString(0);
			cs.close();
			if (status.equals("0")) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
				c.add(Calendar.DATE, 7); // number of days to add
				String n = sf.format(c.getTime());

				String sql2 = "update userDetails set status=1";
				db.execSQL(sql2);
				String sql1 = "update userDetails set end_date=+'" + n
						+ "'";
				db.execSQL(sql1);
				generateNotification(getApplicationContext(),
						"Your subscription is over.", 5);
				db.close();
			} else {
				String sql3 = "select end_date from userDetails";
				Cursor cs1 = db.rawQuery(sql3, null);
				cs1.moveToFirst();
				String end_date = cs1.getString(0);
				cs1.close();

				Calendar c = Calendar.getInstance();
				SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
				String newDate = sf.format(c.getTime());

				if (newDate.equals(end_date)) {
					String sql2 = "update userDetails set status=0";
					db.execSQL(sql2);
				}
				
		}
		}
		else{
		String[] Message = message.split("@!");
		String sql = "select * from notification";
		Cursor cur = db.rawQuery(sql, null);
		int check = 2;
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				String mm = cur.getString(1);
				Pattern whitespace = Pattern.compile("\\s+");
				Matcher matcher = whitespace.matcher(Message[0].trim());
				String gcm_message = matcher.replaceAll(" ");
				Pattern whitespace1 = Pattern.compile("\\s+");
				Matcher matcher1 = whitespace1.matcher(mm.trim());
				String db_message = matcher1.replaceAll(" ");
				// All-digit text such as "42" counts as a match on the first row, so numeric-only
				// messages are never stored.
				if (gcm_message.trim().equals(db_message) || Message[0].matches("[0-9]+")) {
					check = 1;
					break;
				} else {
					check = 0;
				}
				cur.moveToNext();
			}
			cur.close();
			Log.v("Check", String.valueOf(check));
			if (check == 0) {
				// Clears the table before inserting, so it holds one row at most; the first and
				// last ids read below are therefore the same row.
				String sqlDel="delete from notification";
				db.execSQL(sqlDel);
				String sql1 = "insert into notification(id,notificationMsg,date) values(null,?,?)";
				// Field 1 holds the date; a message without it throws here.
				db.execSQL(sql1, new Object[] { Message[0].trim(), Message[1].trim() });
				notificationMessage = "New Notification";

				String sql2 = "select * from notification";
				Cursor curNew = db.rawQuery(sql2, null);
				curNew.moveToFirst();
				int firstID = curNew.getInt(0);
				curNew.moveToLast();
				int lastID = curNew.getInt(0);
				int i = lastID - firstID;
				
				Flag.setTab(getApplication(), 1);
				generateNotification(getApplicationContext(),
						notificationMessage, 2);
				curNew.close();
				db.close();
			}
		} else {
			// When the table is empty, all-digit text is ignored in the same way as in the branch
			// above.
			if(Message[0].matches("[0-9]+")){
				
			}
			else{
			String sql1 = "insert into notification(id,notificationMsg,date) values(null,?,?)";
			db.execSQL(sql1, new Object[] { Message[0].trim(), Message[1].trim() });
			notificationMessage = "New Notification";
			Flag.setTab(getApplication(), 1);
			generateNotification(getApplicationContext(),
					notificationMessage, 2);
			db.close();
			}
		}
	}
	}
	db.close();

}

	/**
	 * counter selects the target screen: 0 opens NewLauncher on tab 1, 1 opens NewLauncher on tab
	 * 2, 5 opens Subscription, 2 opens NotificationActivity and 4 opens FeedbackActivity. Any
	 * other value opens NewLauncher without changing the tab.
	 */
	public void generateNotification(Context context, String message,
			int counter) {

		Intent notificationIntent;

		int icon = R.drawable.ic_launcher;
		String title = "Xed News App";
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);

		switch (counter) {
		case 0:
			notificationIntent = new Intent(context, NewLauncher.class);
			Flag.setTab(context, 1);
			break;
		case 1:
			notificationIntent = new Intent(context, NewLauncher.class);
			Flag.setTab(context, 2);
			break;
		case 5:
			notificationIntent = new Intent(context, Subscription.class);

			break;
		case 2:
			notificationIntent = new Intent(context, NotificationActivity.class);

			break;
			
		case 4:
			notificationIntent = new Intent(context, FeedbackActivity.class);

			break;
		default:
			notificationIntent = new Intent(context, NewLauncher.class);
		}

		// Runs the delivery report off the main thread because it queries the database and calls
		// the server. It reads the email from the first userDetails row and sends it with the
		// current time. Nothing waits for the result; the notification is posted without waiting
		// for the report.
		AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				Calendar c = Calendar.getInstance();
				// The format uses a 24-hour clock and ends with a trailing space.
				SimpleDateFormat f = new SimpleDateFormat(
						"dd-MM-yyyy HH:mm ");
				String formattedDate = f.format(c.getTime());
				
				SQLiteDatabase db = context.openOrCreateDatabase("News.db",
						SQLiteDatabase.CREATE_IF_NECESSARY, null);
				String sql = "select email from userDetails";
				Cursor cs = db.rawQuery(sql, null);
				cs.moveToFirst();
				String email = cs.getString(0);
				cs.close();
				db.close();
				ServerUtilities.deliveryReport(formattedDate,email);
				return null;
			}

		};

		mTask.execute();

		// set intent so it does not start a new activity
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and no flags are passed, and the intent carries no extras, so only the
		// target screen differs between notifications.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		// Removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Every notification uses id 0, so a new one replaces the one already shown instead of
		// stacking.
		notificationManager.notify(0, notification);
	}
}
