/*
 * Runs MainActivity's server sign-up and SpecializationActivity under Robolectric against a stub
 * news server, checking which screen each server answer opens and what the server and Flag hold
 * afterwards. Both helpers sign the user up locally first, then launch their screen with the
 * extras it reads. A test that stops the shared server starts a new one before it ends.
 */
package com.norronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The server sign-up of MainActivity and the choice of a specialization. */
public class ServerSignUpTest extends AppTestBase {

	private MainActivity registerOnServer() throws Exception {
		signUp("Asha", EMAIL);
		Intent form = new Intent(app, MainActivity.class).putExtra("fname", "Asha").putExtra("lname", "Rao")
				.putExtra("email", EMAIL);
		return Robolectric.buildActivity(MainActivity.class, form).setup().get();
	}

	@Test
	public void newUserGoesOnToPickASpecialization() throws Exception {
		registerOnServer();
		assertEquals(SpecializationActivity.class.getName(), nextScreen());
		// A first-time user is stored on the server with an empty regId.
		assertEquals("", server.users.get(EMAIL).get("regId"));
	}

	@Test
	public void eachOtherAnswerLeadsThroughTheButton() throws Exception {
		// Registering the email beforehand makes the next server sign-up meet an existing user, so
		// the button path is taken.
		ServerUtilities.register(app, "Asha", "", EMAIL, null, null, "");
		MainActivity screen = registerOnServer();
		await(() -> screen.btn.isEnabled());
		screen.btn.performClick();
		assertEquals(MainActivity1.class.getName(), nextScreen());
		assertTrue(Flag.getFlag(app));

		// Changing the stored deviceID makes the same email look registered from another device.
		server.users.get(EMAIL).put("deviceID", "another-device");
		MainActivity refused = registerOnServer();
		await(() -> refused.btn.isEnabled());
		assertTrue(refused.mytxt.getText().toString().contains("Kindly contact helpdesk"));
		refused.btn.performClick();
		assertEquals(RegisterActivity.class.getName(), nextScreen());

		server.stop();
		MainActivity failed = registerOnServer();
		await(() -> failed.btn.isEnabled());
		failed.btn.performClick();
		assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
		// A new stub server, on the port from the stub.port system property, replaces the stopped
		// one.
		server = new stubs.NewsServer(Integer.getInteger("stub.port"));
	}

	private SpecializationActivity pickSpecialization(String button) throws Exception {
		signUp("Asha", EMAIL);
		Intent intent = new Intent(app, SpecializationActivity.class).putExtra("lname", "Rao")
				.putExtra("deviceID", "this-device");
		// Once set up, the screen gets a click on r_it for IT and on r_ops for any other name.
		SpecializationActivity screen = Robolectric.buildActivity(SpecializationActivity.class, intent).setup().get();
		(button.equals("IT") ? screen.r_it : screen.r_ops).performClick();
		return screen;
	}

	@Test
	public void acceptedSpecializationIsStoredAndOpensTheNews() throws Exception {
		// The later click on r_it must not change the answer: Operations, the first choice, is
		// what the server and the local table keep.
		pickSpecialization("Operations").r_it.performClick();
		assertEquals(MainActivity1.class.getName(), nextScreen());
		assertEquals("Operations", server.users.get(EMAIL).get("special"));
		assertTrue(Flag.getFlag(app) && Flag.getGCMFlag(app));
		assertEquals(Arrays.asList("Operations"), query("select special from userDetails"));
	}

	@Test
	public void refusedSpecializationReturnsToTheForm() throws Exception {
		// The server already holds this email for another device, so the choice is refused.
		ServerUtilities.register(app, "Asha", "", EMAIL, null, "another-device", "");
		pickSpecialization("IT");
		assertEquals(NewRegistration.class.getName(), nextScreen());
		assertEquals("Already Registered", ShadowToast.getTextOfLatestToast());
		assertFalse(Flag.getStatus(app) || Flag.getGCMFlag(app));
	}
}
