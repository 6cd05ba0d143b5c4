package s;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Plain forwards to Drawable methods. Each call needs the API level of the method it forwards to,
 * such as 21 for tint and hotspot and 23 for layout direction.
 */
public final class a_2 {
   public static int a(Drawable drawable) {
      return drawable.getLayoutDirection();
   }

   public static boolean b(Drawable drawable) {
      return drawable.isAutoMirrored();
   }

   @Deprecated
   public static void c(Drawable drawable) {
      drawable.jumpToCurrentState();
   }

   public static void d(Drawable drawable, boolean mirrored) {
      drawable.setAutoMirrored(mirrored);
   }

   public static void e(Drawable drawable, float x, float y) {
      drawable.setHotspot(x, y);
   }

   public static void f(Drawable drawable, int left, int top, int right, int bottom) {
      drawable.setHotspotBounds(left, top, right, bottom);
   }

   public static boolean g(Drawable drawable, int layoutDirection) {
      return drawable.setLayoutDirection(layoutDirection);
   }

   public static void h(Drawable drawable, int tint) {
      drawable.setTint(tint);
   }

   public static void i(Drawable drawable, ColorStateList tint) {
      drawable.setTintList(tint);
   }

   public static void j(Drawable drawable, PorterDuff.Mode tintMode) {
      drawable.setTintMode(tintMode);
   }

   /**
    * Returns the argument unchanged, with no wrapping.
    */
   public static Drawable k(Drawable drawable) {
      return drawable;
   }
}
