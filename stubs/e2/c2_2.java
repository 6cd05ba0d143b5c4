// Stand-in for an internal of the Google Mobile Ads library (play-services-ads, not served), kept under
// its obfuscated name: the IMediaContent binder interface.
package e2;

import android.os.IInterface;

public interface c2_2 extends IInterface {
}
