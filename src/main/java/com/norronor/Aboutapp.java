/*
 * Shows an about screen whose action-bar title greets the name in the first userDetails row of
 * News.db, and sets a bundled Trebuchet font on four text views. A five-item context menu routes
 * to notifications, a settings dialog, feedback, the NewsApp website or a fresh copy of this
 * screen. The menu opens on a long press of the layout, on the menu key, or from the
 * action_options item of the options menu. The settings dialog offers two choices that open
 * ChangeSettings or Settings. Back goes to MainActivity1 and closes this screen, and EasyTracker
 * is told when the activity starts and stops.
 */
package com.norronor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

public class Aboutapp extends SherlockActivity{
	
	/**
	 * Set to this activity at the end of onCreate; onContextItemSelected casts it back to Activity
	 * to close the context menu.
	 */
	Context context;
	String uname;
	String bNews;
	TableLayout ll;
	TextView t1;
	TextView t2;
	TextView t3;
	TextView t4;
	
	AsyncTask<Void,Void,Void> mRegisterTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		ll=(TableLayout)findViewById(R.id.aboutappLayout);
        // Registering the root layout lets a long press open the menu built by CreateMenu;
        // onKeyDown also opens it through ll.
        registerForContextMenu(ll);
        
        ActionBar actionBar=getSupportActionBar();
		//Set user name in header
		SQLiteDatabase db = openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		   db.setVersion(1);
		   db.setLocale(Locale.getDefault());
		   String sql="Select special,name from userDetails";
		   // Only the first row is read. Index 1 is name because special comes first in the select
		   // list, and the table needs at least one row, since getString on an empty cursor
		   // throws.
		   Cursor cur=db.rawQuery(sql,null);
		   cur.moveToFirst();
		   uname=cur.getString(1);
		   actionBar.setTitle("Hello "+uname);
		   cur.close();
		   db.close();
		
		t1=(TextView)findViewById(R.id.next);
		t2=(TextView)findViewById(R.id.textView2);
		t3=(TextView)findViewById(R.id.textView3);
		t4=(TextView)findViewById(R.id.textView4);
		
		Typeface font=Typeface.createFromAsset(getAssets(), "Trebuchet_MS.ttf");
		t1.setTypeface(font);
		t2.setTypeface(font);
		t3.setTypeface(font);
		t4.setTypeface(font);
		context=this;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
	//context menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		CreateMenu(menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent i1,ii,notificationIntent;
		
		// Ids match those added in CreateMenu, and 3 is never added. Only Notifications finishes
		// this screen; the others leave it on the back stack, and About App stacks a new copy of
		// this activity on top.
		switch(item.getItemId())
	       {
	           case 0:
	        	   notificationIntent=new Intent(Aboutapp.this,NotificationActivity.class);
	   			   startActivity(notificationIntent);
	   			   finish();
	               break;
	           case 1:
	    		   // The dialog is shown first, then the context menu is closed explicitly through
	    		   // the stored context.
	    		   showmydialog();
			       ((Activity) context).closeContextMenu();
	   			   break;
	           case 2:
	 	    	   i1=new Intent(Aboutapp.this,FeedbackActivity.class);
	   			   startActivity(i1);
	               break;
	           case 4:
	               Intent viewIntent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.newsapp.example/"));
	               startActivity(viewIntent);
	               break;
	           case 5:
		    	   ii=new Intent(Aboutapp.this,Aboutapp.class);
	   			   startActivity(ii);
	               break;
	       }
		return super.onContextItemSelected(item);
	}
	
	private void showmydialog() {
		final Dialog dialog=new Dialog(this);
		dialog.setContentView(R.layout.change_settings);
		ListView lv=(ListView)dialog.findViewById(R.id.listView1);
		
		String []list={"Font Size","Change Specialization"};
		
		LazyAdapter adapter=new LazyAdapter(Aboutapp.this, list);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
			
				Intent i;
				
				// Positions follow the order of list: 0 opens ChangeSettings and 1 opens Settings.
				switch(pos)
				{
				case 0:
					i=new Intent(Aboutapp.this, ChangeSettings.class);
					startActivity(i);
					break;
				case 1:
					i=new Intent(Aboutapp.this,Settings.class);
					startActivity(i);
					break;
				}
			}
		});
		
		dialog.setCancelable(true);
		dialog.setTitle("Settings");
		dialog.show();
	}


	/**
	 * Each item's id is also its order value, and the ids are the ones onContextItemSelected
	 * switches on, so renumbering one means changing both.
	 */
	private void CreateMenu(ContextMenu menu)
	{
		menu.add(0, 0, 0, "Notifications");
	    menu.add(0, 1, 1, "Settings");
	    menu.add(0, 2, 2, "Feedback");
	    menu.add(0, 4, 4, "Visit NewsApp");
	    menu.add(0, 5, 5, "About App");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=getSupportMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_options:
            View v=findViewById(R.id.action_options);
            // The action item's view is registered each time before showContextMenu, so the same
            // five-item menu opens from the action bar.
            registerForContextMenu(v);
            v.showContextMenu();
            break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//press back to go to the main screen
	@Override
	    public void onBackPressed() {
	    	Intent i = new Intent(this,MainActivity1.class);
	    	startActivity(i);
	    	// finish() removes this screen, so it is not left under MainActivity1.
	    	finish();
	    }

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
    {

        // The menu key opens the context menu on ll, and the event is then still passed on to
        // super.
        if(keycode==KeyEvent.KEYCODE_MENU)
        {  
           ll.showContextMenu();
        }
        return super.onKeyDown(keycode, event);
    }

	
}
