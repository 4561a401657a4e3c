/*
 * Registers the user once by storing the details in the local News.db database and then moving on
 * to MainActivity. If Flag.getFlag reports an earlier registration, onCreate goes straight to
 * MainActivity1. With no internet connection it shows a dialog whose OK button leaves for the home
 * screen. Otherwise the register button checks that first name and email are not blank and that
 * the email passes validate, then drops and recreates the app's five tables, inserts the user, and
 * passes the names and email to MainActivity as extras.
 */
package com.norronor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends SherlockActivity {
	ConnectionDetector connectionDetector;
	EditText txtName,txtEmail,txtLName;
	TextView txtNotRegistered,lname1,fname1,email1;
	Button btn1,btnRegister;
	/**
	 * These are static so other classes can read the last entered values; every register click
	 * sets them before any validation.
	 */
	public static String fname,lname,email;
	AlertDialogManager alert = new AlertDialogManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		txtName = (EditText) findViewById(R.id.txtName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtLName = (EditText)findViewById(R.id.LName);
		lname1 = (TextView) findViewById(R.id.lname1);
		fname1 = (TextView) findViewById(R.id.fname1);
		email1 = (TextView) findViewById(R.id.email1);

		Typeface font = Typeface.createFromAsset(getAssets(),"Trebuchet_MS.ttf");
		txtEmail.setTypeface(font);
		txtLName.setTypeface(font);
		txtName.setTypeface(font);
		lname1.setTypeface(font);
		fname1.setTypeface(font);
		email1.setTypeface(font);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("");
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setTypeface(font);

		// A user who is already registered skips the form and this activity closes.
		if(Flag.getFlag(getApplicationContext())==true){
			
			Intent i =new Intent(RegisterActivity.this,MainActivity1.class);
			startActivity(i);
			finish();	
		}
		else
		{
			connectionDetector = new ConnectionDetector(getApplicationContext());

			// This branch never attaches a click listener, so the register button does nothing
			// while offline.
			if (!connectionDetector.isConnectingToInternet()) {
				
				final AlertDialog alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
				alertDialog.setTitle("Internet Connection Error");
				alertDialog.setMessage("Please connect to working Internet connection");
				alertDialog.setIcon(R.drawable.oops_icon);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {						
						
						// ACTION_MAIN with CATEGORY_HOME brings up the launcher, and finish
						// removes this screen, so the user leaves the app.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
				alertDialog.show();

			}
			else
			{
				btnRegister.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {					
						// Register Button Click event
						fname=txtName.getText().toString();
						lname=txtLName.getText().toString();
						email=txtEmail.getText().toString();
						
						// Last name is optional; only first name and email must hold a non-space
						// character, so an input of "   " fails.
						if (fname.trim().length() > 0 && email.trim().length() > 0)
						{
							// The email is validated in trimmed form, but the database row below
							// stores it as typed, while the intent extra carries the trimmed form.
							if(validate(email.trim())){
								SQLiteDatabase db;
								db = openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
								db.setVersion(1);
								db.setLocale(Locale.getDefault());

								// Because the tables are dropped before they are created,
								// registering again erases all stored news, feedback and
								// notifications and leaves one fresh userDetails row.
								String sql = "Drop table if exists BusinessNews";
								db.execSQL(sql);

								String sql1 = "Drop table if exists SpecializationNews";
								db.execSQL(sql1);

								String sql7 = "Drop table if exists userDetails";
								db.execSQL(sql7);
								
								String sqlfeed = "Drop table if exists feedback";
								db.execSQL(sqlfeed);
								
								String sqlNotification = "Drop table if exists notification";
								db.execSQL(sqlNotification);

								String sql3 = "Create table BusinessNews( id INTEGER primary key AUTOINCREMENT," +
								"BNews text,date text,time1 text)";
								db.execSQL(sql3);

								String sql4 = "Create table SpecializationNews( id INTEGER primary key AUTOINCREMENT," +
								"SNews text,date text,time1 text)";
								db.execSQL(sql4);

								String sql6 = "Create table userDetails( email text,name text,status text,special text,end_date text)";
								db.execSQL(sql6);

								// Status is set to '0', while special and end_date stay null;
								// NotificationActivity later reads name from this row.
								String sql12 = "insert into userDetails(email,name,status) values(?,?,'0')";
								db.execSQL(sql12, new Object[]{email, fname});
								
								String sql8 = "Create table feedback(id INTEGER primary key AUTOINCREMENT,questionID INTEGER,ques text,op1 text," +
								"op2 text,op3 text,op4 text,op5 text)";
								db.execSQL(sql8);
								
								// The column order id, notificationMsg, date is what
								// NotificationActivity reads by index 1 and 2.
								String sql9 = "Create table notification(id INTEGER primary key AUTOINCREMENT, notificationMsg text,date text)";
								db.execSQL(sql9);
								
								db.close();
								
								// finish keeps this form off the back stack once MainActivity
								// starts.
								Intent i = new Intent(RegisterActivity.this,MainActivity.class);
								i.putExtra("fname", fname);
								i.putExtra("lname", lname);
								i.putExtra("email", email.trim());
								startActivity(i);
								finish();
							}else{
								alert.showAlertDialog(RegisterActivity.this,"Error!","Please enter valid email id",false);
							}
						}
						else
						{
							alert.showAlertDialog(RegisterActivity.this,"Registration Error!","Please enter your details",false);
							
						}

					}
				});
			}
		}

	}
	
	private boolean validate(String email){
		Pattern pattern;
	    Matcher matcher;
	    String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
	    pattern = Pattern.compile(EMAIL_PATTERN);
    	matcher = pattern.matcher(email);
        return matcher.matches();
	}

}
