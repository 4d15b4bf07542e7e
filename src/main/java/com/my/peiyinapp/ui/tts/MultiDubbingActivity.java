/*
 * Hosts a MultiDubbingFragment in content_fl under a title bar that has a back button and a "清空"
 * (clear) button. onCreate sets the layout, then initView finds or creates the fragment by tag,
 * sets up the title bar, and attaches the fragment with a replace transaction. On destroy, it
 * resets the isMulti flag on the shared SynthesizerManage instance and posts a RefreshEvent on
 * RxBus.
 */
package com.my.peiyinapp.ui.tts;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.SynthesizerManage;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.ui.fragment.MultiDubbingFragment;

/**
 * 对话配音界面
 */
public class MultiDubbingActivity extends BaseActivity {

    private MultiDubbingFragment multiDubbingFragment;

    private void initView(){
        LinearLayout linearLayout = findViewById(R.id.m_root_ll);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // If the FragmentManager already holds a fragment under this tag, such as one restored
        // with saved state, it is reused; otherwise a new one is made.
        Fragment fragment = fragmentManager.findFragmentByTag("MultiDubbingFragment");
        if(fragment == null){
            fragment = new MultiDubbingFragment();
        }
        this.multiDubbingFragment = (MultiDubbingFragment) fragment;

        TextView textView = findViewById(R.id.title);
        textView.setText("对话配音");

        findViewById(R.id.back).setOnClickListener(view -> onBackClicked(view));

        textView = findViewById(R.id.m_right_tv);
        textView.setText("清空");
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(view -> onClearClicked(view));

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing under the same tag is what lets the lookup above find this fragment the next
        // time the screen is set up.
        transaction.replace(R.id.content_fl, this.multiDubbingFragment, "MultiDubbingFragment");
        transaction.commit();
    }

    private void onBackClicked(View view){
        onBackPressed();
    }

    private void onClearClicked(View view){
        // The clear button only delegates; the fragment's clearAll decides what gets emptied.
        this.multiDubbingFragment.clearAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_dubbing);
        initView();
    }

    @Override
    protected void onDestroy() {
        // isMulti is set to false on the shared SynthesizerManage instance when this screen goes
        // away.
        SynthesizerManage.instance(this).isMulti = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this.multiDubbingFragment);

        // Posted on the "refresh" tag with "anchor3" as its payload, so RxBus subscribers on that
        // tag are told to refresh.
        RxBus.get().post("refresh", new RefreshEvent<>("anchor3"));
        super.onDestroy();
    }
}
