/*
 * Receiving side of a binder interface: the constructor passes the interface descriptor to
 * RemoteStub, and onTransactInternal turns each incoming transaction code into a call on one of
 * the abstract p00 methods. For codes 2 to 19 it calls the method, writes the no-exception header
 * into the reply, then writes the result if there is one, and returns true. String and primitive
 * results go straight into the Parcel, while wrappers, interface objects and Bundles are written
 * through cg helpers. Codes 14 to 16 also unpack a Bundle argument from the request first. Any
 * other code returns false.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.Parcel;

import app.ipc.RemoteStub;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

public abstract class o00 extends RemoteStub implements p00 {
    public o00() {
        super("com.google.android.gms.ads.internal.formats.client.INativeAppInstallAd");
    }

    // Dispatches an incoming binder call by its transaction code.
    @Override
    protected final boolean onTransactInternal(int code, Parcel data, Parcel reply, int flags) {
        // Every handled case keeps the same order: call the method, write the no-exception header,
        // then write the result. The reading side checks the header before the value, so writing
        // the result first would misalign the reply.
        switch (code) {
            case 2:
                IObjectWrapper wrappedNativeAd = d();
                reply.writeNoException();
                cg.g(reply, wrappedNativeAd);
                return true;
            case 3:
                String headline = h();
                reply.writeNoException();
                reply.writeString(headline);
                return true;
            case 4:
                List images = m();
                reply.writeNoException();
                reply.writeList(images);
                return true;
            case 5:
                String body = f();
                reply.writeNoException();
                reply.writeString(body);
                return true;
            case 6:
                e00 icon = b();
                reply.writeNoException();
                cg.g(reply, icon);
                return true;
            case 7:
                String callToAction = g();
                reply.writeNoException();
                reply.writeString(callToAction);
                return true;
            case 8:
                // Code 8 is the only one that replies with a double.
                double starRating = zzb();
                reply.writeNoException();
                reply.writeDouble(starRating);
                return true;
            case 9:
                String store = j();
                reply.writeNoException();
                reply.writeString(store);
                return true;
            case 10:
                String price = l();
                reply.writeNoException();
                reply.writeString(price);
                return true;
            case 11:
                Bundle extras = zzc();
                reply.writeNoException();
                cg.f(reply, extras);
                return true;
            case 12:
                // Code 12 returns nothing, so the reply carries only the no-exception header.
                k();
                reply.writeNoException();
                return true;
            case 13:
                e2.c2_2 mediaContent = c();
                reply.writeNoException();
                cg.g(reply, mediaContent);
                return true;
            case 14:
                // Codes 14 to 16 read a single Bundle argument from the request parcel before
                // calling the method. Replies go only to the reply parcel.
                Bundle bundle = (Bundle) cg.a(data, Bundle.CREATOR);
                cg.c(data);
                Q(bundle);
                reply.writeNoException();
                return true;
            case 15:
                Bundle bundle2 = (Bundle) cg.a(data, Bundle.CREATOR);
                cg.c(data);
                boolean performClick = j0(bundle2);
                reply.writeNoException();
                cg.d(reply, performClick);
                return true;
            case 16:
                Bundle bundle3 = (Bundle) cg.a(data, Bundle.CREATOR);
                cg.c(data);
                s0(bundle3);
                reply.writeNoException();
                return true;
            case 17:
                wz videoController = a();
                reply.writeNoException();
                cg.g(reply, videoController);
                return true;
            case 18:
                IObjectWrapper adChoicesContent = e();
                reply.writeNoException();
                cg.g(reply, adChoicesContent);
                return true;
            case 19:
                String advertiser = i();
                reply.writeNoException();
                reply.writeString(advertiser);
                return true;
            // Unknown codes are not consumed, and returning false reports that this stub did not
            // handle the transaction.
            default:
                return false;
        }
    }
}
