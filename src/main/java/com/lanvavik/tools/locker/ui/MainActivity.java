/*
 * Entry screen that takes the user through two setup steps and swaps to a settings view once both
 * are met. On first run and after each version upgrade it overlays a consent panel whose text
 * carries two tappable links and two bold phrases. The panel hides only after the checkbox is
 * ticked and accept is pressed, which stores the version code in shared preferences. showUI runs
 * on every resume and after a successful admin request, and picks the visible view from
 * LockerUtils.isNotApusPackage and DevicePolicyManager.isAdminActive. Step 2 opens a dimmed popup
 * whose confirm button starts the system device-admin request for AdvanceFeatureReceiver under
 * request code 1005.
 */
package com.lanvavik.tools.locker.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavik.tools.locker.R;
import com.lanvavik.tools.locker.core.AdvanceFeatureReceiver;
import com.lanvavik.utils.LockerUtils;
import com.lanvavik.utils.SpUtils;

/**
 * One onClick serves every view registered with this in onCreate, dispatching on view id.
 */
public class MainActivity extends Activity implements OnClickListener {

    private PopupWindow popupWindow;
    private DevicePolicyManager devicePolicyManager; //设备管理器
    private ComponentName componentName;        //管理员权限组件

    private TextView title_app_name;
    private ScrollView launcher_promotion_view;
    private LinearLayout settings_view;
    private Button launcher_button;

    private Button button_step_1;
    private Button button_step_2;
    private ImageView done_step_1;
    private ImageView iv_settings;
    private ImageView iv_privacy_check;
    private LinearLayout ll_top_layout;

    private Button btn_welcome_done;
    private TextView tv_privacy_disagree;
    private FrameLayout in_welcome;
    private TextView tv_terms_privacy;
    /**
     * Consent checkbox state; it starts false on each creation, only the checkbox click changes
     * it, and the accept button reads it.
     */
    private boolean isCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects are set up before any resume or click can reach showUI or the popup, which
        // call isAdminActive on them.
        devicePolicyManager = (DevicePolicyManager) getApplication().getSystemService(
                Context.DEVICE_POLICY_SERVICE);

        // Names AdvanceFeatureReceiver in this app's package; the same object is checked in showUI
        // and passed to the add-admin request, so both refer to one receiver.
        componentName = new ComponentName(
                getApplicationContext().getPackageName(),
                AdvanceFeatureReceiver.class.getName());

        setContentView(R.layout.activity_main);
        ll_top_layout = (LinearLayout) findViewById(R.id.ll_top_layout);
        // A translucent status bar lets the window draw under it, so the top layout is padded by
        // the status bar height to keep its content below the bar; below KitKat neither step runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ll_top_layout.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        settings_view = (LinearLayout) findViewById(R.id.settings_view);
        iv_settings = (ImageView) findViewById(R.id.iv_settings);
        iv_settings.setOnClickListener(this);

        launcher_promotion_view = (ScrollView) findViewById(R.id.launcher_promotion_view);
        title_app_name = (TextView) findViewById(R.id.title_app_name);
        title_app_name.setText(LockerUtils.getApusText(this));
        launcher_button = (Button) findViewById(R.id.launcher_button);
        launcher_button.setOnClickListener(this);

        button_step_1 = (Button) findViewById(R.id.button_step_1);
        button_step_2 = (Button) findViewById(R.id.button_step_2);
        done_step_1 = (ImageView) findViewById(R.id.done_step_1);
        button_step_1.setOnClickListener(this);
        button_step_2.setOnClickListener(this);

        in_welcome = (FrameLayout) findViewById(R.id.in_welcome);
        btn_welcome_done = (Button) in_welcome.findViewById(R.id.btn_welcome_done);
        tv_privacy_disagree = (TextView) in_welcome.findViewById(R.id.tv_privacy_disagree);
        iv_privacy_check = (ImageView) in_welcome.findViewById(R.id.iv_privacy_check);

        btn_welcome_done.setOnClickListener(this);
        tv_privacy_disagree.setOnClickListener(this);
        iv_privacy_check.setOnClickListener(this);

        getTermsPrivacy();
        // Brings the consent panel back after an upgrade: with nothing stored the saved version
        // reads 0, so a first install with version code 12 sets isShow; after acceptance 12 is
        // saved, and only a later install with 13 passes this test again.
        if (getVersionCode() > (int) SpUtils.getSharedPreference(this, "version", 0)) {
            SpUtils.putSharedPreference(this, "isShow", true);
        }
        // isShow defaults to true, so the panel also shows when the key was never written;
        // accepting is the only path that writes false.
        if ((boolean) SpUtils.getSharedPreference(this, "isShow", true)) {
            in_welcome.setVisibility(View.VISIBLE);
        }
    }

    public void getTermsPrivacy() {
        tv_terms_privacy = (TextView) findViewById(R.id.tv_terms_privacy);
        String privacy_content = getResources().
                getString(R.string.privacy_content);
        String terms_service_link = getResources().getString(R.string.terms_service_link);
        String privacy_policy_link = getResources().getString(R.string.privacy_policy_link);
        String what_information = getResources().getString(R.string.what_information);
        String information_above = getResources().getString(R.string.information_above);
        // privacy_content is the template and the four phrases fill its placeholders in this
        // order; the same phrases are then searched for in the result to place the spans.
        String policyContent = String.format(privacy_content, terms_service_link,
                privacy_policy_link, what_information, information_above);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(policyContent);
        try {
            // indexOf finds the first occurrence, so a phrase that also appears earlier in the
            // template gets its span there; a phrase missing from the result gives -1, setSpan
            // throws, the catch ends styling, and spans already set stay.
            final int termsServiceIndex = policyContent.indexOf(terms_service_link);
            int privacyPolicyIndex = policyContent.indexOf(privacy_policy_link);
            int whatInformationIndex = policyContent.indexOf(what_information);
            int informationAboveIndex = policyContent.indexOf(information_above);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Opaque ARGB link colour with no underline; both clickable spans draw this
                    // way.
                    ds.setColor(0xff5bacea);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    // Opens the page in whatever app handles web URLs; SettingActivity's terms of
                    // service row opens the same address.
                    Uri uri = Uri.parse("http://privacy.example/policy/user_privacy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }, termsServiceIndex, termsServiceIndex + terms_service_link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xff5bacea);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    // Same address as SettingActivity's privacy statement row.
                    Uri uri = Uri.parse("http://privacy.example/policy/privacy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }, privacyPolicyIndex, privacyPolicyIndex + privacy_policy_link.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The two remaining phrases are only bolded, not clickable.
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    whatInformationIndex,
                    whatInformationIndex + what_information.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    informationAboveIndex,
                    informationAboveIndex + information_above.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        tv_terms_privacy.setText(spannableString);
        // A transparent highlight hides the tap background on links, and LinkMovementMethod is
        // what lets the ClickableSpans receive taps at all.
        tv_terms_privacy.setHighlightColor(Color.TRANSPARENT);
        tv_terms_privacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * On any failure this returns 0, which is not greater than the stored default of 0, so the
     * upgrade check in onCreate does not fire.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private int getStatusBarHeight() {
        Resources resources = getResources();
        // Looks up the framework's own status bar height dimension by name and converts it to
        // pixels for the padding set in onCreate.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so returning from the browser, the launcher or the system
        // admin screen refreshes the steps.
        showUI();
    }

    public void showUI() {
        // The promotion view shows when either condition holds; only when isNotApusPackage returns
        // false and the admin is active does the settings view replace it.
        if (LockerUtils.isNotApusPackage(this, "com.lanvavik.launcher")
                || !devicePolicyManager.isAdminActive(componentName)) {
            launcher_promotion_view.setVisibility(View.VISIBLE);
            settings_view.setVisibility(View.GONE);
            // Step 1 pending: its button shows and step 2 is disabled so it cannot be started
            // first; otherwise step 1 shows its done mark and step 2 becomes usable.
            if (LockerUtils.isNotApusPackage(this, "com.lanvavik.launcher")) {

                button_step_1.setVisibility(View.VISIBLE);
                done_step_1.setVisibility(View.GONE);

                button_step_2.setEnabled(false);
            } else {

                button_step_1.setVisibility(View.GONE);
                done_step_1.setVisibility(View.VISIBLE);

                button_step_2.setEnabled(true);
            }
            // Selected marks step 2 as done; when step 1 is done, this branch is reached only with
            // the admin inactive, so selection there is always false.
            if (devicePolicyManager.isAdminActive(componentName)) {
                button_step_2.setSelected(true);
            } else {
                button_step_2.setSelected(false);
            }
        } else {
            launcher_promotion_view.setVisibility(View.GONE);
            settings_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1005 is the request code used in showAdminManagement; a refused request skips this, and
        // onResume, which follows anyway, runs showUI again.
        if (requestCode == 1005
                && resultCode == Activity.RESULT_OK) {
            showUI();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.launcher_button:
                goBackHome();
                break;
            case R.id.button_step_1:
                // Completion of step 1 is only detected when this activity resumes and showUI
                // runs.
                Uri uri = Uri.parse("http://launcher.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.button_step_2:
                showPopupWindow();
                break;

            case R.id.btn_welcome_done:
                // Accept counts only with the box ticked: saving the current version code and
                // isShow false keeps the panel hidden until the version code rises.
                if (isCheck) {
                    SpUtils.putSharedPreference(this, "version", getVersionCode());
                    SpUtils.putSharedPreference(this, "isShow", false);
                    in_welcome.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.select_privacy),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.tv_privacy_disagree:
                // Declining closes the activity without writing preferences, so the panel shows
                // again on the next launch.
                finish();
                break;
            case R.id.iv_privacy_check:
                if (isCheck) {
                    isCheck = false;
                    iv_privacy_check.setBackgroundResource(R.drawable.privacy_uncheck);
                } else {
                    isCheck = true;
                    iv_privacy_check.setBackgroundResource(R.drawable.privacy_check);
                }
                break;
            case R.id.iv_settings:
                Intent intentMore = new Intent(this, SettingActivity.class);
                startActivity(intentMore);
                break;
            default:
                break;
        }
    }

    public void isEnabled() {
        if (btn_welcome_done != null) {
            if (isCheck) {
                btn_welcome_done.setEnabled(true);
            } else {
                btn_welcome_done.setEnabled(false);
            }
        }
    }

    /**
     * 引导界面背景加深.
     */
    private void darkenBackground(Float bgAlpha) {
        // Sets the whole window's alpha: 0.6 while the popup is up, 1 to restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    public void showPopupWindow() {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
        // The PopupWindow is created once, with the view inflated on that first call, and reused
        // afterwards.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Outside-touchable plus focusable lets a tap outside or the back key dismiss it,
            // which is why the dismiss listener also restores the alpha.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        darkenBackground(0.6f);
        TextView lock_dialog_title = (TextView) contentView.findViewById
                (R.id.lock_dialog_title);
        TextView lock_dialog_message = (TextView) contentView.findViewById
                (R.id.lock_dialog_message);
        TextView tv_btn_left = (TextView) contentView.findViewById(R.id.tv_btn_left);
        TextView tv_btn_right = (TextView) contentView.findViewById(R.id.tv_btn_right);
        lock_dialog_title.setText(getResources().getString
                (R.string.device_manager_permission_dialog_title));
        lock_dialog_message.setText(getResources().getString
                (R.string.device_manager_permission_dialog_content));
        // Left button cancels: dismisses and restores full brightness.
        tv_btn_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    darkenBackground(1f);
                }
            }
        });
        // Right button dismisses, then starts the system admin request only if the receiver is not
        // yet active.
        tv_btn_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    darkenBackground(1f);
                }
                if (!devicePolicyManager.isAdminActive(componentName)) {
                    showAdminManagement(componentName);
                }
            }
        });
        //消失的监听，用于将背景色回复
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // Centred on the decor view, so it sits in the middle of the window whichever view was
        // tapped.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    public void goBackHome() {
        // Launch intent for the package name that showUI also tests.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.lanvavik.launcher");
        startActivity(intent);
    }

    private void showAdminManagement(ComponentName adminName) {
        // System screen asking the user to activate AdvanceFeatureReceiver as device admin; the
        // explanation extra is shown there, and the result comes back to onActivityResult with
        // code 1005.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "activity device");
        startActivityForResult(intent, 1005);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
