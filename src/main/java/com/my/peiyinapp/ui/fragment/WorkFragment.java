package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.TaskFetcher;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.adapter.TabFragmentAdapter;
import com.my.peiyinapp.ui.works.MsgActivity;
import com.my.widget.NavigationTabStrip;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The works tab of the home screen: a tab strip over the user's works, the works collections and
 * the real-person orders, and the notice count (share cmd 5005) that opens the notices.
 */
public class WorkFragment extends Fragment {
    LinearLayout mRoolLl;
    NavigationTabStrip mTabLayout;
    ViewPager mViewPager;
    TextView mMsgNumTv;
    FrameLayout mMsgFl;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, container, false);
        unbinder = ButterKnife.bind(this, view);
        CommonUtils2.setStatusBarPadding(getActivity(), mRoolLl);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyRecordFragment());
        fragments.add(new WorksListFragment());
        fragments.add(new RealVoiceFragment());
        mViewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), fragments));
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setTitles("我的作品", "作品集", "真人配音");
        mTabLayout.setViewPager(mViewPager, 0);
        RxBus.get().register(this);
        loadNoticeCount();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
        unbinder.unbind();
    }

    public void onViewClicked(View v) {
        if (v.getId() == R.id.m_msg_fl) {
            if (!UserManager.getInstance(getActivity()).isLogin()) {
                CommonUtils2.navigateToLogin(getActivity());
                return;
            }
            startActivity(new Intent(getActivity(), MsgActivity.class));
        }
    }

    /** Shows the number of unread notices on the notice button; hidden when there are none. */
    private void loadNoticeCount() {
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            mMsgNumTv.setVisibility(View.GONE);
            return;
        }
        new TaskFetcher(getActivity()).loadConfig(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = null;
                try {
                    data = new JSONObject(result).optJSONObject("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int unread = data == null ? 0 : data.optInt("unread");
                mMsgFl.post(() -> {
                    if (mMsgNumTv == null) {
                        return;
                    }
                    mMsgNumTv.setText(String.valueOf(unread));
                    mMsgNumTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                });
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("refresh"))
    public void onRefresh(RefreshEvent event) {
        if ("read_msg".equals(event.tag) || "login".equals(event.tag) || "save_file".equals(event.tag)) {
            loadNoticeCount();
        }
    }
}
