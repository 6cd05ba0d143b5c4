/*
 * Produces Google OAuth 2.0 access tokens for one chosen account and attaches them to HTTP
 * requests. usingOAuth2 turns a scope collection into one scope string. initialize puts a fresh
 * RequestHandler on each request. Its intercept fetches a token through getToken and sets the
 * Bearer header, and its handleResponse clears the token on the first 401 so that the retried
 * request fetches a new one. getToken retries on IOExceptions only while a backoff policy allows,
 * and the account name it uses comes from setSelectedAccountName.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;

import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpUnsuccessfulResponseHandler;

import java.io.IOException;
import java.util.Collection;

import com.google.api.client.util.BackOff;
import com.google.api.client.util.BackOffUtils;
import com.google.api.client.util.Sleeper;
import support.util.Joiner;
import support.util.Preconditions;

/**
 * OAuth 2.0 helper class for getting an access token from a Google account.
 */
public class AccountCredential implements HttpRequestInitializer {

  /** Context to access the account manager. */
  final Context context;

  /** OAuth 2.0 scope. */
  final String scope;

  /** Sleeper used between backoff attempts. */
  private Sleeper sleeper = Sleeper.DEFAULT;

  /**
   * Built from the same context and used only to look up accounts by name.
   */
  private final GoogleAccountManager accountManager;

  /* Selected account name or {@code null} for none. */
  private String accountName;

  /**
   * Reset at the start of every getToken call. When it is null, getToken makes exactly one
   * attempt.
   */
  private BackOff backOff;

  private Account selectedAccount;

  /**
   * Returns a new instance for the given OAuth 2.0 scopes.
   */
  public static AccountCredential usingOAuth2(Context context, Collection<String> scopes) {

    // Needs at least one scope. A null or empty collection fails here, before any context is used.
    Preconditions.checkArgument(scopes != null && scopes.iterator().hasNext());
    // Scopes "a" and "b" become "oauth2: a b". The order is the collection's iteration order.
    String scope = "oauth2: " + Joiner.on(' ').joinIterable(scopes);
    return new AccountCredential(context, scope);
  }

  /**
   * The account manager is created here, so the context must be usable at construction time.
   */
  public AccountCredential(Context context, String scope) {
    accountManager = new GoogleAccountManager(context);
    this.context = context;
    this.scope = scope;
  }

  @Override
  public void initialize(HttpRequest request) {
    // A new handler per request, so the cached token and the single-clear flag belong to that
    // request.
    RequestHandler handler = new RequestHandler();
    request.setInterceptor(handler);
    request.setUnsuccessfulResponseHandler(handler);
  }

  /** Adds the bearer token to requests and clears the token once on a 401 response. */
  class RequestHandler implements HttpExecuteInterceptor, HttpUnsuccessfulResponseHandler {
    /**
     * The token used for the latest attempt. It is what handleResponse clears on a 401.
     */
    String token;
    boolean received401;

    @Override
    public boolean handleResponse(HttpRequest request, HttpResponse response, boolean supportsRetry)
        throws IOException {
      // The flag limits clearing to the first 401 seen by this handler. Any later 401, or any
      // other status, returns false.
      if (response.getStatusCode() == 401 && !received401) {
        received401 = true;
        try {
          GoogleAuthUtil.clearToken(context, token);
        } catch (GoogleAuthException e) {
          throw new GoogleAuthIOException(e);
        }
        // Returning true tells the HTTP library the response was handled, so a retryable request
        // runs again. The interceptor then fetches a token anew because the old one was cleared.
        return true;
      }
      return false;
    }

    @Override
    public void intercept(HttpRequest request) throws IOException {
      // get token
      try {
        // A token is fetched on every call, and the Bearer header is set only after that succeeds.
        token = getToken();
      // handle exceptions
      } catch (GooglePlayServicesAvailabilityException playEx) {
        throw new GooglePlayServicesAvailabilityIOException(playEx);
      } catch (UserRecoverableAuthException userAuthEx) {
        throw new UserRecoverableAuthIOException(userAuthEx);
      } catch (GoogleAuthException authEx) {
        throw new GoogleAuthIOException(authEx);
      }
      // set auth header
      HttpHeaders headers = request.getHeaders();
      // The header value is "Bearer " followed by the token just fetched, replacing any earlier
      // Authorization value.
      headers.setAuthorization("Bearer " + token);
    }
  }

  /**
   * Retrieves an access token for the selected account and OAuth 2.0 scope.
   */
  public String getToken() throws GoogleAuthException, IOException {
    // clear any old backoff
    if (backOff != null) {
      backOff.reset();
    }
    // Other exceptions propagate at once. With no backoff set, the first IOException is rethrown.
    // An interrupt during the backoff is swallowed and the fetch is tried again.
    while (true) {
      try {
        // A null accountName is passed on unchanged, so callers should select an account first.
        return GoogleAuthUtil.getToken(context, accountName, scope);
      } catch (IOException e) {
        // use backoff policy on IO exceptions only
        try {
          // BackOffUtils.next sleeps for the next interval and returns false once the policy
          // stops. At that point the original IOException is thrown.
          if (backOff == null || !BackOffUtils.next(sleeper, backOff)) {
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
  public final AccountCredential setSelectedAccountName(String accountName) {
    // A name that matches no account on the device gives a null account.
    this.selectedAccount = accountManager.getAccountByName(accountName);
    // The name is kept only when the lookup returned an account. Otherwise both fields end up
    // null.
    this.accountName = selectedAccount == null ? null : accountName;
    return this;
  }

  /**
   * Returns the account name or {@code null} for none.
   */
  public final String getSelectedAccountName() {
    return accountName;
  }

  /**
   * Returns an {@link Intent} with an account picker activity.
   */
  public final Intent newChooseAccountIntent() {
    // The picker is limited to "com.google" accounts. The current account, possibly null, is
    // passed along.
    return AccountPicker.newChooseAccountIntent(
        selectedAccount, null, new String[] {"com.google"}, true, null, null, null,
        null);
  }
}
