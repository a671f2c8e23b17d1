/*
 * Stand-in for Android's own part under Robolectric (no phone or emulator runs here): it opens the
 * activities that the app starts, as the system would, lets the main thread's clock run while the
 * app's network and Bluetooth work answers, closes them all at the end, and tells what a screen
 * shows.
 */
package androidhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.BleManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Host {
    private static final long STEP = 50;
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

    /** Whether the app has asked for another activity that is not open yet. */
    public boolean hasNext() {
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next != null;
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

    /** Opens the activity the app asked for, whatever it is. */
    public Activity followNext() throws ClassNotFoundException {
        hasNext();
        return follow(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
    }

    /** Lets millis of the main thread's time pass, giving other threads real time to answer. */
    public void run(long millis) {
        for (long passed = 0; passed < millis; passed += STEP) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(STEP, millis - passed)));
            pause();
        }
    }

    /** Runs the clock until done holds or maxMillis of main-thread time have passed. */
    public boolean runUntil(BooleanSupplier done, long maxMillis) {
        for (long passed = 0; passed <= maxMillis; passed += STEP) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            if (done.getAsBoolean()) {
                return true;
            }
            pause();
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

    /** The activity's name and the texts on its screen, then those of a dialog over it. */
    public static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder("== ").append(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() != null
                && dialog.getOwnerActivity() == activity) {
            screen.append("\n   dialog:");
            texts(dialog.getWindow().getDecorView(), screen);
        }
        return screen.toString();
    }

    private static void texts(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                screen.append("\n   ").append(shown.replace("\n", "\n   ")).append(text.isSelected() ? "  (selected)" : "");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), screen);
            }
        }
    }

    private static void pause() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
