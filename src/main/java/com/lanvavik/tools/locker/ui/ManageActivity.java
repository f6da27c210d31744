/*
 * Screen reached from SettingActivity's manage row, offering two contact rows that each open an
 * email compose with a fixed recipient through ACTION_SENDTO. Title and content layout are handed
 * to BaseActivity through setTitle and setLayoutView, and only after that are the rows looked up
 * and given this activity as their click listener.
 */
package com.lanvavik.tools.locker.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvavik.tools.locker.R;

public class ManageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout rl_manage_contact;
    private LinearLayout rl_query_contact;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.manage_data));
        setLayoutView(R.layout.activity_manage);
        rl_manage_contact = (LinearLayout) findViewById(R.id.rl_manage_contact);
        rl_query_contact = (LinearLayout) findViewById(R.id.rl_query_contact);
        rl_manage_contact.setOnClickListener(this);
        rl_query_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_manage_contact:
                // ACTION_SENDTO with a mailto URI is handled by email apps, with the recipient
                // already filled in. With no email app installed the tap does nothing.
                Uri uri = Uri.parse("mailto:locker_privacy@mail.example");
                Intent privacyMail = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    startActivity(privacyMail);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // The second row follows the same path with another recipient; a missing mail app is
            // caught and logged instead of crashing.
            case R.id.rl_query_contact:
                Uri queryUri = Uri.parse("mailto:dpo@mail.example");
                Intent queryMail = new Intent(Intent.ACTION_SENDTO, queryUri);
                try {
                    startActivity(queryMail);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
