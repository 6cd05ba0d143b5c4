/*
 * Builds the ad banner for an activity. create makes a LicenseResponseInfo. load reads the app key
 * from the manifest, hands it to the ad layout and asks for the next ad. LicensingListener is how
 * a finished banner reaches the screen that places it.
 */
package ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.ViewGroup;

import jp.tjkapp.adfurikunsdk.LayoutBase;

/**
 * The app's bridge to the in-tree ad SDK: makes the ad banner that is shown when the licence check
 * sends the app to ads.
 */
public class LicensingClient {

    /** The manifest meta-data that holds the app's ad key. */
    public static final String APP_KEY_META_DATA = "adfurikun_app_key";

    /**
     * Implemented by the screen that hosts the banner. It receives the banner and decides where in
     * its views it goes.
     */
    public interface LicensingListener {
        /** The banner is loading; place it on the screen. */
        void onLoaded(LicenseResponseInfo info);
    }

    public static LicenseResponseInfo create(Activity activity) {
        return new LicenseResponseInfo(activity);
    }

    /** The banner: two ad views, swapped on each rotation. */
    public static class LicenseResponseInfo extends LayoutBase {

        /**
         * The activity is passed on to the ad layout, which builds its views from it.
         */
        LicenseResponseInfo(Activity activity) {
            super(activity, true);
        }

        @Override
        protected LayoutParams getAdLayoutParams() {
            // Each ad view fills the whole banner and is centred inside it, whatever size the host
            // gives the banner.
            return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        }

        /** Sets the app key from the manifest and shows the first ad once it is ready. */
        public void load() {
            // The key is set first so that it is already in place when nextAd runs.
            setAdfurikunAppKey(appKeySetting());
            nextAd();
        }

        private String appKeySetting() {
            try {
                ApplicationInfo ai = getContext().getPackageManager()
                        .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
                // An app with no meta-data at all, or with no entry under this key, gets an empty
                // key rather than null.
                return ai.metaData == null ? "" : ai.metaData.getString(APP_KEY_META_DATA, "");
            } catch (PackageManager.NameNotFoundException e) {
                // A failed lookup of the app's own package also gives an empty key.
                return "";
            }
        }
    }
}
