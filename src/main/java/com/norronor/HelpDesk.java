/*
 * Runs a feedback screen that greets the user by the name stored in the userDetails table of the
 * local News.db. On Send it joins the stored email and the typed text into one message and mails
 * it through GMailSender. From API 11 the mail goes out in an AsyncTask, and the task's result
 * picks the thank-you or the failure dialog; on older versions the mail is sent on the UI thread
 * before the thank-you dialog appears. A context menu, opened by long press on the layout, the
 * hardware Menu key or the action bar options item, leads to other screens or a settings dialog.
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
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public class HelpDesk extends SherlockActivity {
	Context context;
	EditText edt_msg;
	Button btn_send;
	TextView txt_FAQ, feedback_mm, txt_rating, txt_OR;
	/**
	 * Holds the running send task; onPostExecute sets it back to null and onDestroy cancels it
	 * only while it is still set.
	 */
	AsyncTask<Void, Void, Boolean> mRegisterTask;
	/**
	 * Built in the click handler just after the task starts, and read later by onPostExecute.
	 */
	AlertDialog thanksDialog;
	String spl, name, phn, email, insti, msg, final_message, bNews;
	LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpdesk);
		ll = (LinearLayout) findViewById(R.id.helpdeskLayout);
		registerForContextMenu(ll);
		txt_rating = (TextView) findViewById(R.id.rating);
		feedback_mm = (TextView) findViewById(R.id.feedback_message);
		btn_send = (Button) findViewById(R.id.btn_help);
		edt_msg = (EditText) findViewById(R.id.f_msg);
		Typeface font = Typeface.createFromAsset(getAssets(),"Trebuchet_MS.ttf");
		txt_rating.setTypeface(font);
		edt_msg.setTypeface(font);
		feedback_mm.setTypeface(font);
		ActionBar actionBar = getSupportActionBar();	
		// The userDetails table must already exist, since nothing here creates it; the version and
		// locale are set again each time the screen opens.
		SQLiteDatabase db = openOrCreateDatabase("News.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		String sql = "Select name from userDetails";
		Cursor cur = db.rawQuery(sql, null);
		// Only the first row's name is read, both for the action bar title and the greeting; an
		// empty table gives an empty name.
		String uname = cur.moveToFirst() ? cur.getString(0) : "";
		actionBar.setTitle("Hello " + uname);
		cur.close();
		db.close();
		context = this;
		txt_rating.setText("Hello "+uname+" tell us what's good and what could be better..???");
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {		
					msg = edt_msg.getText().toString();
					// An empty message skips sending and shows the "missing something" dialog
					// instead; text made only of spaces counts as non-empty and is sent.
					if (!msg.equals("")){
						Toast.makeText(getApplicationContext(),"Please wait..", Toast.LENGTH_LONG).show();				  				  
            
						SQLiteDatabase db = openOrCreateDatabase("News.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
						String sql = "select email from userDetails";
						Cursor cs = db.rawQuery(sql, null);
						// With no rows, email keeps its value from an earlier click, or null on
						// the first click, and that value is then joined into final_message as
						// text.
						if (cs.getCount() > 0) {
							cs.moveToFirst();
							email = cs.getString(0);
						}						
						cs.close();
						db.close();
						final_message="Email-ID:"+email+"\n\n\n Message:\n"+ msg;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							mRegisterTask = new AsyncTask<Void, Void, Boolean>() {
							@Override
								protected Boolean doInBackground(Void... params) {										
									Log.v("Msg",final_message);
									GMailSender sender = new GMailSender("feedback.sender@mail.example", "PASSWORD_PLACEHOLDER");
									try{
										sender.sendMail("Feedback:Acme Android App",final_message,"feedback.sender@mail.example","helpdesk@company.example");
									} catch (Exception e) {
										e.printStackTrace();
										// Any exception from sendMail becomes false, which
										// onPostExecute turns into the failure alert.
										return false;
									}
									return true;
								}
								@Override
								protected void onPostExecute(Boolean sent) {
									// Clearing the field lets onDestroy skip cancelling a task
									// that has already finished.
									mRegisterTask = null;
									// The thank-you dialog waits for the send; a failed send says so.
									if (sent)
										thanksDialog.show();
									else
										new AlertDialogManager().showAlertDialog(HelpDesk.this, "Oops..!!!", "Your message could not be sent. Please try again.", false);
								}
							};
							// onPostExecute runs on the UI thread only after this click handler
							// returns, so thanksDialog, assigned a few lines below, is set before
							// the task reads it.
							mRegisterTask.execute(null, null, null);								
						} else {																		  
							GMailSender sender = new GMailSender("feedback.sender@mail.example", "PASSWORD_PLACEHOLDER");
							// A throw here goes straight to the outer catch, so the thank-you
							// dialog is never built and the failure alert shows instead.
							sender.sendMail("Feedback:Acme Android App",final_message, "app.sender@mail.example", "helpdesk@company.example");
						}
						// From API 11 the task shows this dialog once the mail is sent; before
						// that it shows only if the inline send did not throw.
						AlertDialog alertDialog = new AlertDialog.Builder(HelpDesk.this).create();
						alertDialog.setTitle("Thank You");
						alertDialog.setMessage("Thank you for your feedback.");
						alertDialog.setIcon(R.drawable.smiley_icon);
						alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {			
					 	// Ok opens MainActivity1 and finishes this screen.
					 	Intent i = new Intent(HelpDesk.this,MainActivity1.class);
					 	startActivity(i);
					 	finish();
							}
						});
						thanksDialog = alertDialog;
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
							alertDialog.show();
					}
					else{
						AlertDialog alertDialog = new AlertDialog.Builder(HelpDesk.this).create();
						alertDialog.setTitle("Oops..!!!");
						alertDialog.setMessage("Seems you are missing something");
						alertDialog.setIcon(R.drawable.oops_icon);
						alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							// Ok starts a new HelpDesk and finishes the current one.
							Intent i = new Intent(HelpDesk.this,HelpDesk.class);
							startActivity(i);
							finish();
						}
						});
						alertDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new AlertDialogManager().showAlertDialog(HelpDesk.this, "Oops..!!!", "Your message could not be sent. Please try again.", false);
				}
			}
		});
	}
/**
 * Shows a cancelable settings list in which position 0 opens ChangeSettings and position 1 opens
 * Settings, so the order of the labels must match the switch cases.
 */
private void showmydialog()
{
	Dialog dialog = new Dialog(this);		
	dialog.setContentView(R.layout.change_settings);
	ListView lv = (ListView) dialog.findViewById(R.id.listView1);
	final String[] list = { "Font Size", "Change Specialization" };
	LazyAdapter adapter = new LazyAdapter(HelpDesk.this, list);
	lv.setAdapter(adapter);
	lv.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			switch (position) {
			case 0:{
				Intent i1 = new Intent(HelpDesk.this,
						ChangeSettings.class);
				startActivity(i1);
				break;
			}
			case 1:{
				Intent i = new Intent(HelpDesk.this,
						Settings.class);
				startActivity(i);
			  break;
			}
			default:
				break;
		}}});
	dialog.setCancelable(true);
	dialog.setTitle("Settings");
	dialog.show();
}
    @Override
    protected void onStart() {
        super.onStart();
        //sessions
        EasyTracker.getInstance(this).activityStart(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        
        // sessions
        EasyTracker.getInstance(this).activityStop(this);
    }
    @Override
    protected void onDestroy() {
        // The send goes on, but its dialog is not shown for a screen that is gone.
        if (mRegisterTask != null)
            mRegisterTask.cancel(false);
        super.onDestroy();
    }
	/**
	 * The same entries are built whichever view v is, so the layout, the action bar item and the
	 * Menu key all show an identical menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		CreateMenu(menu);
	}
	/**
	 * Item ids come from CreateMenu, which adds no id 3, so every added id has a case. Only
	 * Notifications finishes this screen; the others leave it on the back stack.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
		case 0: 
			Intent i = new Intent(HelpDesk.this,NotificationActivity.class);
			startActivity(i);
			finish();
		break;	
		case 1: 
			showmydialog();
			((Activity) context).closeContextMenu();
			break;
		case 2: Intent i1 = new Intent(HelpDesk.this,FeedbackActivity.class);
				startActivity(i1);
			break;
		case 4:
				Intent viewIntent = 
				new Intent(Intent.ACTION_VIEW, 
				Uri.parse("http://www.company.example/"));
				startActivity(viewIntent);
				break;
		case 5: Intent ii= new Intent(HelpDesk.this,Aboutapp.class);
		         startActivity(ii);
				break;
		}
		return super.onContextItemSelected(item);
	}
	/**
	 * Every item is in group 0, and each order value equals its id, so the items appear in id
	 * order.
	 */
	private void CreateMenu(ContextMenu menu) 
	{
		menu.add(0, 0, 0, "Notifications");
		menu.add(0, 1, 1, "Settings");
		menu.add(0, 2, 2, "Feedback");
		menu.add(0, 4, 4, "Visit Acme");
		menu.add(0, 5, 5, "About App");
	}
		@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			// The options view is registered on each press before showContextMenu, and it opens
			// the same menu as the layout.
			case R.id.action_options:
		       View v= findViewById(R.id.action_options);
			   registerForContextMenu(v);
			   v.showContextMenu();  
			   break;
			default: break;
			   }
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onBackPressed() {
		  Intent i = new Intent(this,MainActivity1.class);
			startActivity(i);
			finish();
	  }
	 @Override
		public boolean onKeyDown(int keycode, KeyEvent event) {
			// The Menu key opens the layout's context menu, and the key event still goes on to the
			// default handling.
			if(keycode == KeyEvent.KEYCODE_MENU)
			{
				ll.showContextMenu();
			}
			return super.onKeyDown(keycode, event);
		}
}
