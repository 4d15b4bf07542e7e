/*
 * Help screen for reward video ads that shows its layout and closes itself when the close view is
 * tapped.
 */
package com.my.peiyinapp.ui.usercenter;

import android.os.Bundle;
import android.view.View;

import com.my.peiyinapp.R;
import com.my.peiyinapp.ui.BaseActivity;

public class RewardVideoAdsHelpActivity extends BaseActivity {

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video_ads_help);
      // Finishing returns to the screen that opened this one.
      findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

              RewardVideoAdsHelpActivity.this.finish();
          }
      });
    }
}
