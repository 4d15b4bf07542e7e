package com.my.peiyinapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;

/**
 * Second page of {@link com.my.peiyinapp.ui.usercenter.ChargeActivity}: the voice-clone charge
 * page. Clone training slots are not sold through the VIP product list, so the page explains them
 * and hands the user to customer service.
 */
public class VoiceCloneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_clone, container, false);
        TextView tipTv = view.findViewById(R.id.m_tip_tv);
        TextView contactTv = view.findViewById(R.id.m_contact_tv);
        tipTv.setText("声音克隆：录制或上传一段声音，训练出专属于你的配音主播。\n开通克隆次数请联系客服。");
        contactTv.setText("联系客服");
        contactTv.setOnClickListener(v -> CommonUtils2.openCustomerService(0, getActivity()));
        return view;
    }
}
