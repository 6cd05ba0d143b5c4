package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.Parcel;

import app.ipc.RemoteStub;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

public abstract class o00 extends RemoteStub implements p00 {
    public o00() {
        // Interface descriptor for this binder stub, passed to the base class.
        super("com.google.android.gms.ads.internal.formats.client.INativeAppInstallAd");
    }

    // Dispatches an incoming binder call by its transaction code.
    @Override
    protected final boolean onTransactInternal(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Each handled code calls writeNoException before writing its result, so the reply always
        // starts with the status header. Unknown codes return false to report the transaction as
        // not handled.
        switch (i) {
            case 2:
                IObjectWrapper wrappedNativeAd = d();
                parcel2.writeNoException();
                cg.g(parcel2, wrappedNativeAd);
                return true;
            case 3:
                String headline = h();
                parcel2.writeNoException();
                parcel2.writeString(headline);
                return true;
            case 4:
                List images = m();
                parcel2.writeNoException();
                parcel2.writeList(images);
                return true;
            case 5:
                String body = f();
                parcel2.writeNoException();
                parcel2.writeString(body);
                return true;
            case 6:
                e00 icon = b();
                parcel2.writeNoException();
                cg.g(parcel2, icon);
                return true;
            case 7:
                String callToAction = g();
                parcel2.writeNoException();
                parcel2.writeString(callToAction);
                return true;
            case 8:
                double starRating = zzb();
                parcel2.writeNoException();
                parcel2.writeDouble(starRating);
                return true;
            case 9:
                String store = j();
                parcel2.writeNoException();
                parcel2.writeString(store);
                return true;
            case 10:
                String price = l();
                parcel2.writeNoException();
                parcel2.writeString(price);
                return true;
            case 11:
                Bundle extras = zzc();
                parcel2.writeNoException();
                cg.f(parcel2, extras);
                return true;
            case 12:
                // Code 12 returns nothing beyond the no-exception header.
                k();
                parcel2.writeNoException();
                return true;
            case 13:
                e2.c2_2 mediaContent = c();
                parcel2.writeNoException();
                cg.g(parcel2, mediaContent);
                return true;
            case 14:
                // Codes 14 to 16 read a single Bundle argument from the request parcel before
                // calling the method. Replies go only to parcel2.
                Bundle bundle = (Bundle) cg.a(parcel, Bundle.CREATOR);
                cg.c(parcel);
                Q(bundle);
                parcel2.writeNoException();
                return true;
            case 15:
                Bundle bundle2 = (Bundle) cg.a(parcel, Bundle.CREATOR);
                cg.c(parcel);
                // The boolean result is written after the status header, like every other return
                // value here.
                boolean performClick = j0(bundle2);
                parcel2.writeNoException();
                cg.d(parcel2, performClick);
                return true;
            case 16:
                Bundle bundle3 = (Bundle) cg.a(parcel, Bundle.CREATOR);
                cg.c(parcel);
                s0(bundle3);
                parcel2.writeNoException();
                return true;
            case 17:
                wz videoController = a();
                parcel2.writeNoException();
                cg.g(parcel2, videoController);
                return true;
            case 18:
                IObjectWrapper adChoicesContent = e();
                parcel2.writeNoException();
                cg.g(parcel2, adChoicesContent);
                return true;
            case 19:
                String advertiser = i();
                parcel2.writeNoException();
                parcel2.writeString(advertiser);
                return true;
            default:
                return false;
        }
    }
}
