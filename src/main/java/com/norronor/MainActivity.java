/*
 * Runs the first-launch registration screen. onCreate reads the phone number and device ID and
 * takes name and email from the launching intent into static fields. It registers a receiver for
 * permission-guarded display-message broadcasts and, when online, shows a progress dialog, opens
 * News.db and starts a background server registration. The server's outcome comes back later as a
 * broadcast: the receiver shows the text and, for each known status, enables the dialog button and
 * picks the next screen. The receiver relies on the dialog views and the database handle created
 * in the online branch of onCreate.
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
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Locale;

public class MainActivity extends SherlockActivity 
{

	SQLiteDatabase db;
	TextView lblMessage;
	TextView mytxt;
	TextView txtNote,contact_us;
	Dialog dialog;
	Button btn;
	ProgressBar progressBar;
	ConnectionDetector cd;
	/**
	 * Filled once in onCreate from TelephonyManager. The background registration and the intents
	 * for the next screen both read these values.
	 */
	public static String phoneNumber,deviceID;
	static int i=0;
	TextView txtMsg,txt,newtxt;
	public String[] Message;
	// Asyntask
	AsyncTask<Void, Void, Void> mRegisterTask;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		lblMessage = (TextView) findViewById(R.id.lblMessage);
		txtMsg=(TextView)findViewById(R.id.txtMsg);
		txt=(TextView)findViewById(R.id.txt);
		// Lets lblMessage scroll when a status message is longer than the view.
		lblMessage.setMovementMethod(new ScrollingMovementMethod());
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
		phoneNumber = tm.getLine1Number();
		deviceID=tm.getDeviceId();

		Intent i=getIntent();

		// These extras fill the static fields used by the registration call and the receiver
		// branches; a missing extra leaves the field null.
		fname=i.getStringExtra("fname");
		lname=i.getStringExtra("lname");
		email=i.getStringExtra("email");

		cd = new ConnectionDetector(getApplicationContext());
		// Only senders holding this permission reach the receiver. Registration happens before the
		// connectivity check, so the receiver is registered in both branches and onDestroy
		// unregisters it either way.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				 CommonUtilities.DISPLAY_MESSAGE_ACTION),
				 Manifest.permission.C2D_MESSAGE, null);
		// Check if Internet present
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			alert.showAlertDialog(MainActivity.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		}
		else
		{
			// The receiver uses these dialog views; on the offline branch they stay null.
			dialog=new Dialog(this);
			dialog.setContentView(R.layout.custom);
			mytxt=(TextView)dialog.findViewById(R.id.NewTxt);
			contact_us=(TextView)dialog.findViewById(R.id.contact);
			txtNote=(TextView)dialog.findViewById(R.id.txtNote);
			progressBar=(ProgressBar)dialog.findViewById(R.id.progressBar1);
			btn=(Button)dialog.findViewById(R.id.button1);
			// The button stays disabled until a recognised status message enables it and gives it
			// a handler.
			btn.setClickable(false);
			btn.setEnabled(false);
			
			dialog.setTitle("Connecting to Xed...");
			dialog.show();


			final Context activity=this;
			// The server result is not read in onPostExecute. It reaches the screen later as a
			// broadcast handled by mHandleMessageReceiver.
			mRegisterTask = new AsyncTask<Void, Void, Void>() 
			{

				@Override
				protected Void doInBackground(Void... params) 
				{
					// Register on our server
					ServerUtilities.register(activity, fname,lname,email,phoneNumber,deviceID,"");
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Clearing the field tells onDestroy that no task is left to cancel.
					mRegisterTask = null;
					
				}

			};
			// The three nulls fill the Void varargs parameter.
			mRegisterTask.execute(null, null, null);
			// db stays open until one of the status branches, its button handler or onDestroy
			// closes it.
			db=openOrCreateDatabase("News.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
			db.setVersion(1);
			db.setLocale(Locale.getDefault());	
		}
		
	}

	AlertDialogManager alert = new AlertDialogManager();

	@Override
	protected void onDestroy()
	{
		// cancel(true) may interrupt a registration still running when the activity is torn down.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// unregisterReceiver throws for a receiver that is not registered; any exception here is
		// ignored so teardown continues.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e)
		{}
		// db is null when onCreate took the offline branch.
		if (db != null && db.isOpen())
			db.close();
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	public static String fname,lname,email;
	public static String formattedDate;

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver()
	
	{
		@Override
		
		public void onReceive(final Context context, Intent intent)
		{
					
			btn.setEnabled(false);
			// The raw text is shown in both views; only the copy used for matching is trimmed.
			String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
			lblMessage.setText(newMessage);
			mytxt.setText(newMessage+"\t");
			
						
			// Trimming lets a status with surrounding whitespace still match the exact,
			// case-sensitive strings below.
			newMessage=newMessage.trim();
			
			if(newMessage.equals("Connected to xed"))
			{
				progressBar.setVisibility(View.GONE);
				db.close();
				dialog.dismiss();
				// The flag is cleared before moving on to SpecializationActivity with the user's
				// last name, phone number and device ID.
				Flag.setFlag(context, false);
				Intent i=new Intent(MainActivity.this,SpecializationActivity.class);
				i.putExtra("lname",lname);
				i.putExtra("phoneNumber", phoneNumber);
				i.putExtra("deviceID", deviceID);
				startActivity(i);
				finish();
				btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Flag.setFlag(context, false);
						Intent i=new Intent(MainActivity.this,SpecializationActivity.class);
						i.putExtra("lname",lname);
						i.putExtra("phoneNumber", phoneNumber);
						i.putExtra("deviceID", deviceID);
						startActivity(i);
						finish();
						db.close();
						dialog.dismiss();
					}
				});
				
			}
			else if(newMessage.equals("Verfication Successful!!!"))
			{
				// Verified: the two UPDATE statements have no WHERE clause, so they write fname
				// and email into every row of userDetails.
				progressBar.setVisibility(View.GONE);
				mytxt.setText("Verification Successful..!!!");
				String sql1="update userDetails set name=?";
				db.execSQL(sql1, new Object[]{fname});
				String sql2="update userDetails set email=?";
				db.execSQL(sql2, new Object[]{email});
				
				Flag.setFlag(context, true);
				String s="select * from userDetails ";
				Cursor cs=db.rawQuery(s, null);
				// moveToFirst assumes userDetails has at least one row. Columns 1 and 3 are read
				// by position, so they depend on the table's column order.
				cs.moveToFirst();
				final String uname=cs.getString(1);
				final String special=cs.getString(3);
				cs.close();
				// db is closed here, so the button handler below only uses the values already
				// copied into uname and special.
				db.close();
				txtNote.setText("Hello "+fname+" welcome to Xed");	
				// Enabling the button lets the user confirm the welcome message before
				// MainActivity1 opens.
				btn.setEnabled(true);
				btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Toast.makeText(MainActivity.this, "Welcome  "+uname+" You are subscribed to Business  and  "+special+" Updates", Toast.LENGTH_LONG).show();
						Intent i=new Intent(MainActivity.this,MainActivity1.class);
						startActivity(i);
						finish();
						btn.setEnabled(false);
					}
				});
			}
			
			else if(newMessage.equals("Already registered")){
				// Already registered: a help note is added, and the button leads back to
				// RegisterActivity with the flag cleared.
				mytxt.append("\n\n Kindly contact helpdesk@company.example");
				progressBar.setVisibility(View.GONE);
				btn.setEnabled(true);
				btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Flag.setFlag(context, false);
						Intent i=new Intent(MainActivity.this,RegisterActivity.class);
						startActivity(i);
						finish();
						db.close();
						dialog.dismiss();
					}
				});
			}
			
			else if(newMessage.equals("Error")){
				// Error: the button clears the flag, opens the home screen and finishes this
				// activity.
				btn.setEnabled(true);
				mytxt.append("\n\n Oops..!!! Something went wrong.Sorry for the inconvenience.Please try later...");
				progressBar.setVisibility(View.GONE);
				btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Flag.setFlag(context, false);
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
				// Any other text is treated as progress: it is displayed, and the button stays
				// disabled.
				btn.setEnabled(false);
			}
			
			
		}
	};
	
}
