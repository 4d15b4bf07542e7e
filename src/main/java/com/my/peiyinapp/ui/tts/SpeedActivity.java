/*
 * Lets the user pick a speech speed on a ScaleView. The stored speed is read from
 * VoiceSettingsStore into the dial, each drag updates the progress field, and the OK button writes
 * the value back, sets result 1045, posts a "speed" refresh event and closes.
 */
package com.my.peiyinapp.ui.tts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.widget.ScaleView;

/**
 * 语速
 */
public class SpeedActivity extends BaseActivity implements View.OnClickListener, 
        ScaleView.ProgressListener {

    private ScaleView scaleView;
    /**
     * Latest dial value. The 0.5 default is replaced in initView by the stored speed, then by each
     * onProgressChanged call.
     */
    private float progress = .5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_speed);
        scaleView = (ScaleView) findViewById(R.id.speed);
        scaleView.setProgressListener(this);
        findViewById(R.id.ok).setOnClickListener(this);


        VoiceSettingsStore voiceSettingsStore = VoiceSettingsStore.getInstance(this);

        // The stored speed comes back as text, so a value that is not a number makes parseFloat
        // throw during onCreate.
        progress = Float.parseFloat(voiceSettingsStore.getVoiceSpeed());

        scaleView.setProgress((int) progress);
    }

    public static void start(Activity activity) {
        try {
            Intent intent = new Intent(activity, SpeedActivity.class);
            // Request code 1045 is the same value onClick passes to setResult.
            activity.startActivityForResult(intent, 1045);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(float progress) {
        this.progress = progress;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            VoiceSettingsStore voiceSettingsStore = VoiceSettingsStore.getInstance(this);
            // Truncated before saving, e.g. a dial value of 3.7 is stored as 3.
            voiceSettingsStore.setVoiceSpeed((int) progress);
            setResult(1045);
            RxBus.get().post("refresh", new RefreshEvent<>("speed"));
            finish();
        }
    }
}
