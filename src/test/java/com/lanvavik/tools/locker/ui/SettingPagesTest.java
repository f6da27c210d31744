/*
 * Robolectric tests for the two settings pages. Each checks the action-bar title and the intent
 * that a tap on each row starts: VIEW intents for the policy pages, SENDTO mail intents on the
 * manage page and an explicit start of ManageActivity.
 */
package com.lanvavik.tools.locker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanvavik.tools.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    /**
     * Returns the intent the click started, or null when none was recorded; reading it also
     * removes it from the shadow's queue.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Activity activity, int id, String action, String data) {
        Intent intent = click(activity, id);
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void settingsPageOpensTermsPrivacyAndManage() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The title set through setTitle must appear in the action bar.
        assertEquals(activity.getString(R.string.more_settings),
                activity.getActionBar().getTitle().toString());
        assertOpens(activity, R.id.rl_terms_service, Intent.ACTION_VIEW,
                "http://privacy.example/policy/user_privacy.html");
        assertOpens(activity, R.id.rl_privacy_statement, Intent.ACTION_VIEW,
                "http://privacy.example/policy/privacy.html");
        // The manage row starts ManageActivity by class name.
        assertEquals(ManageActivity.class.getName(),
                click(activity, R.id.rl_manage).getComponent().getClassName());
    }

    @Test
    public void managePageMailsContacts() {
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).setup().get();
        assertEquals(activity.getString(R.string.manage_data),
                activity.getActionBar().getTitle().toString());
        assertOpens(activity, R.id.rl_manage_contact, Intent.ACTION_SENDTO,
                "mailto:locker_privacy@mail.example");
        assertOpens(activity, R.id.rl_query_contact, Intent.ACTION_SENDTO,
                "mailto:dpo@mail.example");
        // With no email app installed, a tap must not crash the page.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, a mail intent that nothing resolves is not recorded, so null
        // is expected; performClick returning normally shows the page handled the failure.
        assertNull(click(activity, R.id.rl_manage_contact));
        assertNull(click(activity, R.id.rl_query_contact));
    }
}
