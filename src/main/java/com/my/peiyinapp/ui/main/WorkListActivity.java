/*
 * Shows the user's works in two tabs, synthesized and human voiceover, inside a ViewPager driven
 * by a SlidingTabLayout. onCreate binds the title bar and back button. initView then fills the
 * fragment list, attaches the adapter, picks the starting tab from the "index" extra and links the
 * tab strip. Switching to the second tab posts "is_real_login" on the RxBus "refresh" tag.
 */
package com.my.peiyinapp.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.peiyinapp.ui.fragment.MyRecordFragment;
import com.my.peiyinapp.ui.fragment.RealVoiceFragment;

import java.util.ArrayList;
import java.util.List;

public class WorkListActivity extends AppCompatActivity {
    
    ViewPager viewPager;
    /**
     * The order must match the fragments added in initView, because title i labels page i.
     */
    String[] titles = new String[]{"合成配音", "真人配音"};

    List<Fragment> fragments = new ArrayList<>();
    int currentIndex = 0;
    TextView titleView;
    ImageView backView;
    RelativeLayout titleLayout;

    SlidingTabLayout tabLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_list);
        // Sets the starting tab: an absent extra gives 0, the first tab, and 1 opens the human
        // voiceover list.
        currentIndex = getIntent().getIntExtra("index", 0);

        backView = findViewById(R.id.m_back_iv);
        titleView = findViewById(R.id.m_title_tv);
        titleLayout = findViewById(R.id.title_layout);

        tabLayout = findViewById(R.id.m_slide_tab);
        viewPager = findViewById(R.id.viewpager);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView(){
        backView.setImageResource(R.mipmap.icon_arrow_left_black);
        titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        titleView.setText("作品");
        titleView.setTextColor(ContextCompat.getColor(this, R.color.title_txt));
            fragments.add(new MyRecordFragment());
            fragments.add(new RealVoiceFragment());//真人配音列表
            viewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));
            // This runs before the page listener is attached, so opening directly on index 1 does
            // not post the event that swiping to that tab does.
            viewPager.setCurrentItem(currentIndex);
            tabLayout.setViewPager(viewPager, titles);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Page 1 is RealVoiceFragment, the second entry added to fragments.
                    if(i==1){
                        RxBus.get().post("refresh", new RefreshEvent<>("is_real_login"));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

    }
}
