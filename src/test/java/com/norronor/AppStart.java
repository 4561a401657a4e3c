/*
 * Walks one new user through the app in order. It opens the launcher, submits the sign-up form
 * twice with bad input, signs up properly, lets the GCM service register, picks IT as the
 * specialization and reaches the home screen. It then signs up the same email under a different
 * device ID, waits for the screen's button, presses it and reads the subject of the mail that goes
 * out.
 */
package com.norronor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start example (run alone with -Dtest=AppStart): the app as a new user meets it,
 * from the launcher on, with the stand-in server and an SMTP server running. Each screen it
 * reaches is printed.
 */
public class AppStart extends AppTestBase {

	/**
	 * Takes the next started activity off Robolectric's queue and prints its short class name, so
	 * each screen is printed once and in order.
	 */
	private Intent reached() throws InterruptedException {
		Intent next = nextActivity();
		System.out.println("screen: " + next.getComponent().getShortClassName());
		return next;
	}

	private static void shown() {
		System.out.println("  dialog: " + shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void start() throws Exception {
		startMail();
		System.out.println("screen: .NewLauncher");
		Robolectric.setupActivity(NewLauncher.class);
		reached();
		// An empty form, and then an address with no domain ending, each end in an alert instead
		// of a new screen.
		fillSignUp("", "");
		shown();
		fillSignUp("Asha", "asha@example");
		shown();
		GCMRegistration gcm = Robolectric.buildActivity(GCMRegistration.class, signUp("Asha", EMAIL)).setup().get();
		System.out.println("screen: .GCMRegistration");
		runGcmService();
		Intent specialization = reached();
		System.out.println("  server said: " + gcm.lblMessage.getText());
		Robolectric.buildActivity(SpecializationActivity.class, specialization).setup().get().r_it.performClick();
		reached();
		MainActivity1 home = open(MainActivity1.class);
		System.out.println("  " + home.getSupportActionBar().getTitle() + ", tabs Business / "
				+ home.getSupportActionBar().getTabAt(1).getText() + " / Others");

		System.out.println("The same email from another device:");
		// With the same email and a new device ID, the screen shows its button only after the
		// server answers, which is why the code waits below.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("another-device");
		GCMRegistration other = Robolectric.buildActivity(GCMRegistration.class, signUp("Asha", EMAIL)).setup().get();
		System.out.println("screen: .GCMRegistration");
		await(() -> other.btn.getVisibility() == View.VISIBLE);
		System.out.println("  server said: " + other.lblMessage.getText());
		other.btn.performClick();
		reached();
		mail.waitForIncomingEmail(10000, 1);
		System.out.println("  mail to the helpdesk: " + mail.getReceivedMessages()[0].getSubject());
	}
}
