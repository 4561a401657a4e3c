/*
 * Runs the registration step of an activity that signs a user up for push messages and moves them
 * on to the next screen. onCreate reads the names and email from the launching intent, shows a
 * progress dialog and opens the local database. If GCMRegistrar holds no registration id, it asks
 * GCM for one; otherwise it sends the details to the server in a background task. Progress and
 * results come back as broadcasts on DISPLAY_MESSAGE_ACTION. The receiver matches the trimmed text
 * against fixed status strings to update the userDetails table and Flag settings, open the next
 * screen, or offer a button that mails a report. The receiver relies on the dialog views and the
 * database that onCreate sets up.
 */
package com.norronor;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gcm.GCMRegistrar;

public class GCMRegistration extends SherlockActivity 
{
	// label to display gcm messages
	TextView lblMessage,txtMsg,txt,mytxt,newtxt,contact_us,txtNote;
	static int i=0;
	public String[] Message;
	/**
	 * Static, so all instances share one set; onCreate overwrites fname, lname, email,
	 * phoneNumber, deviceID and regId each time it runs, and the receiver and background tasks
	 * read them later.
	 */
	public static String regId,fname,lname,email,phoneNumber,deviceID,formattedDate;
	/**
	 * Built in onCreate only when a connection is present; every branch of the receiver that
	 * leaves this screen dismisses it.
	 */
	Dialog dialog;
	Button btn;
	
	/**
	 * Holds the background task started last, including the report mailer from report();
	 * onPostExecute sets it back to null, and onDestroy cancels it if it is still set.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	
	// Alert Dialog Manager
	AlertDialogManager alert = new AlertDialogManager();

	// Internet detector
	ConnectionDetector cd;
	/**
	 * Like mytxt, txtNote and btn, this comes from the dialog's layout, not the activity's.
	 */
	ProgressBar progressBar;
	
	
	/**
	 * Opened in onCreate; the receiver reads and updates userDetails through it and closes it on
	 * the paths that finish the activity.
	 */
	SQLiteDatabase db;
	
	
	// Broadcast receiver to display gcm messages
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() 
	{
		// Each broadcast is compared as trimmed text with the known status strings in order. The
		// first exact match wins, and only the last branch matches on part of the text.
		@Override
		public void onReceive(Context context, Intent intent) 
		{
		
			// Starts disabled on every message; only the failure branches below turn it back on.
			btn.setEnabled(false);
			// The status text is shown both in the activity label and in the dialog's own text
			// view.
			String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
			lblMessage.setText(newMessage);
			mytxt.setText(newMessage+"\t");
	        
			if(newMessage.trim().equals("Connected to xed"))
			{
								
					progressBar.setVisibility(View.GONE);
					dialog.dismiss();
					Flag.setFlag(context, false);
					Flag.setGCMFlag(context, false);
					// Keeps only rows whose special column is not a single space; column 3 of the
					// first such row is taken as the specialization.
					Cursor cs1 = db.rawQuery("select * from userDetails where special!=' '",null);
					cs1.moveToFirst();
					// With no stored specialization, the user is sent to the screen that lets them
					// choose one.
					if(cs1.getCount()>0)
					{
					String spl1 = cs1.getString(3).trim();
					cs1.close();
					Toast.makeText(getApplicationContext(), spl1, Toast.LENGTH_LONG).show();
					// Case-insensitive, so "it" or "hr" also counts; any other value, such as
					// "Sales", goes to the specialization screen instead.
					if(spl1.equalsIgnoreCase("Marketing")||spl1.equalsIgnoreCase("Finance")||spl1.equalsIgnoreCase("IT")||spl1.equalsIgnoreCase("HR")||spl1.equalsIgnoreCase("Telecom")||spl1.equalsIgnoreCase("Operation")||spl1.equalsIgnoreCase("Operations"))
					{
						Flag.setGCMFlag(getApplicationContext(), true);
						
						mRegisterTask = new AsyncTask<Void, Void, Void>() {
						
							@Override
							protected Void doInBackground(Void... params) {
								// Register on our server
								// On server creates a new user
								String regId1=Flag.getregID(context);
								Log.v("background", regId1);
								// These locals hide the static phoneNumber and deviceID fields, so
								// the server gets values read fresh on the background thread.
								TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
						    	String phoneNumber = tm.getLine1Number();
						    	String deviceID = tm.getDeviceId();
								// Replaces the id taken from Flag, so the id that GCMRegistrar
								// holds is the one sent with the specialization.
								regId1= GCMRegistrar.getRegistrationId(context);
								Log.v("background", regId1);
								ServerUtilities.registerUser(context,fname, lname, email,phoneNumber,deviceID,spl1,regId1);
								return null;
							}
								

							protected void onPostExecute(Void result) {
								mRegisterTask = null;
								Toast.makeText(getApplicationContext(), "Welcome to Acme News",
			                            Toast.LENGTH_SHORT).show();
							}
						};
						mRegisterTask.execute(null, null, null);
						
						
						// The same three extras go to whichever screen comes next.
						Intent i = new Intent(GCMRegistration.this, MainActivity1.class);
						
						i.putExtra("lname", lname);
						i.putExtra("phoneNumber", phoneNumber);
						i.putExtra("deviceID", deviceID);
						// This screen finishes right after, so the database is closed before
						// switching.
						db.close();
						dialog.dismiss();
						startActivity(i);
						finish();
						
					}
					else
					{
						Intent i = new Intent(GCMRegistration.this, SpecializationActivity.class);
						
						i.putExtra("lname", lname);
						i.putExtra("phoneNumber", phoneNumber);
						i.putExtra("deviceID", deviceID);
						db.close();
						dialog.dismiss();
						startActivity(i);
						finish();
						
					}

					}
					else
					{
						cs1.close();
						Intent i = new Intent(GCMRegistration.this, SpecializationActivity.class);
						
						i.putExtra("lname", lname);
						i.putExtra("phoneNumber", phoneNumber);
						i.putExtra("deviceID", deviceID);
						db.close();
						dialog.dismiss();
						startActivity(i);
						finish();
					}
					
					
					btn.setOnClickListener(new Button.OnClickListener()
					{
						public void onClick(View v)
						{
							
							Flag.setFlag(context, false);
							// Selects only the special column, so index 0 is the specialization
							// here.
							Cursor cs1 = db.rawQuery("select special from userDetails",null);
							if(cs1.getCount()>0)
							{
							String spl1 = cs1.getString(0).trim();
							
							Toast.makeText(getApplicationContext(), spl1, Toast.LENGTH_LONG).show();
							
							// Uses contains rather than equals, so a value such as "Senior HR"
							// also matches, and the check is case-sensitive.
							if(spl1.contains("Marketing")||spl1.contains("Finance")||spl1.contains("IT")||spl1.contains("HR")||spl1.contains("Telecom")||spl1.contains("Operation")||spl1.contains("Operations"))
							{
								Flag.setGCMFlag(getApplicationContext(), true);
								
								mRegisterTask = new AsyncTask<Void, Void, Void>() {
								
									@Override
									protected Void doInBackground(Void... params) {
										// Register on our server
										// On server creates a new user
										String regId1=Flag.getregID(context);
										// Unlike the branch above, this sends the id stored by
										// Flag as it is.
										ServerUtilities.registerUser(context,fname, lname, email,phoneNumber,deviceID,spl1,regId1);
										return null;
									}
										

									protected void onPostExecute(Void result) {
										mRegisterTask = null;
										Toast.makeText(getApplicationContext(), "Welcome to Acme News",
					                            Toast.LENGTH_SHORT).show();
									}
								};
								mRegisterTask.execute(null, null, null);
								
								
								Intent i = new Intent(GCMRegistration.this, MainActivity1.class);
								
								i.putExtra("lname", lname);
								i.putExtra("phoneNumber", phoneNumber);
								i.putExtra("deviceID", deviceID);
								dialog.dismiss();
								startActivity(i);
								finish();
								
							}
							else
							{
							Intent i = new Intent(GCMRegistration.this, SpecializationActivity.class);
							
							i.putExtra("lname", lname);
							i.putExtra("phoneNumber", phoneNumber);
							i.putExtra("deviceID", deviceID);
							
							dialog.dismiss();
							
							startActivity(i);
							finish();
							}
							}
							
							
						}
					});
					
					
			}
			
			else if(newMessage.trim().equals("Verfication Successful!!!"))
			{
				progressBar.setVisibility(View.GONE);
				mytxt.setText("Verification Successful..!!!");
				// Neither update has a WHERE clause, so every row of userDetails gets the new name
				// and email.
				String sql1 = "update userDetails set name=?";
				db.execSQL(sql1, new Object[]{fname});
				String sql2 = "update userDetails set email=?";
				db.execSQL(sql2, new Object[]{email});
				
				// Both flags are set to true here, while every other branch sets them to false.
				Flag.setFlag(context, true);
				Flag.setGCMFlag(context, true);
				String s = "select * from userDetails ";
				
				// Reads the first row: column 1 is shown as the user name and column 3 as the
				// subscribed specialization.
				Cursor cs = db.rawQuery(s, null);
				cs.moveToFirst();
				String uname = cs.getString(1);
				String special = cs.getString(3);
				cs.close();
				db.close();
				
				
				txtNote.setText("Hello "+fname+" welcome to Acme");
				
				dialog.dismiss();
				Toast.makeText(GCMRegistration.this, "Welcome  "+uname+" You are subscribed to Business  and " +" "+special+" Updates",Toast.LENGTH_LONG).show();
				Intent i = new Intent(GCMRegistration.this, MainActivity1.class);
				
				startActivity(i);
				finish();
			}
			
			else if(newMessage.trim().equals("Already registered"))
			{
				
				// The button appears only for failure statuses, and each one sets its own click
				// action.
				btn.setVisibility(View.VISIBLE);
				btn.setEnabled(true);
				mytxt.append("\n\n Seems some other device is already registered using this email id.You can use some other email id or report us");
				progressBar.setVisibility(View.GONE);
				
				
				btn.setOnClickListener(new Button.OnClickListener() {	
				
					public void onClick(View view)
					{
						Flag.setFlag(context, false);
						Flag.setGCMFlag(context, false);
						// The report carries the email and device id so the duplicate registration
						// can be traced.
						String final_message = "Dear  Helpdesk,\n" + "There is a query for you...!!!\n"+"Contacted by:"+email+"\n The User got the error USER ALREADY REGISTERED on Acme News App\n"+"Email-ID:"+email +"\n\n\n Device ID:\n"+deviceID;
						String subject = "Acme News App: User Already Registered";
						report(final_message, subject);
						
						
						db.close();
						dialog.dismiss();
						
						// Sends the user back to enter the details again, for example a different
						// email.
						Intent intent=new Intent(GCMRegistration.this,NewRegistration.class);
					
						startActivity(intent);
						finish();
					}
				});
			}
			
			else if(newMessage.trim().equals("Error"))
			{
				
				
				btn.setVisibility(View.VISIBLE);
				btn.setEnabled(true);
				mytxt.append("\n\n Oops..!!! Something went wrong.Sorry for the inconvenience.Please try later...");
				progressBar.setVisibility(View.GONE);
				
				btn.setOnClickListener(new Button.OnClickListener()
				{
					public void onClick(View v)
					{
						Flag.setFlag(context, false);
						Flag.setGCMFlag(context, false);
						// A MAIN intent with the HOME category opens the launcher, so the user
						// leaves the app, and this activity then finishes.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						
						db.close();
						dialog.dismiss();
					}
					});	
			
				}
			
			
			else if(newMessage.trim().contains("From GCM: "))
			{
				// Catches any message containing this prefix, so the full GCM error text is put
				// into the mailed report.
				btn.setVisibility(View.VISIBLE);
				btn.setEnabled(true);
				progressBar.setVisibility(View.GONE);
				btn.setOnClickListener(new Button.OnClickListener()
				{
					public void onClick(View view)
					{
						Flag.setFlag(context, false);
						Flag.setGCMFlag(context, false);
						String final_message = "Dear  Helpdesk,\n" + "There is a query for you...!!!\n"+"Contacted by:"+email+"\n The User got the error"+newMessage+"on Acme News App\n"+"Email-ID:"+email +"\n\n\n Device ID:\n"+deviceID;
						String subject = "Acme News App: Error from GCM";
						report(final_message, subject);
						
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						
						db.close();
						dialog.dismiss();
					}
				});
			}

			else
			{
				// Any other message is only displayed, and the button stays disabled.
				btn.setEnabled(false);
			}

			}
			
			
	    };

		
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.new_gcm_registration);
			lblMessage=(TextView) findViewById(R.id.new_lblMessage);
			txtMsg=(TextView) findViewById(R.id.new_txtMsg);
			txt=(TextView) findViewById(R.id.new_txt);
			// Lets long status text scroll inside the label.
			lblMessage.setMovementMethod(new ScrollingMovementMethod());
			
			// Reading the line number and device id needs the phone-state permission at run time.
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    	phoneNumber = tm.getLine1Number();
	    	deviceID = tm.getDeviceId();
			
			Intent i = getIntent();
			fname = i.getStringExtra("fname");
			lname = i.getStringExtra("lname");
			email = i.getStringExtra("email");
			
			
			Log.v("fname", fname);
			
			// When offline, only an alert is shown: the receiver is not registered and the dialog
			// and database are never created.
			cd = new ConnectionDetector(getApplicationContext());

			// Check if Internet present
			if (!cd.isConnectingToInternet()) {
				// Internet Connection is not present
				alert.showAlertDialog(GCMRegistration.this, "Internet Connection Error",
						"Please connect to working Internet connection", false);
			}
		
			else
			{
	// Registered before any registration starts, so no status broadcast sent during it is missed.
	registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
	
	
	// Kept for the anonymous task below, where "this" would mean the task.
	final Context context = this;
			
			
	// Get GCM registration id
			 regId = GCMRegistrar.getRegistrationId(this);
			 Log.v("regid", regId);
			
			
			// Create a new progress dialog object
			dialog = new Dialog(this);
			
			dialog.setContentView(R.layout.custom);
			mytxt=(TextView) dialog.findViewById(R.id.NewTxt);
			contact_us=(TextView) dialog.findViewById(R.id.contact);
			txtNote=(TextView)dialog.findViewById(R.id.txtNote);
			progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
			btn = (Button) dialog.findViewById(R.id.button1);
			// Hidden and disabled until a failure status needs it.
			btn.setClickable(false);
			btn.setEnabled(false);
			btn.setVisibility(View.GONE);
			dialog.setTitle("Connecting to Acme...");
			dialog.show();
			
			// CREATE_IF_NECESSARY creates the file on first run; the receiver expects a
			// userDetails table in it.
			db = openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			
			// Check if regid already presents
			if (regId.equals("")) 
			{
				Log.v("regid", "not obtained");
				
				// Registration is not present, register now with GCM
				GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
			}
				
			else 
			{
				// An id is already stored, so only the server registration runs, off the UI
				// thread; its result arrives later as a broadcast.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
					
						// Register on our server
						// On server creates a new user
						TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				    	String phoneNumber = tm.getLine1Number();
				    	String deviceID = tm.getDeviceId();
						
						ServerUtilities.register(context, fname, lname, email,phoneNumber,deviceID,regId);
						
						return null;
					}
		
					
		
					@Override
					protected void onPostExecute(Void result) {
					
						mRegisterTask = null;
					}
		
				};
		
				mRegisterTask.execute(null,null,null);
		
			}
		}
	}


	/**
	 * Cancelling the task passes true, so a running doInBackground is interrupted.
	 */
	@Override
	protected void onDestroy() {
		// Cancel AsyncTask
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
			
			// unregisterReceiver throws IllegalArgumentException if the receiver was never
			// registered, as happens on the offline path, so the exception is ignored.
			try 
			{
				// Unregister Broadcast Receiver
				unregisterReceiver(mHandleMessageReceiver);
			} catch (Exception e) {
			}

			super.onDestroy();
		
	}

// Mails the report to the helpdesk, in the background from Honeycomb on
public void report(final String message, final String subject) {

    // From Honeycomb on, network access on the main thread throws NetworkOnMainThreadException, so
    // the mail is sent from a task.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // Stored in the same field as the registration tasks, replacing any reference held there.
        mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                
                
                Log.v("Msg", message);

                GMailSender sender = new GMailSender("sender@mail.example", "YOUR_PASSWORD");
                // A failed send is only printed; the caller goes on to leave the screen either
                // way.
                try {
                    sender.sendMail(subject, message,
                            "sender@mail.example",
                            "helpdesk@company.example");
                } catch (Exception e) {

                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Void feed) {
                // free ui resource
                mRegisterTask = null;
            }
        };

        mRegisterTask.execute(null, null, null);
    } else {


        // Below Honeycomb the send runs on the calling thread, which is the UI thread when called
        // from the click listeners.
        GMailSender sender = new GMailSender("sender@mail.example", "YOUR_PASSWORD");
        try {
            sender.sendMail(subject, message,
                    "noreply@mail.example",
                    "helpdesk@company.example");
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

}

}
