/*
 * Walks the app forward from its launcher activity, one started activity at a time, and records
 * each screen it reaches. start builds the launch intent and sets up that activity. It then lets
 * two seconds of main-looper time pass, and show prints the visible texts gathered by collect and
 * writes a bitmap of the decor view. The loop continues with whatever intent that activity
 * started. It stops when an activity starts nothing or after ten screens, and the after-hook then
 * stops the backend.
 */
package com.garrenix.falconi;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start: Robolectric as its host launches the manifest's launcher activity against the
 * backend stand-in, follows each activity that the app starts, and for each screen prints its
 * class and visible texts and saves a PNG under target/screens/. Run it with
 * {@code mvn test -Dtest=AppStart}; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @After
    public void stop() {
        AppHost.stopBackend();
    }

    @Test
    public void start() throws Exception {
        // The backend starts before any activity, so the system properties that point the app at
        // the loopback port are in place before its first request.
        AppHost.startBackend();
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The cap of ten screens ends the walk even if activities keep starting one another.
        for (int step = 1; next != null && step <= 10; step++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Two seconds of looper time let posts delayed up to that long run. An activity that
            // starts the next one after a delay has then done so before getNextStartedActivity is
            // read.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            show(step, activity);
            // A null here means the activity started nothing, and the loop ends.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void show(int step, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen " + step + ": " + activity.getClass().getName() + texts);
        // Width and height are clamped to 1 because createBitmap rejects a zero size, which a root
        // that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + step + "-" + activity.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screens on the first run. Its result is ignored, so a failure
        // shows up only when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view prunes its whole subtree, so texts under an invisible parent are
        // left out too.
        if (view.getVisibility() != View.VISIBLE) return;
        // An empty TextView, including an empty button or field, adds no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
