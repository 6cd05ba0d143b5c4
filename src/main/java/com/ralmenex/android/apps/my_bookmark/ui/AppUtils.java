/*
 * Gathers static helpers for the bookmark screens. They launch the app's own activities; the
 * editor and sort dialogs go through startActivityForResult with fixed request codes, so the
 * calling activity gets the outcome in its onActivityResult. They also start external components
 * and URLs, show toasts, encode and decode bitmaps, set view visibility, check the locale, create
 * a one-time client id and hash strings to SHA-256 hex. No method keeps state between calls, and
 * ensureClientId is the only one that reads or writes storage.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.bookmark.Bookmark;
import app.bookmark.Folder;

import com.ralmenex.android.apps.my_bookmark.ui.help.ActivityHelp;
import com.ralmenex.android.apps.my_bookmark.ui.help.ActivityTutorial1;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Locale;

import common.LicenseAware;

import listener.ActivityClickListener;

public final class AppUtils implements LicenseAware {

    public static Class<ActivityHome> getHomeActivityClass() {
        return ActivityHome.class;
    }

    /**
     * Request code 1002 identifies the folder sort result, and the folder id travels under
     * "ParentId".
     */
    public static void openFolderSortDialog(final Activity context, final long folderId) {
        final Intent intent = new Intent(context, ActivityFolderSortDialog.class);
        intent.putExtra("ParentId", folderId);
        context.startActivityForResult(intent, 1002);
    }

    public static void openPreferences(final Context context) {
        final Intent intent = new Intent(context, ActivityPreference.class);
        context.startActivity(intent);
    }

    public static void openHelp(final Context context) {
        final Intent intent = new Intent(context, ActivityHelp.class);
        context.startActivity(intent);
    }

    /**
     * Started without a request code, so no result comes back, unlike the editor dialogs below.
     */
    public static void openRecommendedApps(final Activity context) {
        final Intent intent = new Intent(context, ActivityRecommendedAppsDialog.class);
        AppUtils.startIntent(context, intent);
    }

    /**
     * backButtonDisabled travels as the "BackButtonDisabled" extra, and ensureClientId passes true
     * here on first launch.
     */
    public static void openTutorial(final Context context, final boolean backButtonDisabled) {
        final Intent intent = new Intent(context, ActivityTutorial1.class);
        intent.putExtra("BackButtonDisabled", backButtonDisabled);
        context.startActivity(intent);
    }

    /**
     * Shared launcher for the bookmark dialogs: the folder id goes under "FolderId" and the
     * bookmark under "bookmark". request picks which result the caller receives: 2001 URL, 2002
     * application, 2003 change category, 2102 shortcut, 1001 sort. The bookmark may be null, as
     * the sort dialog passes.
     */
    private static void startBookmarkEditor(final Class<?> activityClass, final int request, final Activity context, final long folderEntityId,
            final Bookmark entity) {
        final Intent intent = new Intent(context, activityClass);
        intent.putExtra("FolderId", folderEntityId);
        intent.putExtra("bookmark", entity);
        context.startActivityForResult(intent, request);
    }

    public static void openChangeCategoryDialog(final Activity context, final long folderEntityId, final Bookmark entity) {
        startBookmarkEditor(ActivityBookmarkChangeCategoryDialog.class, 2003, context,
                folderEntityId, entity);
    }

    public static void openEditShortcutDialog(final Activity context, final long folderEntityId, final Bookmark entity) {
        startBookmarkEditor(ActivityBookmarkEditShortcutDialog.class, 2102, context,
                folderEntityId, entity);
    }

    public static void openEditApplicationDialog(final Activity context, final long folderEntityId, final Bookmark entity) {
        startBookmarkEditor(ActivityBookmarkEditApplicationDialog.class, 2002, context,
                folderEntityId, entity);
    }

    public static void openEditUrlDialog(final Activity context, final long folderEntityId, final Bookmark entity) {
        startBookmarkEditor(ActivityBookmarkEditUrlDialog.class, 2001, context, folderEntityId, entity);
    }

    public static void openBookmarkSortDialog(final Activity context, final long folderEntityId) {
        startBookmarkEditor(ActivityBookmarkSortDialog.class, 1001, context, folderEntityId, null);
    }

    /**
     * Request 1004 marks an add, while startEditFolderDialog sends the same extras with 1003, so
     * the caller tells add from edit only by the request code.
     */
    public static void startAddFolderDialog(final Activity context, final Folder entity, final String[] bookmarkNames) {
        final Intent intent = new Intent(context, ActivityFolderEditDialog.Add.class);
        intent.putExtra("Folder", entity);
        intent.putExtra("duplicate_names", bookmarkNames);
        context.startActivityForResult(intent, 1004);
    }

    public static void startEditFolderDialog(final Activity context, final Folder entity, final String[] bookmarkNames) {
        final Intent intent = new Intent(context, ActivityFolderEditDialog.Edit.class);
        intent.putExtra("Folder", entity);
        intent.putExtra("duplicate_names", bookmarkNames);
        context.startActivityForResult(intent, 1003);
    }

    public static void startActivityWithClass(final ActivityHelp context, final Class activityClass) {
        final Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
    }

    public static View.OnClickListener createAddClickListener(final Activity context) {
        return new ActivityClickListener(context);
    }

    /**
     * COMPLEX_UNIT_PX applies the value as raw pixels, with no font scaling.
     */
    public static void setTextSizePx(final TextView text, final float px) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public static void showToast(final Context context, final String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(final Context context, final String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The varargs are format arguments for the string resource, e.g. a resource "%1$s saved" with
     * "News" shows "News saved".
     */
    public static void showFormattedToast(final Context context, final int id, final Object... text) {
        showToast(context, context.getString(id, text));
    }

    public static void showFormattedLongToast(final Context context, final int id, final Object... text) {
        showLongToast(context, context.getString(id, text));
    }

    public static void startIntent(final Context context, final Intent intent) {
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. If the package or class
     * is not installed, startActivity throws ActivityNotFoundException, which is not caught here.
     */
    public static void startComponent(final Context context, final String packageName, final String className) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(packageName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent(context, intent);
    }

    public static void openMarketPage(final Context context, final String packageName) {
        openUrl(context, String.format("market://details?id=%1$s", packageName)); //$NON-NLS-1$
    }

    public static void openUrl(final Context context, final String url) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static Bitmap decodeResourceBitmap(final Context context, final int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode, so callers get null rather than an
     * exception. A null array fails on bitmap.length.
     */
    public static Bitmap decodeBitmap(final byte[] bitmap) {
        return BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
    }

    /**
     * quality runs 0 to 100 and is ignored for lossless formats such as PNG. The whole encoded
     * image is collected in memory and returned as one array.
     */
    public static byte[] bitmapToBytes(final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, stream);
        return stream.toByteArray();
    }

    /**
     * The filter flag true applies bilinear filtering while scaling.
     */
    public static Bitmap scaleBitmap(final Bitmap bitmap, final int width, final int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static void showView(final View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the view's space in the layout, while hideView's GONE removes it.
     * BookmarkMatrixView uses that difference for the add tile and its row.
     */
    public static void makeInvisible(final View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void hideView(final View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Locale.equals compares language, country and variant, so only exactly ja_JP or plain ja
     * match. Japanese with another country or a variant returns false.
     */
    public static boolean isJapaneseLocale() {
        final Locale locale = Locale.getDefault();
        return Locale.JAPAN.equals(locale) || Locale.JAPANESE.equals(locale);
    }

    /**
     * Runs the first-launch setup only while no client id is stored.
     */
    static void ensureClientId(final Context context) {

        final SharedPreferences sp = context.getSharedPreferences("com.ralmenex.android.apps.my_bookmark", Context.MODE_PRIVATE);

        // An empty or absent id means setup has not run. Once an id is stored, later calls skip
        // both the write and the tutorial.
        if (TextUtils.isEmpty(sp.getString("client_id", null))) {
            // The id joins the device's ANDROID_ID and the current time in milliseconds with an
            // underscore, so two creations on one device still differ.
            final String clientId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "_" + System.currentTimeMillis(); //$NON-NLS-1$
            // commit writes synchronously, so the id is stored before the tutorial activity is
            // started.
            sp.edit().putString("client_id", clientId).commit();

            openTutorial(context, true);
        }
    }

    /**
     * Flattens an adaptive icon by stacking its background and foreground in a LayerDrawable and
     * drawing that into a new ARGB_8888 bitmap sized from the layers' intrinsic size. A
     * non-positive size makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap iconToBitmap(final AdaptiveIconDrawable icon) {

        // Index 0 is drawn first, so the foreground ends on top of the background.
        final Drawable[] layers = { icon.getBackground(), icon.getForeground(), };

        final LayerDrawable layerDrawable = new LayerDrawable(layers);
        final Bitmap bmp =
                Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bmp);
        // Bounds must be set before draw, since a drawable with empty bounds draws nothing.
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layerDrawable.draw(canvas);

        return bmp;
    }

    /**
     * Returns the 64-character lowercase hex SHA-256 of the UTF-8 bytes of hashKey, or null when
     * anything throws, including a null hashKey.
     */
    public static String sha256Hex(final String hashKey) {
        try {
            final StringBuffer sb = new StringBuffer();
            final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(hashKey.getBytes("utf-8"));
            for (final byte digestByte : sha256.digest()) {
                // Java bytes are signed, so adding 256 maps -1 to 255 and it prints "ff" instead
                // of "-1".
                int value = digestByte;
                if (value < 0) {
                    value += 256;
                }
                // Pads single hex digits, so a byte of 10 gives "0a" and every byte takes exactly
                // two characters.
                if (value < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toString(value, 16));
            }
            return sb.toString();
        } catch (final Exception e) {
            return null;
        }
    }
}
