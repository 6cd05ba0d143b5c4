/*
 * Runs a timed auction over several bid adapters and passes one result to an RtbListener. start2
 * launches one adapter per known key on its own ThreadLauncher, and each reports back through
 * onBidResponse. doRtb then starts a thread that waits timeoutMs, closes the mediator and reads
 * the chosen bid from resultStore. onBidResponse, close and the wait share this object's monitor,
 * so a bid is either stored before closing or dropped after it. start2 must run first, because it
 * sets logger and resultStore.
 */
package jp.tjkapp.adfurikunsdk;

import java.util.Arrays;

class RtbMediator implements BidCallback {

    /**
     * Shared by all instances; 2000 means each auction collects bids for up to about two seconds.
     */
    public static int timeoutMs = 2000;
    private RtbBidHolder resultStore;
    private AdLogger logger;
    private boolean closed;

    public RtbMediator() {
    }

    private void doRtb(final RtbListener rtbListener) {
        logger.logNoOp(Constants.TAG, "---doRTB---");

        Thread rtbThread = new Thread(new Runnable() {
            @Override
            public void run() {
                waitFor(timeoutMs);
                close();
                logger.logNoOp(Constants.TAG, "---setClose---");
                BidResponse result = resultStore.getBid();
                // An empty store, or a bid without price info, is replaced by an error result
                // carrying -5, so the listener receives a non-null result on this path.
                if (result == null) {
                    result = createErrorResult();
                    result.setException(new RtbWarning("Inf_RTBResult is null"));
                } else if (result.getPriceInfo() == null) {
                    result = createErrorResult();
                    result.setException(new RtbWarning("Inf_RTBSecondPrice is null"));
                }
                rtbListener.recieveRTBResult(result);
            }
        });
        rtbThread.start();
    }

    private BidResponse createErrorResult() {
        AdRequestParams reqParam = new AdRequestParams();
        BidResponse result = new RtbResultHolder(  );
        result.setError( new ValueHolder( -5 ) );
        result.setResult( reqParam );
        return result;
    }

    private synchronized void waitFor(long timeout) {
        try {
            // wait releases the monitor so onBidResponse can run in the meantime; an interrupt
            // just ends the wait early, and the auction then closes at once.
            wait(timeout);
        } catch (InterruptedException e) {
            return;
        }
    }

    @Override
    public synchronized void onBidResponse (BidResponse result){
        if (closed) {
            return;
        }
        // A bidder's error or no-bid never takes part in the auction.
        if (result == null || result.getPriceInfo() == null || result.getError().getValue() != 0) {
            return;
        }
        resultStore.setBid(result);
    }

    public void start2(AdSettings adSettings,  RtbListener rtbListener) {
        logger = adSettings.getLogger();
        logger.logNoOp(Constants.TAG, "---mediator start---");
        logger.logNoOp(Constants.TAG, "--request param---");
        logger.logNoOp(Constants.TAG, adSettings.toString());
        this.resultStore = SecondPriceSelector.create( logger );
        try {

            String[] rtbKeys = adSettings.getRtbKeys();
            logger.logNoOp(Constants.TAG, "--RTBBasicMediator:start:rtbKeys:" + Arrays.toString(rtbKeys) + "---");
            for (String key : rtbKeys) {
                // A key that is not a number throws here and jumps to the catch below, which
                // reports an error result without starting doRtb; an unknown number is only
                // logged.
                switch (Integer.parseInt(key)) {
                    case 7000:
                        (new ThreadLauncher()).execute(new SocdmBidAdapter(  ), adSettings, this);
                        break;
                    case 7001:
                        (new ThreadLauncher()).execute(new FoutBidAdapter(  ), adSettings, this);
                        break;
                    case 7002:
                        (new ThreadLauncher()).execute(new DynalystBidder(  ), adSettings, this);
                        break;
                    case 7003:
                        (new ThreadLauncher()).execute(new BypassBidder(  ), adSettings, this);
                        break;
                    default:
                        logger.logNoOp(Constants.TAG, "--RTBBasicMediator:start:rtbKeys not found:" + key + "---");
                        break;
                }
            }
        } catch (Exception e) {
            logger.logException(Constants.TAG, e);
            rtbListener.recieveRTBResult(createErrorResult());
            return;
        }
        try {
            doRtb( rtbListener );
        } catch (Exception e) {
            logger.logException(Constants.TAG, e);
            rtbListener.recieveRTBResult(createErrorResult());
        }
    }

    public synchronized void close () {
        this.closed = true;
    }

}
