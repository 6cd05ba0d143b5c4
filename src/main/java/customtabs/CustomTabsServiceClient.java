/*
 * Client side of a bound Custom Tabs service. bindCustomTabsService starts the binding. Once the
 * connection hands over a client, newSession registers a callback stub with the service and wraps
 * it in a CustomTabsSession, and warmup forwards a warm-up request. Service callbacks arrive on
 * binder threads and are reposted to the main thread before reaching the app's CustomTabsCallback.
 * The one exception is extraCallbackWithResult, which runs on the binder thread because its value
 * has to be returned to the service.
 */
package customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;
import androidx.browser.customtabs.CustomTabsCallback;

public class CustomTabsServiceClient {
    private final ICustomTabsService customTabsService;
    private final ComponentName componentName;

    CustomTabsServiceClient(ICustomTabsService customTabsService, ComponentName componentName) {
        this.customTabsService = customTabsService;
        this.componentName = componentName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection customTabsServiceConnection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // A null or empty packageName sets no package on the intent, leaving it to match by action
        // alone.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // BIND_AUTO_CREATE creates the service if it is not running, and BIND_WAIVE_PRIORITY keeps
        // the binding from raising the service to this app's process priority. The return value
        // only reports whether binding started; the client arrives later through
        // onServiceConnected.
        return context.bindService(intent, customTabsServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public CustomTabsSession newSession(CustomTabsCallback customTabsCallback) {
        ICustomTabsCallback.Stub stub = new ICustomTabsCallback.Stub() {
            // Each stub has one Handler on the main looper, so the posted callbacks below run on
            // the main thread in the order they arrive.
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onNavigationEvent(int navigationEvent, Bundle extras) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customTabsCallback.onNavigationEvent(navigationEvent, extras);
                    }
                });
            }

            @Override
            public void extraCallback(String callbackName, Bundle args) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customTabsCallback.extraCallback(callbackName, args);
                    }
                });
            }

            @Override
            public void onPostMessage(String message, Bundle extras) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customTabsCallback.onPostMessage(message, extras);
                    }
                });
            }

            @Override
            public void onMessageChannelReady(Bundle extras) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customTabsCallback.onMessageChannelReady(extras);
                    }
                });
            }

            @Override
            public void onRelationshipValidationResult(int relation, Uri requestedOrigin, boolean result, Bundle extras) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        customTabsCallback.onRelationshipValidationResult(relation, requestedOrigin, result, extras);
                    }
                });
            }

            @Override
            public Bundle extraCallbackWithResult(String callbackName, Bundle args) {
                // There is no handler hop here, because the result must be returned to the
                // service; the app callback runs synchronously on the binder thread that delivered
                // the call.
                return customTabsCallback.extraCallbackWithResult(callbackName, args);
            }
        };

        try {
            // A refusal and a RemoteException both yield null, so callers must check for null
            // before using the session.
            if (customTabsService.newSession(stub) == false) {
                return null;
            }
        } catch (RemoteException e) {
            return null;
        }
        // The stub registered above is handed to the session together with the service and the
        // component name.
        return new CustomTabsSession(customTabsService, stub, componentName);
    }

    /**
     * A RemoteException is reported as false, which is the same result as a refused warm-up.
     */
    public boolean warmup(long flags) {
        try {
            return customTabsService.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }
}
