/*
 * Exercises the two sign-up forms, NewRegistration and RegisterActivity: their validation alerts,
 * the next screen and its extras, and what the local userDetails and BusinessNews tables hold
 * afterwards. storedUser and businessRows read those tables through the shared query helper.
 */
package com.norronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The sign-up forms. */
public class SignUpTest extends AppTestBase {

	private String storedUser() {
		return query("select email || ' ' || name || ' ' || status from userDetails").get(0);
	}

	private int businessRows() {
		return query("select * from BusinessNews").size();
	}

	@Test
	public void newRegistrationChecksTheFormStoresTheUserAndHandsOn() throws Exception {
		fillSignUp("", "asha@example.com");
		assertEquals("Please enter your details", alertMessage());
		fillSignUp("Asha", "asha@example");
		assertEquals("Please enter valid email id", alertMessage());
		// Neither invalid form starts an activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		Intent next = signUp("Asha", " asha@my-mail.example ");
		assertEquals(GCMRegistration.class.getName(), next.getComponent().getClassName());
		assertEquals("Asha", next.getStringExtra("fname"));
		assertEquals("asha@my-mail.example", next.getStringExtra("email"));
		// The extra is trimmed but the stored email keeps its spaces: " asha@my-mail.example "
		// plus a space, Asha, a space and status 0 gives two spaces before Asha.
		assertEquals(" asha@my-mail.example  Asha 0", storedUser());
	}

	@Test
	public void newRegistrationKeepsTheTablesOnceRegistered() throws Exception {
		signUp("Asha", "asha@example.com");
		execute("insert into BusinessNews(BNews) values('kept')");
		// With the registered flag set, a second sign-up keeps both the BusinessNews row and
		// Asha's record.
		Flag.setFlag(app, true);
		signUp("Ravi", "ravi@example.com");
		assertEquals(1, businessRows());
		assertEquals("asha@example.com Asha 0", storedUser());
	}

	@Test
	public void noConnectionShowsTheErrorAndGoesHome() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the test makes the device look offline.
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
		// This row shows that RegisterActivity recreates the tables: after a valid submit
		// BusinessNews is empty.
		execute("insert into BusinessNews(BNews) values('dropped')");
		RegisterActivity form = Robolectric.setupActivity(RegisterActivity.class);
		form.txtName.setText("Ravi");
		form.txtEmail.setText("ravi@example");
		form.btnRegister.performClick();
		assertEquals("Please enter valid email id", alertMessage());
		// An empty email gets the missing-details alert, not the invalid-email one.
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
