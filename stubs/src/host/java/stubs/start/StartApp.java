/*
 * The start command (host side): starts the app as Android does, its Application and then the
 * launcher activity, with the replacement servers and an advertising bike in range. It launches
 * each activity the app starts next, grants location when the app asks as a user would, and saves
 * a screenshot of each screen it reaches as target/start/NN-ActivityName.png. It stops at the first
 * screen that waits for the user.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import stubs.devices.SimulatedBike;
import stubs.devices.SimulatedPeripheral;
import stubs.servers.Servers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** How long a screen may work (network, animations) before it counts as waiting for the user. */
    private static final long SETTLE_MILLIS = 5_000;
    private static final int MAXIMUM_SCREENS = 10;

    private static Servers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        // Before the Application starts, so the app finds its servers from the first request.
        servers = Servers.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void start() throws Exception {
        Application application = ApplicationProvider.getApplicationContext();
        SimulatedPeripheral.switchOnBluetooth(application);
        new SimulatedBike(application, "C0:11:22:33:44:55", "EW-EN100", "001").advertise();

        File directory = new File("target/start");
        directory.mkdirs();
        Intent next = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        for (int number = 1; next != null && number <= MAXIMUM_SCREENS; number++) {
            Class<? extends Activity> activityClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, next).setup().get();
            next = settle(application, activity);
            File screenshot = new File(directory, String.format("%02d-%s.png", number, activityClass.getSimpleName()));
            saveScreenshot(activity, screenshot);
            System.out.println("StartApp: " + activityClass.getName() + " -> " + screenshot);
        }
    }

    /** Runs the app until it starts another activity (returned) or the screen waits for the user (null). */
    private static Intent settle(Application application, Activity activity) throws InterruptedException {
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        long deadline = System.currentTimeMillis() + SETTLE_MILLIS;
        while (System.currentTimeMillis() < deadline) {
            ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(application).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Intent started = shadowOf(application).getNextStartedActivity();
            // The system's permission prompt is answered above.
            if (started != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                return started;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return null;
    }

    private static void saveScreenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
