/*
 * Sends a license request to a remote service and blocks until the service calls back. The Proxy
 * writes the caller's Bundle and a newly made ILicenseResultListener binder into a one-way
 * transaction. The Stub on the service side reads them in the same order and hands both to its
 * requestLicense. The listener's verifyLicense fills a Bundle and releases a latch that the
 * calling thread waits on for at most ten seconds, so the call acts synchronously even though the
 * transaction returns at once.
 */
package licensing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ipc.RemoteProxy;
import app.ipc.RemoteStub;

/**
 * The licensing service. A request goes one-way with a listener; the service answers through
 * ILicenseResultListener.verifyLicense. requestLicense waits for that answer and returns it as
 * "responseCode", "signedData" and "signature".
 */
public interface ILicensingService {

    /**
     * The only transaction code: Proxy sends only this one, and the Stub turns every other code
     * away.
     */
    int TRANSACTION_REQUEST_LICENSE = 1;

    Bundle requestLicense(Bundle args) throws RemoteException;

    /** The service's side: answers each request through the request's listener. */
    abstract class ILicensingServiceStub extends RemoteStub {

        protected ILicensingServiceStub() {
            super(ILicensingService.class.getName());
        }

        /** Every caller goes through the proxy, in this process too. */
        public static ILicensingService asInterface(IBinder binder) {
            return binder == null ? null : new Proxy(binder);
        }

        protected abstract void requestLicense(Bundle args, ILicenseResultListener listener);

        @Override
        protected boolean onTransactInternal(int code, Parcel data, Parcel reply, int flags) {
            // Any other code returns false without reading the parcel.
            if (code != TRANSACTION_REQUEST_LICENSE) {
                return false;
            }
            // Read in the order Proxy.requestLicense writes them, the Bundle first and then the
            // listener's binder; changing the order on either side breaks the other.
            Bundle args = data.readBundle(ILicensingService.class.getClassLoader());
            requestLicense(args, ILicenseResultListener.Stub.asInterface(data.readStrongBinder()));
            return true;
        }
    }

    class Proxy extends RemoteProxy implements ILicensingService {

        /** How long a request waits for the service's answer. */
        private static final long TIMEOUT_SECONDS = 10;

        Proxy(IBinder binder) {
            super(binder, ILicensingService.class.getName());
        }

        @Override
        public Bundle requestLicense(Bundle args) throws RemoteException {
            // Filled on the binder thread that delivers verifyLicense. The countDown that ends the
            // await makes those writes visible here. A second answer overwrites the three values,
            // and one that comes after the timeout lands in a Bundle nobody returns.
            final Bundle answer = new Bundle();
            final CountDownLatch answered = new CountDownLatch(1);
            ILicenseResultListener.Stub listener = new ILicenseResultListener.Stub() {
                @Override
                public void verifyLicense(int responseCode, String signedData, String signature) {
                    answer.putInt("responseCode", responseCode);
                    answer.putString("signedData", signedData);
                    answer.putString("signature", signature);
                    answered.countDown();
                }
            };
            Parcel request = obtainRequest();
            request.writeBundle(args);
            request.writeStrongBinder(listener);
            transactOneWay(TRANSACTION_REQUEST_LICENSE, request);
            try {
                // await gives false once ten seconds pass with no answer, and the missing callback
                // becomes a RemoteException.
                if (!answered.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    throw new RemoteException("licensing service did not answer");
                }
            } catch (InterruptedException e) {
                throw new RemoteException("interrupted");
            }
            return answer;
        }
    }
}
