/*
 * Asserts nothing and serves as a launcher and screenshot tool. It lays the chosen screen out at a
 * fixed 1080×1920, walks its visible views depth-first to print their texts, and draws it with
 * native graphics into a bitmap of the same size.
 */
package com.ixdelin.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric: starts the backend stand-in, launches MainActivity, prints the texts on screen and writes
 * target/screen.png. With -Dentry=N it taps launcher entry N first and shows that screen instead.
 * Run: mvn -q test -Dtest=Start [-Dentry=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        String entry = System.getProperty("entry");
        if (entry != null && !entry.isEmpty()) {
            ListView list = (ListView) activity.findViewById(R.id.list_view);
            // The entry is 1-based: -Dentry=3 clicks list position 2, and text that is not a
            // number throws NumberFormatException.
            int position = Integer.parseInt(entry) - 1;
            list.performItemClick(null, position, position);
            Intent next = shadowOf(activity).getNextStartedActivity();
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Robolectric only records the started intent, so the target activity is built and set
            // up from that intent by hand.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        // The looper is idled before measuring so that asynchronous answers have filled the views
        // being printed and drawn.
        idle();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly the bitmap's size, so the draw below
        // covers the whole screen and nothing falls outside it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target/ does not exist,
        // FileOutputStream throws FileNotFoundException.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== wrote target/screen.png");
    }

    /** Lets answers from the backend reach the main thread. */
    private static void idle() throws InterruptedException {
        // 30 rounds of idling plus 100 ms of sleep give answers about 3 seconds to arrive; the
        // method never checks whether they did.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with all their children, so only text the
        // user could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button and EditText also match, and empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
