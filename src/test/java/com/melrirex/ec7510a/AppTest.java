package com.melrirex.ec7510a;

import android.app.Activity;
import android.widget.TextView;

import com.melrirex.ec7510a.activity.MainActivity;
import com.melrirex.ec7510a.activity.RegisterActivity;

import androidhost.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.util.UUID;

/**
 * Runs the app under Robolectric against the stub server; the host opens what the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Host host = new Host();
    protected StubServer server;
    /** The MainActivity that the last register() opened. */
    protected MainActivity registered;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        server.setRelease(1, "", false, new byte[0]);
    }

    @After
    public void closeApp() {
        host.closeAll();
    }

    /** Registers a new account through RegisterActivity and returns its email. */
    protected String register(String psw) {
        String email = "user" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
        RegisterActivity register = host.start(RegisterActivity.class);
        type(register, R.id.et_email_name, email);
        type(register, R.id.et_email_psw, psw);
        click(register, R.id.tv_commit_register);
        host.runUntil(host::hasNext, 5000);
        registered = host.follow(MainActivity.class);
        return email;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the app shows a toast, and returns its text. */
    protected String toast() {
        host.runUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }
}
