/*
 * ServiceConnection base that turns the raw binder from onServiceConnected into a
 * CustomTabsServiceClient and hands it to the subclass's onCustomTabsServiceConnected; subclasses
 * still implement onServiceDisconnected.
 */
package customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsService;

public abstract class CustomTabsServiceConnection implements ServiceConnection {

    public abstract void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsServiceClient customTabsServiceClient);

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        onCustomTabsServiceConnected(componentName, new CustomTabsServiceClient(ICustomTabsService.Stub.asInterface(binder), componentName){});
    }
}
