/*
 * Runs three RtbMediator auctions against campaigns held by the servers object, changing the
 * campaigns between rounds. Dynalyst bids 9.0 every round but has no creative, so it must never
 * win. Socdm alone wins at a final price of 1.8 with bid id 7000, and fout at 3.5 beats socdm for
 * 3.0 with id 7001. With neither left, the response carries error value -5.
 */
package jp.tjkapp.adfurikunsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.tjkapp.adfurikunsdk.standin.AdServersStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RtbAuctionTest {

    @Test
    public void winnerPaysSecondPriceAndBidderErrorsNeverWin() throws Exception {
        AdServersStandIn servers = new AdServersStandIn();
        HttpClient.serverOverride = servers.url();
        try {
            // The bid ids asserted below, 7000 and 7001, are entries of this array.
            AdSettings settings = new AdSettings("p1", "app1", 0f, 320, 50, "IAB1", new String[0], new String[]{"IAB25"},
                    0, "ifa-1", "127.0.0.1", "UA", "bookmark.example", "unit1", "req-1", 200, "ja",
                    new String[]{"7000", "7001", "7002", "7003"}, new JSONObject(),
                    AdLogger.getInstance(RuntimeEnvironment.getApplication()));
            servers.putCampaign("socdm", new JSONObject().put("price", 2.0).put("cat", "IAB3")
                    .put("imgurl", "http://img.example/1.png").put("clickurl", "http://shop.example/1"));
            servers.putCampaign("dynalyst", new JSONObject().put("price", 9.0)); // no creative: the bidder answers 500

            BidResponse one = auction(settings);
            assertEquals("7000", one.getBidId());
            assertEquals(1.8, one.getPriceInfo().getFinalPrice(), 1e-9);

            servers.putCampaign("fout", new JSONObject().put("price", 3.5).put("adm", "<img src='http://img.example/2.png'>"));
            BidResponse two = auction(settings);
            assertEquals("7001", two.getBidId());
            assertTrue(two.isValid());
            assertEquals(3.0, two.getPriceInfo().getFinalPrice(), 1e-9);

            servers.removeCampaign("socdm");
            servers.removeCampaign("fout");
            BidResponse none = auction(settings);
            assertEquals(-5, none.getError().getValue());
        } finally {
            HttpClient.serverOverride = null;
            servers.stop();
        }
    }

    /**
     * Capacity 2 lets a second callback be added without ArrayBlockingQueue.add throwing, but only
     * the first result is returned. poll gives null after 5 seconds, so a missing callback fails
     * at the first getBidId with a NullPointerException.
     */
    private static BidResponse auction(AdSettings settings) throws InterruptedException {
        BlockingQueue<BidResponse> result = new ArrayBlockingQueue<>(2);
        new RtbMediator().start2(settings, result::add);
        return result.poll(5, TimeUnit.SECONDS);
    }
}
