/*
 * Collects a contact form, checks it, and emails it with GMailSender. The Send handler first
 * requires name, email, phone and message, then checks the email and phone formats, showing one
 * alert for the first failure. It then builds final_message, including the specialization that
 * onItemSelected last stored in spl. On API 11 and up, an AsyncTask sends the mail and decides
 * between the thank-you dialog and a failure alert. Below that, the send runs on the UI thread.
 * onDestroy cancels a pending task.
 */
package com.norronor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

public class Contact_Us extends SherlockActivity implements AdapterView.OnItemSelectedListener{
	
	/**
	 * spl is written only by onItemSelected and keeps its last value; final_message is built on
	 * the UI thread and later read by the background send.
	 */
	String name,email,insti,phn,spl,msg,final_message;
	EditText e_name,e_email,e_insti,e_msg,e_phn,e_spl;
	TextView txt1,txt2,txt3,txt4,txt5,txt6;
	/**
	 * mRegisterTask holds the pending send so onDestroy can cancel it, and it is cleared in
	 * onPostExecute.
	 */
	AsyncTask<Void,Void,Boolean> mRegisterTask;
	/**
	 * The thank-you dialog built in the click handler, which the task shows after a successful
	 * send.
	 */
	AlertDialog thanksDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contact_us);
		
		Spinner sp=(Spinner)findViewById(R.id.spinner1);
		
		// Entries come from specialization_list; onItemSelected turns the chosen row into spl.
		ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(this, R.array.specialization_list, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		
		sp.setOnItemSelectedListener(this);
		
		Typeface font=Typeface.createFromAsset(getAssets(), "Trebuchet_MS.ttf");
		
		e_name=(EditText)findViewById(R.id.edt_u_name);
		e_email=(EditText)findViewById(R.id.edt_u_email);
		e_insti=(EditText)findViewById(R.id.edt_insti);
		e_phn=(EditText)findViewById(R.id.edt_u_phn);
		e_msg=(EditText)findViewById(R.id.edt_msg);
		
		txt1=(TextView)findViewById(R.id.u_name);
		txt2=(TextView)findViewById(R.id.u_email);
		txt3=(TextView)findViewById(R.id.u_insti);
		txt4=(TextView)findViewById(R.id.u_phone_no);
		txt5=(TextView)findViewById(R.id.u_spl);
		txt6=(TextView)findViewById(R.id.u_msg);
		
		e_name.setTypeface(font);
		e_email.setTypeface(font);
		e_insti.setTypeface(font);
		e_phn.setTypeface(font);
		e_msg.setTypeface(font);
		
		txt1.setTypeface(font);
		txt2.setTypeface(font);
		txt3.setTypeface(font);
		txt4.setTypeface(font);
		txt5.setTypeface(font);
		txt6.setTypeface(font);
		
		//get actionbar
		ActionBar actionBar=getSupportActionBar();
		
		actionBar.setTitle("");
		
	    Button btnSend=(Button)findViewById(R.id.btnSend);
	    
       	btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				name=e_name.getText().toString();
				email=e_email.getText().toString();
				// Only email is trimmed, so spaces around it pass. Other fields are taken as
				// typed, and a field of only spaces counts as filled.
				email=email.trim();
				insti=e_insti.getText().toString();
				phn=e_phn.getText().toString();
				msg=e_msg.getText().toString();
				
				// Institute is the one optional field. The checks run in order (required fields,
				// email format, phone format), and only the first failure is reported.
				if(!name.equals("")&&!email.equals("")&&!phn.equals("")&&!msg.equals("")){
					             if(!(email.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"))){													
				     				
									AlertDialog alertDialog=new AlertDialog.Builder(Contact_Us.this).create();
				 			        alertDialog.setTitle("Oops..!!!");
				 					alertDialog.setMessage("Seems you have entered invalid email id");
				 					alertDialog.setIcon(R.drawable.oops_icon);
									alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										return;
									}
				 					});
				 					
									alertDialog.show();
									}
						
					   			else if(!(phn.matches("^[7-9][0-9]{9}$"))){
				   					// Reached when the phone is not exactly ten digits starting
				   					// with 7, 8 or 9: 9876543210 passes, while 6876543210 and
				   					// 987654321 fail.
				   					AlertDialog alertDialog=new AlertDialog.Builder(Contact_Us.this).create();
				   			        alertDialog.setTitle("Oops..!!!");
				   					alertDialog.setMessage("Seems you have entered invalid phone number");
				   					alertDialog.setIcon(R.drawable.oops_icon);
				   					alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				   					public void onClick(DialogInterface dialog, int which) {
				   						return;
				 		        }});
				   			alertDialog.show();
				       		}
					   
							else{
								
					   // Institute may be empty here, and spl is whatever the spinner last
					   // selected.
					   final_message="Name:"+name+"\nEmail-ID:"+email+"\nInstitute/Company:"+insti+"\nPhone Number:"+phn+"\nSpecialization:"+spl+"\n\n Message:\n"+msg;
					   
					   try {
					   // From API 11 the mail goes out on a background thread. Below that,
					   // sendMail runs right here on the UI thread, and any exception it throws
					   // lands in the catch further down.
					   if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
							mRegisterTask = new AsyncTask<Void, Void, Boolean>() {
			
								 @Override
								 protected Boolean doInBackground(Void... params) {
			
			                         // Any exception from sending is caught inside doInBackground
			                         // and turned into false, so it never reaches the outer catch.
			                         GMailSender sender = new GMailSender("help@newsapp.example", "YOUR_MAIL_PASSWORD");
								  try {
			 	                      sender.sendMail("Verification Failed:NewsApp Android App",
			 			   	                             final_message,
			 			   	                             "help@newsapp.example",
			 			   	                             "helpdesk@newsapp.example");
								  } catch (Exception e) {
			 	                   e.printStackTrace();
			 	                   return false;
			        			  }
								return true;
							  }
								
								@Override
								protected void onPostExecute(Boolean sent) {
									// This runs on the UI thread only after onClick has returned,
									// so thanksDialog is already set even though it is assigned
									// after execute. Clearing mRegisterTask leaves onDestroy
									// nothing to cancel.
									mRegisterTask = null;
									// The thank-you dialog waits for the send; a failed send says so.
									if (sent)
										thanksDialog.show();
									else
										new AlertDialogManager().showAlertDialog(Contact_Us.this, "Oops..!!!", "Your message could not be sent. Please try again.", false);
								}
								
							};
							 
				            // execute AsyncTask
							mRegisterTask.execute(null, null, null);
					   }
					   else{
						    GMailSender sender = new GMailSender("help@newsapp.example", "YOUR_MAIL_PASSWORD");
			                sender.sendMail("Verification Failed:NewsApp Android App",
				               	                              final_message,
				               	                              "help@newsapp.example",
				               	                             "helpdesk@newsapp.example");
					   }
							            // On API 11 and up the task shows the thank-you dialog
							            // once the mail is sent. Below that it appears only if
							            // sendMail returned without throwing.
							            AlertDialog alertDialog=new AlertDialog.Builder(Contact_Us.this).create();
							            alertDialog.setTitle("Thank You");
							        	alertDialog.setMessage("Thank you for contacting us. We will get back to you at the earliest.");//set the dialog message
							        	alertDialog.setIcon(R.drawable.smiley_icon);
							        	alertDialog.setButton("Exit",
						                       new DialogInterface.OnClickListener() {

						                           public void onClick(DialogInterface dialog,int which) {
						                        	// Exit sends the user to the home screen and
						                        	// finishes this activity.
						                        	Intent intent = new Intent(Intent.ACTION_MAIN);
						                        	intent.addCategory(Intent.CATEGORY_HOME);
						                        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						                        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						                        	startActivity(intent);
												   	finish();
						                           } 
									   	});  
						        	thanksDialog = alertDialog;
						        	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
						        		alertDialog.show();
					   	   		}
	      
								catch (Exception e) {
			                 // Reached for failures outside doInBackground, such as sendMail
			                 // throwing below API 11; the thank-you dialog is never built in that
			                 // case.
			                 Log.e("SendMail", e.getMessage(), e);
			                 new AlertDialogManager().showAlertDialog(Contact_Us.this, "Oops..!!!", "Your message could not be sent. Please try again.", false);
								}
							}
						}
					
				else {
					AlertDialog alertDialog=new AlertDialog.Builder(Contact_Us.this).create();
			        alertDialog.setTitle("Oops..!!!");
					alertDialog.setMessage("Seems you are missing something.\n (*) Mandatory Fields");
					alertDialog.setIcon(R.drawable.oops_icon);
					alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
				}});			
				alertDialog.show();
			}
			
						
			}
       	});
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// ArrayAdapter ids equal positions, so rows 0 to 5 map to Marketing through Operation; any
		// other row leaves spl unchanged.
		long i=parent.getItemIdAtPosition(position);
		
		if(i==0)
			spl="Marketing";
		if(i==1)
			spl="Finance";
		if(i==2)
			spl="HR";
		if(i==3)
			spl="IT";
		if(i==4)
			spl="Telecom";
		if(i==5)
			spl="Operation";
	}

	/**
	 * With nothing selected, spl keeps its previous value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	protected void onDestroy() {
		// The send goes on, but its dialog is not shown for a screen that is gone.
		if (mRegisterTask != null)
			mRegisterTask.cancel(false);
		super.onDestroy();
	}
}
