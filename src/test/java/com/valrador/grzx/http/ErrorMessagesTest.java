/*
 * Checks the text ErrorMessages gives for each kind of Volley error: fixed texts for a timeout and
 * a bare server error, string resources for no connection and other errors, and the server's own
 * message from a JSON error body.
 */
package com.valrador.grzx.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.android.volley.*;
import com.valrador.grzx.AppTestRunner;
import com.valrador.grzx.R;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ErrorMessagesTest {
    @Test
    public void textForTimeoutServerNetworkAndOtherErrors() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("服务器超时", ErrorMessages.getErrorMessage(new TimeoutError(), c));
        // A 500 with an empty body has no message of its own, so the generic server-error text is
        // expected.
        ServerError status500 = new ServerError(new NetworkResponse(500, new byte[0], Collections.emptyMap(), false));
        assertEquals("服务器错误", ErrorMessages.getErrorMessage(status500, c));
        assertEquals(c.getString(R.string.network_err), ErrorMessages.getErrorMessage(new NoConnectionError(), c));
        assertEquals(c.getString(R.string.unkown_error_title), ErrorMessages.getErrorMessage(new ParseError(), c));
    }

    @Test
    public void serverErrorShowsTheJsonErrorText() {
        byte[] body = "{\"error\":\"phone already registered\"}".getBytes();
        ServerError error = new ServerError(new NetworkResponse(422, body, Collections.emptyMap(), false));
        assertEquals("phone already registered", ErrorMessages.getErrorMessage(error, RuntimeEnvironment.getApplication()));
    }
}
