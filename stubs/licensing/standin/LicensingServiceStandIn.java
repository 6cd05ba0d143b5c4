/*
 * Stand-in for the Google Play licensing service (com.android.vending), which cannot be had here:
 * a bound service that answers each request through its listener, always "not licensed", with
 * signed data for the request's nonce and the app's pro key package. It holds no key, so the
 * signature is empty.
 */
package licensing.standin;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import licensing.ILicenseResultListener;
import licensing.ILicensingService;

public class LicensingServiceStandIn extends Service {

    static final int NOT_LICENSED = 1;
    /** The product whose licence the app asks about. */
    static final String PRODUCT = "com.ralmenex.android.apps.my_bookmark.pro";

    @Override
    public IBinder onBind(Intent intent) {
        return new ILicensingService.ILicensingServiceStub() {
            @Override
            protected void requestLicense(Bundle args, ILicenseResultListener listener) {
                long versionCode = 0;
                try {
                    versionCode = getPackageManager().getPackageInfo(PRODUCT, 0).getLongVersionCode();
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed: version 0
                }
                String signedData = NOT_LICENSED + "|" + args.getSerializable("nonce") + "|" + PRODUCT + "|"
                        + versionCode + "|" + Binder.getCallingUid() + "|" + System.currentTimeMillis();
                try {
                    listener.verifyLicense(NOT_LICENSED, signedData, "");
                } catch (RemoteException e) {
                    // the requester is gone
                }
            }
        };
    }
}
