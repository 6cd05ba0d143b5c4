/*
 * Gives callers static entry points for tint, hotspot, mirroring and layout-direction calls, each
 * passed straight to the Drawable with no version check or fallback.
 */
package support.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Plain forwards to Drawable methods. Each call needs the API level of the method it forwards to,
 * such as 21 for tint and hotspot and 23 for layout direction.
 */
public final class DrawableCompat {
   public static int getLayoutDirection(Drawable drawable) {
      return drawable.getLayoutDirection();
   }

   public static boolean isAutoMirrored(Drawable drawable) {
      return drawable.isAutoMirrored();
   }

   @Deprecated
   public static void jumpToCurrentState(Drawable drawable) {
      drawable.jumpToCurrentState();
   }

   public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
      drawable.setAutoMirrored(mirrored);
   }

   public static void setHotspot(Drawable drawable, float x, float y) {
      drawable.setHotspot(x, y);
   }

   public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
      drawable.setHotspotBounds(left, top, right, bottom);
   }

   /**
    * Returns what the drawable returns: true when the new direction changed how it draws.
    */
   public static boolean setLayoutDirection(Drawable drawable, int layoutDirection) {
      return drawable.setLayoutDirection(layoutDirection);
   }

   public static void setTint(Drawable drawable, int tint) {
      // Passes one color to the drawable; setTintList and setTintMode set the color list and the
      // blend mode in the same way.
      drawable.setTint(tint);
   }

   public static void setTintList(Drawable drawable, ColorStateList tint) {
      drawable.setTintList(tint);
   }

   public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
      drawable.setTintMode(tintMode);
   }

   /**
    * Returns the argument unchanged, with no wrapping.
    */
   public static Drawable wrap(Drawable drawable) {
      // Because the same object comes back, tint set on the result applies to the drawable passed
      // in.
      return drawable;
   }
}
