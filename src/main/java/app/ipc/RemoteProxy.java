package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a binder interface. Every request begins with the interface token, so the
 * receiving stub can check it before reading any arguments.
 */
public class RemoteProxy
    implements IInterface
{

    private final IBinder binder;
    private final String descriptor;

    /**
     * Flag 1 is FLAG_ONEWAY: transact returns without waiting and there is no reply parcel. The
     * request parcel is recycled even if transact throws.
     */
    protected final void transactOneWay(int i, Parcel parcel)
    {
        try
        {
            try
            {
                binder.transact(i, parcel, null, 1);
                return;
            }
            finally
            {
                parcel.recycle();
            }
        }
        catch (Throwable thrown)
        {
            // Rethrows RemoteException and any other checked exception without declaring it on
            // this method.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Callers write their arguments after the token. The transact methods then take ownership of
     * the parcel and recycle it.
     */
    protected final Parcel obtainRequest()
    {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Blocking call (flags 0). readException rethrows an exception that the remote side wrote into
     * the reply. Both parcels are recycled on every path.
     */
    protected final void transactAndRead(int i, Parcel parcel)
        throws RemoteException
    {
        Parcel parcel1 = Parcel.obtain();
        try
        {
            binder.transact(i, parcel, parcel1, 0);
            parcel1.readException();
            return;
        }
        finally
        {
            parcel.recycle();
            parcel1.recycle();
        }
    }

    protected RemoteProxy(IBinder ibinder, String s)
    {
        binder = ibinder;
        descriptor = s;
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
