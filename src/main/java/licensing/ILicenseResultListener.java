/*
 * Defines a one-way binder callback for license answers. Proxy writes the response code, signed
 * data and signature into a parcel and sends it without waiting for a reply. Stub reads them back
 * in the same order and calls its own verifyLicense. Both sides agree on transaction code 1 and
 * use the interface name as descriptor.
 */
package licensing;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.RemoteProxy;
import app.ipc.RemoteStub;

/**
 * The callback the licensing service answers a request through (one-way).
 */
public interface ILicenseResultListener {

    int TRANSACTION_VERIFY_LICENSE = 1;

    void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;

    /** The requesting side: receives the answer. */
    abstract class Stub extends RemoteStub implements ILicenseResultListener {

        protected Stub() {
            super(ILicenseResultListener.class.getName());
        }

        public static ILicenseResultListener asInterface(IBinder binder) {
            // Always wraps the binder in a Proxy, even a binder from the same process.
            return new Proxy(binder);
        }

        @Override
        protected boolean onTransactInternal(int code, Parcel data, Parcel reply, int flags) {
            // An unknown code returns false. A RemoteException from the implementation also
            // returns false instead of propagating.
            if (code != TRANSACTION_VERIFY_LICENSE) {
                return false;
            }
            try {
                verifyLicense(data.readInt(), data.readString(), data.readString());
            } catch (RemoteException e) {
                return false;
            }
            return true;
        }
    }

    /** The service's side: sends the answer. */
    class Proxy extends RemoteProxy implements ILicenseResultListener {

        Proxy(IBinder binder) {
            super(binder, ILicenseResultListener.class.getName());
        }

        @Override
        public void verifyLicense(int responseCode, String signedData, String signature) {
            Parcel request = obtainRequest();
            // The write order must match the reads in Stub.onTransactInternal: an int, then two
            // strings.
            request.writeInt(responseCode);
            request.writeString(signedData);
            request.writeString(signature);
            transactOneWay(TRANSACTION_VERIFY_LICENSE, request);
        }
    }
}
