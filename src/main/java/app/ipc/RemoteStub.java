package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of a binder interface. attachInterface lets queryLocalInterface return this object
 * to callers in the same process.
 */
public class RemoteStub extends Binder
    implements IInterface
{

    protected RemoteStub(String descriptor)
    {
        attachInterface(this, descriptor);
    }

    public final IBinder asBinder()
    {
        return this;
    }

    protected boolean onTransactInternal(int code, Parcel data, Parcel reply, int flags) {
    	// No code is known here: the transaction is reported as not handled.
    	return false;
    }
    
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // Codes above the user range are system transactions handled by Binder itself
        if(code > IBinder.LAST_CALL_TRANSACTION)
        {
            if(super.onTransact(code, data, reply, flags))
                return true;
        } else
        {
            // A parcel whose interface token doesn't match the descriptor is rejected with
            // SecurityException before any argument is read.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // System codes that Binder doesn't handle also reach onTransactInternal.
        return onTransactInternal(code, data, reply, flags);
    }
}
