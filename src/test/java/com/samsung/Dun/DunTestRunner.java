package com.samsung.Dun;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's android-all holds its own Phone and PhoneFactory, without the
 * DUN calls; this runner loads the phone stand-in from stubs/ in their place.
 */
public class DunTestRunner extends RobolectricTestRunner {
	public DunTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes named here skip Robolectric's instrumenting loader, so PhoneFactory's one Phone
		// is shared by every test in the run.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("com.android.internal.telephony.Phone")
				.doNotAcquireClass("com.android.internal.telephony.PhoneFactory")
				.build();
	}
}
