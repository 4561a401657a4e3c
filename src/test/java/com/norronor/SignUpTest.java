package com.norronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 3 and 5: the sign-up forms. */
public class SignUpTest extends AppTestBase {

	private static String alertMessage() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	private String storedUser() {
		SQLiteDatabase db = app.openOrCreateDatabase("News.db", 0, null);
		Cursor cs = db.rawQuery("select email, name, status from userDetails", null);
		cs.moveToFirst();
		String user = cs.getString(0) + " " + cs.getString(1) + " " + cs.getString(2);
		cs.close();
		db.close();
		return user;
	}

	private int businessRows() {
		SQLiteDatabase db = app.openOrCreateDatabase("News.db", 0, null);
		Cursor cs = db.rawQuery("select * from BusinessNews", null);
		int rows = cs.getCount();
		cs.close();
		db.close();
		return rows;
	}

	@Test
	public void newRegistrationChecksTheFormStoresTheUserAndHandsOn() throws Exception {
		fillSignUp("", "asha@example.com");
		assertEquals("Please enter your details", alertMessage());
		fillSignUp("Asha", "asha@example");
		assertEquals("Please enter valid email id", alertMessage());
		assertNull(shadowOf(app).getNextStartedActivity());

		Intent next = signUp("Asha", " asha@example.com ");
		assertEquals(GCMRegistration.class.getName(), next.getComponent().getClassName());
		assertEquals("Asha", next.getStringExtra("fname"));
		assertEquals("asha@example.com", next.getStringExtra("email"));
		assertEquals(" asha@example.com  Asha 0", storedUser());
	}

	@Test
	public void newRegistrationKeepsTheTablesOnceRegistered() throws Exception {
		signUp("Asha", "asha@example.com");
		SQLiteDatabase db = app.openOrCreateDatabase("News.db", 0, null);
		db.execSQL("insert into BusinessNews(BNews) values('kept')");
		db.close();
		Flag.setFlag(app, true);
		signUp("Ravi", "ravi@example.com");
		assertEquals(1, businessRows());
		assertEquals("asha@example.com Asha 0", storedUser());
	}

	@Test
	public void noConnectionShowsTheErrorAndGoesHome() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.setupActivity(NewRegistration.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Please connect to working Internet connection", alertMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> true);
		assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void registerActivityChecksTheFormRecreatesTheTablesAndHandsOnToMainActivity() throws Exception {
		signUp("Asha", "asha@example.com");
		SQLiteDatabase db = app.openOrCreateDatabase("News.db", 0, null);
		db.execSQL("insert into BusinessNews(BNews) values('dropped')");
		db.close();
		RegisterActivity form = Robolectric.setupActivity(RegisterActivity.class);
		form.txtName.setText("Ravi");
		form.txtEmail.setText("ravi@example");
		form.btnRegister.performClick();
		assertEquals("Please enter valid email id", alertMessage());
		form.txtEmail.setText("");
		form.btnRegister.performClick();
		assertEquals("Please enter your details", alertMessage());
		form.txtEmail.setText("ravi@example.com");
		form.btnRegister.performClick();
		Intent next = nextActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ravi@example.com", next.getStringExtra("email"));
		assertEquals(0, businessRows());
		assertEquals("ravi@example.com Ravi 0", storedUser());
		assertTrue(form.isFinishing());
	}
}
