/*
 * Caches activity icons as small PNG files on disk and activity labels in a map held in memory,
 * with every piece of state static and shared by all callers. initialize has to run first: it sets
 * the cache directory and label file, builds the fallback icon and merges in labels saved by an
 * earlier process. loadIcon tries an unexpired PNG on disk, then decodes the package icon and
 * writes it back, and last falls back to defaultIcon. loadLabel fills labelCache from the package
 * manager on a miss, storeLabelCache writes the whole map out, and flushGarbageInBackground
 * deletes expired PNGs on a low-priority thread.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import logging.Logger;
import com.ralmenex.android.apps.my_bookmark.R;
import common.LicenseAware;
import util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Icons are cached as 36x36 PNG files under the app's own .cache directory. Labels are kept in a map
 * that is saved as one gzipped serialized file.
 */
public class AppIconCache implements LicenseAware {
    public static final String TAG = "com.ralmenex.android.apps.my_bookmark.ui.AppIconCache";

    /**
     * Keyed by getCacheKey. loadLabelCache fills it at startup and loadLabel adds to it on a miss;
     * saveLabelCache writes the whole map out.
     */
    private static final HashMap<String, String> labelCache = new HashMap<>();
    /**
     * Fixed when the class loads, so expiry is measured from process start and not from the
     * current time; a file written during this run never counts as expired until a later process.
     */
    private static final long startTime = System.currentTimeMillis();
    /**
     * PNG bytes of the processing drawable scaled to 36x36, set once by initDefaultIcon. It stays
     * null if that step fails.
     */
    protected static byte[] defaultIcon;

    /**
     * Both are set by initialize: cacheDir is .cache under the context's cache directory, and
     * labelFile sits inside it.
     */
    private static File cacheDir;
    private static File labelFile;

    /**
     * Throws if the directory still does not exist. The mkdirs result is
     * ignored and the directory is checked again instead.
     */
    private static void ensureCacheDir() throws IOException {
        File dir = cacheDir;
        if (!dir.isDirectory()) {
            dir.mkdirs();
            if (!dir.isDirectory()) {
                throw new IOException("create .cache directory failed.");
            }
        }
    }

    /**
     * Returns null when no label was loaded or stored under this activity's key.
     */
    public static String getCachedLabel(ActivityInfo info) {
        return labelCache.get(getCacheKey(info));
    }

    public static void flushGarbageInBackground() {
        // Exceptions are caught and logged here because nothing waits on this thread, so a failed
        // sweep never reaches the thread's uncaught-exception handler.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    AppIconCache.flushGarbage();
                } catch (Exception e) {
                    Logger.logException(e, "flushGarbage");
                }
            }
        };
        Thread thread = new Thread(runnable);
        // Minimum priority lets the disk sweep yield to UI work.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    static void flushGarbage() {
        deleteExpiredIcons();
    }

    /**
     * Binds one activity to its icon file path. A new entry is built for each loadIcon call, so it
     * carries no state between lookups.
     */
    private static final class IconCacheEntry {
        private final ActivityInfo info;
        private final PackageManager manager;
        private final File iconFile;

        private IconCacheEntry(ActivityInfo info, PackageManager packageManager) {
            this.info = info;
            this.manager = packageManager;
            // The file name is the cache key plus .png, for example a.b-a.b.Main.png; pngFilter
            // relies on that suffix to find icons.
            this.iconFile = new File(cacheDir, getCacheKey(info) + ".png");
        }

        private boolean isCacheExpired() {
            return AppIconCache.isExpired(iconFile);
        }

        private byte[] readCachedIcon() {
            byte[] icon = null;

            // An expired file counts as a miss even though it exists, and loadIconFromPackage then
            // overwrites it with a fresh copy.
            if (!isCacheExpired()) {
                BufferedInputStream in = null;
                try {
                    in = new BufferedInputStream(new FileInputStream(iconFile), 8192);
                    // A missing file already threw when it was opened above and landed in the
                    // catch, which gives null.
                    ByteArrayOutputStream out = new ByteArrayOutputStream((int) iconFile.length());

                    FileUtils.copy(in, out);
                    icon = out.toByteArray();
                } catch (Exception e) {
                    // an unreadable cache file counts as a cache miss
                } finally {
                    FileUtils.closeQuietly(in);
                }
            }

            return icon;
        }

        private byte[] loadIconFromPackage() {
            // Only BitmapDrawable and AdaptiveIconDrawable are converted. Any other drawable
            // leaves bm null, so nothing is cached and loadIcon falls back to defaultIcon.
            Drawable dw = info.loadIcon(manager);
            Bitmap bm = null;
            if (dw instanceof BitmapDrawable) {
                bm = ((BitmapDrawable) dw).getBitmap();
            } else if (dw instanceof AdaptiveIconDrawable) {
                bm = AppUtils.iconToBitmap((AdaptiveIconDrawable) dw);
            }
            byte[] bytes = null;
            if (bm != null) {
                // Scaled to 36x36 so fetched icons match defaultIcon's size.
                bytes = AppUtils.bitmapToBytes(AppUtils.scaleBitmap(bm, 36, 36),
                        Bitmap.CompressFormat.PNG, 0);
                // Writing also refreshes the file's modification time, so the icon is read from
                // disk again until it is more than 30 days older than a process start.
                writeCachedIcon(bytes);
            }

            return bytes;
        }

        private void writeCachedIcon(byte[] bytes) {
            BufferedOutputStream out = null;
            try {
                // FileOutputStream replaces any older copy at this path.
                out = new BufferedOutputStream(new FileOutputStream(iconFile), 8192);
                out.write(bytes);
            } catch (Exception e) {
                // caching the icon is best effort
                return;
            } finally {
                FileUtils.closeQuietly(out);
            }
        }
    }

    /**
     * Package and class name are joined by a dash, so package a.b with activity a.b.Main gives
     * a.b-a.b.Main. Longer keys are cut to their first 255 characters, and two activities that
     * agree in those characters share one icon file and one label entry.
     */
    private static String getCacheKey(ActivityInfo info) {
        String key = info.packageName + "-" + info.name;
        if (key.length() > 255) {
            key = key.substring(0, 255);
        }
        return key;
    }

    public static void initialize(Context context) {
        try {
            // the cache lives in the app's own storage, which needs no permission
            cacheDir = new File(context.getCacheDir(), ".cache");
            labelFile = new File(cacheDir, ".applabel2");
            // This runs before loadLabelCache in the same try, so if the default icon can't be
            // built, saved labels are not loaded either. A label file that is missing on first run
            // likewise just ends initialize with a debug log.
            initDefaultIcon(context);
            loadLabelCache();
        } catch (Exception e) {
            Log.d(TAG, "initialize(..)", e);
        }
    }

    private static void initDefaultIcon(Context context) {
        // Built once per process. The drawable must be a BitmapDrawable; otherwise the cast
        // throws, and initialize catches it.
        if (defaultIcon == null) {
            Drawable dr = context.getResources().getDrawable(R.drawable.ic_processing);
            BitmapDrawable bmp = (BitmapDrawable) dr;
            Bitmap original = bmp.getBitmap();
            original = AppUtils.scaleBitmap(original, 36, 36);
            defaultIcon = AppUtils.bitmapToBytes(original, Bitmap.CompressFormat.PNG, 0);
            Log.d(TAG, "Default Icon Initialized.");
        }
    }

    /**
     * Merges the saved map into labelCache rather than replacing it: entries already present stay,
     * except where the file holds the same key, in which case the saved label wins.
     */
    private static void loadLabelCache() throws IOException, ClassNotFoundException {
        ObjectInputStream in = null;
        // Closed on its own too, since an empty or cut file fails before in is set.
        FileInputStream file = null;
        try {
            ensureCacheDir();
            in = new ObjectInputStream(new BufferedInputStream(new GZIPInputStream(
                    file = new FileInputStream(labelFile)), 8192)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Only HashMap and String may be resolved. Any other class in the stream
                    // throws InvalidClassException, which reaches initialize's catch and leaves
                    // labelCache as it was.
                    String name = desc.getName();
                    if (!HashMap.class.getName().equals(name)
                            && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in label cache");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces)
                        throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Unexpected proxy class in label cache");
                }
            };
            // The cast is unchecked. resolveClass limits the stream to HashMap and String objects,
            // so keys and values can only be strings.
            HashMap<String, String> cache = (HashMap<String, String>) in.readObject();
            labelCache.putAll(cache);
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(file);
        }
    }

    /**
     * Any failure is only logged, so callers need no IO handling, and labelCache stays in memory
     * either way.
     */
    public static void storeLabelCache() {
        try {
            saveLabelCache();
        } catch (Exception e) {
            Log.d(TAG, "store(..)", e);
        }
    }

    private static void saveLabelCache() throws IOException {
        ObjectOutputStream out = null;
        try {
            ensureCacheDir();
            // The map is written gzipped. Closing the ObjectOutputStream in finally closes the
            // gzip stream beneath it, which finishes the file.
            out = new ObjectOutputStream(new BufferedOutputStream(new GZIPOutputStream(
                    new FileOutputStream(labelFile)), 8192));
            out.writeObject(labelCache);
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    private static void deleteExpiredIcons() {
        // Only .png files are checked, so the .applabel2 label file is never deleted here.
        for (File f : cacheDir.listFiles(pngFilter)) {
            if (isExpired(f)) {
                f.delete();
            }
        }
    }

    private static boolean isExpired(File file) {
        // 30 days
        final long CACHE_DURATION = 30L * 24 * 60 * 60 * 1000;
        // Expired when the file was last modified more than 30 days before process start; for
        // example, a file modified 31 days before start is expired. lastModified gives 0 for a
        // missing file, so a missing file counts as expired.
        return CACHE_DURATION < startTime - file.lastModified();
    }

    private static FileFilter pngFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return pathname.getName().endsWith(".png");
        }
    };


    /**
     * Lookup order: unexpired cached file, then the package icon (which is also written to the
     * cache), then defaultIcon. defaultIcon is null if initialize never set it.
     */
    public static byte[] loadIcon(ActivityInfo info, PackageManager pm) {
        IconCacheEntry entry = new IconCacheEntry(info, pm);
        byte[] iconBits = entry.readCachedIcon();
        if (iconBits == null) {
            iconBits = entry.loadIconFromPackage();
            if (iconBits == null) {
                iconBits = defaultIcon;
            }
        }
        return iconBits;
    }

    public static String loadLabel(ActivityInfo info, PackageManager pm) {
        String label = getCachedLabel(info);
        if (label == null) {
            label = info.loadLabel(pm).toString();
            labelCache.put(getCacheKey(info), label);
        }
        return label;
    }

}
