// Stand-in for the Google datatransport runtime's Clock (com.google.android.datatransport.runtime.time.Clock),
// which the library keeps under an obfuscated name; factories/ only passes it on as the wall and
// monotonic clock, so it declares nothing.
package w1;

public interface a_2 {
}
