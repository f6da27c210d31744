/*
 * Robolectric tests that drive MainActivity through its consent overlay, its two setup steps
 * (install a launcher, then grant device admin) and the settings view it ends on. Each test builds
 * the page with start() after arranging state in the shared Application: a fake launcher package,
 * an active admin or stored preferences. Within a test, that state outlives any one activity, so a
 * second start() shows how a fresh page reads what the first one stored. Clicks are checked
 * through the shadows, by the intents they start, the popup they show, the toast and the views'
 * visibility.
 */
package com.lanvavik.tools.locker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavik.tools.locker.R;
import com.lanvavik.tools.locker.core.AdvanceFeatureReceiver;
import com.lanvavik.utils.LockerUtils;
import com.lanvavik.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Package name of the fake launcher; the settings test expects the launch intent to target
     * this package.
     */
    private static final String LAUNCHER = "com.lanvavik.launcher";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Admin component built from AdvanceFeatureReceiver; it is compared with the extra in the
     * add-admin request and with the component parsed from the manifest.
     */
    private final ComponentName admin = new ComponentName(app, AdvanceFeatureReceiver.class);

    /**
     * setup() takes the activity through create, start and resume, so views show the state found
     * at creation; each call makes a new instance.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Registers a package with a Home activity that answers MAIN/LAUNCHER, so the package manager
     * can resolve a launch into it. A page that is already built does not change, which is why
     * tests call start() again after this.
     */
    private void installLauncher() {
        PackageInfo info = new PackageInfo();
        info.packageName = LAUNCHER;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    /**
     * Marks the admin component active in the shadow DevicePolicyManager, with no system prompt.
     */
    private void activateAdmin() {
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void appStartsWithTitle() {
        MainActivity activity = start();
        TextView title = activity.findViewById(R.id.title_app_name);
        // The title must equal LockerUtils.getApusText and also end with the app name.
        assertEquals(LockerUtils.getApusText(activity), title.getText().toString());
        assertTrue(title.getText().toString().endsWith(activity.getString(R.string.app_name)));
    }

    @Test
    public void consentOverlayLinksAndBoldPhrases() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, visibility(activity, R.id.in_welcome));
        TextView terms = activity.findViewById(R.id.tv_terms_privacy);
        Spanned text = (Spanned) terms.getText();
        // Each row pairs a link phrase from the resources with the address its click must open.
        String[][] links = {
                {activity.getString(R.string.terms_service_link),
                        "http://privacy.example/policy/user_privacy.html"},
                {activity.getString(R.string.privacy_policy_link),
                        "http://privacy.example/policy/privacy.html"}};
        for (String[] link : links) {
            int start = text.toString().indexOf(link[0]);
            // Exactly one ClickableSpan may cover the phrase, and it must start where the phrase
            // starts.
            ClickableSpan[] spans = text.getSpans(start, start + link[0].length(),
                    ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(start, text.getSpanStart(spans[0]));
            spans[0].onClick(terms);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
        // Each bold phrase needs exactly one BOLD StyleSpan that ends exactly where the phrase
        // ends.
        for (int phrase : new int[] {R.string.what_information, R.string.information_above}) {
            String bold = activity.getString(phrase);
            int start = text.toString().indexOf(bold);
            StyleSpan[] spans = text.getSpans(start, start + bold.length(), StyleSpan.class);
            assertEquals(1, spans.length);
            assertEquals(Typeface.BOLD, spans[0].getStyle());
            assertEquals(start + bold.length(), text.getSpanEnd(spans[0]));
        }
    }

    @Test
    public void consentNeedsTickThenStaysGivenUntilUpgrade() {
        MainActivity activity = start();
        View check = activity.findViewById(R.id.iv_privacy_check);
        // Pressing Done before ticking the box must show the select-privacy toast and leave the
        // overlay up.
        activity.findViewById(R.id.btn_welcome_done).performClick();
        assertEquals(activity.getString(R.string.select_privacy), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(activity, R.id.in_welcome));

        check.performClick();
        // The tick state is read from the drawable resource that the background was created from.
        assertEquals(R.drawable.privacy_check,
                shadowOf(check.getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.btn_welcome_done).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.in_welcome));
        // Accepting stores the installed version code under "version"; the default 0 is returned
        // only when nothing is stored.
        assertEquals(activity.getVersionCode(), SpUtils.getSharedPreference(activity, "version", 0));
        // A fresh page that finds the stored version equal to the installed one skips the overlay.
        assertEquals(View.GONE, visibility(start(), R.id.in_welcome));

        // A stored version below the installed one asks again.
        SpUtils.putSharedPreference(activity, "version", activity.getVersionCode() - 1);
        assertEquals(View.VISIBLE, visibility(start(), R.id.in_welcome));
    }

    @Test
    public void untickingAndDisagreeKeepConsentOpen() {
        MainActivity activity = start();
        View check = activity.findViewById(R.id.iv_privacy_check);
        check.performClick();
        // A second tap toggles the box back, so its background is privacy_uncheck again.
        check.performClick();
        assertEquals(R.drawable.privacy_uncheck,
                shadowOf(check.getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.tv_privacy_disagree).performClick();
        // Disagree finishes the page without storing consent, so the next start shows the overlay
        // again.
        assertTrue(activity.isFinishing());
        assertEquals(View.VISIBLE, visibility(start(), R.id.in_welcome));
    }

    @Test
    public void setupStepOneFollowsLauncherInstall() {
        MainActivity activity = start();
        // With no launcher installed, step 1 offers its button, the done mark stays hidden and
        // step 2 is disabled.
        assertEquals(View.VISIBLE, visibility(activity, R.id.button_step_1));
        assertEquals(View.GONE, visibility(activity, R.id.done_step_1));
        assertFalse(activity.findViewById(R.id.button_step_2).isEnabled());
        activity.findViewById(R.id.button_step_1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Step 1 opens the launcher's web page with a VIEW intent.
        assertEquals("http://launcher.example/", intent.getDataString());

        installLauncher();
        activity = start();
        assertEquals(View.GONE, visibility(activity, R.id.button_step_1));
        assertEquals(View.VISIBLE, visibility(activity, R.id.done_step_1));
        assertTrue(activity.findViewById(R.id.button_step_2).isEnabled());
        // With a launcher but no active admin, the promotion view is shown.
        assertEquals(View.VISIBLE, visibility(activity, R.id.launcher_promotion_view));
    }

    @Test
    public void setupStepTwoAsksForDeviceAdmin() {
        installLauncher();
        MainActivity activity = start();
        activity.findViewById(R.id.button_step_2).performClick();
        // Step 2 shows a PopupWindow, which the shadow application reports as its latest.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(activity.getString(R.string.device_manager_permission_dialog_title),
                ((TextView) content.findViewById(R.id.lock_dialog_title)).getText().toString());
        assertEquals(activity.getString(R.string.device_manager_permission_dialog_content),
                ((TextView) content.findViewById(R.id.lock_dialog_message)).getText().toString());
        // The left button dismisses the dialog and starts nothing.
        content.findViewById(R.id.tv_btn_left).performClick();
        assertFalse(popup.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.button_step_2).performClick();
        // The first popup reference is used again, so the test expects the same PopupWindow to be
        // shown a second time.
        popup.getContentView().findViewById(R.id.tv_btn_right).performClick();
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The right button asks for device admin with a result request, code 1005, naming the
        // admin component.
        assertEquals(1005, request.requestCode);

        activateAdmin();
        // The admin is made active before the result is delivered; the page then shows the
        // settings view and hides the promotion.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, visibility(activity, R.id.settings_view));
        assertEquals(View.GONE, visibility(activity, R.id.launcher_promotion_view));
    }

    @Test
    public void settingsViewOpensLauncherAndSettings() {
        installLauncher();
        activateAdmin();
        MainActivity activity = start();
        // A launcher plus an active admin take the page straight to the settings view.
        assertEquals(View.VISIBLE, visibility(activity, R.id.settings_view));
        activity.findViewById(R.id.launcher_button).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(LAUNCHER, launch.getComponent().getPackageName());
        // The launch intent must point into the launcher package and carry the LAUNCHER category.
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        activity.findViewById(R.id.iv_settings).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceAdminIsRegisteredAndShown() throws Exception {
        // Finds the app's own receivers for the admin-enabled broadcast. There must be exactly
        // one, and parsing its meta-data into DeviceAdminInfo must show the force-lock policy;
        // that parsing can throw, hence the throws clause.
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED)
                .setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager()
                .queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA);
        assertEquals(1, receivers.size());
        DeviceAdminInfo info = new DeviceAdminInfo(app, receivers.get(0));
        assertEquals(admin, info.getComponent());
        assertTrue(info.usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));

        activateAdmin();
        MainActivity activity = start();
        // With the admin active but no launcher installed, step 2 is marked selected while the
        // promotion view stays visible.
        assertTrue(activity.findViewById(R.id.button_step_2).isSelected());
        assertEquals(View.VISIBLE, visibility(activity, R.id.launcher_promotion_view));
    }
}
