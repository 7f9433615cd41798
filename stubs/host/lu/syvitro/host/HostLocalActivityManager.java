/*
 * Host part: the real LocalActivityManager.startActivity fails inside Robolectric's
 * ActivityThread. This one builds each embedded activity with Robolectric, as the device would:
 * created, its parent set to the group, started and resumed, kept by id (a new one for
 * FLAG_ACTIVITY_CLEAR_TOP), and its window handed back.
 */
package lu.syvitro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
    @RealObject
    private LocalActivityManager realManager;
    private final Map<String, Activity> children = new HashMap<>();
    private Activity current;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        Activity child = children.get(id);
        // An existing id is reused whatever the new intent holds, and FLAG_ACTIVITY_CLEAR_TOP
        // replaces the old child without destroying it; the real manager destroys it, and also
        // restarts for a differing intent.
        if (child == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            var controller = Robolectric.buildActivity(type, intent).create();
            shadowOf(controller.get()).setParent(ReflectionHelpers.getField(realManager, "mParent"));
            controller.start().postCreate(null).resume();
            child = controller.get();
            children.put(id, child);
        }
        current = child;
        return child.getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current;
    }

    @Implementation
    protected Activity getActivity(String id) {
        return children.get(id);
    }
}
