/*
 * Shows one ad in a JavaScript-enabled WebView and turns WebView and visibility events into
 * listener calls. loadAdResult stores the result and loads its HTML. The page finishing reports
 * success and a load error reports failure. Any navigation the page tries counts as a click and
 * goes to an external activity instead. The stored result also gives the report values: the
 * serving network's key and the beacon URLs with their query parameters appended.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

/**
 * The WebView that shows one ad. It tells its listener when the ad has loaded or failed, when it
 * is shown or hidden, and when it is clicked (a link followed from the ad), and then opens the
 * link in the browser.
 */
public class AdView extends WebView {

    /** All events of an ad view; each is optional. */
    public interface ActionListener {
        default void onClick(AdView adView) {}

        default void onShow(AdView adView) {}

        default void onHide(AdView adView) {}

        default void onLoadSuccess(AdView adView) {}

        default void onLoadFailure(AdView adView) {}
    }

    private final ActionListener listener;
    private AdResult adResult;
    private String appKey;

    public AdView(Context context, ActionListener listener) {
        super(context);
        this.listener = listener;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Success is reported only while a result is stored, so a page finishing after
                // clearAdResult stays silent. Errors are reported either way.
                if (adResult != null) {
                    AdView.this.listener.onLoadSuccess(AdView.this);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AdView.this.listener.onLoadFailure(AdView.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdView.this.listener.onClick(AdView.this);
                try {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the view's context may not be an
                    // activity. Without a matching app the click is still reported, but nothing
                    // opens.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    // no browser
                }
                // Returning true keeps the WebView from loading the link itself, so the ad stays
                // on screen.
                return true;
            }
        });
    }

    /** Loads the ad's HTML; an ad without HTML fails at once. */
    public void loadAdResult(AdResult result) {
        // The result is stored before the checks, so a result without HTML is still kept and
        // visibility changes on it are reported.
        adResult = result;
        if (result == null || result.content == null || TextUtils.isEmpty(result.content.html)) {
            listener.onLoadFailure(this);
            return;
        }
        // A null base URL makes the page load under about:blank.
        loadDataWithBaseURL(null, result.content.html, "text/html", "utf-8", null);
    }

    @Override
    public void setVisibility(int visibility) {
        boolean wasVisible = isVisible();
        super.setVisibility(visibility);
        // Comparing before and after makes repeat calls silent: VISIBLE to VISIBLE fires nothing,
        // and neither does INVISIBLE to GONE, since both count as hidden. Events fire only while a
        // result is stored.
        if (adResult != null && wasVisible != isVisible()) {
            if (wasVisible) {
                listener.onHide(this);
            } else {
                listener.onShow(this);
            }
        }
    }

    public AdResult getAdResult() {
        return adResult;
    }

    public void clearAdResult() {
        adResult = null;
    }

    public void setAdfurikunAppKey(String appKey) {
        this.appKey = appKey;
    }

    public AdInfoDetail getAdInfoDetail() {
        return adResult == null ? null : adResult.settings;
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /** Adapter ads are not sold by auction, so they carry no price. */
    public String getImpPrice() {
        return "";
    }

    /** The report names the network that served the ad. */
    public String getRecImpParam() {
        AdInfoDetail detail = getAdInfoDetail();
        return detail == null ? "" : detail.adNetworkKey;
    }

    public String getRecClickParam() {
        return getRecImpParam();
    }

    /** The network's impression beacon: content.trackingUrl with content.extraParams. */
    public String getImpUrl() {
        return adResult == null || adResult.content == null ? ""
                : withParams(adResult.content.trackingUrl, adResult.content.extraParams);
    }

    /** The network's click beacon: content.errorUrl with content.responseHeaders. */
    public String getClickUrl() {
        return adResult == null || adResult.content == null ? ""
                : withParams(adResult.content.errorUrl, adResult.content.responseHeaders);
    }

    private static String withParams(String url, HashMap<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + HttpClient.query(params);
    }
}
