package com.calbelio.f1mobilegame.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Accepting the first-run agreement starts the analytics SDK, and the next start does not ask again. */
@RunWith(RobolectricTestRunner.class)
public class F1FirstAgreementDialogTest {

    /**
     * Counts the SDK starts MainActivity makes. Named in robolectric.properties (not in a @Config here:
     * a sandbox of its own would load the ObjectBox native library a second time, which fails).
     */
    @Implements(AppLog.class)
    public static class ShadowAppLog {
        static int starts;

        @Implementation
        protected static void init(Context context, InitConfig config) {
            starts++;
        }
    }

    @Before
    public void freshStart() {
        ShadowAppLog.starts = 0;
        ServerTestSupport.startServer();
    }

    @Test
    public void acceptStartsSdkAndIsNotAskedAgain() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) first.getSupportFragmentManager().findFragmentByTag("F1FirstAgreementDialog");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(0, ShadowAppLog.starts);

        dialog.getDialog().findViewById(R.id.tv_agreement_certain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowAppLog.starts);
        assertNull(first.getSupportFragmentManager().findFragmentByTag("F1FirstAgreementDialog"));

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("F1FirstAgreementDialog"));
        assertEquals(2, ShadowAppLog.starts);
    }
}
