/*
 * Shows the candidate inviters in a list and binds the one the user selects. setData may run
 * before or after the dialog is created: it only stores the list until onCreate builds the
 * adapter, and afterwards also refreshes it. The sure button checks that a row is selected within
 * the list, then calls AccountApi.bindUser with that inviter's userid; success toasts and closes,
 * failure toasts the returned error and keeps the dialog open.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.AccountApi;
import com.my.peiyinapp.bl.bizinterface.model.InviteInfo;
import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.ui.adapter.InviteListAdapter;
import com.my.peiyinapp.util.ToastUtil;

import java.util.List;

/**
 * Lists the possible inviters (cmd 1051, HomeActivity); the user picks one and confirms, which binds
 * that user as the inviter (cmd 1052).
 */
public class InviteListDialog extends Dialog {
    Context context;
    List<InviteInfo> invites;
    InviteListAdapter adapter;

    public InviteListDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setData(List<InviteInfo> invites) {
        this.invites = invites;
        // adapter is null until onCreate, which first runs when the dialog is shown.
        if (adapter != null) {
            adapter.setInvites(invites);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_list);
        // Width is the screen width less 60dp, e.g. a 1080 px screen at 3 px per dp gives 1080 -
        // 180 = 900 px; height wraps the content.
        getWindow().setLayout(DisplayHelper.getScreenWidth(context) - DisplayHelper.dp2px(60, context),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter = new InviteListAdapter(context);
        // Hands over whatever setData stored earlier, which may still be null.
        adapter.setInvites(invites);
        ((ListView) findViewById(R.id.m_invite_lv)).setAdapter(adapter);
        findViewById(R.id.m_cancle_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.m_sure_tv).setOnClickListener(v -> bindSelected());
    }

    private void bindSelected() {
        // Catches no data, no selection (a negative position) and a position past the end of the
        // list.
        if (invites == null || adapter.selectedPosition < 0 || adapter.selectedPosition >= invites.size()) {
            ToastUtil.show(context, "请选择邀请人");
            return;
        }
        new AccountApi(context).bindUser(new AccountApi.OrderChecker() {
            @Override
            public void onSuccess(String response) {
                ToastUtil.show(context, "绑定成功");
                dismiss();
            }

            @Override
            public void onFailed(String error) {
                // The dialog stays open so the user can try again or cancel.
                ToastUtil.show(context, error);
            }
        }, invites.get(adapter.selectedPosition).userid);
    }
}
