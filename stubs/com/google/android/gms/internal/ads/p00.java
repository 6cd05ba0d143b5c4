// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the INativeAppInstallAd binder interface that o00 serves.
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

public interface p00 extends IInterface {
    IObjectWrapper d();

    String h();

    List m();

    String f();

    e00 b();

    String g();

    double zzb();

    String j();

    String l();

    Bundle zzc();

    void k();

    e2.c2_2 c();

    void Q(Bundle bundle);

    boolean j0(Bundle bundle);

    void s0(Bundle bundle);

    wz a();

    IObjectWrapper e();

    String i();
}
