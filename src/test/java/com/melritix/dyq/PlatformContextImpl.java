package com.melritix.dyq;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host as the platform is for this app's target SDK (10): an implicit service intent is
 * refused only for apps that target 21 or later; older ones get a warning and the services that
 * match.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class PlatformContextImpl extends ShadowContextImpl {

	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
	}
}
