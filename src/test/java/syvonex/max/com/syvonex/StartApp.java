/*
 * Seeds the app database with the optional species names, then starts MainActivity from a launcher
 * intent and saves its window as a PNG twice, first as launched and then with the drawer open. The
 * looper is paused, so posted main-thread work runs only when shoot idles it before each capture.
 */
package syvonex.max.com.syvonex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start: runs MainActivity under Robolectric as the launcher does and writes the first
 * screen to target/first-screen.png, and with the drawer open to target/first-screen-drawer.png.
 * mvn test -Dtest=StartApp -Dspecies=Brochet,Carpe (species are optional, added first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.device();
        // With no property the value is empty, so split gives one blank name that the trim check
        // skips; "Brochet, ,Carpe" inserts only Brochet and Carpe.
        String species = System.getProperty("species", "");
        TpoissonBDD bdd = new TpoissonBDD(AppRun.context());
        bdd.open();
        for (String name : species.split(",")) {
            if (!name.trim().isEmpty()) bdd.insertrace(name.trim(), "");
        }
        // The database is closed before the activity is built.
        bdd.close();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(AppRun.context(), MainActivity.class.getName());
        // setup() runs the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shoot(activity, "target/first-screen.png");
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        shoot(activity, "target/first-screen-drawer.png");
    }

    static void shoot(MainActivity activity, String path) throws Exception {
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        AppRun.layout(root, root.getWidth(), root.getHeight());
        // Sized from the laid-out decor view; Bitmap.createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and the target folder must
        // already exist or the stream fails.
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
