/*
 * Each test signs up through the form, builds GCMRegistration from the intent the form starts,
 * runs the GCM service that screen starts, and checks where the app goes next. Server state is set
 * up beforehand in one of three ways: by registering directly, by stopping the server, or by
 * sending a GCM error broadcast.
 */
package com.norronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The GCM sign-up, each server answer leading to its screen. */
public class GcmRegistrationTest extends AppTestBase {

	private GCMRegistration start(Intent form) throws InterruptedException {
		GCMRegistration screen = Robolectric.buildActivity(GCMRegistration.class, form).setup().get();
		runGcmService();
		return screen;
	}

	/**
	 * Registers the email on the server before sign-up with the GCM ID old-id. A null device ID
	 * and "another-device" produce the two different answers tested below.
	 */
	private void registeredBefore(String deviceID) {
		ServerUtilities.register(app, "Asha", "", EMAIL, null, deviceID, "old-id");
	}

	@Test
	public void newUserIsConnectedAndPicksASpecialization() throws Exception {
		start(signUp("Asha", EMAIL));
		assertEquals(SpecializationActivity.class.getName(), nextScreen());
		assertEquals("Asha", server.users.get(EMAIL).get("fname"));
		assertEquals(Flag.getregID(app), server.users.get(EMAIL).get("regId"));
	}

	@Test
	public void newUserWithAStoredSpecializationGoesToTheNews() throws Exception {
		Intent form = signUp("Asha", EMAIL);
		// The specialization is stored after the form but before GCM runs, so the screen finds it
		// and goes to the news instead of the specialization picker.
		execute("update userDetails set special='IT'");
		start(form);
		assertEquals(MainActivity1.class.getName(), nextScreen());
		await(() -> "IT".equals(server.users.get(EMAIL).get("special")));
		assertTrue(Flag.getGCMFlag(app));
	}

	@Test
	public void knownDeviceIsVerifiedAndGoesToTheNews() throws Exception {
		registeredBefore(null);
		start(signUp("Asha", EMAIL));
		assertEquals(MainActivity1.class.getName(), nextScreen());
		assertTrue(Flag.getFlag(app) && Flag.getGCMFlag(app));
	}

	@Test
	public void emailOfAnotherDeviceMailsTheReportAndReturnsToTheForm() throws Exception {
		startMail();
		registeredBefore("another-device");
		GCMRegistration screen = start(signUp("Asha", EMAIL));
		await(() -> screen.btn.getVisibility() == View.VISIBLE);
		assertTrue(screen.mytxt.getText().toString().startsWith("Already registered"));
		screen.btn.performClick();
		assertEquals(NewRegistration.class.getName(), nextScreen());
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		assertEquals("Acme News App: User Already Registered", mail.getReceivedMessages()[0].getSubject());
		assertEquals("helpdesk@company.example", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
	}

	@Test
	public void noAnswerFromTheServerIsAnErrorWhoseButtonGoesHome() throws Exception {
		// With the server down, every post returns null, and the screen shows that as an error.
		server.stop();
		GCMRegistration screen = start(signUp("Asha", EMAIL));
		await(() -> screen.btn.isEnabled());
		assertEquals(View.VISIBLE, screen.btn.getVisibility());
		assertTrue(screen.mytxt.getText().toString().startsWith("Error"));
		screen.btn.performClick();
		assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
		// Brings up a new server on the same port for stopServer to shut down after the test.
		server = new stubs.NewsServer(Integer.getInteger("stub.port"));
	}

	@Test
	public void gcmErrorIsShownAndItsReportMailed() throws Exception {
		startMail();
		GCMRegistration screen = Robolectric.buildActivity(GCMRegistration.class, signUp("Asha", EMAIL)).setup().get();
		await(() -> shadowOf(app).getNextStartedService() != null);
		// Sent before the service runs, this registration broadcast carries an error instead of an
		// ID. The screen reports it with a "From GCM" prefix and mails a report.
		Intent error = new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("error", "ACCOUNT_MISSING");
		app.sendBroadcast(error);
		runGcmService();
		await(() -> screen.btn.isEnabled());
		assertTrue(screen.mytxt.getText().toString().startsWith("From GCM: "));
		screen.btn.performClick();
		assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		assertEquals("Acme News App: Error from GCM", mail.getReceivedMessages()[0].getSubject());
	}
}
