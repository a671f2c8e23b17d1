/*
 * The start command's launcher (mvn -B -q test -Dtest=AppStart): starts the stub server, then has
 * Robolectric open the manifest's launcher with the manifest's application, as a phone's launcher
 * would, and prints each screen the app shows (its activity and texts) until one waits for the user.
 */
package androidhost;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrirex.ec7510a.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Host host = new Host();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity screen = host.start(SplashActivity.class, launch);
        print(screen);
        while (host.runUntil(host::hasNext, 10_000)) {
            screen = host.follow(Class.forName(host.peek().getComponent().getClassName()).asSubclass(Activity.class));
            host.run(1000);
            print(screen);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " waits for the user");
        host.closeAll();
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null) {
                System.out.println("   " + shown.toString().replace("\n", "\n   ") + (text.isSelected() ? "  (selected)" : ""));
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
