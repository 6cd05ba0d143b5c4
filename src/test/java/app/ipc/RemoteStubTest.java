/*
 * Drives RecordingAd through binder transactions and checks which of its recording methods each
 * transaction code reaches, and what reply comes back. Proxy writes requests the way a client
 * would. Because the binder it wraps is the in-process object itself, no service binding is
 * involved.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.e00;
import com.google.android.gms.internal.ads.o00;
import com.google.android.gms.internal.ads.wz;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteStubTest {
    /**
     * The interface token that Proxy and the raw transactions below write first in each request.
     */
    static final String DESCRIPTOR = "com.google.android.gms.ads.internal.formats.client.INativeAppInstallAd";

    /** An ad that records the calls reaching it. */
    static class RecordingAd extends o00 {
        final List<String> calls = new ArrayList<>();
        public IObjectWrapper d() { return null; }
        public String h() { return "headline"; }
        public List m() { return null; }
        public String f() { return null; }
        public e00 b() { return null; }
        public String g() { return null; }
        public double zzb() { return 0; }
        public String j() { return null; }
        public String l() { return null; }
        public Bundle zzc() { return null; }
        public void k() { calls.add("k"); }
        public e2.c2_2 c() { return null; }
        public void Q(Bundle bundle) { calls.add("Q " + bundle.getString("key")); }
        public boolean j0(Bundle bundle) { return false; }
        public void s0(Bundle bundle) { calls.add("s0 " + bundle.getString("key")); }
        public wz a() { return null; }
        public IObjectWrapper e() { return null; }
        public String i() { return null; }
    }

    static class Proxy extends RemoteProxy {
        Proxy(IBinder binder) { super(binder, DESCRIPTOR); }

        void send(int code, boolean oneWay) throws RemoteException {
            Parcel request = obtainRequest();
            Bundle bundle = new Bundle();
            bundle.putString("key", "v" + code);
            // The 1 before the bundle is the AIDL marker for a non-null Parcelable, which the
            // receiving side reads before unparceling it.
            request.writeInt(1);
            bundle.writeToParcel(request, 0);
            if (oneWay) transactOneWay(code, request); else transactAndRead(code, request);
        }
    }

    @Test
    public void proxyCallsReachTheStubByTheirCode() throws RemoteException {
        RecordingAd ad = new RecordingAd();
        // RecordingAd itself is passed as the IBinder, so transactions reach it directly in this
        // process.
        Proxy proxy = new Proxy(ad);
        proxy.send(14, false);
        proxy.send(16, true);
        // Code 14 reached Q and code 16 reached s0, each with the bundle's "key" value intact.
        assertEquals(List.of("Q v14", "s0 v16"), ad.calls);

        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        Parcel reply = Parcel.obtain();
        // A code outside the handled set returns false.
        assertFalse(ad.transact(99, data, reply, 0));
        // Rewinding lets the next transact read the same interface token again.
        data.setDataPosition(0);
        // An anonymous RemoteStub with no handlers of its own refuses code 5.
        assertFalse(new RemoteStub(DESCRIPTOR) {}.transact(5, data, reply, 0));
        data.setDataPosition(0);
        assertEquals(true, ad.transact(3, data, reply, 0));
        reply.setDataPosition(0);
        // readException must come first: it consumes the status header written ahead of the
        // result.
        reply.readException();
        assertEquals("headline", reply.readString());
    }
}
