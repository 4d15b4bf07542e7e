/*
 * Shows the current user's invitation history in a list, or a "no invitations yet" hint in its
 * place. onCreateView inflates the layout, binds the list and the empty layout, and switches to
 * the hint at once when the user is not logged in. Callers then pass a history list to
 * showHistory, which copies it into a field list and creates the adapter and layout manager on the
 * first non-empty call. The Handler offers a second route: message 1 carries a Bills object whose
 * history is shown, and message 2 shows the hint. Both routes use views bound in onCreateView, so
 * they must run after it.
 */
package com.my.peiyinapp.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Bills;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.ui.adapter.InvitationHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

//邀请-已邀请fragment
public class InvitedFragment extends Fragment{

    RecyclerView recyclerView;
    View rootView;
    ConstraintLayout emptyLayout;
    /**
     * Refilled in place by showHistory; the adapter created on the first non-empty call is handed
     * this same list.
     */
    private List<Bills.HistoryBean> histories = new ArrayList<>();
    InvitationHistoryAdapter adapter;
    /**
     * Acts only for a logged-out user; for a logged-in user the layout stays as inflated until
     * history arrives.
     */
    private void checkInviteState(){
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            TextView hint=(TextView)rootView.findViewById(R.id.hint);
            hint.setText("您还没有邀请~");
        }
    }

    private void showEmptyHint(){
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        TextView hint=(TextView)rootView.findViewById(R.id.hint);
        hint.setText("您还没有邀请~");
    }

    /**
     * Message 1 must carry a Bills in obj, or the cast throws ClassCastException; any other what
     * value is ignored.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    List<Bills.HistoryBean> billsList= ((Bills) msg.obj).getHistory();
                    // A null or empty history falls back to the hint and returns before the
                    // adapter is touched.
                    if(billsList==null||billsList.isEmpty()){
                        showEmptyHint();
                        return;
                    }
                    adapter.setData(billsList);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    showEmptyHint();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated without a parent, so its XML layout_* attributes are not applied
        // against container.
        rootView = inflater.inflate(R.layout.fragment_invited, null);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recycler_view);
        emptyLayout=(ConstraintLayout) rootView.findViewById(R.id.empty_layout);
        checkInviteState();
        return rootView;
    }


    public void showHistory(List<Bills.HistoryBean> histortyList){
        // Null and empty lists give the same result: the list is hidden and the hint is shown.
        if(histortyList==null||histortyList.isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            TextView hint=(TextView)rootView.findViewById(R.id.hint);
            hint.setText("您还没有邀请~");
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // The contents are replaced rather than the field, so the list the adapter already
            // holds sees the new entries when it is notified.
            histories.clear();
            histories.addAll(histortyList);
            // The adapter and layout manager are created once, on the first non-empty list;
            // requireActivity throws IllegalStateException if the fragment is detached.
            if(adapter==null){
                adapter=new InvitationHistoryAdapter(requireActivity());
                adapter.setData(histories);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
