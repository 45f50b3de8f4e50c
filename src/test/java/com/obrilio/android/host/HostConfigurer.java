package com.obrilio.android.host;

import javax.inject.Inject;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * The host's class loading: the app brings its own Apache HttpClient (org.apache.http, 4.5), as the
 * platform it was written for had one; android-all still holds a few legacy classes of that package,
 * which must not stand in for the app's. Registered in META-INF/services.
 */
public class HostConfigurer extends AndroidConfigurer {

	@Inject
	public HostConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
