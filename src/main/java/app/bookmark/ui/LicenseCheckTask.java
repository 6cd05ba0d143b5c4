/*
 * Checks in the background whether the app is licensed and, if it is not, loads a licensing client
 * whose result goes to the caller's listener. doInBackground first checks the signing certificates
 * of the main package and the pro package against stored SHA-256 hashes. Then, when no licence is
 * stored or the stored one ends within ten days and a network is up, it binds the licensing
 * service. LicenseServiceConnection sends a request carrying the validator's nonce on a daemon
 * thread and passes the signed reply to LicenseResponseHandler, which reports through
 * licenseCallback. A missing package and a not-licensed answer both lead to startAd2, which posts
 * its work to the Handler.
 */
package app.bookmark.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;

import java.util.Arrays;
import java.util.List;

import ads.LicensingClient;
import checker.LicenseCallback;
import checker.LicensePreferences;
import checker.LicenseResponseHandler;
import licensing.ILicensingService;
import common.LicenseAware;
import util.BrowserFinder;

public class LicenseCheckTask extends AsyncTask<Void, Integer, Void> implements LicenseAware {

    private final Activity activity;
    private LicensingClient.LicensingListener listener;

    /**
     * Created when the task is constructed, so it posts to the looper of the thread that called
     * start().
     */
    private Handler handler = new Handler();

    /**
     * Intent naming the licensing service interface. The static block sets its package because
     * bindService rejects implicit service intents from Android 5.0.
     */
    private static final Intent SERVICE_INTENT = new Intent(ILicensingService.class.getName());

    static {
        SERVICE_INTENT.setPackage("com.android.vending");
    }

    /**
     * SHA-256 hex digests of accepted signing certificates. Every certificate of a package has to
     * match one entry.
     */
    private static final String[] MAIN_APP_SIGNATURES = {
        "82c3e182ee9afc20b175e1aa67d3f54d2259a5be93528e432c222c6aa494c904",
        "2fcb20534a0fb59fbfd1f0479d20cfec6c22ffeea79d85f21e14628666a1abea"
    };

    private static final String[] PRO_APP_SIGNATURES = {
        "df56d3cdc5eae555f9d205ea64f6d8dfe473f440d34ddd913161aab05d892868",
    };

    /**
     * Only a not-licensed answer acts here, by starting the licensing client. Errors and a
     * positive answer change nothing in this task.
     */
    private LicenseCallback licenseCallback = new LicenseCallback() {

        @Override
        public void onNotLicensed() {
            startAd2();
        }

        @Override
        public void onError(LicenseResult result) {
        }

        @Override
        public void onLicensed() {
        }
    };

    private LicenseCheckTask(Activity activity, LicensingClient.LicensingListener listener) {
        this.activity = activity;
        this.listener  = listener;
    }

    private static class SignatureVerifier {

        private final PackageManager packageManager;

        /**
         * GET_SIGNATURES fills PackageInfo.signatures, which verifySignatures reads.
         * NameNotFoundException means the package is not installed.
         */
        private PackageInfo getPackageInfo(String packageName) throws PackageManager.NameNotFoundException {
            return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        }

        /**
         * Hashes each certificate's toCharsString() with AppUtils.sha256Hex and throws
         * IllegalStateException unless every hash is in signHash. For a package with two
         * certificates, both must be listed.
         */
        private void verifySignatures(PackageInfo packageInfo, String... signHash) {

            List<String> scanList = Arrays.asList(signHash);
            // A package without certificates is not ours either.
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                throw new IllegalStateException("Application signature is not valid.");
            }

            for (int index = 0; index < packageInfo.signatures.length; index++) {
                Signature signature = packageInfo.signatures[index];
                String hash = AppUtils.sha256Hex(signature.toCharsString());
                if (!scanList.contains(hash)) {
                    throw new IllegalStateException(
                        "Application signature is not valid.");
                }
            }

        }

        private SignatureVerifier(Context context) {
            this.packageManager = context.getPackageManager();
        }

    }

    private static class LicenseServiceConnection implements ServiceConnection {

        private LicenseResponseHandler validator;
        private ILicensingService licensingService;

        private LicenseServiceConnection(LicenseResponseHandler validator) {
            this.validator = validator;
        }

        /**
         * Called only from the daemon thread started in onServiceConnected, after licensingService
         * has been set. A reply that lacks signedData or signature never reaches the validator.
         */
        private void checkLicense() {

            Bundle args = new Bundle();
            args.putSerializable("nonce", validator.getNonce());

            try {
                Bundle response = licensingService.requestLicense(args);
                int responseCode = response.getInt("responseCode");
                String signedData = response.getString("signedData");
                String signature = response.getString("signature");
                if (signedData != null && signature != null) {
                    validator.verify(responseCode, signedData, signature);
                }

            } catch (RemoteException e) {
                //ignore
            }

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is turned into the service proxy before the thread that uses it starts.
            licensingService = ILicensingService.ILicensingServiceStub.asInterface(service);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    checkLicense();
                }
            });
            // A daemon thread does not keep the process alive at exit.
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            licensingService = null;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        SignatureVerifier signatureVerifier = new SignatureVerifier(activity);

        try {
            PackageInfo mainAppPackage = signatureVerifier.getPackageInfo("com.ralmenex.android.apps.my_bookmark");
            signatureVerifier.verifySignatures(mainAppPackage, MAIN_APP_SIGNATURES);

            PackageInfo proAppPackage = signatureVerifier.getPackageInfo("com.ralmenex.android.apps.my_bookmark.pro");
            // The pro package also has to be installed and signed with a listed key. Its
            // PackageInfo is then handed to the response handler.
            signatureVerifier.verifySignatures(proAppPackage, PRO_APP_SIGNATURES);

            LicensePreferences preferences = new LicensePreferences(activity);

            boolean licensed = preferences.isLicensed();

            // check again when the stored validity ends within ten days
            boolean checkInProcess = System.currentTimeMillis() + 864000000L > preferences.getValidUntil();

            if (!licensed || checkInProcess) {

                // Without a network nothing is bound and the stored licence state stays as it is.
                if (BrowserFinder.isNetworkAvailable(activity)) {

                    LicenseResponseHandler validator = new LicenseResponseHandler(preferences, licenseCallback, proAppPackage);

                    ServiceConnection licenseServiceConnection = new LicenseServiceConnection(validator);

                    Context applicationContext = activity.getApplicationContext();
                    // Binding goes through the application context, so it is not tied to the
                    // activity. BIND_AUTO_CREATE starts the service if it is not running.
                    applicationContext.bindService(SERVICE_INTENT, licenseServiceConnection, Context.BIND_AUTO_CREATE);

                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            //if a package is not installed, start the ads
            startAd2();
        } catch (IllegalStateException e) {
            // Signed with another key: the check stops here, with neither licence nor ads.
            Log.w("LicenseCheckTask", e.toString());
        }

        return null;
    }

    /**
     * Must be called on a thread with a Looper, because the Handler field is created on the
     * constructing thread.
     */
    public static void start(Activity activity, LicensingClient.LicensingListener listener) {
        new LicenseCheckTask(activity, listener).execute();
    }

    /**
     * Runs from doInBackground, or from the licensing thread through the callback, so the client
     * work is posted to the Handler's thread. Nothing happens without a network, and any Throwable
     * from create, load or the listener is logged and swallowed.
     */
    private void startAd2() {
        if (BrowserFinder.isNetworkAvailable(this.activity)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LicensingClient.LicenseResponseInfo licenseResponseInfo = LicensingClient.create(activity);
                        licenseResponseInfo.load();
                        listener.onLoaded(licenseResponseInfo);
                    } catch (Throwable e) {
                        Log.w("LicenseCheckTask", "startAd(..) " + e.toString());
                    }
                }
            });
        }
    }

}
