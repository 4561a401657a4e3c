/*
 * Runs a periodic sync in a background service, first after 100 ms and then every 30 minutes. A
 * timer task reads the user's specialization from the local SQLite database "News.db" and, when
 * the connection check passes, posts an AsyncTask to the main thread. The task calls four SOAP
 * operations with the stored email and today's date. SaveUpdates stores three of the replies;
 * saveNotification parses the notification reply itself to update the notification table and the
 * subscription status and to raise a system notification. When the device is offline or a step
 * throws, the service calls startService on itself.
 */
package com.norronor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ServiceForHigherVersion extends Service {
	/**
	 * The service itself, handed to the web task so it can open the same database.
	 */
	Context context = this;
	int counter1;
	SQLiteDatabase db;
	String special;
	String notificationMessage;
	/**
	 * Bound to the main looper, so the AsyncTask is created and started on the main thread rather
	 * than on the Timer's worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// schedule with a period is fixed-delay: 100 ms to the first run, then 1,800,000 ms (30
		// minutes) after each run.
		timer = new Timer("NorroNor");
		timer.schedule(updateTask, 100L, 1800000L);
	}

	/**
	 * Runs on the Timer thread, so the database read here does not block the main thread.
	 */
	private TimerTask updateTask = new TimerTask() {
		@Override
		public void run() {

			try {
				db = openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY,
						null);
				db.setVersion(1);
				db.setLocale(Locale.getDefault());

				String sql = "select special from userDetails";
				Cursor cur = db.rawQuery(sql, null);
				// On an empty userDetails table moveToFirst returns false and getString throws;
				// the Throwable catch below then restarts the service instead of syncing.
				cur.moveToFirst();
				special = cur.getString(0);
				cur.close();
				db.close();

				ConnectionDetector cd = new ConnectionDetector(
						getApplicationContext());
				if (cd.isConnectingToInternet()) {

					handler.post(new Runnable() {

						@Override
						public void run() {
							WebserviceForHigherVersion wb = new WebserviceForHigherVersion(
									context);
							wb.execute();

						}
					});
				} else {
					// Calling startService on a service that is already running only delivers
					// another onStartCommand; onCreate is not rerun, so no second timer is
					// created.
					Intent intent = new Intent(ServiceForHigherVersion.this,
							ServiceForHigherVersion.class);
					startService(intent);
				}
			} catch (Throwable e) {
				Intent intent = new Intent(ServiceForHigherVersion.this,
						ServiceForHigherVersion.class);
				startService(intent);
			}

		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after it is killed, which restarts the
		// timer in onCreate.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		Toast.makeText(getApplicationContext(),
				"Service for higher version onDestroy", Toast.LENGTH_SHORT)
				.show();
		// Stops future runs; a run that is already in progress finishes.
		timer.cancel();
		timer = null;

	}

	/**
	 * An inner (non-static) class, so it can call the service's startService, openOrCreateDatabase
	 * and getApplication.
	 */
	public class WebserviceForHigherVersion extends
			AsyncTask<String, Void, Void> {
		private final String NAMESPACE = "http://tempuri.org/";
		private final String URL = "http://xedwebservices.example/webservice1.asmx";
		/**
		 * Shared by the four getters; each call overwrites it, so its value must be used before
		 * the next getter runs.
		 */
		String message;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
		String currentDate1 = sf.format(c.getTime());
		String notificationMessage;
		Context context;

		WebserviceForHigherVersion(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Reads the specialization and email from the first userDetails row, then fetches and
		 * saves business, specialization, notification and feedback replies in that order.
		 */
		@Override
		protected Void doInBackground(String... params) {

			String m = "";
			SQLiteDatabase db = context.openOrCreateDatabase("News.db",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			String ss = "select special,email from userDetails";
			Cursor cs = db.rawQuery(ss, null);
			cs.moveToFirst();
			String spl = cs.getString(0);
			String email = cs.getString(1);
			cs.close();
			db.close();
			SaveUpdates saveUpdates = new SaveUpdates();

			String currentDate;
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
			// Formats today as a two-digit day, two-digit month and four-digit year joined by
			// dashes, the same form compared against end_date in saveNotification.
			currentDate = sf.format(c.getTime());
			// The getters catch their own errors and return an empty string, so this catch only
			// sees failures in the save steps; a failure there skips every later step.
			try {
				m = getMessage(email, currentDate);
				saveUpdates.saveBusinessMessage(m, context);

				m = getSpecializationMessage(spl, email, currentDate);
				saveUpdates.saveSpecilization(spl, m, context);

				m = getNotification(email, currentDate);
				saveNotification(m);

				m = getFeedback(email, currentDate);
				saveUpdates.saveFeedbackMessage(m, context);

			} catch (Exception e) {
				Log.v("Error", "Service Unavailable Error");
				Intent intent = new Intent(ServiceForHigherVersion.this,
						ServiceForHigherVersion.class);
				startService(intent);

			}

			return null;
		}

		/**
		 * Handles three cases: an empty reply only closes the database, the reply "Subscription is
		 * over" updates the subscription status, and any other reply is treated as a new
		 * notification.
		 */
		public void saveNotification(String m) {
			SaveUpdates saveUpdates = new SaveUpdates();
			SQLiteDatabase db = openOrCreateDatabase("News.db",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());

			if (!m.equals("")) {

				if (m.equalsIgnoreCase("Subscription is over")) {
					String status;
					String end_date;
					String changeDate;
					Cursor cs = db
							.rawQuery("select status from userDetails", null);
					cs.moveToFirst();
					status = cs.getString(0);
					cs.close();
					// Status "0" marks a first notice: status becomes 1, end_date is set seven
					// days ahead, and the user is notified.
					if (status.equals("0")) {
						Calendar c = Calendar.getInstance();
						SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
						c.add(Calendar.DATE, 7);
						changeDate = sf.format(c.getTime());
						db.execSQL("update userDetails set status=1");
						String sql = "update userDetails set end_date=+'"
								+ changeDate + "'";
						db.execSQL(sql);
						saveUpdates.generateNotification(
								context.getApplicationContext(),
								"Your subscription is over.", 5);
						db.close();
					} else {
						Cursor cs1 = db.rawQuery(
								"select end_date from userDetails", null);
						cs1.moveToFirst();
						end_date = cs1.getString(0);
						cs1.close();

						Calendar c = Calendar.getInstance();
						SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
						String today = sf.format(c.getTime());
						if (today.equals(end_date)) {
							db.execSQL("update userDetails set status=0");
						}

					}

				} else {
					// The reply holds the message text and the date, separated by the literal
					// "@!". For example, "Office closed@!X" splits into "Office closed" and "X".
					String[] Message = m.split("@!");
					// 2 means the table is empty, 1 means a stored message equals the new one or
					// the new text is all digits, and 0 means every row was checked without a
					// match.
					int check = 2;// table has no rows
					String sql1 = "select * from notification";
					Cursor cur = db.rawQuery(sql1, null);
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						String mm;

						while (!cur.isAfterLast()) {
							mm = cur.getString(1);
							Log.v("DB_Message", mm);
							Log.v("Web_Message", Message[0]);
							// A purely numeric text such as "0" counts as a match, so numeric
							// replies are never stored.
							if (mm.trim().equals(Message[0].trim()) || Message[0].matches("[0-9]+")) {
								check = 1;
								break;
							} else {
								check = 0;
								cur.moveToNext();
							}
						}
						cur.close();
						// On a new message, the table is cleared and then holds only this row, and
						// a notification is raised.
						if (check == 0) {
							String sqlDel = "delete from notification";
							db.execSQL(sqlDel);
							String sql = "insert into notification(id,notificationMsg,date) values(null,?,?)";
							db.execSQL(sql, new Object[] { Message[0], Message[1] });
							notificationMessage = "New Notification";

							Cursor curNew = db.rawQuery(
									"select * from notification", null);
							curNew.moveToFirst();
							int firstID = curNew.getInt(0);
							curNew.moveToLast();
							int i = curNew.getInt(0) - firstID;
							if (i >= 7) {
								String ss = "delete from notification where id='"
										+ firstID + "'";
								db.execSQL(ss);
							}

							Flag.setTab(getApplication(), 1);
							saveUpdates.generateNotification(
									getApplicationContext(), notificationMessage,
									2);
							curNew.close();
							db.close();
						}

					} else {
						cur.close();
						if (!Message[0].matches("[0-9]+")) {// To check if
																// Message[0]
																// does not
																// contain only
																// numbers
							String sql = "insert into notification(id,notificationMsg,date) values(null,?,?)";
							db.execSQL(sql, new Object[] { Message[0], Message[1] });
							notificationMessage = "New Notification";
							Flag.setTab(getApplication(), 1);
							saveUpdates.generateNotification(
									getApplicationContext(), notificationMessage,
									2);
							db.close();
						}
					}
				}

			} else {
				db.close();
			}

			db.close();
		}

		/**
		 * message is a field; a failed call leaves it empty, so it returns no message.
		 */
		public String getMessage(String email, String currentDate) {

			// Builds a SOAP 1.1 request with two string parameters, email and currentDate.
			SoapObject request = new SoapObject(NAMESPACE, "getBusinessUpdates");

			PropertyInfo pi = new PropertyInfo();
			pi.setName("email");
			pi.setValue(email);
			pi.setType(String.class);
			request.addProperty(pi);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("currentDate");
			pi2.setValue(currentDate);
			pi2.setType(String.class);
			request.addProperty(pi2);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// Makes ksoap2 serialize the parameters in the form .NET web services expect.
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE se = new HttpTransportSE(URL);

			try {
				// The SOAPAction is the namespace followed by the operation name.
				se.call(NAMESPACE + "getBusinessUpdates", envelope);
				// The cast assumes a simple string result; any other response type throws here,
				// and the catch then sets message to the empty string.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				message = response.toString();
				Log.v("Business message", message);

			} catch (Exception e) {
				e.printStackTrace();
				message = "";
			}

			return message;

		}

		/**
		 * Same request shape as getMessage, with an extra "special" parameter added first;
		 * failures return the empty string.
		 */
		String getSpecializationMessage(String special, String email,
				String currentDate) {

			SoapObject request = new SoapObject(NAMESPACE,
					"getSpecializationUpdates");

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("special");
			pi1.setValue(special);
			pi1.setType(String.class);
			request.addProperty(pi1);

			PropertyInfo pi = new PropertyInfo();
			pi.setName("email");
			pi.setValue(email);
			pi.setType(String.class);
			request.addProperty(pi);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("currentDate");
			pi2.setValue(currentDate);
			pi2.setType(String.class);
			request.addProperty(pi2);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE se = new HttpTransportSE(URL);

			try {
				se.call(NAMESPACE + "getSpecializationUpdates", envelope);
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				message = response.toString();

			} catch (Exception e) {

				e.printStackTrace();
				message = "";
			}

			return message;

		}

		

		/**
		 * Same as getMessage but calls the getFeedback operation.
		 */
		public String getFeedback(String email, String currentDate) {

			SoapObject request = new SoapObject(NAMESPACE, "getFeedback");

			PropertyInfo pi = new PropertyInfo();
			pi.setName("email");
			pi.setValue(email);
			pi.setType(String.class);
			request.addProperty(pi);

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("currentDate");
			pi1.setValue(currentDate);
			pi1.setType(String.class);
			request.addProperty(pi1);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE se = new HttpTransportSE(URL);

			try {
				se.call(NAMESPACE + "getFeedback", envelope);
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				message = response.toString();

			} catch (Exception e) {

				e.printStackTrace();
				message = "";
			}

			return message;

		}

		/**
		 * Same as getMessage but calls the getNotification operation. saveNotification parses its
		 * reply: the text "Subscription is over", or a message and a date separated by "@!".
		 */
		public String getNotification(String email, String currentDate) {
			SoapObject request = new SoapObject(NAMESPACE, "getNotification");

			PropertyInfo pi = new PropertyInfo();
			pi.setName("email");
			pi.setValue(email);
			pi.setType(String.class);
			request.addProperty(pi);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("currentDate");
			pi2.setValue(currentDate);
			pi2.setType(String.class);
			request.addProperty(pi2);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE se = new HttpTransportSE(URL);
			try {
				se.call(NAMESPACE + "getNotification", envelope);
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				message = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
				message = "";
			}

			return message;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}
}
