/*
 * Stores incoming push messages in the local SQLite database "News.db" and raises a status-bar
 * notification whenever a new item is kept. Each of the four save methods opens its own handle to
 * the database and closes it again. A message equal to "Subscription is over" is not treated as
 * content: it updates the subscription fields in userDetails. Any other message is split on "@!",
 * compared against the rows already in its table, and inserted only if no match is found; the
 * business, feedback and specialization paths then trim their tables by id range. A successful
 * insert calls generateNotification with a counter that picks the screen to open, and that call
 * also starts a background delivery report. The tables userDetails, BusinessNews, feedback,
 * notification and SpecializationNews must already exist, and userDetails needs at least one row,
 * because a query on an empty cursor fails in getString.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SaveUpdates {
	/**
	 * Pop-up text shared by the feedback, notification and specialization paths, which assign it
	 * before passing it to generateNotification. saveBusinessMessage declares a local variable of
	 * the same name, so this field holds whatever the last of the other paths wrote.
	 */
	String notificationMessage;

	/**
	 * Returns 1 only when the third "@!"-separated part of message is stored as a new BusinessNews
	 * row and a notification is shown. An empty message, the subscription signal or a repeat
	 * returns 0. The payload must split into at least three parts, or Message[2] throws.
	 */
	public int saveBusinessMessage(String message, final Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("News.db", // database
				// name
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY, // open
				// mode
				null // SQLiteDatabase.CursorFactory object
				);

		db.setLocale(Locale.getDefault());
		if (!message.equals("")) {
			// The subscription signal toggles userDetails.status. If status is "0", it is set to 1
			// and end_date becomes today plus seven days. Otherwise status goes back to 0 once
			// today's date string equals end_date.
			if (message.equalsIgnoreCase("Subscription is over")) {
				String n, end_date;
				String status;
				String sql;

				Cursor cs = db.rawQuery("select status from userDetails", null);
				cs.moveToFirst();
				status = cs.getString(0);
				cs.close();
				if (status.equals("0")) {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					c.add(Calendar.DATE, 7); // number of days to add
					n = sf.format(c.getTime());
					db.execSQL("update userDetails set status=1");
					sql = "update userDetails set end_date=+'" + n + "'";
					db.execSQL(sql);
					db.close();
					generateNotification(context.getApplicationContext(),
							"Your subscription is over.", 5);

				} else {
					cs = db.rawQuery("select end_date from userDetails", null);
					cs.moveToFirst();
					end_date = cs.getString(0);
					cs.close();
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					String cd = sf.format(c.getTime());
					// Both dates are dd-MM-yyyy strings compared by plain equality, so the reset
					// happens only when this runs on the end day itself and never on a later day.
					if (cd.equals(end_date)) {
						db.execSQL("update userDetails set status=0");
						db.close();
						cs.close();
					}

				}
				db.close();
				return 0;
			}

			String Message[];
			// For the payload "a@!b@!Market  update ", Message[2] is "Market  update ". It is
			// stored as "Market  update", because trim removes only the outer blanks.
			Message = message.split("@!");

			// check the table if data is available
			String sql = "select * from BusinessNews";
			Cursor cur = db.rawQuery(sql, null);
			int i, check = 2;
			i = cur.getCount();
			// check: 1 means the message is already stored
			// 0 means no similar message was found
			if (i <= 0) {
				// no rows yet, so insert directly
				sql = "insert into BusinessNews(id,BNews) values(null,?)";
				db.execSQL(sql, new Object[] { Message[2].trim() });
				cur.close();
				db.close();
				String notificationMessage = "New Business Update Received";
				MainActivity1.SET_TAB = 1;
				generateNotification(context.getApplicationContext(),
						notificationMessage, 0);
				db.close();
				return 1;

			} else {
				// look for the same message among the stored rows
				cur.moveToFirst();
				// Whitespace runs in both texts are collapsed to one space, and the incoming text
				// is also trimmed, as stored rows are. So "Market\n update" matches a stored
				// "Market update".
				while (cur.isAfterLast() == false) {
					String mm = cur.getString(1);
					Pattern whitespace = Pattern.compile("\\s+");
					Matcher matcher = whitespace.matcher(Message[2]);
					String gcm_message = matcher.replaceAll(" ");
					whitespace = Pattern.compile("\\s+");
					matcher = whitespace.matcher(mm);
					String db_message = matcher.replaceAll(" ");
					if ((gcm_message.trim()).equals(db_message)) {
						check = 1;
						break;
					} else {
						check = 0;
						cur.moveToNext();
					}
				}
				cur.close();

				if (check == 0) {
					// insert data
					sql = "insert into BusinessNews(id,BNews) values(null,?)";
					db.execSQL(sql, new Object[] { Message[2].trim() });
					// set the pop up message
					String notificationMessage = "New Business Update Received";
					Cursor curNew = db.rawQuery(
							"select * from BusinessNews", null);
					curNew.moveToFirst();
					i = curNew.getInt(0);
					curNew.moveToLast();
					// j is the spread between the first and last ids read back. If the ids run
					// from 1 to 8 after the insert, j is 7 and id 1 is deleted, leaving seven
					// rows.
					int j = curNew.getInt(0) - i;

					// drop the oldest entry once the id range reaches 7
					if (j >= 7) {
						String ss = "delete from BusinessNews where id='" + i
								+ "'";
						db.execSQL(ss);
					}

					// Counter 0 in generateNotification sets the Flag tab to 1 as well, so the tab
					// ends up as 1 either way.
					Flag.setTab(context, 1);
					generateNotification(context.getApplicationContext(),
							notificationMessage, 0);
					curNew.close();
					db.close();
					return 1;

				}
			}
		}

		db.close();
		return 0;
	}

	/**
	 * Stores a feedback question with its options. The payload must split into at least seven "@!"
	 * parts, Message[0] to Message[6], which fill questionID, ques and op1 to op5. Empty messages
	 * and "No Feedback" are ignored. Unlike the other methods, this one matches the subscription
	 * signal case-sensitively.
	 */
	public int saveFeedbackMessage(String message, final Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("News.db", // database
				// name
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY, // open
				// mode
				null // SQLiteDatabase.CursorFactory object
				);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());

		if (!message.equals("") && !message.equalsIgnoreCase("No Feedback")) {
			if (message.equals("Subscription is over")) {

				String n, end_date, status;
				String sql;
				Cursor cs = db.rawQuery("select status from userDetails", null);
				cs.moveToFirst();
				status = cs.getString(0);
				cs.close();
				if (status.equals("0")) {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					c.add(Calendar.DATE, 7); // number of days to add
					n = sf.format(c.getTime());
					db.execSQL("update userDetails set status=1");
					sql = "update userDetails set end_date=+'" + n + "'";
					db.execSQL(sql);

					generateNotification(context.getApplicationContext(),
							"Your subscription is over.", 5);
					db.close();
					return 0;
				} else {
					cs = db.rawQuery("select end_date from userDetails", null);
					cs.moveToFirst();
					end_date = cs.getString(0);
					cs.close();
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					String cd = sf.format(c.getTime());
					if (cd.equals(end_date)) {
						db.execSQL("update userDetails set status=0");
					}
				}
				db.close();
				return 0;
			}

			String Message[];
			Message = message.split("@!");

			// check the table if data is available
			String sql = "select * from feedback";
			Cursor cur = db.rawQuery(sql, null);
			int i, check = 2;
			i = cur.getCount();
			// check: 1 means the message is already stored
			// 0 means no similar message was found
			if (i <= 0) {
				// no rows yet, so insert directly
				sql = "insert into feedback(questionID,ques,op1,op2,op3,op4,op5) values(?,?,?,?,?,?,?)";
				// On an empty table the question is inserted with no repeat check, and the ids
				// read back next are both the id of that single row.
				db.execSQL(sql, new Object[] { Message[0], Message[1],
						Message[2], Message[3], Message[4], Message[5],
						Message[6] });
				// save the first and last id in flag
				Cursor curNew = db.rawQuery("select * from feedback",
						null);
				curNew.moveToFirst();
				i = curNew.getInt(0);
				curNew.moveToLast();
				int lastID = curNew.getInt(0);

				curNew.close();
				// The first and last ids of the feedback table are recorded through Flag each time
				// a question is stored.
				Flag.setLastID(context.getApplicationContext(), lastID);
				Flag.setFirstID(context.getApplicationContext(), i);
				cur.close();
				db.close();
				notificationMessage = "We would appreciate if you spare some time to give us the feedback ";
				MainActivity1.SET_TAB = 1;
				generateNotification(context.getApplicationContext(),
						notificationMessage, 4);
				db.close();
				return 1;

			} else {
				// look for the same question among the stored rows
				cur.moveToFirst();
				// The incoming Message[0] is compared, after whitespace collapsing, against the
				// second column of every stored row.
				while (cur.isAfterLast() == false) {
					String mm = cur.getString(1);
					Pattern whitespace = Pattern.compile("\\s+");
					Matcher matcher = whitespace.matcher(Message[0]);
					String gcm_message = matcher.replaceAll(" ");
					whitespace = Pattern.compile("\\s+");
					matcher = whitespace.matcher(mm);
					String db_message = matcher.replaceAll(" ");
					if ((gcm_message.trim()).equals(db_message)) {
						check = 1;
						break;
					} else {
						check = 0;
						cur.moveToNext();
					}
				}
				cur.close();

				if (check == 0) {
					// insert data
					sql = "insert into feedback(questionID,ques,op1,op2,op3,op4,op5) values(?,?,?,?,?,?,?)";
					db.execSQL(sql, new Object[] { Message[0], Message[1],
							Message[2], Message[3], Message[4], Message[5],
							Message[6] });
					// set the pop up message
					notificationMessage = "We would appreciate if you spare some time to give us the feedback ";
					Cursor curNew = db.rawQuery(
							"select * from feedback", null);
					curNew.moveToFirst();
					i = curNew.getInt(0);
					curNew.moveToLast();
					int lastID = curNew.getInt(0);
					// If the ids run from 1 to 5 after the insert, j is 4 and the row with id 1 is
					// deleted, leaving four rows.
					int j = lastID - i;

					Flag.setLastID(context.getApplicationContext(), lastID);
					Flag.setFirstID(context.getApplicationContext(), i);
					// delete the first entry once the id range reaches 4
					if (j >= 4) {
						String ss = "delete from feedback where id='" + i + "'";
						db.execSQL(ss);
					}
					generateNotification(context.getApplicationContext(),
							notificationMessage, 4);
					curNew.close();
					db.close();
					return 1;
				}
			}
		}
		db.close();

		return 0;
	}

	/**
	 * Keeps only the newest notification text. Message[0] is the text and Message[1] fills the
	 * date column, so the payload needs at least two "@!" parts. Returns 1 when a new text is
	 * stored and shown, and 0 otherwise.
	 */
	public int saveNotificationMessage(String message, final Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("News.db", // database
				// name
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY, // open
				// mode
				null // SQLiteDatabase.CursorFactory object
				);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());

		if (!message.equals("")) {
			// Same subscription handling as in saveBusinessMessage, including the case-insensitive
			// match of the signal.
			if (message.equalsIgnoreCase("Subscription is over")) {
				String n, end_date;
				String status;
				String sql;
				Cursor cs = db.rawQuery("select status from userDetails", null);
				cs.moveToFirst();
				status = cs.getString(0);
				cs.close();
				if (status.equals("0")) {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					c.add(Calendar.DATE, 7); // number of days to add
					n = sf.format(c.getTime());
					db.execSQL("update userDetails set status=1");
					sql = "update userDetails set end_date=+'" + n + "'";
					db.execSQL(sql);
					db.close();
					generateNotification(context.getApplicationContext(),
							"Your subscription is over.", 5);
					return 0;
				} else {
					cs = db.rawQuery("select end_date from userDetails", null);
					cs.moveToFirst();
					end_date = cs.getString(0);
					cs.close();
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					String cd = sf.format(c.getTime());
					if (cd.equals(end_date)) {
						db.execSQL("update userDetails set status=0");
					}
				}

				db.close();
				return 0;
			}

			Log.v("Save Update", message);

			String Message[];
			Message = message.split("@!");
			String mm1, mm;

			// check the table if data is available
			String sql = "select * from notification";
			Cursor cur = db.rawQuery(sql, null);
			int check = 2;
			// check: 1 means the message is already stored
			// 0 means no similar message was found
			if (cur.getCount() > 0) {
				// look for the same message among the stored rows
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {

					mm = cur.getString(1);
					mm1 = cur.getString(0);
					Pattern whitespace = Pattern.compile("\\s+");
					Matcher matcher = whitespace.matcher(Message[0]);
					String gcm_message = matcher.replaceAll(" ");
					whitespace = Pattern.compile("\\s+");
					matcher = whitespace.matcher(mm);
					String db_message = matcher.replaceAll(" ");
					whitespace = Pattern.compile("\\s+");
					matcher = whitespace.matcher(Message[1]);
					whitespace = Pattern.compile("\\s+");
					matcher = whitespace.matcher(mm1);

					// Repeats are found by a case-insensitive exact match on the raw text, without
					// whitespace collapsing. A text made only of digits is never stored.
					if (mm.equalsIgnoreCase((Message[0])) || Message[0].matches("[0-9]+")) {
						check = 1;
						break;
					} else {
						check = 0;
						cur.moveToNext();
					}
				}
				cur.close();
				if (check == 0) {
					Log.v("Check", String.valueOf(check));

					// delete previous messages to insert recent one
					String sqlDel = "delete from notification";
					db.execSQL(sqlDel);

					// Every earlier row was deleted just above, so the table holds one row after
					// this insert, and the next message is compared only against it.
					sql = "insert into notification(id,notificationMsg,date) values(null,?,?)";
					db.execSQL(sql, new Object[] { Message[0].trim(),
							Message[1].trim() });
					// set the pop up message
					notificationMessage = "New Notification";

					Flag.setTab(context, 1);
					// Counter 2 opens NotificationActivity and leaves the Flag tab alone, so the
					// setTab call above is the only tab change on this path.
					generateNotification(context, notificationMessage, 2);
					db.close();
					return 1;

				}
			} else {
				// messages made of digits only are not stored
				if (Message[0].matches("[0-9]+")) {
					// Nothing is stored or shown here, and control falls through to the final
					// close and return 0.
					check = 1;

				} else {
					Log.v("Check", String.valueOf(check));

					sql = "insert into notification(id,notificationMsg,date) values(null,?,?)";
					db.execSQL(sql, new Object[] { Message[0].trim(),
							Message[1].trim() });
					db.close();
					// set the pop up message
					notificationMessage = "New Notification";
					Flag.setTab(context, 1);
					generateNotification(context, notificationMessage, 2);
					return 1;
				}
			}
		}
		db.close();
		return 0;
	}

	/**
	 * Stores specialization news the same way but returns nothing. The value of special only names
	 * the category in the pop-up, as in "New Finance Update Received". Message[2] is the stored
	 * text, and a text containing "Xed Biz" is never stored on either branch.
	 */
	public void saveSpecilization(String special, String message,
			final Context context) {

		SQLiteDatabase db = context.openOrCreateDatabase("News.db", // database
				// name
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY, // open
				// mode
				null // SQLiteDatabase.CursorFactory object
				);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		if (!message.equals("")) {
			if (message.equalsIgnoreCase("Subscription is over")) {
				String n, end_date;
				String status;
				String sql;
				Cursor cs = db.rawQuery("select status from userDetails", null);
				cs.moveToFirst();
				status = cs.getString(0);
				cs.close();
				if (status.equals("0")) {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					c.add(Calendar.DATE, 7); // number of days to add
					n = sf.format(c.getTime());
					db.execSQL("update userDetails set status=1");
					sql = "update userDetails set end_date=+'" + n + "'";
					db.execSQL(sql);
					db.close();
					generateNotification(context.getApplicationContext(),
							"Your subscription is over.", 5);
				} else {
					cs = db.rawQuery("select end_date from userDetails", null);
					cs.moveToFirst();
					end_date = cs.getString(0);
					cs.close();
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					String cd = sf.format(c.getTime());
					if (cd.equals(end_date)) {
						db.execSQL("update userDetails set status=0");
					}
					db.close();
				}

			} else {
				String Message[];
				Message = message.split("@!");

				// check the table if data is available
				String sql = "select * from SpecializationNews";
				Cursor cur = db.rawQuery(sql, null);
				// check: 1 means the message is already stored or skipped
				// 0 means no similar message was found
				int check = 2;
				if (cur.getCount() > 0) {
					// look for the same message among the stored rows
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {

						String mm = cur.getString(1);
						Pattern whitespace = Pattern.compile("\\s+");
						Matcher matcher = whitespace.matcher(Message[2]);
						String gcm_message = matcher.replaceAll(" ");
						whitespace = Pattern.compile("\\s+");
						matcher = whitespace.matcher(mm);
						String db_message = matcher.replaceAll(" ");
						// When the table has rows, the "Xed Biz" test sits inside the loop and
						// breaks out on the first row, so such a text never reaches the insert.
						if ((gcm_message.trim()).equals(db_message)
								|| gcm_message.contains("Xed Biz")) {
							check = 1;
							break;
						} else {
							check = 0;
							cur.moveToNext();
						}
					}
					cur.close();
					if (check == 0) {
						sql = "insert into SpecializationNews(id,SNews) values(null,?)";
						db.execSQL(sql, new Object[] { Message[2].trim() });
						// set the pop up message
						notificationMessage = ("New " + special + " Update Received");
						Cursor curNew = db.rawQuery(
								"select * from SpecializationNews",
								null);
						curNew.moveToFirst();
						int i = curNew.getInt(0);
						curNew.moveToLast();
						int j = curNew.getInt(0);
						j = j - i;
						// drop the oldest entry once the id range reaches 7
						if (j >= 7) {
							String ss = "delete from SpecializationNews where id='"
									+ i + "'";
							db.execSQL(ss);
						}
						// The static tab field and the Flag tab are both set here, and counter 1
						// in generateNotification sets the Flag tab to 2 again.
						MainActivity1.SET_TAB = 1;

						Flag.setTab(context.getApplicationContext(), 2);
						generateNotification(context.getApplicationContext(),
								notificationMessage, 1);
						curNew.close();
						db.close();
					}

				} else {

					if (!Message[2].contains("Xed Biz")) {
						sql = "insert into SpecializationNews(id,SNews) values(null,?)";
						db.execSQL(sql, new Object[] { Message[2].trim() });

						// set the pop up message
						notificationMessage = ("New " + special + " Update Received");
						MainActivity1.SET_TAB = 1;
						Flag.setTab(context.getApplicationContext(), 2);
						generateNotification(context.getApplicationContext(),
								notificationMessage, 1);
						db.close();
					}

				}
			}
		}
		db.close();
	}

	/**
	 * Posts a status-bar notification whose tap opens the screen chosen by counter. Counters 0 and
	 * 1 open LaunchActivity and set the Flag tab to 1 and 2. Counter 2 opens NotificationActivity,
	 * 4 opens FeedbackActivity and 5 opens Subscription. Any other value, such as 3, opens
	 * LaunchActivity without touching the tab.
	 */
	public void generateNotification(final Context context, String message, int counter) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, message, when);

		String title = "Xed News App";

		Intent notificationIntent;

		switch (counter) {
		case 0:
			notificationIntent = new Intent(context, LaunchActivity.class);
			Flag.setTab(context, 1);
			break;
		case 1:
			notificationIntent = new Intent(context, LaunchActivity.class);
			Flag.setTab(context, 2);
			break;
		case 2:
			notificationIntent = new Intent(context, NotificationActivity.class);

			break;
		case 4:
			notificationIntent = new Intent(context, FeedbackActivity.class);
			break;
		case 5:
			notificationIntent = new Intent(context, Subscription.class);
			break;
		default:
			notificationIntent = new Intent(context, LaunchActivity.class);
		}

		// report the delivery time and the user's email to the server
		AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>()

		{

			// Runs off the main thread because it opens the database and calls
			// ServerUtilities.deliveryReport. It sends the email from the first userDetails row,
			// so that table needs a row or getString throws.
			@Override
			protected Void doInBackground(Void... params) {
				String formattedDate;

				// Get Current Time
				final Calendar c = Calendar.getInstance();
				// "HH" is a 24-hour clock, so 13:15 stays "13:15".
				SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm ");
				// The pattern ends in a space, so the time sent in the report carries a trailing
				// blank after the minutes.
				formattedDate = f.format(c.getTime());

				// Get Email Id Of the User from the Local Storage
				SQLiteDatabase db;
				db = context.openOrCreateDatabase("News.db", // database name
						SQLiteDatabase.OPEN_READWRITE
								| SQLiteDatabase.CREATE_IF_NECESSARY, // open
																		// mode
						null // SQLiteDatabase.CursorFactory object
						);
				Cursor cs = db.rawQuery("select email from userDetails", null);

				cs.moveToFirst();
				String email = cs.getString(0);
				cs.close();
				db.close();
				ServerUtilities.deliveryReport(formattedDate, email);
				return null;
			}

		};

		// The method does not wait for the report. The notification below is built and posted as
		// soon as the task is queued.
		mTask.execute();

		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With CLEAR_TOP and SINGLE_TOP set above, a tap reuses an existing instance of the target
		// activity and closes any activities above it, rather than stacking a new copy.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(context, title, message, intent);
		// AUTO_CANCEL removes the notification from the bar once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Every call posts with the fixed id 0, so each new notification replaces the one already
		// shown instead of appearing beside it.
		notificationManager.notify(0, notification);

	}

}
