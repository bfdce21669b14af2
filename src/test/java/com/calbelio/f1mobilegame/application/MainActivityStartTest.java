/*
 * Drives a first launch of MainActivity with no stored agreement. The first-agreement dialog must
 * be showing; confirming it stores "1" under USERFIRSTAGREEMENT, and after that the four bottom
 * tabs are visible with HomeFragment in the content area. Each click is followed by idling the
 * main looper so posted work runs before anything is checked.
 */
package com.calbelio.f1mobilegame.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.ServerTestSupport;
import com.calbelio.f1mobilegame.base.utils.SharedPreferencesHelper;
import com.calbelio.f1mobilegame.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Before
    public void pointAtServer() {
        ServerTestSupport.startServer();
    }

    @Test
    public void firstRunShowsAgreementThenTabsAndHome() {
        // Checks that the application already has its box store before the activity is built.
        assertNotNull(F1MobileGameApplication.getInstance().getBoxStore());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Idling the main looper lets posted work, such as showing the dialog, run before the
        // dialog is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("F1FirstAgreementDialog");
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.tv_agreement_certain).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The read uses an empty default, so a missing key fails the comparison instead of passing
        // it.
        assertEquals("1", SharedPreferencesHelper.getInstance().getSharedPreference("USERFIRSTAGREEMENT", ""));
        // Each of the four tab containers must be visible once the agreement is accepted.
        for (int id : new int[]{R.id.ll_home_game, R.id.ll_home_discover, R.id.ll_home_recover, R.id.ll_home_main}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HomeFragment);
    }
}
