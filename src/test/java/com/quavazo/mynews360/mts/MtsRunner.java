package com.quavazo.mynews360.mts;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/** Runs a test on the MTS flavour's build: its resource package, whose config is the sports portal's. */
public class MtsRunner extends RobolectricTestRunner {
	public MtsRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties properties = new Properties();
		// The path is relative to the working directory and names the file that the MTS flavour's
		// build writes; without that file the run fails rather than falling back to the default
		// build.
		try (InputStream in = new FileInputStream("target/flavours/mts/com/android/tools/test_config.properties")) {
			properties.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties;
	}
}
