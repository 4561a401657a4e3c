/*
 * Launches each splash screen and checks where it hands off once its bar is full: NewLauncher
 * opens NewRegistration unless the GCM flag is set, LaunchActivity opens RegisterActivity unless
 * the registered flag is set, and either opens MainActivity1 when its flag is set.
 */
package com.norronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each splash fills its bar, then routes by its flag. */
public class SplashTest extends AppTestBase {

	@Test
	public void newLauncherOpensRegistrationOnAFreshInstall() throws Exception {
		NewLauncher splash = Robolectric.setupActivity(NewLauncher.class);
		assertEquals(NewRegistration.class.getName(), nextScreen());
		// The bar stands at 100 by the time the next screen is opened.
		assertEquals(100, splash.p.getProgress());
	}

	@Test
	public void newLauncherOpensNewsWhenRegisteredWithGcm() throws Exception {
		Flag.setGCMFlag(app, true);
		Robolectric.setupActivity(NewLauncher.class);
		assertEquals(MainActivity1.class.getName(), nextScreen());
	}

	@Test
	public void launchActivityRoutesByTheRegisteredFlag() throws Exception {
		Robolectric.setupActivity(LaunchActivity.class);
		assertEquals(RegisterActivity.class.getName(), nextScreen());
		Flag.setFlag(app, true);
		Robolectric.setupActivity(LaunchActivity.class);
		assertEquals(MainActivity1.class.getName(), nextScreen());
	}

	@Test
	public void leavingASplashBeforeItsBarFillsOpensNothing() throws Exception {
		Robolectric.buildActivity(NewLauncher.class).setup().destroy();
		Robolectric.buildActivity(LaunchActivity.class).setup().destroy();
		// Both splashes are destroyed right after setup; after 2.5 s neither has started any
		// screen.
		Thread.sleep(2500);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
