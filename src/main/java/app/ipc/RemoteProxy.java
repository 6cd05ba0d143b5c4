/*
 * Client side of a Binder interface. obtainRequest starts a parcel with the interface descriptor,
 * and the caller writes its arguments into it. The caller then passes the parcel to transactOneWay
 * or transactAndRead, which take ownership of it and recycle it.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy
    implements IInterface
{

    private final IBinder binder;
    private final String descriptor;

    /**
     * The one-way flag makes the call return without waiting for the remote side. A
     * RemoteException from transact is rethrown unchecked through sneakyThrow.
     */
    protected final void transactOneWay(int code, Parcel parcel)
    {
        try
        {
            try
            {
                binder.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
                return;
            }
            finally
            {
                parcel.recycle();
            }
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    protected final Parcel obtainRequest()
    {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Waits for the reply and rethrows any exception the remote side wrote into it. The reply is
     * recycled before the method returns, so no result values can be read from it.
     */
    protected final void transactAndRead(int code, Parcel parcel)
        throws RemoteException
    {
        Parcel reply = Parcel.obtain();
        try
        {
            binder.transact(code, parcel, reply, 0);
            reply.readException();
            return;
        }
        finally
        {
            parcel.recycle();
            reply.recycle();
        }
    }

    protected RemoteProxy(IBinder binder, String descriptor)
    {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    public final IBinder asBinder()
    {
        return binder;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
