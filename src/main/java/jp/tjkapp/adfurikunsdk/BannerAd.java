/*
 * Drives one WebView banner through a LoadState machine. requestAd runs loadRunnable on
 * loadHandler or on a new thread, which fetches an AdResult with up to 10 attempts. If a blank
 * check is needed, it posts displayRunnable to the main thread, and the view's onLoadSuccess then
 * schedules emptyCheckRunnable; a snapshot judged blank triggers reset and a fresh request.
 * Otherwise the state jumps straight to SUCCESS. show, hide, canShow and the listener read the
 * shared volatile adResult, state and skipEmptyCheck. setMainHandler, setAdNetworkInfo and setSize
 * must be called before loading for the display and blank check to work.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

class BannerAd {
    /**
     * The normal order is READY, REQUESTED, LODING, EMPTY_CHECK, SUCCESS; FAIL can be set from the
     * load thread or the view callback, and reset always returns to READY.
     */
    public enum LoadState {
        READY,
        REQUESTED,
        LODING,
        FAIL,
        EMPTY_CHECK,
        SUCCESS
    }

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
    public AdView adView;
    public AdLoader adLoader;
    public AdInfo adNetworkInfo;
    /**
     * Written on the load thread and read on the main thread, hence volatile; null after reset
     * until the next load succeeds.
     */
    public volatile AdResult adResult;
    public boolean destroyed;
    protected Context context;
    protected AdLogger logger;
    protected String appId;
    private AdView.ActionListener listener;
    private Handler loadHandler, mainHandler;
    /**
     * Becomes true once the current ad needs no blank check, either because the load decided so or
     * because the check passed; canShow refuses to show while it is false.
     */
    private volatile boolean skipEmptyCheck;
    private int viewWidth, viewHeight;
    private float snapshotScale, minWidth;
    /**
     * Volatile because the load thread, main-thread callbacks and synchronized callers all read
     * and write it.
     */
    private volatile LoadState state;


    public BannerAd(Context context) {
        this.context = context;
        adView = new AdView(this.context, webViewListener);
        skipEmptyCheck = false;
        adLoader = new AdLoader(context);
        // Converts physical pixels to 0.75 of a dp, e.g. density 2 gives 0.375, so a 640 px wide
        // view snapshots at 240 px.
        snapshotScale = 0.75f / this.context.getResources().getDisplayMetrics().density;
        // Equals about 37.5 rounded, independent of density: with density 2, 50 × 2 × 0.375 + 0.5
        // = 38.
        minWidth = (int) (50 * this.context.getResources().getDisplayMetrics().density * snapshotScale + 0.5f);
        logger = AdLogger.getInstance(this.context);
        state = LoadState.READY;
    }

    // メインスレッドに待避して表示
    private void postDisplay() {
        if (destroyed) {
            return;
        }
        // Loading into the WebView must happen on the main thread, so the load thread hands it off
        // here.
        mainHandler.post(displayRunnable);
    }

    // 空き枠判定
    private boolean isEmptyBitmap(Bitmap bitmap) {
        // A missing bitmap counts as not blank, so the ad is kept.
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 定数値の行をチェック
        HashSet<Integer> colors = new HashSet<>();
        HashSet<Integer> pixColorIds = new HashSet<>();
        // Each row's colour values are summed into one int that wraps on overflow; the sum only
        // serves as an identifier for counting distinct rows.
        int[] pixs = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixs, 0, width, 0, y, width, 1);
            int pixColorId = 0;
            for (int x = 0; x < width; x++) {
                colors.add(pixs[x]);
                pixColorId += pixs[x];
            }
            pixColorIds.add(pixColorId);
        }
        // A snapshot is judged blank only if it has at most 5 distinct pixel colours, at most 5
        // distinct row sums, and at most 5 distinct column sums.
        if (colors.size() > 5) {
            return false;
        }
        if (pixColorIds.size() > 5) {
            return false;
        }

        // 定数値の列をチェック
        HashSet<Integer> columnColorIds = new HashSet<>();
        int[] columnPixs = new int[height];
        for (int x = 0; x < width; x++) {
            bitmap.getPixels(columnPixs, 0, 1, x, 0, 1, height);
            int pixColorId = 0;
            for (int y = 0; y < height; y++) {
                pixColorId += columnPixs[y];
            }
            columnColorIds.add(pixColorId);
        }
        // An all-white 32×32 bitmap gives 1 colour, 1 row sum and 1 column sum, so it is judged
        // blank; a photo-like banner fails the first test at once.
        return columnColorIds.size() <= 5;
    }

    /*
     * WebViewClientをクリアしてWebViewを破棄する
     */
    public void destroy() {
        // Checked by postDisplay, displayRunnable, emptyCheckRunnable and each load attempt, so
        // pending work stops; loadRunnable then sets FAIL.
        destroyed = true;
        mainHandler.removeCallbacks(displayRunnable);
        adView.clearAdResult();
        adView.stopLoading();
        adView.loadUrl("about:blank");
        adView.setWebViewClient(null);
        adView.clearHistory();
        adView.clearCache(true);
        adView.destroy();
    }

    public synchronized void show(Animation animation) {
        try {
            // Also returns when already visible, so repeated calls do not send repeated
            // impressions.
            if (isVisible() || !canShow()) return;

            // On the path that skips the blank check, the result was never loaded into the view,
            // so it is loaded here.
            if (adView.getAdResult() == null) {
                adView.loadAdResult(adResult);
            }

            if (animation != null) {
                adView.startAnimation(animation);
            }
            adView.setVisibility(View.VISIBLE);
            // Afterwards an impression goes out on a RtbRequestThread, passing 1 where the click
            // path passes 0; any exception in this block is swallowed, and the log line after it
            // still runs.
            logAdResult(adView.getAdResult(), "表示した広告");

            // インプ
            new RtbRequestThread(
                context,
                adResult.placementId,
                adResult.settings.id,
                1,
                adView.getImpPrice(),
                adView.getRecImpParam(),
                adView.getImpUrl(),
                null,
                false
            ).start();
        } catch (Exception ignored) {}
        log("インプ通知 実行");
    }

    public synchronized void hide(Animation animation) {
        if (!isVisible()) return;

        if (animation != null) {
            adView.startAnimation(animation);
        }
        adView.setVisibility(View.INVISIBLE);
        logAdResult(adView.getAdResult(), "消した広告");

        // Hiding discards the shown ad and starts loading the next one right away.
        reset();
        requestAd();
    }

    public boolean canShow() {
        if (adView == null || adResult == null) {
            logAdResult(adView.getAdResult(), "必須がない");
            return false;
        }

        // The blank-check flag is tested before the state, so an ad still in EMPTY_CHECK is
        // refused with the first message.
        if (!skipEmptyCheck) {
            // 空き枠判定前に表示しようとしている場合はやらない
            logAdResult(adView.getAdResult(), "空き枠チェックが終わってない");
            return false;
        }
        else if (state != LoadState.SUCCESS) {
            // 読み込みが終わってない場合はshow()させない
            logAdResult(adView.getAdResult(), "読み込みが終わってない");
            return false;
        }

        return true;
    }

    protected boolean isEmptyAd() {
        // ロギング
        log("start isEmptyAd -> " + DATE_FORMAT.format(new Date()));
        try {
            // レイアウトのサイズが0のままの場合はスキップ
            if (viewWidth == 0 || viewHeight == 0) {
                return false;
            }

            adView.layout(0, 0, viewWidth, viewHeight);

            // 縮小後のサイズ決め
            int w = (int) (viewWidth * snapshotScale + 0.5f);
            int h = (int) (viewHeight * snapshotScale + 0.5f);
            final int maxWidth = 200;
            final int maxHeight = 160;
            int bmpWidth = maxWidth;
            if (w < maxWidth) {
                bmpWidth = w;
            }
            if (h >= maxHeight) {
                h = maxHeight;
            }

            int left = 0;
            int top = 0;

            AdInfo format = adResult.format;
            // Formats whose media type code is 2 are cropped from the top by minWidth instead of
            // being centred horizontally.
            if (format == null || AdInfo.toMediaType(format.typeCode) != 2) {
                left = (w - bmpWidth) / 2;
            } else {
                top = (int) minWidth;
            }

            // A height that rounded to 0 falls back to 100 so createBitmap gets a positive size.
            if (h == 0) {
                h = 100;
            }

            // 指定サイズのキャンバス生成
            Bitmap targetBmp = null;
            Bitmap canvasBmp = null;
            try {
                // If allocation fails, canvasBmp stays null and the result below stays true, which
                // makes the caller discard the ad and request again.
                canvasBmp = Bitmap.createBitmap(bmpWidth, h, Bitmap.Config.RGB_565);
            } catch (IllegalArgumentException | OutOfMemoryError e) {
            }
            if (canvasBmp != null) {
                Canvas canvas = new Canvas(canvasBmp);
                adView.layout(0, 0, viewWidth, viewHeight);
                // canvasの変換
                canvas.save();
                canvas.translate(-left, -top);
                canvas.scale(snapshotScale, snapshotScale);
                adView.draw(canvas);
                canvas.restore();
                try {
                    // Shrinking to 32×32 without filtering keeps the pixel loops in isEmptyBitmap
                    // small; if scaling fails, the full canvas is checked instead.
                    targetBmp = Bitmap.createScaledBitmap(canvasBmp, 32, 32, false);
                } catch (IllegalArgumentException | OutOfMemoryError e) {
                }
            }

            // Both bitmaps are recycled after the check so their pixel memory is freed before
            // returning.
            boolean isEmpty = true;
            if (targetBmp != null) {
                isEmpty = isEmptyBitmap(targetBmp);
            } else if (canvasBmp != null) {
                isEmpty = isEmptyBitmap(canvasBmp);
            }
            if (canvasBmp != null) {
                canvasBmp.recycle();
            }
            if (targetBmp != null) {
                targetBmp.recycle();
            }

            return isEmpty;
        } catch (Exception e) {
            // Any failure while drawing counts as blank, so the ad is replaced rather than shown.
            return true;
        } finally {
            log("end isEmptyAd -> " + DATE_FORMAT.format(new Date()));
        }
    }

    public synchronized void requestAd() {
        if (destroyed) {
            return;
        }

        // Only READY starts a new load; REQUESTED and SUCCESS fall through with no effect.
        if (state == LoadState.READY) {
            if (loadHandler != null) {
                loadHandler.post(loadRunnable);
            } else {
                (new Thread(loadRunnable)).start();
            }
            state = LoadState.REQUESTED;
        } else if (state == LoadState.LODING) {
            postDisplay();
        } else if (state == LoadState.FAIL) {
            reset();
            requestAd();
        } else if (state == LoadState.EMPTY_CHECK) {
            // The check is still pending, so it is scheduled again, in place of the pending one.
            mainHandler.removeCallbacks(emptyCheckRunnable);
            mainHandler.postDelayed(emptyCheckRunnable, 500);
        }
    }

    public void reset() {
        skipEmptyCheck = false;
        adResult = null;
        adView.clearAdResult();
        state = LoadState.READY;
    }

    public synchronized void resume() {
        destroyed = false;
        requestAd();
    }

    public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    // ログ出力用（何もしない）
    public void log(String text) {
    }

    // ログ出力用（何もしない）
    public void logAdResult(AdResult adResult, String text) {
    }

    public boolean isVisible() {
        return adView.getVisibility() == View.VISIBLE;
    }

    public void setListener(AdView.ActionListener listener) {
        this.listener = listener;
    }

    public void setAdNetworkInfo(AdInfo adNetworkInfo) {
        this.adNetworkInfo = adNetworkInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLoadHandler(Handler handler) {
        loadHandler = handler;
    }

    public void setMainHandler(Handler handler) {
        mainHandler = handler;
    }

    private AdView.ActionListener webViewListener = new AdView.ActionListener() {
        @Override
        public void onClick(AdView adView) {
            if (!isVisible()) return;

            // クリック
            new RtbRequestThread(
                    context,
                    adResult.placementId,
                    adResult.settings.id,
                    0,
                    null,
                    BannerAd.this.adView.getRecClickParam(),
                    BannerAd.this.adView.getClickUrl(),
                    null,
                    false
            ).start();
            log("クリック通知 実行");

            if (listener != null) {
                listener.onClick(BannerAd.this.adView);
            }
        }

        @Override
        public void onShow(AdView adView) {
            if (listener != null) {
                listener.onShow(BannerAd.this.adView);
            }
        }

        @Override
        public void onHide(AdView adView) {
            if (listener != null) {
                listener.onHide(BannerAd.this.adView);
            }
        }

        @Override
        public void onLoadSuccess(AdView adView) {
            // READY here means reset ran while this ad was loading (e.g. from hide), so the loaded
            // ad is stale and a new one is requested.
            if (state == LoadState.READY) {
                reset();
                requestAd();
                return;
            }

            state = LoadState.EMPTY_CHECK;
            logAdResult(adView.getAdResult(), "読み込みが成功した広告");
            if (listener != null) {
                listener.onLoadSuccess(BannerAd.this.adView);
            }

            // The delay gives the WebView time to render before the snapshot; if the check is
            // already skipped, SUCCESS is set at once.
            if (!skipEmptyCheck) {
                logAdResult(adView.getAdResult(), "空き枠チェックが必要");
                // 少し待ってから空き枠チェック
                mainHandler.postDelayed(emptyCheckRunnable, 750);
            } else {
                logAdResult(adView.getAdResult(), "空き枠チェックは不要");
                state = LoadState.SUCCESS;
            }
        }

        @Override
        public void onLoadFailure(AdView adView) {
            // Only the state changes; the next requestAd sees FAIL and starts over.
            state = LoadState.FAIL;
            logAdResult(adView.getAdResult(), "読み込みが失敗した広告");
            if (listener != null) {
                listener.onLoadFailure(BannerAd.this.adView);
            }
        }
    };

    private Runnable emptyCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // An ad that no longer needs checking leaves isEmptyAd false and is marked SUCCESS.
            if (destroyed) return;
            // 空き枠アイコンチェック
            boolean isEmptyAd = false;
            // 再読み込み判定スキップ判定をチェック
            if (!skipEmptyCheck) {
                logAdResult(adView.getAdResult(), "空き枠チェック開始");
                isEmptyAd = isEmptyAd();
                logAdResult(adView.getAdResult(), "空き枠チェック結果: " + isEmptyAd);
            }

            // A blank result reloads from scratch, which can repeat until a non-blank ad arrives.
            if (isEmptyAd) {
                reset();
                requestAd();
            } else {
                state = LoadState.SUCCESS;
                skipEmptyCheck = true;
            }
        }
    };

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            boolean success = false;
            // Up to 10 attempts; an exception or an unusable result moves on to the next attempt.
            for (int i = 0; i < 10; i++) {
                try {
                    if (destroyed) {
                        state = LoadState.FAIL;
                        return;
                    }

                    AdInfoDetail nwInfoDetail = adNetworkInfo.getDetail(true);
                    adResult = adLoader.requestAd(appId, adNetworkInfo, nwInfoDetail);
                    log("mAdResult設定");
                    AdInfo format = adResult.format;
                    adView.setAdfurikunAppKey(adResult.placementId);
                    // The placement key is set on the view before this test, so it reflects the
                    // latest attempt even when that attempt is rejected.
                    if (format == null || adResult.resultCode != 0) {
                        continue;
                    }

                    // A blank check is needed only when neither the format's media type nor the
                    // detail's mediaType is 2, and neither emptyCheckOff nor emptyCheckSkip is 1.
                    if (AdInfo.toMediaType(format.typeCode) != 2
                            && nwInfoDetail.mediaType != 2 && nwInfoDetail.emptyCheckOff != 1 && nwInfoDetail.emptyCheckSkip != 1) {
                        // 空き枠チェックが必要な場合
                        state = LoadState.LODING;
                        logAdResult(adResult, "空き枠判定前の読み込み開始");
                        postDisplay();
                    } else {
                        // 空き枠チェック不要な場合
                        logAdResult(adResult, "空き枠チェック不要");
                        // Setting the flag lets canShow pass without any snapshot; show will load
                        // the result into the view.
                        skipEmptyCheck = true;
                        state = LoadState.SUCCESS;
                    }
                    success = true;
                    break;
                } catch (Exception ignored) {}
            }

            // After 10 failed attempts, the next requestAd resets and tries again.
            if (!success) {
                state = LoadState.FAIL;
            }
        }
    };

    private Runnable displayRunnable = new Runnable() {
        @Override
        public void run() {
            // A destroyed WebView must not be loaded, so the post is dropped.
            if (destroyed) return;
            adView.loadAdResult(adResult);
        }
    };
}
