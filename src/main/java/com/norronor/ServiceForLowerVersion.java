/*
 * A started Android service that, every 30 minutes, fetches business, specialization, notification
 * and feedback messages from a SOAP web service and stores them in the local "News.db" SQLite
 * database. onCreate starts a HandlerThread and a Timer. Each timer tick posts a Runnable to that
 * thread, which reads special and email from userDetails, checks connectivity and calls the four
 * WebserviceForLowerVerions methods with today's date. Each reply goes to SaveUpdates or to
 * saveNotification. The fields db, special, email and notificationMessage are instance state that
 * every run overwrites, and db is opened and closed within each use.
 */
package com.norronor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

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

public class ServiceForLowerVersion extends Service {

	String special, email;
	private static final String TAG = ServiceForLowerVersion.class
			.getSimpleName();
	private Timer timer;
	/* the updates run on this thread's looper, off the main thread, as network calls must */
	HandlerThread updates;
	Handler handler;
	Context context = this;
	int counter1;
	SQLiteDatabase db;
	String notificationMessage;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound and runs only as a started service.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		updates = new HandlerThread("NorroNor updates");
		updates.start();
		// getLooper is called after start() so the thread already has a looper, and every Runnable
		// posted to this handler runs one after another on that thread.
		handler = new Handler(updates.getLooper());
		/* create the timer */
		this.timer = new Timer("NorroNor");
		/*
		 * schedule the timer to execute after 100 ms and then repeatedly
		 * every 30 minutes
		 */
		this.timer.schedule(this.updateTask, 100L, 1800000L);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		/* on destroying the service also stop the timer */
		this.timer.cancel();
		// The timer is cancelled before the looper quits, so no further tick tries to post to a
		// thread that has stopped.
		this.timer = null;
		updates.quit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY asks the system to recreate the service after it is killed, and the
		// recreated instance schedules its timer again in onCreate; no other per-start work is
		// done here.
		return Service.START_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}

	/**
	 * The field initializer runs before onCreate, so the task exists when it is scheduled. run
	 * executes on the Timer's own thread and only posts, so a slow update delays the next one
	 * rather than overlapping it.
	 */
	private TimerTask updateTask = new TimerTask() {
		@Override
		public void run() {
			/*
			 * run on the handler's thread
			 */
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						db = openOrCreateDatabase("News.db",
								SQLiteDatabase.CREATE_IF_NECESSARY, null);
						db.setVersion(1);
						db.setLocale(Locale.getDefault());
						Cursor cur = db.rawQuery(
								"select special,email from userDetails", null);
						// Only the first userDetails row is read; an empty table makes getString
						// throw, which lands in the catch below.
						cur.moveToFirst();
						special = cur.getString(0);
						email = cur.getString(1);
						cur.close();
						db.close();
						Calendar c = Calendar.getInstance();
						SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
						// The date is formatted as day, month and four-digit year separated by
						// hyphens, the same form every web method receives.
						String currentDate = sf.format(c.getTime());
						ConnectionDetector cd = new ConnectionDetector(
								getApplicationContext());
						// Without a connection the run ends after reading userDetails, and nothing
						// is fetched or saved.
						if (cd.isConnectingToInternet()) {
							WebserviceForLowerVerions wb = new WebserviceForLowerVerions();
							SaveUpdates saveUpdates = new SaveUpdates();
							// Each web call returns an empty string on failure rather than
							// throwing, so the save methods always receive a String.
							String message = wb.getMessage(email, currentDate);
							saveUpdates.saveBusinessMessage(message, context);
							String specializationMessage = wb
									.getSpecializationMessage(special, email,
											currentDate);
							saveUpdates.saveSpecilization(special,
									specializationMessage, context);
							String notificationMsg = wb.getNotification(email,
									currentDate);
							saveNotification(notificationMsg);
							String feedBack = wb.getFeedback(email, currentDate);
							saveUpdates.saveFeedbackMessage(feedBack, context);
						}
					} catch (Throwable e) {
						// Any Throwable makes the service call startService on itself; while it is
						// already running this only delivers another onStartCommand, and the timer
						// keeps its schedule.
						Intent intent = new Intent(
								ServiceForLowerVersion.this,
								ServiceForLowerVersion.class);
						startService(intent);
					}
				}
			});
		}
	};

	/**
	 * Handles the notification reply in three ways: an empty reply is ignored, the
	 * subscription-over text toggles the status and end_date columns, and any other text is
	 * compared with the stored notification.
	 */
	public void saveNotification(String message) {
		SaveUpdates saveUpdates = new SaveUpdates();
		db = openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		if (!message.equals("")) {
			if (message.equals("Subscription is over")) {
				Cursor cs = db.rawQuery("select status from userDetails", null);
				cs.moveToFirst();
				String status = cs.getString(0);
				cs.close();
				// Status "0" starts a grace window: status becomes 1, end_date becomes today plus
				// 7 days, and notification 5 is shown. While status is 1, a later run whose
				// formatted date equals end_date resets it to 0.
				if (status.equals("0")) {
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					c.add(Calendar.DATE, 7);
					String n = sf.format(c.getTime());
					db.execSQL("update userDetails set status=1");
					db.execSQL("update userDetails set end_date=+'" + n + "'");
					saveUpdates.generateNotification(context
							.getApplicationContext(), "Your subscription is over.", 5);
				} else {
					Cursor cs1 = db.rawQuery(
							"select end_date from userDetails", null);
					cs1.moveToFirst();
					String end_date = cs1.getString(0);
					cs1.close();
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
					String d = sf.format(c.getTime());
					if (d.equals(end_date)) {
						db.execSQL("update userDetails set status=0");
					}
				}
			} else {
				// The reply is expected as text, "@!", then a date; without the separator
				// Message[1] does not exist.
				String[] Message = message.split("@!");
				String sql1 = "select * from notification";
				Cursor cur = db.rawQuery(sql1, null);
				// check stays 2 only for an empty table, which the else branch handles. Otherwise
				// it becomes 1 as soon as a stored text equals Message[0] or Message[0] is all
				// digits, and it is 0 only if the scan ends with no match. For example, stored
				// "Hello" and reply "Hi@!…" give 0, and reply "42@!…" gives 1.
				int check = 2;
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						String mm = cur.getString(1);
						if (mm.equals(Message[0])
								|| Message[0].matches("[0-9]+")) {
							check = 1;
							break;
						} else {
							check = 0;
						}
						cur.moveToNext();
					}

					cur.close();
					if (check == 0) {
						// Clearing the table first leaves the new message as the only stored text,
						// so the next run compares against it alone.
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
						// i is the id distance from the first row to the last; for example, ids 3
						// and 10 give 7, so row 3 is deleted.
						int i = curNew.getInt(0) - firstID;
						if (i >= 7) {
							String ss = "delete from notification where id='"
									+ firstID + "'";
							db.execSQL(ss);
						}
						// Notification id 2 is used here and 5 for the subscription notice.
						saveUpdates.generateNotification(
								getApplicationContext(), notificationMessage,2);
						curNew.close();

					}
				} else {
					cur.close();
					// With an empty table, all-digit replies are not stored and raise no
					// notification.
					if (!Message[0].matches("[0-9]+")) {
						String sql = "insert into notification(id,notificationMsg,date) values(null,?,?)";
						db.execSQL(sql, new Object[] { Message[0], Message[1] });
						notificationMessage = "New Notification";
						saveUpdates.generateNotification(
								getApplicationContext(), notificationMessage,2);
					}
				}
			}
		}
		db.close();
	}

	/*
	 * ***************************** web services ****************************
	 * ****************** for receiving notification, current business, and
	 * feedback messages *********************************
	 */

	public class WebserviceForLowerVerions {
		/**
		 * The SOAPAction sent by each call is this namespace followed by the method name.
		 */
		private final String NAMESPACE = "http://tempuri.org/";
		private final String URL = "http://services.example/webservice1.asmx";
		/**
		 * This field is shared by all four methods; each call overwrites it and returns it.
		 */
		String message;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
		String currentDate = sf.format(c.getTime());

		public String getMessage(String email, String currentDate) {
			SoapObject request = new SoapObject(NAMESPACE,
					"getBusinessUpdates");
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
			// dotNet makes ksoap2 encode the parameters in the namespace-qualified form that
			// ASP.NET services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE se = new HttpTransportSE(
					"http://services.example/WebService1.asmx");
			try {
				se.call(NAMESPACE + "getBusinessUpdates", envelope);
				// Any failure, including a ClassCastException from a response that is not a simple
				// value, falls to the catch, which returns "".
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				message = response.toString();
			} catch (Exception e) {
				e.printStackTrace();
				message = "";
			}
			return message;
		}

		/**
		 * Parameters are added in the order special, email, currentDate, and the request is built
		 * the same way as getMessage but posted to URL.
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
		 * Sends email and currentDate to getFeedback; the reply goes to saveFeedbackMessage.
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
		 * Sends email and currentDate to getNotification; an empty result makes saveNotification
		 * do nothing but open and close the database.
		 */
		public String getNotification(String email, String currentDate) {
			SoapObject request = new SoapObject(NAMESPACE, "getNotification");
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
				se.call(NAMESPACE + "getNotification", envelope);
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				message = response.toString();
			} catch (Exception e) {
				e.printStackTrace();
				message = "";
			}
			return message;
		}

	}
}
