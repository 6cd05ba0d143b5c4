/*
 * Checks that the custom tabs client binds to a browser's service and that calls the browser makes
 * on the session's callback reach the app's CustomTabsCallback. A dynamic proxy stands in for the
 * browser's ICustomTabsService, and the Robolectric application shadow hands it back for the bind
 * intent. Once connected, the connection opens a session, and idling the main looper runs the
 * connection and anything the callback posted.
 */
package customtabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import androidx.browser.customtabs.CustomTabsCallback;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsServiceClientTest {

    /** The browser answers a new session with a navigation event and an extra call whose reply it keeps. */
    @Test
    public void theBrowsersEventsReachTheSessionsCallback() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Object> seen = new ArrayList<Object>();
        ICustomTabsService browser = (ICustomTabsService) Proxy.newProxyInstance(ICustomTabsService.class.getClassLoader(),
                new Class<?>[] {ICustomTabsService.class}, (proxy, method, args) -> {
                    // Only newSession is answered; every other service call gets null.
                    if (!method.getName().equals("newSession")) return null;
                    ICustomTabsCallback callback = (ICustomTabsCallback) args[0];
                    // The event fires first, yet the expected list ends with it: the reply returns
                    // synchronously, while the navigation event reaches the app's callback later,
                    // by the time the looper idles.
                    callback.onNavigationEvent(CustomTabsCallback.NAVIGATION_STARTED, null);
                    seen.add(callback.extraCallbackWithResult("ping", null).getString("reply"));
                    return true;
                });
        Binder binder = new Binder();
        // Attaching the proxy under the service's descriptor lets the client get it back as a
        // local interface, so calls go straight to the proxy.
        binder.attachInterface(browser, "android.support.customtabs.ICustomTabsService");
        Intent bind = new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.example.browser");
        // Tells the shadow application which component and binder to hand back when an intent
        // matching this one is bound.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.example.browser", "com.example.browser.TabsService"), binder);

        CustomTabsServiceClient.bindCustomTabsService(app, "com.example.browser", new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsServiceClient client) {
                // Opening the session calls the proxy's newSession with a callback that wraps this
                // one, and the proxy then drives that callback.
                client.newSession(new CustomTabsCallback() {
                    @Override
                    public void onNavigationEvent(int navigationEvent, Bundle extras) {
                        seen.add(navigationEvent);
                    }

                    @Override
                    public Bundle extraCallbackWithResult(String callbackName, Bundle args) {
                        Bundle reply = new Bundle();
                        // The browser side keeps this reply, so "ping" comes back as "ping back".
                        reply.putString("reply", callbackName + " back");
                        return reply;
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        // Runs the connected callback and the deferred navigation event before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[ping back, " + CustomTabsCallback.NAVIGATION_STARTED + "]", seen.toString());
    }
}
