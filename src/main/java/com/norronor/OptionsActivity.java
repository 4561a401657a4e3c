/*
 * Shows the displayoptions layout under an action bar that is given an empty title and then
 * hidden, with no further logic.
 */
package com.norronor;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

public class OptionsActivity extends SherlockActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       setContentView(R.layout.displayoptions);
       ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("");
		actionBar.hide();
		
	}
	
}
