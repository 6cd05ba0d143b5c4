/*
 * Boots the app under Robolectric the way the launcher would and follows each activity that
 * finishes and hands off to another, until one stays. start() then gives that screen a size if it
 * has none, prints its visible texts through collectTexts, and draws it onto a bitmap saved as a
 * PNG. startFromLauncher is public and static, so it can be used apart from this test.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README "Start"): runs the app as Android starts it, under Robolectric. The
 * Application comes from the manifest, the MAIN/LAUNCHER activity is started and every activity it
 * hands over to is followed until one stays (the main screen); its texts are printed and a PNG of
 * it is saved as target/app-start.png. Not picked up by the test run (its name does not end in
 * Test): mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Starts the launcher activity and follows hand-overs; returns the activity that stays. */
    public static Activity startFromLauncher() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Setting the package limits the query to this app's own launcher entries.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        // If the manifest declares several launcher activities, the first match is used.
        // setClassName makes the intent explicit, so start() can load the class from its
        // component.
        Intent intent = launch.setClassName(pkg, found.get(0).activityInfo.name);
        Activity activity = start(intent);
        // An activity that finished during setup has handed over, and its next started intent
        // names the following one. A finish with no such intent throws instead of looping.
        while (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                throw new IllegalStateException(activity.getClass().getName() + " finished without starting another activity");
            }
            activity = start(next);
        }
        // Runs work still posted to the main looper, so the returned screen's UI updates have
        // happened before the caller reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the whole start sequence up to resumed and visible. This means
        // isFinishing already reflects what the activity did while starting.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Visible texts under the view, in layout order. */
    private static void collectTexts(View view, StringBuilder out) {
        // views off the screen (the other pager page, FragmentTabHost's zero-size copy of each
        // tab) are left out
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only non-empty texts are printed, one per line, with a parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = startFromLauncher();
        View decor = activity.getWindow().getDecorView();
        // Under Robolectric the window may not have been laid out yet. A fixed 480 x 800 size is
        // then forced, so the bitmap below has non-zero dimensions.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("Main screen: " + activity.getClass().getName());
        System.out.println(texts);

        // The class's NATIVE graphics mode makes decor.draw produce real pixels in this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling the canvas white first makes transparent parts of the window white in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        File png = new File("target/app-start.png");
        // Creates the target directory, relative to the working directory, in case it does not
        // exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
