/*
 * Settings screen opened from MainActivity's settings icon, with three rows: two open policy web
 * pages in a browser via ACTION_VIEW and one opens ManageActivity. Title and layout are set
 * through BaseActivity's setTitle and setLayoutView before the rows are looked up, and one onClick
 * dispatches on row id.
 */
package com.lanvavik.tools.locker.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvavik.tools.locker.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_terms_service;

    private RelativeLayout rl_privacy_statement;

    private RelativeLayout rl_manage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.more_settings));
        setLayoutView(R.layout.activity_setting);

        rl_terms_service = (RelativeLayout) findViewById(R.id.rl_terms_service);
        rl_privacy_statement = (RelativeLayout) findViewById(R.id.rl_privacy_statement);
        rl_manage = (RelativeLayout) findViewById(R.id.rl_manage);
        rl_terms_service.setOnClickListener(this);
        rl_privacy_statement.setOnClickListener(this);
        rl_manage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same page as the first clickable link in MainActivity's consent text.
            case R.id.rl_terms_service:
                Uri uri = Uri.parse("http://privacy.example/policy/user_privacy.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            // Same page as the second clickable link in MainActivity's consent text.
            case R.id.rl_privacy_statement:
                Uri uriPrivacy = Uri.parse("http://privacy.example/policy/privacy.html");
                Intent intentPrivacy = new Intent(Intent.ACTION_VIEW, uriPrivacy);
                startActivity(intentPrivacy);
                break;
            // ManageActivity holds the email contact rows.
            case R.id.rl_manage:
                startActivity(new Intent(this, ManageActivity.class));
                break;
            default:
                break;
        }
    }
}
