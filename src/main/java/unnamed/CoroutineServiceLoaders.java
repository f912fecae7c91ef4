/*
 * Provides fixed service lists for the coroutine runtime instead of a classpath scan: each method
 * builds one instance and returns an iterator over a one-element list.
 */
package unnamed;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

public final class CoroutineServiceLoaders  {
    public static Iterator   loadExceptionHandlers ()  {
        try {   return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            // Any construction failure surfaces as ServiceConfigurationError, the same error type
            // a ServiceLoader lookup raises.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator   loadDispatcherFactories ()  {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
