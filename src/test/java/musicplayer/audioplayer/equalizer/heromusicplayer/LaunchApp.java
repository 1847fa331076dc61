/*
 * Starts the app's launcher activity under Robolectric with audio-read permissions granted, then
 * prints the visible view tree and saves a PNG of the drawn window. The activity class comes from
 * the package manager's launch intent, so the run follows whatever activity the manifest marks as
 * the entry point. The main looper is drained before printing, so work posted during start-up has
 * already run.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: "starts the app" under Robolectric. Its name does not match surefire's default
 * includes, so plain `mvn test` skips it; run it with `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // As a user who allows the app to read the device's music when it asks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The manifest's launcher activity decides which class is started.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its window is laid out before drawing.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs work posted to the main thread, such as load results, before the tree is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        System.out.println("=== " + app.getPackageName() + " launched " + cls.getSimpleName() + " (title: " + activity.getTitle() + ")");
        dump(activity.getWindow().getDecorView(), 0);

        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; the w360dp-h640dp-xhdpi qualifiers give a screen of
        // 720 x 1280 px at density 2.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path comes from the launch.png system property, or target/screen.png under the
        // working directory when it is unset.
        File png = new File(System.getProperty("launch.png", "target/screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png);
    }

    private static void dump(View v, int depth) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // The lookup throws for ids without a resource entry name; the name is then left out.
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        // Each line holds two spaces per depth, the class name, #id, the quoted text, the
        // [description] and then width x height.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) line.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getContentDescription() != null) line.append(" [").append(v.getContentDescription()).append(']');
        line.append(" ").append(v.getWidth()).append('x').append(v.getHeight());
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
