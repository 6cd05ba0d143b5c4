/*
 * Fetches a site's favicon and returns it re-encoded as PNG. The site is the protocol, host and
 * port of the given page URL. Each call makes a new blocking request and returns null on any
 * failure.
 */
package favicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import util.BrowserFinder;
import util.FileUtils;

/**
 * Fetches the favicon of a site: /favicon.ico on the host of the given URL. Blocking, so callers
 * run it off the UI thread.
 */
public class FaviconFetcher {
	private static final String TAG = "FaviconFetcher";
	private static final int TIMEOUT_MILLIS = 10000;

	private final String url;
	private final Context context;

	public FaviconFetcher(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	/**
	 * The icon as PNG bytes, or null when offline, when the request fails or the reply is not an
	 * image.
	 */
	public byte[] fetch() {
		// When there is no network, the method returns null at once without opening a connection.
		if (!BrowserFinder.isNetworkAvailable(context)) {
			return null;
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			URL page = new URL(url);
			// Only the protocol, host and port are kept. A page on port 8443 with path /a/b gives
			// /favicon.ico on port 8443. Without a port, getPort returns -1, which the URL
			// constructor takes as the protocol's default.
			URL icon = new URL(page.getProtocol(), page.getHost(), page.getPort(), "/favicon.ico");
			connection = (HttpURLConnection) icon.openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			// Both the connect and read timeouts are 10 s, so a stalled server ends in an
			// exception and null.
			connection.setReadTimeout(TIMEOUT_MILLIS);
			// HttpURLConnection does not follow redirects that switch between http and https. Such
			// a reply is not 200, so it returns null.
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			FileUtils.copy(in, data);
			byte[] bytes = data.toByteArray();
			// Accepts any format BitmapFactory can decode. Bytes it cannot decode give null.
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap == null) {
				return null;
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect. The result is always PNG,
			// whatever the source format was.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			return png.toByteArray();
		} catch (Exception e) {
			Log.w(TAG, "fetch favicon failed: " + url, e);
			return null;
		} finally {
			// Runs on every path, including the early returns, so the stream is closed and the
			// connection released.
			FileUtils.closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
