/*
 * Holds one public, mutable static int, maxAttempts, initially 4.
 */
package jp.tjkapp.adfurikunsdk;

public class AdConstants {
    public static int maxAttempts = 4;
}
