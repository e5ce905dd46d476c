package old.teletic.topili;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for the app: org.apache.http comes from httpclient 4.2 on the class path,
 * not from android-all's stripped copy, as JSONParser casts to BasicHttpResponse.
 */
public class TopiliTestRunner extends RobolectricTestRunner {

    public TopiliTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass(TopiliTestRunner.class.getName())
                .build();
    }
}
