/*
 * Runs the registration screen: it checks connectivity at start and again on each tap, then
 * requires a first name and a well-formed email. Unless Flag.getFlag reports true, it drops and
 * recreates the five News.db tables and stores a single userDetails row for the user. It then
 * starts GCMRegistration with the names and the trimmed email and finishes itself. The static
 * fname, lname and email fields keep the last values entered.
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

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewRegistration extends SherlockActivity 
{


    /**
     * Used for the empty-field and bad-email alerts shown after a tap.
     */
    AlertDialogManager alert = new AlertDialogManager();
	
	ConnectionDetector cd;
	EditText txtEmail;
	public static String regId;
	Button btnRegister;
	EditText txtName;
	TextView txtNotRegistered;
	TextView lname1;	TextView fname1;	TextView email1;
	EditText txtLName;
	/**
	 * These static fields are overwritten on each register tap that finds a connection.
	 */
	public static String fname;
	public static String lname;
	public static String email;
	Button btn1;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_registration);
		
		
		txtName = (EditText) findViewById(R.id.new_edtName);
		txtEmail = (EditText) findViewById(R.id.new_edtEmail);
		 txtLName = (EditText) findViewById(R.id.new_edtLName);
		 lname1 = (TextView) findViewById(R.id.new_lname);
		 fname1 = (TextView) findViewById(R.id.new_fname);
		 email1 = (TextView) findViewById(R.id.new_email);
		btnRegister = (Button) findViewById(R.id.new_btnRegister);
	    Typeface font = Typeface.createFromAsset(getAssets(), "Trebuchet_MS.ttf");
    	txtEmail.setTypeface(font);
    	txtLName.setTypeface(font);
    	txtName.setTypeface(font);
    	lname1.setTypeface(font);
    	fname1.setTypeface(font);
    	email1.setTypeface(font);
		getSupportActionBar().setTitle("");
    	btnRegister.setTypeface(font);
		
		// The detector is kept so the button handler can recheck connectivity on each tap.
		cd = new ConnectionDetector(getApplicationContext());

		// Check if Internet present
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
            
			AlertDialog alertDialog = new AlertDialog.Builder(NewRegistration.this).create();
			 
	        // Setting Dialog Title
	        alertDialog.setTitle("Internet Connection Error");
	 
	        // Setting Dialog Message
	        alertDialog.setMessage("Please connect to working Internet connection");
	 
	        // Setting Icon to Dialog
	        alertDialog.setIcon(R.drawable.oops_icon);    
	        // OK sends the user to the home screen as a new task and finishes this activity.
	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	 
	            public void onClick(DialogInterface dialog, int which) {
	                 // Go back to the home screen
	            Intent intent = new Intent(Intent.ACTION_MAIN);
			        intent.addCategory(Intent.CATEGORY_HOME);
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        startActivity(intent);
			        finish();
	        }});
	 
	        // Showing Alert Message
	        alertDialog.show();
			
			
			}
		else{
		// The handler is attached only when a connection exists at start; an offline start leaves
		// the button without a listener.
		btnRegister.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// Check if Internet present
				if (!cd.isConnectingToInternet()) {
					// Internet Connection is not present
		            
					AlertDialog alertDialog = new AlertDialog.Builder(NewRegistration.this).create();
					 
			        // Setting Dialog Title
			        alertDialog.setTitle("Internet Connection Error");
			 
			        // Setting Dialog Message
			        alertDialog.setMessage("Please connect to working Internet connection");
			 
			        // Setting Icon to Dialog
			        alertDialog.setIcon(R.drawable.oops_icon);    
			        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			 
			            public void onClick(DialogInterface dialog, int which) {
			                 // Go back to the home screen
			            Intent intent = new Intent(Intent.ACTION_MAIN);
					        intent.addCategory(Intent.CATEGORY_HOME);
					        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        startActivity(intent);
					        finish();
			        }});
			 
			        // Showing Alert Message
			        alertDialog.show();
					
					
					}
				
				else{
				// Get the entered details from the EditTexts
				   fname = txtName.getText().toString();
				   // The last name may be empty, because only the first name and the email are
				   // checked.
				   lname = txtLName.getText().toString();
				   email = txtEmail.getText().toString();
				   
				
				// Check that first name and Email Id are not empty
				if (fname.trim().length() > 0 && email.trim().length() > 0 ){
					
					// The trimmed email is validated and passed on in the intent, while the
					// untrimmed value is the one inserted into userDetails.
					if(validate(  email.trim()))
					{
					   SQLiteDatabase db = 
							   openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
					    db.setVersion(1);
					    db.setLocale(Locale.getDefault());
					  
					   // If the flag is true, the existing tables and their rows are kept as they
					   // are.
					   if(!Flag.getFlag(getApplicationContext()))
					   {
					    // Dropping before creating means every run of this branch starts with
					    // empty tables, so stored news, feedback and notification rows are lost.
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
				        
				        // The AUTOINCREMENT ids are what MyPagerAdapter counts back from when it
				        // picks a row for each page position.
				        String sql3 ="Create table BusinessNews( id INTEGER primary key AUTOINCREMENT,BNews text,date text,time1 text)";
					    db.execSQL(sql3);
					    
					    String sql4 ="Create table SpecializationNews( id INTEGER primary key AUTOINCREMENT,SNews text,date text,time1 text)";
				        db.execSQL(sql4);
				        
				        // Column order matters: MyPagerAdapter reads email at index 0 and special
				        // at index 3.
				        String sql6 ="Create table userDetails( email text,name text,status text,special text,end_date text)";
					    db.execSQL(sql6);
				        
					    // status is stored as '0', and special and end_date are left null.
					    String sql12 = "insert into userDetails(email,name,status) values(?,?,'0')";
						
					    db.execSQL(sql12, new Object[]{email, fname});
					    
					    
				        String sql8 ="Create table feedback(id INTEGER primary key AUTOINCREMENT,questionID INTEGER,ques text,op1 text,op2 text,op3 text,op4 text,op5 text)";	
				        db.execSQL(sql8);
				        
				        String sql9 ="Create table notification(id INTEGER primary key AUTOINCREMENT, notificationMsg text,date text)";
				  	    db.execSQL(sql9);
				        
					   }
					   // The database is closed whether or not the tables were rebuilt.
					   db.close();
					   
					Intent i = new Intent(NewRegistration.this,GCMRegistration.class);
					
					i.putExtra("fname", fname);
					i.putExtra("lname", lname);
					// The email is trimmed here, matching the value that was validated.
					i.putExtra("email", email.trim());
					startActivity(i);
					finish();
				}
					else
					{
						// user entered an invalid email id
						alert.showAlertDialog(NewRegistration.this, "Error!",
								"Please enter valid email id", false);
					}
				} 
				
				else {
					// user didn't enter the details
					// Show alert asking him to enter the details
					alert.showAlertDialog(NewRegistration.this, "Registration Error!",
							"Please enter your details", false);
				}
				
				}
			}
		});}
		

	}
	private boolean validate(String email)
	{
		
		 Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
		  Matcher matcher = pattern.matcher(email);
		  
		  return matcher.matches();
		 
		}
}
