package com.valrador.grzx.http;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.valrador.grzx.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class FormRequestTest {
    /** Volley asks the request for its policy on each timeout: the one retry is used up, and a configured policy is the one asked. */
    @Test
    public void retryPolicyRunsOutAndCanBeConfigured() throws Exception {
        // Null arguments are enough here because the request is never sent.
        FormRequest request = new FormRequest(Request.Method.POST, "http://localhost/", null, null);
        // The first retry is allowed. The second rethrows the TimeoutError it was given, so
        // exactly one retry is granted.
        request.getRetryPolicy().retry(new TimeoutError());
        try {
            request.getRetryPolicy().retry(new TimeoutError());
            fail("retried again");
        } catch (TimeoutError expected) {
        }
        DefaultRetryPolicy configured = new DefaultRetryPolicy();
        request.setRetryPolicy(configured);
        assertSame(configured, request.getRetryPolicy());
    }
}
