/*
 * Drives one banner end to end against the servers object. Settings for app key bm-key are stored
 * with one API_YDN network and two ads on spot s1, and then the banner is loaded. The test checks
 * that the first view shows Ad A, that nextAd swaps to Ad B, and that imp and click reports
 * arrive. Main-thread work runs only when the test idles Robolectric's looper, and network results
 * are awaited with waitFor.
 */
package jp.tjkapp.adfurikunsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ads.LicensingClient;
import jp.tjkapp.adfurikunsdk.standin.AdServersStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BannerTest {

    @Test
    public void bannerLoadsThroughAdapterRotatesAndReportsImpressionAndClick() throws Exception {
        AdServersStandIn servers = new AdServersStandIn();
        // The override is static, so it is reset in the finally block; without that, later tests
        // in the same JVM would still point at a stopped server.
        HttpClient.serverOverride = servers.url();
        try {
            servers.putSettings("bm-key", "{\"format_id\":0,\"networks\":[{\"data_type\":2,\"adapter\":\"API_YDN\","
                    + "\"id\":\"6001\",\"network_key\":\"YDN\",\"params\":{\"spot_id\":\"s1\"},\"empty_check_skip\":1}]}");
            servers.addAd("ydn", "s1", new JSONObject().put("html", "<a href='http://shop.example/a'>Ad A</a>"));
            servers.addAd("ydn", "s1", new JSONObject().put("html", "<a href='http://shop.example/b'>Ad B</a>"));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle meta = new Bundle();
            meta.putString(LicensingClient.APP_KEY_META_DATA, "bm-key");
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;

            LicensingClient.LicenseResponseInfo banner = LicensingClient.create(activity);
            banner.load();
            // Runs the main-thread work that load queued. waitFor only sleeps and never idles the
            // looper, so it can wait only for work done off the main thread.
            shadowOf(getMainLooper()).idle();
            waitFor(() -> banner.adViews.get(0).canShow() && banner.adViews.get(1).canShow());
            // Advances the paused clock by 500 ms, so tasks posted with a delay of up to 500 ms
            // run before the visibility check.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            AdView first = banner.adViews.get(0).adView;
            assertTrue(first.isVisible());
            assertTrue(shadowOf(first).getLastLoadDataWithBaseURL().data.contains("Ad A"));
            waitFor(() -> servers.received(AdServersStandIn.REPORT + "/imp").size() == 1);

            banner.nextAd();
            shadowOf(getMainLooper()).idle();
            AdView second = banner.adViews.get(1).adView;
            assertTrue(second.isVisible() && !first.isVisible());
            assertTrue(shadowOf(second).getLastLoadDataWithBaseURL().data.contains("Ad B"));

            // Calling the client's shouldOverrideUrlLoading with the ad's link acts as a tap; the
            // click report must carry the network_key YDN as rec=YDN.
            shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, "http://shop.example/b");
            waitFor(() -> servers.received(AdServersStandIn.REPORT + "/click").size() == 1);
            assertTrue(servers.received(AdServersStandIn.REPORT + "/click").get(0).contains("rec=YDN"));
            waitFor(() -> servers.received(AdServersStandIn.REPORT + "/imp").size() == 2);
        } finally {
            HttpClient.serverOverride = null;
            servers.stop();
        }
    }

    /**
     * Polls up to 100 times at 50 ms, which is about five seconds, then asserts once more so that
     * a timeout fails the test instead of passing silently.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
