/*
 * Opens the agreement screen under Robolectric. It checks that the content text holds the
 * credit-report passage, and that tapping next starts the main screen and finishes the agreement.
 */
package com.valrador.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    @Test
    public void agreementShowsReportTextAndNextOpensHome() {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        String text = ((TextView) activity.findViewById(R.id.content)).getText().toString();
        assertTrue(text.contains("个人征信报告中的信息主要有六个方面"));

        activity.findViewById(R.id.next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Finishing means the agreement is not left on the back stack under the main screen.
        assertTrue(activity.isFinishing());
    }
}
