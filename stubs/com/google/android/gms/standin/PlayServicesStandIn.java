/*
 * Stand-in for Google Play services on the device and Google's sign-in (token) service, which
 * cannot be had here. Two Robolectric shadows, loaded by the shadows= line of
 * src/test/resources/robolectric.properties:
 * - Availability stands for GooglePlayServicesUtilLight.isGooglePlayServicesAvailable (behind
 *   GoogleApiAvailability): the check reads the installed com.google.android.gms package as the
 *   library does (missing, too old, disabled), without the Google signature check.
 * - Tokens stands for GoogleAuthUtil.getToken/clearToken (behind GoogleAccountCredential): a token
 *   is issued for a Google account that is on the device (AccountManager) unless the account is
 *   refused; DriveStandIn accepts only tokens issued here.
 * The account picker is Play services' own screen: the app's startActivityForResult is answered by
 * whoever drives the app (the test hands back the chosen account).
 */
package com.google.android.gms.standin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayServicesStandIn {
    private static final Set<String> refused = new HashSet<>();
    /** token -> account name */
    private static final Map<String, String> tokens = new HashMap<>();

    /** The sign-in service refuses this account from now on (as after a revoked grant). */
    public static synchronized void refuse(String accountName) {
        refused.add(accountName);
    }

    /** The account a token was issued to, or null for a token never issued or cleared. */
    public static synchronized String accountOf(String token) {
        return tokens.get(token);
    }

    @Implements(GooglePlayServicesUtilLight.class)
    public static class Availability {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context, int minVersion) {
            try {
                PackageInfo gms = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                if (gms.versionCode < minVersion)
                    return ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
                if (gms.applicationInfo != null && !gms.applicationInfo.enabled)
                    return ConnectionResult.SERVICE_DISABLED;
                return ConnectionResult.SUCCESS;
            } catch (PackageManager.NameNotFoundException e) {
                return ConnectionResult.SERVICE_MISSING;
            }
        }
    }

    @Implements(GoogleAuthUtil.class)
    public static class Tokens {
        /**
         * GoogleAuthUtil.getToken throws IllegalStateException when called on the main thread,
         * which this stub never checks; it also issues tokens only for oauth2: scopes, while
         * GoogleAuthUtil also takes other forms such as audience:server: scopes.
         */
        @Implementation
        protected static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
            boolean onDevice = false;
            for (Account account : AccountManager.get(context).getAccountsByType("com.google"))
                onDevice |= account.name.equals(accountName);
            if (!onDevice)
                throw new GoogleAuthException("BadUsername");
            if (scope == null || !scope.startsWith("oauth2:"))
                throw new GoogleAuthException("BadRequest");
            synchronized (PlayServicesStandIn.class) {
                if (refused.contains(accountName))
                    throw new GoogleAuthException("BadAuthentication");
                for (Map.Entry<String, String> issued : tokens.entrySet())
                    if (issued.getValue().equals(accountName))
                        return issued.getKey();
                String token = "ya29." + UUID.randomUUID();
                tokens.put(token, accountName);
                return token;
            }
        }

        @Implementation
        protected static void clearToken(Context context, String token) {
            synchronized (PlayServicesStandIn.class) {
                tokens.remove(token);
            }
        }
    }
}
