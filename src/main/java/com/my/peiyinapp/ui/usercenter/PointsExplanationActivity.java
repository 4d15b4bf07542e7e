/*
 * Shows a fixed points explanation screen. getLayoutId supplies its layout, and initView finds the
 * title bar views in that layout and sets the title text. initView then pads the bar with
 * CommonUtils2 and makes the back icon close the screen. Its lookups need that layout to be
 * inflated first.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.ui.main.BaseActivity2;

public class PointsExplanationActivity extends BaseActivity2 {
    ImageView backIv;
    TextView titleTv;
    LinearLayout titleLayout;

    /**
     * The view argument is unused; any tap on the back icon simply ends the activity.
     */
    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initView() {
        backIv = findViewById(R.id.m_back_iv);
        titleTv = findViewById(R.id.m_title_tv);
        titleLayout = findViewById(R.id.commonTitle);
        titleTv.setText("积分说明");
        CommonUtils2.setStatusBarPadding(this, titleLayout);
        backIv.setOnClickListener(view -> onBackClick(view));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_points_explan;
    }

}
