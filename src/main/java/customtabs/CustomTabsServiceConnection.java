package customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CustomTabsServiceConnection implements ServiceConnection {

    public abstract void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsServiceClient customTabsServiceClient);

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        onCustomTabsServiceConnected(componentName, new CustomTabsServiceClient(a.b_2.a_2.I(binder), componentName){});
    }
}
