/*
 * Acts as a launcher written as a JUnit test. start points ApiConstants at a server on a free
 * port, asks the package manager for the launcher activity, shows it, clicks its next button and
 * shows the MainActivity it started. show lays the window out at a fixed 480×800, draws it into a
 * bitmap, writes a PNG and prints every visible non-empty text by walking the view tree depth
 * first.
 */
package com.valrador.grzx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

/**
 * Starts the app on its Robolectric host (README's start command): the stand-in server, the launcher activity of the manifest,
 * then MainActivity through its "next" button. Each screen is saved as target/screens/NAME.png and its texts printed.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and getBaseUrl gives the actual address.
        StubServer server = StubServer.start(0);
        ApiConstants.apiBaseUrl = server.getBaseUrl();
        // gatewayUrl was built from the old apiBaseUrl when ApiConstants loaded, so it has to be
        // reassigned as well.
        ApiConstants.gatewayUrl = server.getBaseUrl() + "gateway";
        System.out.println("stand-in server on " + server.getBaseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        show(first);

        first.findViewById(R.id.next).performClick();
        // Robolectric records startActivity instead of launching anything, so the intent is taken
        // from the shadow and the activity is built by hand.
        Intent next = shadowOf(first).getNextStartedActivity();
        show(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to the bitmap's size; without measure and layout it
        // would have no size to draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
