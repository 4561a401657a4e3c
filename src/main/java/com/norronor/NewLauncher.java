package com.norronor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Splash screen that fills a progress bar from a background thread, then opens either the main
 * screen or registration depending on the GCM flag.
 */
public class NewLauncher extends SherlockActivity {
	
	public String regId;
    protected static final int TIMER_RUNTIME = 1000; 
    Spinner sp;
    ProgressBar p;
    volatile Boolean mActive;
    ImageView img;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_launcher);
        getSupportActionBar().setTitle("");
       p= (ProgressBar) findViewById(R.id.newprogressBar1);
       img=(ImageView) findViewById(R.id.newimageView1);

        // onContinue is called from finally unless onDestroy cleared mActive, so leaving the
        // splash opens nothing. It runs on this background thread, not the UI thread.
        mActive = true;
        Thread timerThread = new Thread() {  
            public void run() {  
                //Initializing progress to 0 
                int waited = 0;  
                try {  
                    //Conditioning to check progress at every 200 miliseconds 
                    while(mActive && (waited < TIMER_RUNTIME)) {  
                        // waited counts progress units, not milliseconds. Each 200 ms sleep adds
                        // 100, so it takes 10 passes, about 2 s, to reach TIMER_RUNTIME.
                        sleep(200);  
                        if(mActive) {  
                            waited += 100;  
                            //Updating progress bar 
                            updateProgress(waited);  
                        }  
                    }  
                } catch(InterruptedException e) {  
                    // do nothing 
                } finally {  
                    //Moving on to the next screen
                    if(mActive)
                        onContinue();
                }  
            }  
        };  
        timerThread.start();
    }
    public void onDestroy() { 
        mActive = false;
        super.onDestroy();  
    }

    /**
     * Multiplying before dividing keeps integer precision. For example, max 100 and timePassed 300
     * give 30.
     */
    public void updateProgress(int timePassed) {  
        if(null != p)  { 
            //Scaling elapsed time to the progress bar's range
            final int progress = p.getMax() * timePassed / TIMER_RUNTIME;  
            //Updating progress of progress bar 
            p.setProgress(progress);  
        }  
    }
    
    public void onContinue()
    {	
    	 // A true GCM flag leads to MainActivity1 and a false one to NewRegistration. finish()
    	 // keeps the back button from returning to the splash.
    	 if(Flag.getGCMFlag(getApplicationContext()))
         {Log.v("NewLauncher", String.valueOf(Flag.getGCMFlag(getApplicationContext())));
       	       Intent i = new Intent(getApplicationContext(), MainActivity1.class);
       	      startActivity(i);
       	      finish();}
           else
           {Log.v("NewLauncher", String.valueOf(Flag.getGCMFlag(getApplicationContext())));
        	  Intent i = new Intent(getApplicationContext(), NewRegistration.class);
        	 startActivity(i);
        	 finish(); }
    }
    

}
