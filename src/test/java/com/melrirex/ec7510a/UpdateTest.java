/*
 * Drives the update check that MainActivity runs on start against a release set on the test
 * server, and inspects the dialog that check shows. openMain starts MainActivity, waits 1000 ms
 * and returns the latest dialog only when it is showing and has an update button, otherwise null,
 * so tests can assert that none appeared. Optional releases are offered at most three times,
 * counted in update_tip_time. A forced release turns cancel into exit. Pressing update downloads
 * the file into the cache directory and launches an install intent.
 */
package com.melrirex.ec7510a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melrirex.ec7510a.activity.MainActivity;
import com.melrirex.ec7510a.activity.SplashActivity;
import com.melrirex.ec7510a.util.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The update check, its dialog, the download and the install prompt. */
public class UpdateTest extends AppTest {

    /** Opens MainActivity and returns the update dialog if it shows. */
    private Dialog openMain() {
        host.start(MainActivity.class);
        host.run(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Requiring tv_update keeps any other dialog from being mistaken for the update dialog.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_update) != null ? dialog : null;
    }

    @Test
    public void optionalUpdateShowsAtMostThreeTimes() {
        server.setRelease(2, "Faster pairing", false, new byte[]{1});
        // Each cancel raises update_tip_time by one; after counts 1, 2 and 3, the fourth start
        // must show no dialog.
        for (int shown = 1; shown <= 3; shown++) {
            Dialog dialog = openMain();
            assertEquals("Faster pairing", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            dialog.findViewById(R.id.tv_cancel).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(shown, SpUtil.get("update_tip_time", 0));
            // Resetting clears the latest dialog, so the next openMain cannot return the one just
            // dismissed.
            ShadowDialog.reset();
        }
        assertEquals(null, openMain());
    }

    @Test
    public void noNewerVersionShowsNoDialog() {
        assertEquals(null, openMain());
    }

    @Test
    public void cancelOfForcedUpdateExitsTheApp() {
        server.setRelease(5, "Required", true, new byte[]{1});
        // A count of 3 would suppress an optional release, so the dialog shows here only because
        // this release is forced.
        SpUtil.set("update_tip_time", 3);
        // The splash is started first so the test can see that exit finishes it too, not just
        // MainActivity.
        SplashActivity splash = host.start(SplashActivity.class);
        Dialog dialog = openMain();
        assertEquals(dialog.getContext().getString(R.string.exit), ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateDownloadsTheFileAndAsksToInstall() throws Exception {
        byte[] apk = new byte[200_000];
        // A single nonzero byte inside 200 000 bytes lets the byte comparison catch a truncated or
        // shifted download.
        apk[123] = 7;
        server.setRelease(2, "New", false, apk);
        // Granting storage and package-install permissions up front keeps both prompts from
        // stopping the flow before the install intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Dialog dialog = openMain();
        dialog.findViewById(R.id.tv_update).performClick();
        // The download runs in the background, so the test waits up to 10 000 ms for the next
        // launched intent, which must carry the APK MIME type.
        assertTrue(host.runUntil(host::hasNext, 10_000));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "7510A/update.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = host.peek();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void releaseWithoutFileShowsEmptyUrlToast() {
        // A release with no file must end in the url_empty toast after update is pressed.
        server.setRelease(2, "New", false, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMain().findViewById(R.id.tv_update).performClick();
        host.runUntil(() -> toast() != null, 5000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.url_empty), toast());
    }
}
