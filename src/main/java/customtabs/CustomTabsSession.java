/*
 * Holds what a bound Custom Tabs connection produced: the service, the callback it accepted and
 * the component it came from.
 */
package customtabs;

import android.content.ComponentName;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

/**
 * A session with a Custom Tabs service: the service, the callback it accepted and the component
 * it was bound from.
 */
public final class CustomTabsSession {
    /**
     * All three fields are final and set only by the package-private constructor, so a session
     * never changes after creation.
     */
    private final ICustomTabsService service;
    private final ICustomTabsCallback callback;
    private final ComponentName componentName;

    CustomTabsSession(ICustomTabsService service, ICustomTabsCallback callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }
}
