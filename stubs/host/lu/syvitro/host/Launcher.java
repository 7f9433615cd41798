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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lu.syvitro.SplashActivity;

public final class Launcher {

    /** The last activity the launch reached (the main screen, or the splash if it stopped). */
    public static Activity launch() throws ClassNotFoundException {
        Activity current = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (Intent next = nextStarted(current); next != null; next = nextStarted(current)) {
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
