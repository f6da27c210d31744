package com.lanvavik.tools.locker.ui;

import static org.junit.Assert.assertEquals;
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

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsPageOpensTermsPrivacyAndManage() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(activity.getString(R.string.more_settings),
                activity.getActionBar().getTitle().toString());
        Intent terms = click(activity, R.id.rl_terms_service);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://privacy.example/policy/user_privacy.html", terms.getDataString());
        Intent privacy = click(activity, R.id.rl_privacy_statement);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://privacy.example/policy/privacy.html", privacy.getDataString());
        assertEquals(ManageActivity.class.getName(),
                click(activity, R.id.rl_manage).getComponent().getClassName());
    }

    @Test
    public void managePageMailsContacts() {
        ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).setup().get();
        assertEquals(activity.getString(R.string.manage_data),
                activity.getActionBar().getTitle().toString());
        Intent manage = click(activity, R.id.rl_manage_contact);
        assertEquals(Intent.ACTION_SENDTO, manage.getAction());
        assertEquals("mailto:locker_privacy@mail.example", manage.getDataString());
        Intent query = click(activity, R.id.rl_query_contact);
        assertEquals(Intent.ACTION_SENDTO, query.getAction());
        assertEquals("mailto:dpo@mail.example", query.getDataString());
    }
}
