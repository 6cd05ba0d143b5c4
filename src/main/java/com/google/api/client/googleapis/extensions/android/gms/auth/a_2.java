package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;

import g4.l_2;
import g4.m_2;
import g4.p_2;
import g4.r_2;
import g4.s_2;
import g4.w_2;

import java.io.IOException;
import java.util.Collection;

import n4.c_2;
import n4.d_2;
import n4.o_2;
import n4.x_2;
import n4.z_2;

/**
 * OAuth 2.0 helper class for getting an access token from a Google account.
 */
public class a_2 implements r_2 {

  /** Context to access the account manager. */
  final Context a;

  /** OAuth 2.0 scope. */
  final String b;

  /** Sleeper used between backoff attempts. */
  private z_2 f = z_2.a;

  private final b4.a_2 c;

  /* Selected account name or {@code null} for none. */
  private String d;

  private c_2 g;

  private Account e;

  /**
   * Returns a new instance for the given OAuth 2.0 scopes.
   */
  public static a_2 f(Context context, Collection<String> scopes) {

    // Needs at least one scope. A null or empty collection fails here, before any context is used.
    x_2.a(scopes != null && scopes.iterator().hasNext());
    String scope = "oauth2: " + o_2.b(' ').a(scopes);
    return new a_2(context, scope);
  }

  public a_2(Context context, String scope) {
    c = new b4.a_2(context);
    this.a = context;
    this.b = scope;
  }

  @Override
  public void a(p_2 request) {
    // A new handler per request, so the cached token and the single-clear flag belong to that
    // request.
    a_3 handler = new a_3();
    request.t(handler);
    request.y(handler);
  }

  /** Adds the bearer token to requests and clears the token once on a 401 response. */
  class a_3 implements l_2, w_2 {
    String b;
    boolean a;

    @Override
    public boolean b(p_2 request, s_2 response, boolean supportsRetry) {
      // The flag limits clearing to the first 401 seen by this handler. Any later 401, or any
      // other status, returns false.
      if (response.g() == 401 && !a) {
        a = true;
        s2.a_2.d(a_2.this.a, b);
        return true;
      }
      return false;
    }

    @Override
    public void c(p_2 request) throws IOException {
      // get token
      try {
        // A token is fetched on every call, and the Bearer header is set only after that succeeds.
        b = a_2.this.c();
      // handle exceptions
      } catch (GooglePlayServicesAvailabilityException playEx) {
        throw new GooglePlayServicesAvailabilityIOException(playEx);
      } catch (UserRecoverableAuthException userAuthEx) {
        throw new UserRecoverableAuthIOException(userAuthEx);
      } catch (GoogleAuthException authEx) {
        throw new GoogleAuthIOException(authEx);
      }
      // set auth header
      m_2 headers = request.e();
      headers.D("Bearer " + b);
    }
  }

  /**
   * Retrieves an access token for the selected account and OAuth 2.0 scope.
   */
  public String c() throws GoogleAuthException, IOException {
    // clear any old backoff
    if (g != null) {
      g.a();
    }
    // Other exceptions propagate at once. With no backoff set, the first IOException is rethrown.
    // An interrupt during the backoff is swallowed and the fetch is tried again.
    while (true) {
      try {
        return s2.a_2.c(a, d, b);
      } catch (IOException e) {
        // use backoff policy on IO exceptions only
        try {
          if (g == null || !d_2.a(f, g)) {
            throw e;
          }
        } catch (InterruptedException e2) {
          // ignore
        }
      }
    }
  }

  /**
   * Sets the account to the given account name or {@code null} for none.
   */
  public final a_2 e(String accountName) {
    this.e = c.a(accountName);
    // The name is kept only when the lookup returned an account. Otherwise both fields end up
    // null.
    this.d = e == null ? null : accountName;
    return this;
  }

  /**
   * Returns the account name or {@code null} for none.
   */
  public final String b() {
    return d;
  }

  /**
   * Returns an {@link Intent} with an account picker activity.
   */
  public final Intent d() {
    // The picker is limited to "com.google" accounts. The current account, possibly null, is
    // passed along.
    return z2.a_2.a(
        e, null, new String[] {"com.google"}, true, null, null, null,
        null);
  }
}
