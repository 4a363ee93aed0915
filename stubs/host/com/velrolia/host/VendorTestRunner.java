/*
 * Stand-in, run time: the Robolectric runner of every test and of the start, whose instrumentor
 * (FrameworkInstrumentor) hands the phone maker's framework members to VendorFramework.
 */
package com.velrolia.host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.util.inject.Injector;

public class VendorTestRunner extends RobolectricTestRunner {
    private static final Injector INJECTOR =
            defaultInjector().bind(ClassInstrumentor.class, FrameworkInstrumentor.class).build();

    public VendorTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }
}
