/*
 * Shows the home screen as three action bar tabs whose page counts come from tables in the local
 * SQLite file News.db, with the middle tab labelled by the user's specialization from userDetails.
 * onCreate reads that row, builds the tabs, starts a background service chosen by API level when
 * the device reports a connection, then selects the tab stored by Flag or the one saved in the
 * instance state. Each tab selection counts rows in its news table and installs a new pager
 * adapter sized to that count. An options action opens a context menu whose items launch other
 * screens or a web page.
 */
package com.norronor;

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
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class IndexActivity extends SherlockActivity implements ActionBar.TabListener{
	Context context;
	Dialog dialog;
	/**
	 * Holds the refresh task while it is pending; onPostExecute sets it back to null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	ProgressBar progressBar;
	int i,j,k,l;
	/**
	 * special ends up as the middle tab's label, and bNews receives the business reply fetched by
	 * the background refresh task.
	 */
	String special,notificationMessage,bNews,uname;
	static int SET_TAB;
	ActionBar.Tab tab1, tab2, tab3;
	/**
	 * Both are replaced each time the first or second tab is selected.
	 */
	ViewPager viewPager;
	PagerAdapter adapter;
	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE);
		SQLiteDatabase db = openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		String sql = "Select special,name from userDetails";
		Cursor cur = db.rawQuery(sql, null);
		cur.moveToFirst();
		special = cur.getString(0);
		uname = cur.getString(1);
		actionBar.setTitle("Hello "+uname);
		cur.close();
		db.close();
		
		// Tabs are added in this order, which fixes the positions 0, 1 and 2 that onTabSelected
		// switches on.
		tab1 = actionBar.newTab();
		tab1.setTabListener(this);
		tab1.setText("Business");
		actionBar.addTab(tab1);
		
		// A stored value of "Operations" in any letter case becomes the label "Operation"; every
		// other value is shown as stored.
		if (special.equalsIgnoreCase("Operations"))
		special="Operation";
		
		tab2 = actionBar.newTab();
		tab2.setTabListener(this);
		tab2.setText(special);
		actionBar.addTab(tab2);
		
		tab3 = actionBar.newTab();
		tab3.setTabListener(this);
		tab3.setText("Others");
		actionBar.addTab(tab3);
		
		context=this;

		// When no connection is reported, only the alert is shown and neither service is started
		// or bound.
		ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
		if( !connectionDetector.isConnectingToInternet()){
			AlertDialogManager alert = new AlertDialogManager();
			alert.showAlertDialog(this, "Internet Connection Error", "Please connect to working Internet connection", false);
			}
		else{
			
			// API 11 and above uses ServiceForHigherVersion; older devices use
			// ServiceForLowerVersion.
			int currentapi = Build.VERSION.SDK_INT;
			if(currentapi >= android.os.Build.VERSION_CODES.HONEYCOMB){
				if(Flag.getServiceStatus(IndexActivity.this) ==1)
		        {
		            ServiceConnection sConn = new ServiceConnection(){

		            	@Override
		            	public void onServiceConnected(ComponentName name, IBinder service)
		            	{

		            	}

		            	@Override
		            	public void onServiceDisconnected(ComponentName name)
		            	{

		            	}
		            };
		               
		            Intent mServiceIntent = new Intent();
		    		Intent intent = new Intent(ServiceForHigherVersion.class.getName());
		    		context.startService(mServiceIntent);
		    		bindService(intent, sConn, 0);
		        }  
				Intent n=new Intent(IndexActivity.this,ServiceForHigherVersion.class);
				startService(n);
				// Writes back the status it just read, so on this branch the stored value stays
				// the same.
				int serviceStatus = Flag.getServiceStatus(IndexActivity.this);
				Flag.setServiceStatus(getApplicationContext(), serviceStatus);
			}else{
				if(Flag.getServiceStatus(IndexActivity.this) ==1)
		        {
					ServiceConnection sConn = new ServiceConnection(){

						@Override
		            	public void onServiceConnected(ComponentName name, IBinder service)
		            	{

		            	}

		            	@Override
		            	public void onServiceDisconnected(ComponentName name)
		            	{

		            	}
		            };
		               
		            Intent mServiceIntent = new Intent();
		    		Intent intent = new Intent(ServiceForLowerVersion.class.getName());
		    		context.startService(mServiceIntent);
		    		bindService(intent, sConn, 0);
		    		int serviceStatus = Flag.getServiceStatus(IndexActivity.this);
					Flag.setServiceStatus(getApplicationContext(), serviceStatus);
					
		        }
			     
			     
				 	// Unlike the branch above, the status is increased on every pass: a status of
				 	// 0 becomes 1, so the next onCreate takes the bind branch and then stores 2.
				 	Intent n=new Intent(IndexActivity.this,ServiceForLowerVersion.class);
					startService(n);
					int serviceStatus = Flag.getServiceStatus(IndexActivity.this);
					serviceStatus= serviceStatus+1;
					Flag.setServiceStatus(getApplicationContext(), serviceStatus);
					
			}
		}
		// Stored values 1 to 3 pick the matching tab and any other value picks the first one;
		// select() raises onTabSelected, which loads that tab's pages.
		switch(Flag.getTab(IndexActivity.this))
		{
			case 1:tab1.select();
					break;
			case 2:tab2.select();
					break;
			case 3:tab3.select();
					break;
			default:tab1.select();
				break;
		}
		// onSaveInstanceState stores the selected tab, so a restored activity shows it again,
		// overriding the choice made above.
		if (savedInstanceState !=null)
		{
			// getInt returns 0 when the key is absent, which selects the first tab.
			int savedIndex = savedInstanceState.getInt("SAVED_INDEX");
			getSupportActionBar().setSelectedNavigationItem(savedIndex);
		}
		// The dialog and its progress bar are used by refresh(), which shows the dialog and hides
		// the bar from its task.
		dialog=new Dialog(this);
		 dialog.setContentView(R.layout.refresh);
		 progressBar=(ProgressBar)dialog.findViewById(R.id.refresh);
		
    }
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		// Read back in onCreate to restore the tab after the activity is recreated.
		savedInstanceState.putInt("SAVED_INDEX", getSupportActionBar().getSelectedNavigationIndex());
	}
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
		// Position 0 is the business tab, 1 the specialization tab and 2 the "Others" tab.
		switch (tab.getPosition()) 
		{
		case 0:
			SQLiteDatabase db = openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);			
			db.setVersion(1);
			db.setLocale(Locale.getDefault());
			String ss="Select * from BusinessNews";
			Cursor cs = db.rawQuery(ss, null);
			// getCount is the number of rows in the table and becomes the adapter's page count; a
			// hint toast appears only for 2 or 3 rows, so 1 or 4 rows show none.
			int count=cs.getCount();
			
			if(count==2 || count==3)
			{
				Toast.makeText(getApplicationContext(), "Please Slide to see Next/Previous messages", Toast.LENGTH_LONG).show();
			}
			cs.close();
			db.close();
			viewPager = (ViewPager) findViewById(R.id.pager);
			adapter = new ViewPagerAdapter(1);	
			((ViewPagerAdapter) adapter).setCount(count);
			viewPager.setAdapter(adapter);
			break;
		case 1:
			SQLiteDatabase specializationDb = openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			specializationDb.setVersion(1);
			specializationDb.setLocale(Locale.getDefault());
			String specializationSql="Select * from SpecializationNews";
			Cursor specializationCursor = specializationDb.rawQuery(specializationSql, null);
			int specializationCount=specializationCursor.getCount();
			
			if(specializationCount==2 || specializationCount==3)
			{
				Toast.makeText(getApplicationContext(), "Please Slide to see Next/Previous messages", Toast.LENGTH_LONG).show();
			}
			specializationCursor.close();
			specializationDb.close();
			viewPager = (ViewPager) findViewById(R.id.pager);
			adapter = new ViewPagerAdapter(2);	
			((ViewPagerAdapter) adapter).setCount(specializationCount);
			viewPager.setAdapter(adapter);
			break;
		case 2:
			// While the stored tab counter is 0, every selection of this tab drops and recreates
			// SplNews empty, since that branch leaves the counter at 0; any other value is reset
			// to 1 and the table is kept.
			if(Flag.getTabCounter(getApplicationContext())==0)
			{
			SQLiteDatabase db2 = openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);	
			String sql1 = "drop table if exists SplNews ";
			db2.execSQL(sql1);
			String sql8 = "Create table SplNews(id INTEGER primary key AUTOINCREMENT,News text)"; 
			db2.execSQL(sql8);
			db2.close();
			}
			else
			{
				Flag.setTabCounter(getApplicationContext(), 1);
			}
			// This tab uses a different pager view, R.id.home_pannels_pager, with a single page.
			final MyPagerAdapter myAdapter=new MyPagerAdapter(3);
			final ViewPager	homePager;
			homePager=(ViewPager)findViewById(R.id.home_pannels_pager);
			 // Asking the parent not to intercept lets swipes inside this pager reach it instead
			 // of the outer view; returning false still lets the pager handle the event itself.
			 homePager.setOnTouchListener(new View.OnTouchListener() {
			        @Override
			        public boolean onTouch(View v, MotionEvent event) {
			            homePager.getParent().requestDisallowInterceptTouchEvent(true);
			            return false;
			        }
			 });
				myAdapter.setCount(1);
				homePager.setAdapter(myAdapter);
				homePager.setCurrentItem(0);	
			break;
		}
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {  }
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {	 }
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
	{  
		super.onCreateContextMenu(menu, v, menuInfo);
		CreateMenu(menu);
    }
	/**
	 * Item ids 0 to 5 are the cases handled in onContextItemSelected, and the order values set the
	 * display order.
	 */
	private void CreateMenu(ContextMenu menu) {
        menu.add(0, 0, 0, "Feedback");
        menu.add(0, 1, 1, "Notifications");
        menu.add(0, 2, 2, "Visit Acme");
        menu.add(0, 3, 3, "Helpdesk");
        menu.add(0, 4, 4, "About App");
        menu.add(0, 5, 5, "Settings");
    }
	public void onBackPressed()
	{
	    // "Yes" opens the home screen and finishes this activity; "No" only dismisses the dialog.
	    new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle("Exit App")
	        .setMessage("Are you sure you want exit?")
	        .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
	            }

	        })
	        .setNegativeButton("No", null)
	        .show();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Notifications and Helpdesk finish this activity after starting the next screen, while
		// the other items leave it on the back stack; the super result is returned in every case.
		switch (item.getItemId()) 
		{
			case 0:
					Intent feedback=new Intent(IndexActivity.this,FeedbackActivity.class);
					startActivity(feedback);
				break;
			case 1:                  
					Intent noti=new Intent(IndexActivity.this,NotificationActivity.class);
					startActivity(noti);
					finish();
				break;
			case 2:
					Intent nav=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.acme.example/"));
					startActivity(nav);
				break;
			case 3:	
					Intent helpdesk=new Intent(IndexActivity.this,HelpDesk.class);
					startActivity(helpdesk);
					finish();
				break;
			case 4:
					Intent us=new Intent(IndexActivity.this,Aboutapp.class);
					startActivity(us);
				 break;
			case 5:
					Intent s=new Intent(IndexActivity.this,Settings.class);
					startActivity(s);
				break;
		}
		return super.onContextItemSelected(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The inflated menu supplies R.id.action_options, which onOptionsItemSelected turns into
		// the context menu built by CreateMenu.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onContextMenuClosed(android.view.Menu menu)
	{
		super.onContextMenuClosed(menu);
	}
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		// The tapped item stays on the action bar.
		item.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		switch (item.getItemId()) 
		{
			case R.id.action_options:
				final View v = findViewById(R.id.action_options);
				// Registration happens before showContextMenu so that onCreateContextMenu fills
				// the menu for this view; findViewById only finds the view while the item is shown
				// on the bar.
				registerForContextMenu(v);
				v.showContextMenu();
			break;

		 }
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Reads special and email from the first row of userDetails, formats today's date as two-digit
	 * day and month plus four-digit year joined by dashes, then fetches business, specialization,
	 * notification and feedback messages in that order and stores each through SaveUpdates.
	 */
	private void refresh() 
	{
		dialog.show();
		Toast.makeText(getApplicationContext(), "Please wait while we check for new updates...", Toast.LENGTH_LONG).show();
		final ServiceForHigherVersion service=new ServiceForHigherVersion();
		SQLiteDatabase db=openOrCreateDatabase("News.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db.setVersion(1);
		db.setLocale(Locale.getDefault());
		Cursor cur=db.rawQuery("select special,email from userDetails", null);
		cur.moveToFirst();
		final String special=cur.getString(0);
		final String email=cur.getString(1);
		cur.close();
		db.close();
		Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        final String currentDate1 = dateFormat.format(calendar.getTime());
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        if( !connectionDetector.isConnectingToInternet())
        {
        	AlertDialogManager alert = new AlertDialogManager();
			alert.showAlertDialog(this, "Internet Connection Error", "Please connect to working Internet connection", false);
        }
    	else 
    	{    
    		try 
    		{
    			int currentapi = Build.VERSION.SDK_INT;
    			Log.i("Lower", String.valueOf(currentapi));
    			if(currentapi >= android.os.Build.VERSION_CODES.HONEYCOMB)
    			{
					Log.v("BNews", currentDate1);
					// On API 11 and above the four web calls and saves run on the AsyncTask's
					// background thread, so the surrounding try only covers creating and starting
					// the task.
					mRegisterTask = new AsyncTask<Void, Void, Void>() 
					{        	 
						@Override
						protected Void doInBackground(Void... params) 
						{
							ServiceForHigherVersion.WebserviceForHigherVersion wb = service.new WebserviceForHigherVersion(context);
							bNews =wb.getMessage(email,currentDate1);
							String splNews = wb.getSpecializationMessage(special,email,currentDate1);
							String notiMsg = wb.getNotification(email,currentDate1);
							String feedbackMsg=wb.getFeedback(email, currentDate1);
							SaveUpdates save=new SaveUpdates();
							save.saveBusinessMessage(bNews, context);
							save.saveSpecilization(special, splNews, context);
							save.saveNotificationMessage(notiMsg, context);
							save.saveFeedbackMessage(feedbackMsg, context);
							progressBar.setVisibility(View.GONE);
							return null;
						}
						@Override
						protected void onPostExecute(Void result) 
						{
							mRegisterTask = null;
						}
					};
					mRegisterTask.execute(null, null, null);
				}
    			else
    			{
    				// On older devices the same calls and saves run directly on the calling
    				// thread.
    				ServiceForLowerVersion lowerService=new ServiceForLowerVersion();
    				ServiceForLowerVersion.WebserviceForLowerVerions wb = lowerService.new WebserviceForLowerVerions();
    				String bNews =wb.getMessage(email,currentDate1);
						String splNews = wb.getSpecializationMessage(special,email,currentDate1);
						String notiMsg = wb.getNotification(email,currentDate1);
						String feedbackMsg=wb.getFeedback(email, currentDate1);
						SaveUpdates save=new SaveUpdates();
						save.saveBusinessMessage(bNews, context);
						save.saveSpecilization(special, splNews, context);
						save.saveNotificationMessage(notiMsg, context);
						save.saveFeedbackMessage(feedbackMsg, context);
    			}
    		} 
    		catch (Exception e)
    		{
    			// Any exception here is printed and then dropped, so the method returns normally
    			// after a failed fetch or save.
    			e.printStackTrace();
    		}
    	}
    }
}
