/*
 * Keeps one or two BannerAd views inside a FrameLayout and swaps which one is visible. Setting an
 * app key rebuilds the views and starts fetchInfoTask on the worker thread. That task polls
 * AdConfig until valid ad info arrives, then gives it to every view and resumes them. nextAd posts
 * changeAdTask on the main thread. changeAdView then shows the first ready view, or hides the
 * visible one and shows the other, retrying every 500 ms for at most 20 attempts. The changing
 * flag keeps a single swap chain running, and in test mode a TextView overlay shows the displayed
 * network key.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Banner container that rotates BannerAds. Ad info is polled on a worker thread, and swaps
 * run on the main handler. Subclasses supply the layout params for each ad view.
 */
public abstract class LayoutBase extends FrameLayout {

    protected Context context;
    protected Handler mainHandler;
    protected Handler workerHandler;
    /**
     * When true, createAdViews builds two BannerAds so changeAdView can swap between them;
     * otherwise it builds one.
     */
    protected boolean dualBuffer;
    protected ArrayList<BannerAd> adViews;
    protected int layoutId;
    protected String appKey;
    /**
     * Starts at the default and is replaced from the ad info's delaySeconds, scaled to
     * milliseconds.
     */
    protected long delayMillis;
    protected int backgroundColor;
    protected boolean enabled = true;
    /**
     * While true, a queued changeAdTask ends the swap chain instead of attempting a change.
     */
    protected boolean paused;
    protected boolean holdFlag;
    protected boolean adDisplayed;
    /**
     * The colour last applied with setBackgroundColor, starting as transparent, so
     * setupLayoutOtherInfo repaints only when the colour changes.
     */
    protected int currentBgColor;
    protected AdInfo adInfo;
    protected AdConfig config;
    protected AdLogger logger;
    protected Animation inAnimation;
    protected Animation outAnimation;

    /**
     * True from nextAd until the chain ends by success, pause, the retry cap or stopChangeAd. It
     * blocks a second chain from starting.
     */
    private boolean changing;
    private AdView.ActionListener actionListener;
    private TextView debugTextView;

    /**
     * Given to every BannerAd. It forwards only show and hide events to the listener set by
     * setOnActionListener and drops load results.
     */
    protected final AdView.ActionListener actionCallback = new AdView.ActionListener() {

        @Override
        public void onLoadSuccess(AdView adView) {

        }

        @Override
        public void onLoadFailure(AdView adView) {

        }

        @Override
        public void onShow(AdView adView) {
            if (actionListener != null) {
                actionListener.onShow(adView);
            }
        }

        @Override
        public void onHide(AdView adView) {
            if (actionListener != null) {
                actionListener.onHide(adView);
            }
        }

    };
    /**
     * Counts consecutive polls that found no usable info. A successful poll resets it to 0.
     */
    private int infoRetryCount = 0;
    private Runnable fetchInfoTask = new Runnable() {

        public void run() {
            int next_time = 1000;
            AdInfo info = config.getAdInfo(appKey);
            if (info == null || info.isExpired()) {
                infoRetryCount++;
                // Misses 1 to 9 repost after 1000 ms; the tenth and later misses repost after
                // 30000 ms. Polling stops once valid info is stored.
                if (infoRetryCount >= 10) {
                    next_time = 30000;
                }
                Log.e(Constants.LOG_TAG, "GetInfoが無いか期限切れ");
                workerHandler.postDelayed(fetchInfoTask, next_time);
            } else {
                infoRetryCount = 0;
                adInfo = info;
            }
            // On a miss this still refreshes the views with the last good adInfo, if one exists.
            // The lock is setAdfurikunAppKey's, so the list is not rebuilt while it is walked.
            synchronized (LayoutBase.this) {
                if (adInfo != null && adViews.size() > 0) {
                    for (BannerAd view : adViews) {
                        view.setAdNetworkInfo(adInfo);
                        // Views take this layout's current size, which is 0x0 before the layout
                        // has been measured and laid out.
                        view.setSize(getWidth(), getHeight());
                        view.resume();
                    }
                }
            }
        }

    };
    /**
     * Reset by nextAd and raised before each changeAdView call. A run that finds it above 19 ends
     * the chain, so one nextAd makes at most 20 attempts.
     */
    private int changeRetryCount = 0;
    private Runnable changeAdTask = new Runnable() {

        @Override
        public void run() {
            // A pause ends the chain and clears changing. Nothing resumes it; only a new nextAd
            // starts another chain.
            if (paused) {
                changing = false;
                return;
            }
            if (changeRetryCount > 19) {
                changing = false;
                return;
            }

            changeRetryCount++;
            changeAdView();
        }

    };

    /**
     * Each instance starts its own HandlerThread for ad info and loading. It ends when the view
     * leaves the window.
     */
    public LayoutBase(Context context, boolean dualBuffer) {
        super(context);
        this.context = context;
        this.dualBuffer = dualBuffer;
        // initialize sets up handlers, the view list and defaults before any public method can
        // run. WRAP_CONTENT is stored as layoutId.
        initialize(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Called by createAdViews once for each ad view it adds to this layout.
     */
    protected abstract LayoutParams getAdLayoutParams();

    /**
     * Detaches the old views, then refills the same list with new ones. It then raises the debug
     * overlay above them, or creates it in test mode.
     */
    protected void resetAdViews() {
        detachAdViews(adViews);
        createAdViews(adViews);
        updateDebugTextView();
    }

    /**********************************************************************
     * public method
     *********************************************************************/

    public synchronized void setAdfurikunAppKey(String appKey) {
        // Passing the current key does nothing. The first non-empty key always proceeds because
        // appKey starts as "".
        if (this.appKey.equals(appKey)) {
            return;
        }
        this.appKey = appKey;

        // Runs while holding this object's lock, which fetchInfoTask also takes, so the worker
        // does not walk the list during the rebuild.
        resetAdViews();

        // The worker post goes through the main handler, so fetchInfoTask is queued only after
        // work already waiting on the main thread.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                workerHandler.post(fetchInfoTask);
            }

        });

        // In test mode the overlay shows "default" until a displayed ad supplies its network key.
        setDebugText("default", Color.YELLOW, 0xFFFFCC00);
    }

    public boolean isAdAvailable() {
        return DeviceInfo.isAvailable(context, appKey);
    }

    public synchronized void nextAd() {
        logger.logNoOp("LayoutBase", "call nextAd");

        // A nextAd call while a chain is running is dropped, not queued.
        if (changing) {
            logger.logNoOp("LayoutBase", "call nextAd 多重実行禁止！");
            return;
        }
        // Without an app key nothing is scheduled and changing stays false.
        if (TextUtils.isEmpty(appKey)) {
            logger.logNoOp("LayoutBase", "call nextAd 広告枠IDがない");
            return;
        }

        changing = true;
        changeRetryCount = 0;
        // Drops any leftover queued run before posting, so only the new run is queued.
        mainHandler.removeCallbacks(changeAdTask);
        logger.logNoOp("LayoutBase", "call nextAd 交換を実行登録");
        mainHandler.post(changeAdTask);
    }


    /**********************************************************************
     * private method
     *********************************************************************/

    private void initialize(int layoutId) {
        this.layoutId = layoutId;
        appKey = "";
        config = new AdConfig(context);
        logger = AdLogger.getInstance(context);
        // The no-argument Handler binds to the calling thread's Looper, so the layout must be
        // created on a thread that has one, normally the main thread.
        mainHandler = new Handler();
        HandlerThread thread = new HandlerThread("adfurikun_layout_" + String.valueOf(new Date().getTime()));
        thread.start();
        workerHandler = new Handler(thread.getLooper());
        adViews = new ArrayList<>();
        delayMillis = Constants.DEFAULT_DELAY_MILLIS;
        backgroundColor = Color.BLACK;
        currentBgColor = Color.TRANSPARENT;

        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
    }

    private void changeAdView() {
        logger.logNoOp("LayoutBase", "start changeAdView");
        // Returns at once if stopChangeAd cleared the flag before this run.
        if (!changing) {
            logger.logNoOp("LayoutBase", "start changeAdView 重複実行禁止");
            return;
        }

        BannerAd displayedView = null;
        BannerAd notDisplayedView = null;
        // Picks the first visible view and the first hidden one. With a single view, at most one
        // of the two is found.
        for (BannerAd adView : adViews) {
            if (adView.isVisible() && displayedView == null) {
                displayedView = adView;
            } else if (!adView.isVisible() && notDisplayedView == null) {
                notDisplayedView = adView;
            }
        }

        boolean retry = false;
        // When nothing is shown yet, the first view that can show is shown without animation, and
        // its ad info's background settings are applied.
        if (displayedView == null) {
            logger.logNoOp("LayoutBase", "start changeAdView まだ表示しているControllerがない");
            BannerAd adView = null;
            for (BannerAd av : adViews) {
                if (av.canShow()) {
                    logger.logNoOp("LayoutBase", "start changeAdView 準備完了のControllerがあった");
                    adView = av;
                    break;
                }
            }
            if (adView == null) {
                retry = true;
            }
            else {
                adView.show(null);
                adDisplayed = true;
                setupLayoutOtherInfo(adView.adNetworkInfo);
                setDebugTxtOnDisplayedView(adView);
            }
        } else {
            logger.logNoOp("LayoutBase", "start changeAdView 表示済みControllerがあった");
            // Swaps only when the hidden view is ready. With one view, notDisplayedView is null,
            // so a visible single view keeps retrying until the cap.
            if (notDisplayedView != null && notDisplayedView.canShow()) {
                logger.logNoOp("LayoutBase", "start changeAdView 切り替え実行");
                displayedView.hide(outAnimation);
                notDisplayedView.show(inAnimation);
                setDebugTxtOnDisplayedView(notDisplayedView);
            }
            else {
                logger.logNoOp("LayoutBase", "start changeAdView 非表示Controllerの広告の準備ができていない");
                retry = true;
            }
        }

        // The first attempt runs at once and each retry waits 500 ms. A chain that never finds a
        // ready view ends about 10 s after nextAd.
        if (retry) {
            // リトライ
            mainHandler.postDelayed(changeAdTask, 500);
            logger.logNoOp("LayoutBase", "start changeAdView 再試行を登録");
        } else {
            changing = false;
            logger.logNoOp("LayoutBase", "start changeAdView 交換タスク終了");
        }
    }

    /**********************************************************************
     * private method（広告バナー関連）
     *********************************************************************/

    private void createAdViews(ArrayList<BannerAd> views) {
        // Clears the list, then adds one or two new BannerAds. Each starts invisible and shares
        // this layout's handlers and action callback.
        if (views == null) {
            views = new ArrayList<>();
        } else if (!views.isEmpty()) {
            views.clear();
        }
        int size = dualBuffer ? 2 : 1;
        for (int i = 0; i < size; i++) {
            BannerAd adView = new BannerAd(context);
            adView.setAppId(appKey);
            adView.setMainHandler(mainHandler);
            adView.setLoadHandler(workerHandler);
            adView.setListener(actionCallback);
            adView.adView.setVisibility(INVISIBLE);
            addView(adView.adView, getAdLayoutParams());
            views.add(adView);
        }
    }

    private void detachAdViews(ArrayList<BannerAd> views) {
        if (views == null || views.isEmpty()) {
            return;
        }
        for (BannerAd adView : views) {
            try {
                // Only views still attached are removed, hidden and reset. An error on one view is
                // caught so the remaining views are still processed.
                ViewGroup parent = (ViewGroup) adView.adView.getParent();
                if (parent != null) {
                    parent.removeView(adView.adView);
                    adView.adView.setVisibility(INVISIBLE);
                    adView.reset();
                }
            } catch (Exception ex) {
                logger.logNoOp(Constants.LOG_TAG, ex.getMessage());
            }
        }
    }

    private void removeAdViews(ArrayList<BannerAd> views) {
        // An empty list returns early and leaves the children in place. Otherwise every child, the
        // debug overlay included, is removed before the ads are destroyed.
        if (views == null || views.isEmpty()) {
            return;
        }
        removeAllViews();
        for (BannerAd adView : views) {
            adView.destroy();
        }
        views.clear();
    }

    private void setupLayoutOtherInfo(AdInfo ainfo) {
        if (ainfo == null) {
            return;
        }

        int bgColor = Color.BLACK;
        if (!TextUtils.isEmpty(ainfo.bgColorCode)) {
            try {
                // A full alpha byte is OR-ed into the hex code, so "ff8800" becomes 0xFFFF8800. An
                // unparsable code keeps black, and an empty code means transparent.
                bgColor = 0xff000000 | Integer.parseInt(ainfo.bgColorCode, 16);
            } catch (NumberFormatException ex) {
                // no op
            }
        } else {
            bgColor = Color.TRANSPARENT;
        }
        backgroundColor = bgColor;

        holdFlag = ainfo.holdFlag;
        // Multiplying by 1000L makes the product a long, so delaySeconds 15 gives 15000.
        delayMillis = ainfo.delaySeconds * 1000L;

        try {
            // Repaints only when the colour differs from the one tracked in currentBgColor.
            if (currentBgColor != bgColor) {
                setBackgroundColor(bgColor);
                currentBgColor = backgroundColor;
                logger.logNoOp("LayoutBase", "背景色を変更した: " + currentBgColor + " -> " + backgroundColor);
            }
        } catch (Exception ex) {
            logger.logNoOp("LayoutBase", "背景色を変更できない？: " + currentBgColor + " -> " + backgroundColor);
            logger.logNoOp(Constants.LOG_TAG, "set background color: " + ex.getMessage());
        }
    }

    /**
     * Shows the network key of the given ad, using a different text colour when that ad's view is
     * not visible.
     */
    protected void setDebugTxtOnDisplayedView(BannerAd adView) {
        AdInfoDetail detail = adView.adView.getAdInfoDetail();
        if (detail == null) {
            return;
        }
        logger.logNoOp("LayoutBase", "adnetworkKey is " + detail.adNetworkKey);
        logger.logNoOp("LayoutBase", "debugTxt変更");
        if (adView.adView.isVisible()) {
            setDebugText(detail.adNetworkKey, Color.YELLOW, 0xFFFFCC00);
        } else {
            setDebugText(detail.adNetworkKey, Color.YELLOW, Color.BLACK);
        }
    }

    /**********************************************************************
     * private method（表示バナー関連）
     *********************************************************************/

    private void updateDebugTextView() {
        // The flag comes from the AdLogger singleton. The overlay is created on first need and
        // afterwards only raised above newly added ad views.
        if (logger.isTestMode()) {
            // テストモード
            if (debugTextView == null) {
                // Converts 16 dp of side padding to pixels; for example, a density of 2.0 gives 32
                // px.
                float padding = getResources().getDisplayMetrics().density * 16.0F;
                LayoutParams layoutParams = new LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                debugTextView = new TextView(context);
                debugTextView.setTextSize(16.0F);
                debugTextView.setPadding((int) padding, 0, (int) padding, 0);
                addView(debugTextView, layoutParams);
            }
            debugTextView.bringToFront();
        } else {
            // 非テストモード
            debugTextView = null;
        }
    }

    private void setDebugText(String txt, int backgroundColor, int fontColor) {
        if (debugTextView == null) {
            return;
        }
        if (txt == null) {
            txt = "";
        }
        logger.logNoOp("LayoutBase", "info:" + txt + ", bgcolor:" + backgroundColor + ", textColor:" + fontColor);
        debugTextView.setText(txt);
        debugTextView.setBackgroundColor(backgroundColor);
        debugTextView.setTextColor(fontColor);
        // Empty or null text hides the overlay completely with GONE.
        if (!TextUtils.isEmpty(txt)) {
            debugTextView.setVisibility(VISIBLE);
        } else {
            debugTextView.setVisibility(GONE);
        }
        try {
            debugTextView.bringToFront();
        } catch (Exception e) {
            logger.logNoOp(Constants.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Cancels any queued swap, then destroys all ad views. A later nextAd finds no views until
     * resetAdViews rebuilds them.
     */
    public void stopChangeAd() {
        mainHandler.removeCallbacks(changeAdTask);
        changing = false;
        clearAdViews();
    }

    /**
     * Hides only the first visible view, without animation. The changing flag and any queued swap
     * are left alone.
     */
    public void stopDisplayedAd() {
        for (BannerAd adView : adViews) {
            if (adView.isVisible()) {
                adView.hide(null);
                break;
            }
        }
    }

    private void clearAdViews() {
        removeAdViews(adViews);
    }

    protected void setInAnimation(Animation anim) {
        inAnimation = anim;
    }

    protected void setOutAnimation(Animation anim) {
        outAnimation = anim;
    }

    protected void setOnActionListener(AdView.ActionListener listener) {
        actionListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely lets messages already due finish and then stops the worker thread. Posts made
        // to workerHandler after that are not run.
        workerHandler.getLooper().quitSafely();
    }

}
