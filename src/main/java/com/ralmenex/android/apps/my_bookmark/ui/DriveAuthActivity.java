/*
 * Steps through Drive authorization, with every step reported through onActivityResult by request
 * code. Direct calls use the same codes as real activity results. The order is: checkPlayServices
 * (code 2), then onPlayServicesReady and chooseAccount. chooseAccount either uses the saved
 * account or opens the picker (code 4). useAccount fetches a token in the background and reports
 * code 8, which ends in the onAuthorized or onAuthDenied hook. chooseAccount builds credential
 * once, and getDriveService reads it afterwards.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import app.backup.DriveBackupManager;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import app.bookmark.ui.PermissionActivity;

import prefs.AppPreferences;

import java.util.Arrays;
import java.util.Collection;

public class DriveAuthActivity extends PermissionActivity {
    protected final static boolean DEBUG = false;
    
    /**
     * drive.file is the OAuth scope that limits access to files this app creates or opens.
     */
    private final static Collection<String> DRIVE_SCOPES =
            Arrays.asList(new String[] {"https://www.googleapis.com/auth/drive.file"});

    protected GoogleAccountCredential credential;
    protected DriveAuthActivity authActivity;
    protected AppPreferences settings;

    protected DriveBackupManager getDriveService() {
        // Uses the credential that chooseAccount built. Before that call it is null.
        return createDriveService(credential);
    }

    protected static DriveBackupManager createDriveService(GoogleAccountCredential credential) {
        // Each call builds a new transport, JSON factory and Drive client.
        HttpTransport transport = new NetHttpTransport();
        GsonFactory factory = new GsonFactory();

        // The system property drive.rootUrl points the client at another Drive server.
        Drive drive = new Drive.Builder(transport, factory, credential)
                .setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL)).build();
        return new DriveBackupManager(drive);
    }
    
    private void useAccount(String accountName) {
        // Saving the name lets the next chooseAccount skip the picker.
        settings.setAccountName(accountName);
        credential.setSelectedAccountName(accountName);

        // getToken may block on the network, so it runs off the UI thread and its outcome is
        // reported on the UI thread.
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected void onPostExecute(Exception error) {
                // request code 8: authorization
                if (error == null)
                    onActivityResult(8, RESULT_OK, null);
                else if (error instanceof UserRecoverableAuthException) {
                    // The exception's intent opens the consent screen. Its result comes back under
                    // code 8 and is handled below.
                    UserRecoverableAuthException exception = (UserRecoverableAuthException) error;
                    startActivityForResult(exception.getIntent(), 8);
                }
                else
                    onActivityResult(8, RESULT_CANCELED, null);
            }

            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    // The token itself is discarded. The call only tests whether authorization
                    // succeeds.
                    credential.getToken();
                }
                catch (Exception ex) {
                    return ex;
                }

                return null;
            }
        }.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            // Reached directly from checkPlayServices on success, or from the error dialog's
            // result.
            case 2: // Play services error dialog
                if (resultCode == RESULT_OK)
                    onPlayServicesReady();
                else
                    showPlayServicesError(resultCode);
                break;
            case 4: // account picker
                // A cancelled picker or missing extras ends the flow here without calling either
                // hook.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null)
                        useAccount(accountName);
                }
                break;
            case 8: // authorization
                // Any result other than RESULT_OK, including backing out of the consent screen,
                // counts as denied.
                if (resultCode == RESULT_OK)
                    onAuthorized();
                else
                    onAuthDenied();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    protected void onAuthorized() { }
    protected void onAuthDenied() { }
    /**
     * By default, ready Play services lead straight to account selection.
     */
    protected void onPlayServicesReady() {
        chooseAccount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        authActivity = this;
        // settings must exist before chooseAccount or useAccount reads or writes the account name.
        settings = new AppPreferences(this);
    }

    protected void showPlayServicesError(int resultCode) {
        GoogleApiAvailability gmsChecker = GoogleApiAvailability.getInstance();
        String errorMessage = gmsChecker.getErrorString(resultCode);
        AppUtils.showLongToast(this, errorMessage);
    }

    protected void chooseAccount() {
        // Built only once. Later calls reuse it and keep whatever account is already selected.
        if (credential == null) {
            String accountName = settings.getAccountName();
            // When no account name ends up selected, the code below opens the account picker under
            // code 4.
            credential = GoogleAccountCredential.usingOAuth2(this, DRIVE_SCOPES).setSelectedAccountName(accountName);
        }
        String accountName = credential.getSelectedAccountName();

        if (accountName != null)
            useAccount(accountName);
        else
            startActivityForResult(credential.newChooseAccountIntent(), 4);
    }

    protected void checkPlayServices() {
        GoogleApiAvailability gmsChecker = GoogleApiAvailability.getInstance();
        int resultCode = gmsChecker.isGooglePlayServicesAvailable(this);
        // Success follows the same code-2 path a resolved error dialog would take.
        if (resultCode == ConnectionResult.SUCCESS)
            onActivityResult(2, RESULT_OK, null);
        else {
            // Falls back to a toast when the user cannot resolve the error or the error dialog
            // could not be shown. Otherwise the dialog's result arrives as code 2.
            if (!gmsChecker.isUserResolvableError(resultCode) ||
                    !gmsChecker.showErrorDialogFragment(this, resultCode, 2))
                showPlayServicesError(resultCode);
        }
    }
}
