/*
 * Exercises the licence check in three ways. The first is a full run from ActivityHome through a
 * bound licensing service to the response view on screen, then the banner worker's shutdown. The
 * second is LicenseResponseHandler's checks on reply data, and the third is how long
 * LicensePreferences treats a stored licence as valid. The handler is given the preferences to
 * write, a callback to report to, and the package whose replies it accepts. recorder collects what
 * it reports.
 */
package checker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ads.LicensingClient;
import app.bookmark.ui.LicenseCheckTask;
import com.ralmenex.android.apps.my_bookmark.ui.ActivityHome;
import licensing.standin.LicensingServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
    static final String PRO = "com.ralmenex.android.apps.my_bookmark.pro";
    /**
     * JUnit creates a new test instance per test method, so this list starts empty in each test.
     */
    final List<String> calls = new ArrayList<>();
    final LicenseCallback recorder = new LicenseCallback() {
        public void onLicensed() { calls.add("licensed"); }
        public void onNotLicensed() { calls.add("not licensed"); }
        public void onError(LicenseResult result) { calls.add("error " + result.responseCode); }
    };

    /**
     * Only packageName is set, and it is the package the reply data is compared against.
     */
    static PackageInfo pro() {
        PackageInfo info = new PackageInfo();
        info.packageName = PRO;
        return info;
    }

    @Test
    public void standInReplyThroughTheServiceConnectionStartsTheAdsOnHome() throws Exception {
        org.robolectric.android.controller.ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        ActivityHome home = controller.get();
        // The task's constructor and its licenseCallback field are private. Reflection builds a
        // task with home as both activity and listener, then takes its callback, so replies act on
        // this screen.
        Constructor<LicenseCheckTask> newTask = LicenseCheckTask.class.getDeclaredConstructor(
                android.app.Activity.class, LicensingClient.LicensingListener.class);
        newTask.setAccessible(true);
        Field callback = LicenseCheckTask.class.getDeclaredField("licenseCallback");
        callback.setAccessible(true);
        LicenseResponseHandler validator = new LicenseResponseHandler(new LicensePreferences(home),
                (LicenseCallback) callback.get(newTask.newInstance(home, home)), pro());
        // The private nested connection class is built the same way, around the handler.
        Constructor<?> newConnection = Class.forName("app.bookmark.ui.LicenseCheckTask$LicenseServiceConnection")
                .getDeclaredConstructor(LicenseResponseHandler.class);
        newConnection.setAccessible(true);

        // the app's bind, answered by the stand-in
        Intent intent = new Intent("licensing.ILicensingService").setPackage("com.android.vending");
        // Robolectric hands the service's onBind binder to any bindService call made with this
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "LicensingService"),
                Robolectric.setupService(LicensingServiceStandIn.class).onBind(intent));
        // The reply reaches validator through the connection object built above.
        home.getApplicationContext().bindService(intent, (ServiceConnection) newConnection.newInstance(validator),
                Context.BIND_AUTO_CREATE);

        ViewGroup content = home.findViewById(android.R.id.content);
        // Polls up to 250 times, 20 ms apart (about 5 seconds), until the content view's last
        // child is the response view. Idling the main looper each turn runs the UI work the reply
        // posts.
        for (int i = 0; i < 250 && !(content.getChildAt(content.getChildCount() - 1) instanceof LicensingClient.LicenseResponseInfo); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof LicensingClient.LicenseResponseInfo);
        // After this reply, the stored state is not licensed.
        assertFalse(new LicensePreferences(home).isLicensed());

        // the banner's worker thread ends with the screen
        Field worker = jp.tjkapp.adfurikunsdk.LayoutBase.class.getDeclaredField("workerHandler");
        worker.setAccessible(true);
        // The handler's looper thread is the banner's worker thread. Keeping a reference lets the
        // test see whether it ends.
        Thread thread = ((android.os.Handler) worker.get(content.getChildAt(content.getChildCount() - 1))).getLooper().getThread();
        controller.pause().stop().destroy();
        // Waits at most 5 seconds after destroy for the thread to end.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void repliesForAnotherRequestOrPackageAreDroppedAndNoReplyIsLicensed() {
        Context context = RuntimeEnvironment.getApplication();
        LicensePreferences preferences = new LicensePreferences(context);
        // Stores licensed for another minute, so the later assertions show whether any reply
        // overwrote it.
        preferences.store(true, System.currentTimeMillis() + 60000);
        LicenseResponseHandler handler = new LicenseResponseHandler(preferences, recorder, pro());
        String nonce = String.valueOf(handler.getNonce());

        // Four rejected replies, in order: the nonce has an extra "1" appended, the package
        // differs, the code is 0 while the data says 1, and a real code 4. The first three report
        // -1, and the last reports its own code.
        handler.verify(1, "1|" + nonce + "1|" + PRO + "|1|5|0", "");
        handler.verify(1, "1|" + nonce + "|com.example.other|1|5|0", "");
        handler.verify(0, "1|" + nonce + "|" + PRO + "|1|5|0", "");
        handler.verify(4, "4|" + nonce + "|" + PRO + "|1|5|0", "");
        assertEquals(List.of("error -1", "error -1", "error -1", "error 4"), calls);
        // None of the rejected replies changed the stored licence.
        assertTrue(new LicensePreferences(context).isLicensed());

        // a licensed reply cannot be verified without a key: stored and reported as not licensed
        handler.verify(0, "0|" + nonce + "|" + PRO + "|1|5|0", "sig");
        assertEquals("not licensed", calls.get(4));
        assertFalse(new LicensePreferences(context).isLicensed());
        assertEquals(0L, new LicensePreferences(context).getValidUntil());
    }

    @Test
    public void storedLicenceLastsUntilItsValidityEnds() {
        LicensePreferences preferences = new LicensePreferences(RuntimeEnvironment.getApplication());
        // Nine days in milliseconds: 9 x 86,400,000 = 777,600,000.
        preferences.store(true, System.currentTimeMillis() + 9 * 86400000L);
        assertTrue(preferences.isLicensed());
        // A validity that ended 1 ms ago already counts as expired.
        preferences.store(true, System.currentTimeMillis() - 1);
        assertFalse(preferences.isLicensed());
    }
}
