/*
 * Lets Robolectric's check on service intents run only when the running app targets Lollipop (API
 * 21) or later, so an implicit service start from an app with a lower target goes through.
 */
package com.norronor;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android starts and binds services through implicit intents for an app that targets a release
 * before Lollipop, as this one does (it only logs a warning); Robolectric refuses them for every
 * target. This shadow keeps the platform's rule, so the app's own service starts run as on a
 * device.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowLegacyContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// The target is read from the live application, so raising it in the manifest brings the
		// check back.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
	}
}
