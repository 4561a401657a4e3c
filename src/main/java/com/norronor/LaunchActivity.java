/*
 * Shows a splash screen whose progress bar is filled by a timer thread over about two seconds,
 * then opens MainActivity1 when Flag.getFlag is true or RegisterActivity otherwise, finishing
 * itself either way. onDestroy clears mActive, which stops the timer loop and stops the next
 * screen from being opened.
 */
package com.norronor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

public class LaunchActivity extends SherlockActivity
{
	public String regId;
	Spinner spinner;
	ProgressBar progressBar;
	/**
	 * Counts progress units rather than elapsed milliseconds: each 200 ms sleep adds 100, so 1000
	 * is reached after ten sleeps, about two seconds.
	 */
	protected static final int TIMER_RUNTIME = 1000;

	/**
	 * volatile makes the false written by onDestroy on the UI thread visible to the timer thread.
	 */
	volatile Boolean mActive;
	ImageView img;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.launch);
			ActionBar ac = getSupportActionBar();
			ac.setTitle("");
			progressBar = (ProgressBar)findViewById(R.id.progressBar1);
			img=(ImageView)findViewById(R.id.imageView1);
		mActive = true;
		Thread timerThread = new Thread()
		{
			@Override
			public void run() 
			{
				int waited = 0;
				try 
				{
					while (mActive && (waited < TIMER_RUNTIME))
					{
						sleep(200);
						if (mActive) 
						{
							waited += 100;
							updateProgress(waited);
						}
					}
				} 
				catch (InterruptedException e) 
				{
					return;
				} 
				finally 
				{
					// Runs even after an interrupt, from this timer thread, unless onDestroy
					// cleared mActive.
					if (mActive)
						onContinue();
				}
			}
		};
		timerThread.start();

	}
	@Override
	public void onDestroy()
	{
		mActive = false;
		super.onDestroy();
	}
	public void updateProgress(int timePassed) 
	{
		if (null != progressBar)
		{
		// Multiplying before dividing keeps integer precision: with a max of 100 and timePassed
		// 300, progress is 100 * 300 / 1000 = 30.
		int progress = progressBar.getMax() * timePassed / TIMER_RUNTIME;
		progressBar.setProgress(progress);
		}
	}
	public void onContinue()
	{
		// Called from the timer thread once the loop ends.
		if(Flag.getFlag(getApplicationContext()))
		{
			Intent i = new Intent(getApplicationContext(), MainActivity1.class);
			startActivity(i);
			finish();
		}
		else
		{
			Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
			startActivity(i);
			finish();
		}

	}
}
