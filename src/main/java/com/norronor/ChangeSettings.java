/*
 * Lets the user pick one of four text sizes with radio buttons, stores the choice through
 * Flag.setFontSize, then opens MainActivity1. On entry, the size from Flag.getFontSize decides
 * which button starts checked. The action bar greets the name in the first userDetails row of
 * News.db. The same five-item context menu and two-entry settings dialog as Aboutapp open on a
 * long press of the layout or on the menu key. Back opens MainActivity1 and finishes this screen,
 * and EasyTracker hears of start and stop.
 */
package com.norronor;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.analytics.tracking.android.EasyTracker;

public class ChangeSettings extends SherlockActivity{
	
	RadioGroup rgb;
	RadioButton r_small,r_large,r_normal,r_huge;
	/**
	 * Size read once in onCreate; index and custom_font_size are derived from it by the switch
	 * there.
	 */
	int setSelectedFontSize;
	int index;
	String custom_font_size;
	TextView txt_settings,txt_spl;
	Dialog dialog;
	RelativeLayout ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_font);
		
		//Context Menu
		ll=(RelativeLayout)findViewById(R.id.FontsettingLayout);
        // Lets a long press on the layout, and the menu key through onKeyDown, open the menu from
        // CreateMenu.
        registerForContextMenu(ll);
        
        ActionBar actionBar=getSupportActionBar();
        
      //Set user name in header
       String uname;
       SQLiteDatabase db = openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
       String sql="Select name from userDetails";
       Cursor cur=db.rawQuery(sql,null);
       cur.moveToFirst();
       // Column 0 is name, the only column selected. The table needs a row, because getString on
       // an empty cursor throws.
       uname=cur.getString(0);
       actionBar.setTitle("Hello "+uname);
      //close cursor
       cur.close();
      //close database
       db.close();		
		rgb = ((RadioGroup) findViewById(R.id.r_font_size));
	    r_small=(RadioButton)findViewById(R.id.r_small);
		r_large=(RadioButton)findViewById(R.id.r_large);
		r_normal=(RadioButton)findViewById(R.id.r_normal);
		r_huge=(RadioButton)findViewById(R.id.r_huge);
		txt_settings=(TextView)findViewById(R.id.new_txt_settings);
		txt_spl=(TextView)findViewById(R.id.new_txt_spl1);
			
		//set check the following based on default font size
		setSelectedFontSize=Flag.getFontSize(getApplicationContext());
		// Maps the stored size to a button: 16 Small (index 0), 18 Normal (1), 20 Large (2), 24
		// Huge (3).
		switch (setSelectedFontSize) {
	    case 16:
	        index =0;
	        custom_font_size="Small";
	        r_small.setChecked(true);
	        break;
	    case 18:
	        index =1;
	        custom_font_size="Normal";
	        r_normal.setChecked(true);
	        break;
	    case 20:
	        index =2;
	        custom_font_size="Large";
	        r_large.setChecked(true);
	        break;
	    case 24:
	        index =3;
	        custom_font_size="Huge";
	        r_huge.setChecked(true);
	        break;
	    // Any other stored value, for example 22, falls back to Small with index 0.
	    default:
	        index =0;
	        custom_font_size="Small";
	        r_small.setChecked(true);
	}
		
		Typeface font=Typeface.createFromAsset(getAssets(),"Trebuchet_MS.ttf");
		
		r_small.setTypeface(font);
		r_normal.setTypeface(font);
		r_large.setTypeface(font);
		r_huge.setTypeface(font);
		txt_settings.setTypeface(font);
		txt_spl.setTypeface(font);
		
		// The listener is attached only after the initial setChecked, so checking the stored size
		// does not fire it and relaunch MainActivity1.
		rgb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Intent i;
				// The group's checked id is the same as checkedId here. Each case writes 16, 18,
				// 20 or 24 and starts MainActivity1 without finishing this screen, so this screen
				// stays on the back stack.
				int checkedButton = rgb.getCheckedRadioButtonId();
				switch(checkedButton) {
			        case R.id.r_small:
			        	Flag.setFontSize(getApplicationContext(),16);
			        	i = new Intent(ChangeSettings.this,MainActivity1.class);
						startActivity(i);
			        	break;
			        case R.id.r_normal:
			        	Flag.setFontSize(getApplicationContext(),18);
			        	i = new Intent(ChangeSettings.this,MainActivity1.class);
						startActivity(i);
			        	break;
			        case R.id.r_large:
			        	Flag.setFontSize(getApplicationContext(),20);
			        	i = new Intent(ChangeSettings.this,MainActivity1.class);
						startActivity(i);
			        	break;
			        case R.id.r_huge:
			        	Flag.setFontSize(getApplicationContext(),24);
			        	i = new Intent(ChangeSettings.this,MainActivity1.class);
						startActivity(i);
			        	break;
			    }
				
			}

		});
		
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
	
	
	@Override
	public void onBackPressed() {
		Intent intent=new Intent(ChangeSettings.this,MainActivity1.class);
   		startActivity(intent);
   		// finish() keeps this screen from sitting under MainActivity1.
   		finish();
		
	}
	
	//Context Menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		CreateMenu(menu);
	}
	
	
	private void showmydialog() {
		final Dialog dialog=new Dialog(this);
		dialog.setContentView(R.layout.change_settings);
		ListView lv=(ListView)dialog.findViewById(R.id.listView1);
		
		String []list={"Font Size","Change Specialization"};
		
		LazyAdapter adapter=new LazyAdapter(ChangeSettings.this, list);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
			
				Intent i;
				
				// Position 0 opens a new copy of ChangeSettings over this one; 1 opens Settings.
				switch(pos)
				{
				case 0:
					i=new Intent(ChangeSettings.this, ChangeSettings.class);
					startActivity(i);
					break;
				case 1:
					i=new Intent(ChangeSettings.this,Settings.class);
					startActivity(i);
					break;
				}
			}
		});
		
		dialog.setCancelable(true);
		dialog.setTitle("Settings");
		dialog.show();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent i1,ii,notificationIntent;
		
		// Ids are the ones added in CreateMenu; only Notifications finishes this screen, and
		// Settings opens the two-entry dialog.
		switch(item.getItemId())
	       {
	           case 0:
	        	   notificationIntent=new Intent(ChangeSettings.this,NotificationActivity.class);
	   			   startActivity(notificationIntent);
	   			   finish();
	               break;
	           case 1:
	    		   showmydialog();
	   			   break;
	           case 2:
		    	   i1=new Intent(ChangeSettings.this,FeedbackActivity.class);
	   			   startActivity(i1);
	               break;
	           case 4:
	               Intent viewIntent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.newsapp.example/"));
	               startActivity(viewIntent);
	               break;
	           case 5:
		    	   ii=new Intent(ChangeSettings.this,Aboutapp.class);
	   			   startActivity(ii);
	               break;
	       }
		return super.onContextItemSelected(item);
	}
	
	

	/**
	 * Ids double as order values and must match the cases in onContextItemSelected.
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
	public boolean onKeyDown(int keycode, KeyEvent event)
    {

        // The menu key opens the context menu registered on ll, then the event goes on to super.
        if(keycode==KeyEvent.KEYCODE_MENU)
        {  
           ll.showContextMenu();
        }
        return super.onKeyDown(keycode, event);
    }

}
