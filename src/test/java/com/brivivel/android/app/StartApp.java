package com.brivivel.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.brivivel.android.app.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host runs it: the server stand-in on 127.0.0.1 (where the app's
 * settings point), then, under Robolectric, the launcher activity; it lets the splash run out and
 * follows each activity the app starts. Each screen it shows is left as a PNG under
 * target/screens/ and its visible text is printed.
 * Run: mvn test -Dtest=StartApp -Drobolectric.graphicsMode=NATIVE (real pixels; Robolectric's
 * native runtime has a Linux build for x86_64 only, so on Arm leave the last flag out).
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen, "SplashActivity");
        for (int shown = 0; screen != null && shown < 5; shown++) {
            Activity current = screen;
            waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, 8000);
            Intent next = shadowOf(current).getNextStartedActivity();
            screen = next == null ? null : start(next);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(3000);
        show(activity, type.getSimpleName());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
            settle(1000);
            show(activity, type.getSimpleName() + "-menu");
        }
        return activity;
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        System.out.println("   " + text(activity).replace("\n", "\n   "));
    }
}
