/*
 * Host part: starts the app from its launcher activity and follows each activity it starts, as
 * the device would, letting the main looper's clock run so that delayed steps happen.
 */
package lu.syvitro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import lu.syvitro.SplashActivity;

public final class Launcher {
    /** The running services, by class name. */
    public static final Map<String, ServiceController<?>> SERVICES = new HashMap<>();
    private static int startId;

    /**
     * Delivers each stop and start the app asked for to its service, creating the service on its
     * first start and destroying it on a stop, as the device would; then runs the main looper.
     */
    public static void runServices() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // All stops are handled before all starts here, whereas the device handles them in the
        // order asked.
        for (Intent stop = app.getNextStoppedService(); stop != null; stop = app.getNextStoppedService()) {
            ServiceController<?> service = SERVICES.remove(stop.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Intent start = app.getNextStartedService(); start != null; start = app.getNextStartedService()) {
            ServiceController<?> service = SERVICES.get(start.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(Class.forName(start.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), start).create();
                SERVICES.put(start.getComponent().getClassName(), service);
            }
            // One start id counts across all services here, whereas the device numbers each
            // service's starts on their own.
            service.withIntent(start).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last activity the launch reached (the main screen, or the splash if it stopped). */
    public static Activity launch() throws ClassNotFoundException {
        Activity current = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (Intent next = nextStarted(current); next != null; next = nextStarted(current)) {
            // The previous activity stays resumed here, whereas the device pauses and stops it.
            current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        return current;
    }

    /** Runs the clock for two seconds, then returns the intent of an activity started meanwhile. */
    public static Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
