/*
 * Runs adFetcher.fetch(settings, callback) on a new thread for each execute call, so execute
 * returns at once. The thread field keeps only the most recently started thread.
 */
package jp.tjkapp.adfurikunsdk;

import android.util.Log;

class ThreadLauncher {
    private Thread thread = null;

    private void startThread(final AdFetcher adFetcher, final AdSettings settings, final BidCallback callback) {
        Log.d("ThreadTest", "---startThread---");
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                adFetcher.fetch(settings, callback);
            }
        });
        thread.start();
    }
    public void execute(AdFetcher adFetcher, AdSettings settings, BidCallback callback) {
        startThread(adFetcher, settings, callback);
    }
}
