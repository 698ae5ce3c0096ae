package com.valrador.grzx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.valrador.grzx.login.LoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Tests of the app's screens against the stand-in server (stubs/server), started once on a free port. */
@RunWith(AppTestRunner.class)
public abstract class ServerTestCase {
    /**
     * Started by the first test and kept for all later ones, so users, sessions and codes carry
     * over between tests.
     */
    static StubServer server;
    private static long lastTap;

    @Before
    public void pointAppAtServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Set before every test so the app's requests reach this server; gateway calls go to its
        // /gateway path.
        ApiConstants.apiBaseUrl = server.getBaseUrl();
        ApiConstants.gatewayUrl = server.getBaseUrl() + "gateway";
    }

    /** Runs the main looper until done (Volley answers arrive there), at most 10 s. */
    static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // idle() runs every task queued on the main looper; the 10 ms sleep gives network
            // threads time to post their answers there.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A user's tap on a button that SystemUtils.isRapidClick guards: taps are over a second apart. */
    static void tap(View button) {
        // lastTap is static, so the spacing holds across tests too. Example: last tap at 1000 ms
        // and now 1500 ms sleeps 600 ms.
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        button.performClick();
        // Stamped after the click, so time spent inside the click counts toward the next gap.
        lastTap = System.currentTimeMillis();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static <T extends Activity> T open(Class<T> type, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity `from` started next, checked to be of that type, then created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off Robolectric's queue, so a second call sees the activity started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in on the login screen as a user the server has with a password. */
    static void login(String mobile) {
        // addUser replaces the password of an existing mobile, so calling login twice with one
        // number still works.
        server.addUser(mobile, "abc123");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.ed_login_phone, mobile);
        type(login, R.id.ed_login_phone_password, "abc123");
        tap(login.findViewById(R.id.login));
        // A failed login never finishes the screen and ends in the timeout, whose message holds
        // the last toast.
        waitFor(login::isFinishing);
    }
}
