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

/**
 * Holds the service interface obtained on connect together with the component name it was bound
 * from.
 */
public class CustomTabsServiceClient {
    private final a.b_2 customTabsService;
    private final ComponentName componentName;

    CustomTabsServiceClient(a.b_2 customTabsService, ComponentName componentName) {
        this.customTabsService = customTabsService;
        this.componentName = componentName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection customTabsServiceConnection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // Without a package name the intent stays implicit.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // BIND_AUTO_CREATE starts the service if needed, and BIND_WAIVE_PRIORITY keeps it from
        // being raised to this app's priority. Returns false if the binding could not be made.
        return context.bindService(intent, customTabsServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public CustomTabsSession newSession(CustomTabsCallback customTabsCallback) {
        a.a_2.a_3 stub = new a.a_2.a_3() {
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void J2(int i, Bundle bundle) {

            }

            @Override
            public void V1(String name, Bundle bundle) {

            }

            @Override
            public void f4(String name, Bundle bundle) {

            }

            @Override
            public void w4(Bundle bundle) {

            }

            @Override
            public void G4(int i, Uri uri, boolean hasExtras, Bundle bundle) {

            }
        };

        try {
            // A session exists only if the service accepts the callback. A refusal or a
            // RemoteException yields null, so callers must handle a null session.
            if (customTabsService.B3(stub) == false) {
                return null;
            }
        } catch (RemoteException e) {
            return null;
        }
        return new CustomTabsSession(customTabsService, stub, componentName);
    }

    public boolean warmup(long flags) {
        try {
            // A RemoteException is reported as false, the same as the service declining.
            return customTabsService.z4(flags);
        } catch (RemoteException e) {
            return false;
        }
    }
}
