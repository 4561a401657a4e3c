/*
 * Shows stored news in a ViewPager under three action-bar tabs: Business, the user's
 * specialization and Others. onCreate reads the user's specialization, name and email from
 * userDetails in News.db and builds the tabs. When online, it starts a background service chosen
 * by API level and updates a stored service status. It then selects the tab kept in Flag, or the
 * saved one after recreation. If the GCM registration ID differs from the stored one, it sends the
 * ID to the server in the background. Each tab selection counts rows in that tab's table and
 * builds a new pager adapter with that page count.
 */
package com.norronor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;

import java.util.Locale;

public class MainActivity1 extends SherlockActivity implements ActionBar.TabListener {

	ViewPager viewPager;
	Dialog dialog;

	static int SET_TAB;
	String[] country, population;
	String[] rank;
	ProgressBar progressBar;
	AsyncTask<Void, Void, Void> mRegisterTask;
	AsyncTask<Void, Void, Void> mRegisterTask1;
	ActionBar.Tab tab1, tab2, tab3;
	
	/**
	 * Loaded from the first row of userDetails in onCreate. special labels the second tab, and
	 * email goes with the GCM ID upload.
	 */
	String uname,special,email;
	
	String bNews;
	PagerAdapter adapter;
	AdView ad;
	int[] flag;
	int i, j, k, l;
	RelativeLayout ll;
	

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_main);
	
		
		
		ActionBar actionBar = getSupportActionBar();
		// Tab navigation mode makes the tabs visible; selecting one calls onTabSelected, which
		// rebuilds the pager.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		SQLiteDatabase db;
		db=openOrCreateDatabase("News.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());	
		// The column order in this SELECT matches getString indexes 0, 1 and 2. moveToFirst
		// assumes userDetails already holds a row.
		String sql="Select special,name,email from userDetails";
		Cursor cur=db.rawQuery(sql,null);
		cur.moveToFirst();
		special=cur.getString(0);
		uname=cur.getString(1);
		email=cur.getString(2);
		actionBar.setTitle("Hello "+uname);
		cur.close();
		db.close();
		
		// Add New Tab
		tab1 = actionBar.newTab();
		tab1.setTabListener(this);
		tab1.setText("Business");
		actionBar.addTab(tab1);
		// Only the in-memory value and the tab label become singular; the stored row keeps
		// "Operations".
		if(special.equalsIgnoreCase("Operations"))
			special="Operation";
		tab2 = actionBar.newTab();
		tab2.setTabListener(this);
		tab2.setText(special);
		actionBar.addTab(tab2);

		
		tab3 = actionBar.newTab();
		tab3.setTabListener(this);
		tab3.setText("Others");
		actionBar.addTab(tab3);

        // Set before the service start and the GCM check below, which both use context; it always
        // refers to this activity.
        context = this;
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			AlertDialogManager alert=new AlertDialogManager();
			alert.showAlertDialog(this, "Internet Connection Error", "Please connect to working Internet connection",false);
		}
		
		else
		{
			// The service class depends on the API level: HONEYCOMB (11) and above use
			// ServiceForHigherVersion, older versions use ServiceForLowerVersion.
			int currentapi=Build.VERSION.SDK_INT;
			if(currentapi >= Build.VERSION_CODES.HONEYCOMB)
        	{
        		// When the stored status is 1, it binds with flags 0. Without BIND_AUTO_CREATE the
        		// bind does not create the service, and the callbacks do nothing.
        		if(Flag.getServiceStatus(this)==1)
        	    {
        			ServiceConnection mConnection = new ServiceConnection()
        			{
                	    public void onServiceConnected(ComponentName name, IBinder service)
                	    {
                	    }
                	    public void onServiceDisconnected(ComponentName name)
                	    {
                	    }
                	};
                	
                	Intent mServiceIntent = new Intent();
            		Intent intent = new Intent(ServiceForHigherVersion.class.getName());
                	
                	
                	context.startService(mServiceIntent);
                	bindService(intent, mConnection, 0);
                	
        	    }
        		 // This explicit start runs on every online launch; if the service is already
        		 // running, it receives another start request.
        		 Intent intent = new Intent(this, ServiceForHigherVersion.class);
        		 startService(intent);
        		 
        		  // This branch writes the status back unchanged, so 0 stays 0. The lower-API
        		  // branch adds one instead.
        		  Flag.setServiceStatus(getApplicationContext(),
        				  Flag.getServiceStatus(this));
        	}
        	else{
        		
        		if(Flag.getServiceStatus(this)==1)
        	    {
        			ServiceConnection mConnection = new ServiceConnection()
        			{
                	    public void onServiceConnected(ComponentName name, IBinder service)
                	    {
                	    }
                	    public void onServiceDisconnected(ComponentName name)
                	    {
                	    }
                	};
                	Intent intent = new Intent(ServiceForLowerVersion.class.getName());
                	Intent mServiceIntent = new Intent();
                	
                	context.startService(mServiceIntent);
                	bindService(intent, mConnection, 0);
                	Flag.setServiceStatus(getApplicationContext(),
           				  Flag.getServiceStatus(this));
        	    }
        	    Intent intent = new Intent(this, ServiceForLowerVersion.class);
        		startService(intent); 
        		 // The status goes up by one each launch, for example 0 becomes 1, so the next
        		 // launch takes the bind path above.
        		 Flag.setServiceStatus(getApplicationContext(),
          				  Flag.getServiceStatus(this)+1);
        	}
           
			
		}
		
		// Stored values 1 to 3 pick a tab; any other value falls back to Business. Selecting a tab
		// runs onTabSelected, which fills the pager.
		switch(Flag.getTab(this))
        {
        case 1:tab1.select();
        break;
        case 2:tab2.select();
        break;
        case 3:tab3.select();
        break;
        default:tab1.select();
        break;
        };
		
		
		// onSaveInstanceState writes the selected tab, so a recreated activity returns to it.
		if (savedInstanceState != null) {

			// This runs after the Flag-based selection, so after recreation the saved index wins.
			// getInt returns 0 if the key is missing.
			int savedIndex = savedInstanceState.getInt("SAVED_INDEX");
			getSupportActionBar().setSelectedNavigationItem(savedIndex);
		}

		// The refresh dialog and its progress bar are only prepared here, not shown.
		dialog=new Dialog(this);
		dialog.setContentView(R.layout.refresh);
         progressBar=(ProgressBar)dialog.findViewById(R.id.refresh);
		
        // The upload starts only when the current GCM ID differs from the one stored in Flag.
        if(!GCMRegistrar.getRegistrationId(context).equalsIgnoreCase(Flag.getregID(context)))
         {
        	 mRegisterTask1 = new AsyncTask<Void, Void, Void>()
 	 		{
 				@SuppressWarnings("deprecation")
 				@Override
 				protected Void doInBackground(Void... params) {
 				
 					// An empty ID means GCM has not registered yet. Nothing is sent and the stored
 					// ID stays the same, so the next launch checks again.
 					if (!(GCMRegistrar.getRegistrationId(context).equals(""))) {
 					  ServerUtilities.registerUser1(getApplicationContext(),email,GCMRegistrar.getRegistrationId(context));
 					  // Storing the sent ID makes later launches skip the upload until the ID
 					  // changes.
 					  Flag.setregID(getApplicationContext(), GCMRegistrar.getRegistrationId(getApplicationContext()));
 					}

 					return null;
 				}


 				@Override
 				protected void onPostExecute(Void result) {
 					 mRegisterTask1 = null;
 				}

 				

 			};
 			mRegisterTask1.execute(null, null, null);
         }
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The current tab, restored in onCreate.
		outState.putInt("SAVED_INDEX", getSupportActionBar().getSelectedNavigationIndex());
	}


	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		// Positions 0, 1 and 2 follow the order in which onCreate added the tabs.
		switch ((tab.getPosition())) {
		case 0:
		
             SQLiteDatabase db=openOrCreateDatabase("News.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
			 db.setVersion(1);
			 db.setLocale(Locale.getDefault());	
			 String ss="Select * from BusinessNews";
			 Cursor cs=db.rawQuery(ss, null);
			 // The row count becomes the page count. The swipe hint appears only for exactly 2 or
			 // 3 rows, so 1 or 4 rows show no hint.
			 int i=cs.getCount();
			 if(i==2 || i==3 )
			 {	 				 
			  Toast.makeText(getApplicationContext(), "Please Slide to see Next/Previous messages", Toast.LENGTH_LONG).show();
			 }
			 cs.close();
		     db.close(); 
			viewPager = (ViewPager) findViewById(R.id.pager);
			// The pager gets its context menu here, which the menu key in onKeyDown opens.
			registerForContextMenu(viewPager);
			// Each case passes its own code (1, 2 or 3) to the adapter, along with a page count.
			adapter = new ViewPagerAdapter(1);
			((ViewPagerAdapter)adapter).setCount(i);
			viewPager.setAdapter(adapter);
			break;

		case 1:
			
			
			SQLiteDatabase db1=openOrCreateDatabase("News.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
			db1.setVersion(1);
			db1.setLocale(Locale.getDefault());	
			String ss1="Select * from SpecializationNews";
			Cursor cs1=db1.rawQuery(ss1, null);
			int i1=cs1.getCount();
			if(i1==2 || i1==3 )
				Toast.makeText(getApplicationContext(), "Please Slide to see Next/Previous messages", Toast.LENGTH_LONG).show();
			
			cs1.close();
		    db1.close();  
			viewPager = (ViewPager) findViewById(R.id.pager);
			adapter = new ViewPagerAdapter(2);
			((ViewPagerAdapter)adapter).setCount(i1);
			viewPager.setAdapter(adapter);
			
			   
			break;

		case 2:
			
			
			// When the tab counter is 0, SplNews is dropped and recreated empty. Otherwise the
			// counter is set to 3 and the table is kept.
			if(Flag.getTabCounter(getApplicationContext())==0)
			{
				SQLiteDatabase db2=openOrCreateDatabase("News.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
				  String sql1="drop table if exists SplNews ";
				  db2.execSQL(sql1);
				  String sql8="Create table SplNews(id INTEGER primary key AUTOINCREMENT,News text)";
				  db2.execSQL(sql8);
				  db2.close();
			}
			else
			Flag.setTabCounter(getApplicationContext(), 3);

			viewPager = (ViewPager) findViewById(R.id.pager);
			adapter = new ViewPagerAdapter(3);
			 ((ViewPagerAdapter)adapter).setCount(1);
			viewPager.setAdapter(adapter);
			break;

		
		
		default:
			break;
		}

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
	super.onCreateContextMenu(menu, v, menuInfo);
	
	CreateMenu(menu);
	}
	
			// Create the context menu items
	private void CreateMenu(ContextMenu menu) 
	{
		
		// Item IDs 0, 1, 2, 4 and 5 are the cases handled in onContextItemSelected; the order
		// values match the IDs.
		menu.add(0, 0, 0, "Notifications");
		menu.add(0, 1, 1, "Settings");
		
		menu.add(0,2,2, "Feedback");
		
		menu.add(0,4,4, "Visit Xed");
		menu.add(0,5,5, "About App");

	}
	
	@Override
	public void onBackPressed() {
	
		// Any open menus are closed before the exit confirmation appears.
		closeContextMenu();
	    closeOptionsMenu();

	    new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Exit App")
	        .setMessage("Are you sure you want to exit?")
	        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog, int which){
	            	
	            	   // Yes opens the home screen and finishes this activity; No has a null
	            	   // listener, so it only dismisses the dialog.
	            	   Intent intent = new Intent(Intent.ACTION_MAIN);
					   intent.addCategory(Intent.CATEGORY_HOME);
					   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					   startActivity(intent);
					   finish();
	                    
	               }
	           }).setNegativeButton("No", null).show();
	    }
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{

    
		switch (item.getItemId()) 
		{
		
		case 0:
			Intent i2=new Intent(this,NotificationActivity.class);
			startActivity(i2);
			// Only Notifications finishes this activity; the other items leave it on the back
			// stack.
			finish();
			break;
			
		case 1:
			showmydialog();
			((Activity) context).closeContextMenu();
			break;

		case 2:
			Intent i1 = new Intent(this, FeedbackActivity.class);
			startActivity(i1);

			break;

	
		
		case 4:
			closeContextMenu();
			Intent viewIntent = 
					new Intent(Intent.ACTION_VIEW, 
							Uri.parse("http://www.company.example/"));
			startActivity(viewIntent);	
			break;

		case 5:
			Intent ii = new Intent(this, Aboutapp.class);
			startActivity(ii);
			
			break;
		
		default:
		}
		
		
		return true;
	}
	
	private void showmydialog()
	{
		// This local dialog is separate from the refresh dialog field.
		Dialog dialog=new Dialog(this);
		dialog.setContentView(R.layout.change_settings);
		ListView lv=(ListView)dialog.findViewById(R.id.listView1);
		String[] list1=new String[]{"Font Size","Change Specialization"};
		LazyAdapter adapter1 =new LazyAdapter(this, list1);
		lv.setAdapter(adapter1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{ 
				// Positions follow the order of list1: Font Size opens ChangeSettings, Change
				// Specialization opens Settings.
				switch (position)
				{
				case 0:
							
					Intent i1 = new Intent(MainActivity1.this, ChangeSettings.class);
					startActivity(i1);
					break;
				
				case 1:
					
					Intent i = new Intent(MainActivity1.this, Settings.class);
					startActivity(i);
					break;
			
				default:break;
				}
			}
		});
		
		dialog.setCancelable(true);
		dialog.setTitle("Settings");
		dialog.show();
	}
	
	
	
	Context context;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	String notificationMessage;

	@Override
	protected void onStart() {
		super.onStart();
		// Start the analytics tracking
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.main, menu);	
		return true;
	}
	
	 @Override
	 public void onContextMenuClosed(android.view.Menu menu) {
	  super.onContextMenuClosed(menu);
	 }
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) 
	{
		
		// Any item clicked is set to always show as an action.
		item.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		switch(item.getItemId()){
		
		case R.id.action_options:
			
			View v=findViewById(R.id.action_options);
			// Registering the options item's view lets showContextMenu open the same menu that
			// CreateMenu builds.
			registerForContextMenu(v);
			v.showContextMenu();			
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		if(keycode==KeyEvent.KEYCODE_MENU)
		{
			// The menu key opens the pager's context menu, which case 0 of onTabSelected
			// registered.
			viewPager.showContextMenu();
		}
		return super.onKeyDown(keycode, event);
	}
	
}
