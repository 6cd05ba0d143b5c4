/*
 * Abstract el base that holds one string, which must not be null (NullPointerException otherwise);
 * describeContents always returns 0.
 */
package com.google.android.gms.internal.ads;

import java.util.Objects;

public abstract class ll implements el {
    public final String a;

    public ll(String str) {
        Objects.requireNonNull(str);
        a = str;
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
