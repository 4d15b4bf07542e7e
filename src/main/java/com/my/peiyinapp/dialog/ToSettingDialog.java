/*
 * Builds a permission-off notice on the DialogStyle theme. onCreate inflates dialog_to_setting,
 * binds it and sets the tip and button texts in code. onViewClicked handles the buttons: the
 * m_sure_tv view also opens this app's system details page, and every click closes the dialog.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.my.peiyinapp.R;

/**
 * Tells the user a permission is off; "去设置" opens this app's system settings page, the close
 * icon dismisses.
 */
public class ToSettingDialog extends Dialog {

    public ToSettingDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_to_setting);
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.m_tip_tv)).setText("权限未开启，请在设置中打开");
        ((TextView) findViewById(R.id.m_sure_tv)).setText("去设置");
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.m_sure_tv) {
            // The "package:" URI with this app's package name makes the settings screen open on
            // this app's own details page.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getContext().getPackageName()));
            // The dialog's context is not guaranteed to be an Activity, and starting an activity
            // from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        // Runs for every clicked view, so the dialog also closes after the settings page is
        // launched.
        dismiss();
    }
}
