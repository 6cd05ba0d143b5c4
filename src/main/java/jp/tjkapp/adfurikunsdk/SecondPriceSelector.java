/*
 * Collects bid responses and picks the one to serve. No responses yield an EmptyAdData, and a
 * single response is charged at its own adjusted price. With several responses, the highest bidder
 * wins and is charged relative to the runner-up. setBid fills the list before getBid reads it, and
 * the winner's price info then carries the charged amount in getFinalPrice.
 */
package jp.tjkapp.adfurikunsdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SecondPriceSelector implements RtbBidHolder {
    private List<BidResponse> results = new ArrayList<>();
    /**
     * Refilled from results on each multi-bid getBid call and then sorted highest first.
     */
    private List<BidFactory.Bid> prices = new ArrayList<>();

    private AdLogger logger;

    private SecondPriceSelector(AdLogger logger){
        this.logger = logger;
    }

    /**
     * 入札価格と広告結果を保持する
     * @param result
     */
    @Override
    public void setBid(BidResponse result){
        results.add(result);
        Log.d(Constants.TAG, "RTBResult attach ADN:" + result.getBidId() + ", EC:" + result.getError().getValue());
    }

    /**
     * 二番目の価格と一番目の価格の分散がある場合は二番目の価格で利益をもとめる。
     * @return 広告を配信するデータオブジェク
     */
    @Override
    public BidResponse getBid() {
        BidFactory.Bid first;
        BidFactory.Bid second;
        logger.logNoOp(Constants.TAG, "--calculate start--");

        if (results.size() < 1) {
            return new EmptyAdData();
        } else if (results.size() == 1) {
            BidResponse single = results.get(0);
            // When the bid's floor is zero or less, this charges 90% of its price, so 10.0 becomes
            // 9.0.
            single.getPriceInfo().computeFinalPrice();

            return single;
        } else {
            logger.logNoOp(Constants.TAG, "--calculate multi start --");

            int count = 0;
            List<BidFactory.Bid> priceList = new ArrayList<>();
            prices.clear();

            for (BidResponse result : results) {
                BidFactory.Bid info = result.getPriceInfo();
                // Responses without price info are left out of the ranking.
                if (info == null) {
                    continue;
                }
                prices.add(info);
                priceList.add(info);
                count++;

                logger.logNoOp(Constants.TAG, "--calculate cnt:" + String.valueOf(count) + ", responce price:" + info.getPrice() + "--");
            }

            // Bid.compareTo orders by descending price, so index 0 is the winner and index 1 the
            // runner-up.
            Collections.sort(prices);

            first = prices.get(0);
            second = prices.get(1);

            logger.logNoOp(Constants.TAG, "--- first price result ---");
            logger.logNoOp(Constants.TAG, "---" + first.toString() + "---");
            logger.logNoOp(Constants.TAG, "--- first price result ---");
            logger.logNoOp(Constants.TAG, "---" + second.toString() + "---");


            // A runner-up at zero or below gives no second price to charge against, so the winner
            // uses its own floor rule instead. Otherwise 5.0 against 3.0 charges 4.0.
            if (second.getPrice() <= 0.0) {
                first.computeFinalPrice();
            } else {
                second.applySecondPrice(first);
            }

            BidResponse response = null;
            for (BidResponse result : results) {
                // The response is matched by object identity with the sorted winner, and the last
                // match is kept.
                if (result.getPriceInfo() == first) {
                    response = result;
                }
            }
            priceList.clear();

            logger.logNoOp(Constants.TAG, "--- second price adnetwork key:" + response.getBidId() + "---");
            logger.logNoOp(Constants.TAG, "--- second price result price:" + response.getPriceInfo().getFinalPrice() + "---");

            return response;
        }
    }

    public static SecondPriceSelector create(AdLogger logger){
        return new SecondPriceSelector(logger);
    }
}
