package com.minotra.marblebikini;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, whose sandbox also loads the javax.microedition layer (stubs/). Robolectric
 * leaves every javax class to the JVM's own class loader, where the layer would see other Android
 * classes than the game's.
 */
public class MidletRunner extends RobolectricTestRunner {

	public MidletRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder config = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(config.classNameTranslations, config.interceptedMethods, config.instrumentedPackages,
				config.instrumentedClasses, config.classesToNotAcquire, config.packagesToNotAcquire, config.classesToNotInstrument,
				config.packagesToNotInstrument, config.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}
}
