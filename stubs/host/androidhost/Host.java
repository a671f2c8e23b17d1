/*
 * Stand-in for Android's own part under Robolectric (no phone or emulator runs here): it opens the
 * activities that the app starts, as the system would, lets the main thread's clock run while the
 * app's network and Bluetooth work answers, and closes them all at the end.
 */
package androidhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.clj.fastble.BleManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Host {
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private Intent next;

    public <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    public <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The activity the app has asked for and that is not open yet, or null. */
    public Intent peek() {
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    public boolean hasNext() {
        return peek() != null;
    }

    /** Opens the activity the app asked for, which must be of the given class. */
    public <T extends Activity> T follow(Class<T> activity) {
        if (!hasNext() || !activity.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + activity.getSimpleName() + " to start, got " + next);
        }
        Intent intent = next;
        next = null;
        return start(activity, intent);
    }

    /** Lets millis of the main thread's time pass, giving other threads real time to answer. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs the clock until done holds or maxMillis of main-thread time have passed. */
    public boolean runUntil(BooleanSupplier done, long maxMillis) {
        for (long passed = 0; passed < maxMillis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, maxMillis - passed)));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Closes every activity it opened and every BLE link. */
    public void closeAll() {
        for (ActivityController<? extends Activity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        BleManager.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
