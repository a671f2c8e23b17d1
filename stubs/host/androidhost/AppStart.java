/*
 * The start command's launcher (mvn -B -q test -Dtest=AppStart): starts the stub server, then has
 * Robolectric open the manifest's launcher with the manifest's application, as a phone's launcher
 * would, and prints each screen the app shows until one waits for the user.
 */
package androidhost;

import android.app.Activity;
import android.content.Intent;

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
        System.out.println(Host.describe(screen));
        while (host.runUntil(host::hasNext, 10_000)) {
            screen = host.followNext();
            host.run(1000);
            System.out.println(Host.describe(screen));
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " waits for the user");
        host.closeAll();
    }
}
