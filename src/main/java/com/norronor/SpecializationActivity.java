/*
 * Lets the user pick a specialization from a radio group and registers them with the server once.
 * onCreate takes last name, device ID and phone number from the launching intent, and email and
 * first name from the first userDetails row in News.db. A radio pick sets the shared
 * Specialization field, shows a connecting dialog and runs the single task built in the instance
 * initializer. That task registers in the background, then calls proceed(), which uses
 * Flag.getStatus to choose a path. On true it stores the specialization and opens MainActivity1;
 * on false, onPostExecute clears the GCM flag and opens NewRegistration.
 */
package com.norronor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

public class SpecializationActivity extends SherlockActivity {

	RadioGroup rgb;
	RadioButton r_mkt, r_fin, r_it, r_tel, r_hr, r_ops;
	TextView special;
	String spl, spl1;
	LinearLayout ll;
	Button btn;
	/**
	 * Filled in onCreate and in the radio listener, then read by the background task, so each must
	 * be set before the task is executed.
	 */
	String lname, deviceID, phoneNumber, fname, email, Specialization;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialization);
		getSupportActionBar().setTitle("");

		Intent i = getIntent();

		lname = i.getStringExtra("lname");
		deviceID = i.getStringExtra("deviceID");
		phoneNumber = i.getStringExtra("phoneNumber");
		ll = (LinearLayout) findViewById(R.id.special_layout);
		rgb = (RadioGroup) findViewById(R.id.rbtn_specialization);
		r_mkt = (RadioButton) findViewById(R.id.rbtn_marketing);
		r_fin = (RadioButton) findViewById(R.id.rbtn_finance);
		r_it = (RadioButton) findViewById(R.id.rbtn_it);
		r_hr = (RadioButton) findViewById(R.id.rbtn_hr);
		r_tel = (RadioButton) findViewById(R.id.rbtn_telecom);
		r_ops=(RadioButton)findViewById(R.id.rbtn_ops);
		special = (TextView) findViewById(R.id.spl);
		btn = (Button) findViewById(R.id.go);
		// The go button stays hidden; picking a radio button is what starts registration.
		btn.setVisibility(View.GONE);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"Trebuchet_MS.ttf");
		special.setTypeface(font);
		r_mkt.setTypeface(font);
		r_fin.setTypeface(font);
		r_hr.setTypeface(font);
		r_it.setTypeface(font);
		r_ops.setTypeface(font);
		r_tel.setTypeface(font);

		SQLiteDatabase db = openOrCreateDatabase("News.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		String s = "select * from userDetails";
		Cursor cs = db.rawQuery(s, null);
		// With an empty table, email and fname stay null and are passed to registerUser that way.
		if (cs.getCount() > 0) {

			cs.moveToFirst();
			// Columns 0 and 1 of the select * are read as email and first name, so this depends on
			// the table's column order.
			email = cs.getString(0);
			fname = cs.getString(1);
		}
		cs.close();
		db.close();

		rgb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {

				// The task runs once; a later pick while it runs, or after it ran, is ignored.
				if (mRegisterTask == null || mRegisterTask.getStatus() != AsyncTask.Status.PENDING)
					return;
				int checkedButton = rgb.getCheckedRadioButtonId();
				dialog = new Dialog(SpecializationActivity.this);
				dialog.setContentView(R.layout.custom);
				Button btn = (Button) dialog.findViewById(R.id.button1);
				// The dialog's button is hidden and disabled, so the user cannot close the dialog;
				// onDestroy dismisses it.
				btn.setClickable(false);
				btn.setEnabled(false);
				btn.setVisibility(View.GONE);
				dialog.setTitle("Connecting to Acme...");

				// Each case sets Specialization before execute() so doInBackground sends the
				// chosen value. For an id not listed here, the dialog is built but never shown.
				switch (checkedButton) {

				case R.id.rbtn_marketing:
					Specialization = "Marketing";
					mRegisterTask.execute(null, null, null);
					dialog.show();
					break;
				case R.id.rbtn_finance:
					Specialization = "Finance";
					mRegisterTask.execute(null, null, null);
					dialog.show();
					break;
				case R.id.rbtn_hr:
					Specialization = "HR";
					mRegisterTask.execute(null, null, null);
					dialog.show();
					break;
					
				case R.id.rbtn_ops:
					Specialization = "Operations";
					mRegisterTask.execute(null, null, null);
					dialog.show();
					break;
				case R.id.rbtn_it:
					Specialization = "IT";
					mRegisterTask.execute(null, null, null);
					dialog.show();
					break;

				case R.id.rbtn_telecom:
					Specialization = "Telecom";
					mRegisterTask.execute(null, null, null);
					dialog.show();
					break;

				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The connecting dialog goes with the screen.
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Created by the instance initializer before onCreate runs. onPostExecute sets it to null,
	 * which makes the listener's guard reject every later pick.
	 */
	protected AsyncTask<Void, Void, Void> mRegisterTask;
	final Context activity = this;
	/**
	 * Written on the background thread by proceed() and read in onPostExecute to choose the toast
	 * and the next screen.
	 */
	boolean result;
	Dialog dialog;

	// ========================================================>
	// Asynctask to register the user.
	// ========================================================>
	{

		// An AsyncTask instance can be executed only once, which is why the listener runs it only
		// while its status is PENDING. The field initializer for activity comes earlier in the
		// text, so activity already refers to this instance when the task is built.
		mRegisterTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Register on our server
				// On server creates a new user
				String regID = Flag.getregID(activity);
				ServerUtilities.registerUser(activity, fname, lname, email,
						phoneNumber, deviceID, Specialization, regID);
				 
				// proceed() runs on the background thread after registerUser returns; its boolean
				// decides which branch onPostExecute takes.
				result = proceed();
				return null;
			}

			@Override
			protected void onPostExecute(Void result1) {
				mRegisterTask = null;
				if (result) {
					Toast.makeText(getApplicationContext(),
							"Welcome to Acme News", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"Already Registered", Toast.LENGTH_SHORT).show();
					// Failure path: the GCM flag is cleared, then the user is sent to
					// NewRegistration and this screen is closed.
					Flag.setGCMFlag(activity, false);
					Intent i = new Intent(SpecializationActivity.this,NewRegistration.class);
					startActivity(i);
					finish();
					
				}
			};
		};
	}

	/**
	 * Returns true only when Flag.getStatus reports true. In that case it sets both flags, stores
	 * the specialization, opens MainActivity1 and finishes this screen. On false it changes
	 * nothing.
	 */
	public boolean proceed() {
		if (Flag.getStatus(getApplicationContext())) {
			Flag.setFlag(getApplicationContext(), true);
			Flag.setGCMFlag(getApplicationContext(), true);
			SQLiteDatabase db1 = openOrCreateDatabase("News.db",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			// With no where clause, every row of userDetails gets the specialization.
			String sql = "update userDetails set special=+'" + Specialization
					+ "'";
			db1.execSQL(sql);
			db1.close();
			Intent i = new Intent(SpecializationActivity.this, MainActivity1.class);
			startActivity(i);
			finish();
			return true;
		} else
			return false;
	}

}
