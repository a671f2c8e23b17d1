/*
 * Drives the launch and account screens through the shared host and checks both routing and what
 * SpUtil stores. The splash screen waits about three seconds and then opens model choice, login or
 * the main screen, depending on which values SpUtil already holds. Each test seeds SpUtil or calls
 * register first, starts one activity and presses views by id. It then either follows the next
 * launched activity or asserts that none was launched. Silent and manual log in both rely on the
 * account that register creates, so register must run before those screens start.
 */
package com.melrirex.ec7510a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.melrirex.ec7510a.activity.LoginActivity;
import com.melrirex.ec7510a.activity.MainActivity;
import com.melrirex.ec7510a.activity.RegisterActivity;
import com.melrirex.ec7510a.activity.SplashActivity;
import com.melrirex.ec7510a.activity.TypeSelectActivity;
import com.melrirex.ec7510a.util.SpUtil;

import org.junit.Test;

/** Launch routing, model choice, log in, register. */
public class AccountsTest extends AppTest {

    @Test
    public void freshInstallOpensModelChoiceAfterThreeSeconds() {
        host.start(SplashActivity.class);
        // At 2900 ms the splash is still just short of its delay, so nothing may be launched yet;
        // the further 200 ms crosses the three-second mark.
        host.run(2900);
        assertFalse(host.hasNext());
        host.run(200);
        host.follow(TypeSelectActivity.class);
    }

    @Test
    public void savedAccountLogsInSilentlyThenOpensMain() {
        String email = register("secret");
        String userId = (String) SpUtil.get("user_id", "");
        // Clearing only the token while keeping the id and email makes the splash log in again
        // with the saved account, and that login must store a new non-empty token.
        SpUtil.set("user_token", "");
        // A saved device_type alongside the saved account routes the splash to MainActivity rather
        // than to model choice.
        SpUtil.set("device_type", 1);
        host.start(SplashActivity.class);
        host.run(3100);
        host.follow(MainActivity.class);
        assertEquals(email, SpUtil.get("user_email", ""));
        assertEquals(userId, SpUtil.get("user_id", ""));
        assertFalse(((String) SpUtil.get("user_token", "")).isEmpty());
    }

    @Test
    public void savedModelWithoutAccountOpensLogin() {
        SpUtil.set("device_type", 0);
        host.start(SplashActivity.class);
        host.run(3100);
        host.follow(LoginActivity.class);
    }

    @Test
    public void chosenModelIsSavedOnConfirm() {
        TypeSelectActivity select = host.start(TypeSelectActivity.class);
        // Confirming before any model is picked must leave the screen open.
        click(select, R.id.iv_confirm);
        assertFalse(select.isFinishing());
        // Selection is exclusive: picking tv_cz_715 after tv_bk_650 unselects the first, and
        // confirming then saves device_type 2.
        click(select, R.id.tv_bk_650);
        click(select, R.id.tv_cz_715);
        assertTrue(select.findViewById(R.id.tv_cz_715).isSelected());
        assertFalse(select.findViewById(R.id.tv_bk_650).isSelected());
        click(select, R.id.iv_confirm);
        assertEquals(2, SpUtil.get("device_type", -1));
        host.follow(LoginActivity.class);
    }

    @Test
    public void loginSavesTheAccountAndOpensMain() {
        String email = register("secret");
        // Blanking user_id shows that the login itself writes the id back; the test then expects
        // an id starting with "u" and the typed password saved as user_psw.
        SpUtil.set("user_id", "");
        LoginActivity login = host.start(LoginActivity.class);
        type(login, R.id.et_email_name, email);
        type(login, R.id.et_email_psw, "secret");
        click(login, R.id.tv_login);
        // Login completes asynchronously, so the test waits up to 5000 ms for a launch before
        // following it.
        host.runUntil(host::hasNext, 5000);
        host.follow(MainActivity.class);
        assertTrue(((String) SpUtil.get("user_id", "")).startsWith("u"));
        assertEquals("secret", SpUtil.get("user_psw", ""));
    }

    @Test
    public void loginRefusalsShowToasts() {
        String email = register("secret");
        LoginActivity login = host.start(LoginActivity.class);
        type(login, R.id.et_email_name, "not-an-email");
        type(login, R.id.et_email_psw, "secret");
        click(login, R.id.tv_login);
        // The address format is checked locally, so the toast is present straight after the click
        // with no waiting.
        assertEquals(login.getString(R.string.mailbox_format_error), toast());
        type(login, R.id.et_email_name, email);
        type(login, R.id.et_email_psw, "wrong");
        click(login, R.id.tv_login);
        // The wrong-password reply arrives asynchronously; once its toast shows, no screen may
        // have been launched.
        host.runUntil(() -> "Wrong password".equals(toast()), 5000);
        assertEquals("Wrong password", toast());
        assertFalse(host.hasNext());
        click(login, R.id.tv_register);
        host.follow(RegisterActivity.class);
    }

    @Test
    public void registerScreenRules() {
        // With device_type 4, the register screen must show the img_jp_logo2 logo.
        SpUtil.set("device_type", 4);
        RegisterActivity register = host.start(RegisterActivity.class);
        ImageView logo = register.findViewById(R.id.iv_logo);
        assertEquals(R.drawable.img_jp_logo2, shadowOf(logo.getDrawable()).getCreatedFromResId());
        click(register, R.id.iv_psw_switch);
        assertTrue(register.findViewById(R.id.iv_psw_switch).isSelected());
        // Only an email is typed, so committing must neither toast nor launch anything, even after
        // 1000 ms.
        type(register, R.id.et_email_name, "someone@mail.example");
        click(register, R.id.tv_commit_register);
        host.run(1000);
        assertNull(toast());
        assertFalse(host.hasNext());
        click(register, R.id.iv_back);
        assertTrue(register.isFinishing());
    }
}
