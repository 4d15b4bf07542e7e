/*
 * Shows a bottom-sheet style grid of actions for one list item. Callers set the category, the item
 * position and a listener before showing it. On creation the dialog fills an OptionAdapter with
 * the icon and title arrays for that category. For the "older" category, the share entry appears
 * only when RemoteConfig allows sharing. A grid tap is turned back into an action key by category
 * and index, sent to the listener with the stored item position, and the dialog then closes.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.ui.adapter.OptionAdapter;

public class MoreDialog extends Dialog {

    @BindView(R.id.m_option_gv)
    GridView mOptionGv;

    OptionAdapter adapter;

    Context context;
    OptionClickListener listener;

    /**
     * Index of the list item this dialog acts on, passed back unchanged to the listener; it is not
     * the grid index.
     */
    int position;
    /**
     * Expected to be "older", "work" or "works". It must be set before the dialog is created,
     * because refreshOptions and OnItemClick call equals on it.
     */
    String category;
    /**
     * Each titles array is paired by index with the icons array that follows it and has the same
     * length. The index order must match the switch cases in OnItemClick.
     */
    String[] olderVipTitles = {"\u5907\u6ce8", "\u5206\u4eab", "\u91cd\u65b0\u7f16\u8f91", "\u5220\u9664"};
    int[] olderVipIcons = {R.mipmap.icon_note, R.mipmap.icon_share_mp3, R.mipmap.icon_share_edit, R.mipmap.icon_delete_tts};
    String[] olderTitles = {"\u5907\u6ce8", "\u91cd\u65b0\u7f16\u8f91", "\u5220\u9664"};
    int[] olderIcons = {R.mipmap.icon_note, R.mipmap.icon_share_edit, R.mipmap.icon_delete_tts};
    String[] workTitles = {"\u6dfb\u52a0\u5230\u4f5c\u54c1\u96c6", "\u5206\u4eab\u4f5c\u54c1", "\u7f16\u8f91\u4fe1\u606f", "\u91cd\u65b0\u5236\u4f5c", "\u5220\u9664\u4f5c\u54c1"};
    int[] workIcons = {R.mipmap.icon_join_works, R.mipmap.icon_share_work, R.mipmap.icon_note, R.mipmap.icon_share_edit, R.mipmap.icon_delete_tts};
    String[] worksTitles = {"\u7f16\u8f91", "\u6dfb\u52a0\u4f5c\u54c1", "\u5220\u9664"};
    int[] worksIcons = {R.mipmap.icon_note, R.mipmap.icon_join_works, R.mipmap.icon_delete_tts};
    /**
     * Holds RemoteConfig's isShowShare result as read when the grid was built, so a click maps to
     * the titles shown even if the setting has changed since.
     */
    boolean hasCache;

    public MoreDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setLayout(-1, -2);
        // Set before refreshOptions so that any later setCategory call rebuilds the grid. Before
        // creation the adapter does not exist yet.
        initialized = true;
        adapter = new OptionAdapter(context);
        mOptionGv.setAdapter(adapter);
        refreshOptions();
    }

    /**
     * Chooses the arrays for the current category and redraws the grid. An unrecognised category
     * leaves the adapter's previous arrays in place but still notifies it.
     */
    private void refreshOptions() {
        if (category.equals("older")) {
            hasCache = RemoteConfig.getInstance().isShowShare();
            if (hasCache) {
                adapter.setIcons(olderVipIcons);
                adapter.setTitles(olderVipTitles);
            } else {
                adapter.setIcons(olderIcons);
                adapter.setTitles(olderTitles);
            }
        } else if (category.equals("work")) {
            adapter.setIcons(workIcons);
            adapter.setTitles(workTitles);
        } else if (category.equals("works")) {
            adapter.setIcons(worksIcons);
            adapter.setTitles(worksTitles);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * True once onCreate has built the adapter; setCategory checks it before refreshing.
     */
    boolean initialized = false;

    /**
     * Maps the tapped grid index to an action key using the same category and hasCache branch that
     * built the grid. For example, in "older" with sharing shown, index 1 sends "share"; with
     * sharing hidden, index 1 sends "edit". The listener must be set, and indexes with no case
     * send nothing.
     */
    @OnItemClick(R.id.m_option_gv)
    public void OnItemClick(int position) {

        if (category.equals("older")) {
            if (hasCache) {
                switch (position) {
                    case 0:
                        listener.onOptionSelected("revise", this.position);
                        break;
                    case 1:
                        listener.onOptionSelected("share", this.position);
                        break;
                    case 2:
                        listener.onOptionSelected("edit", this.position);
                        break;
                    case 3:
                        listener.onOptionSelected("del", this.position);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        listener.onOptionSelected("revise", this.position);
                        break;
                    case 1:
                        listener.onOptionSelected("edit", this.position);
                        break;
                    case 2:
                        listener.onOptionSelected("del", this.position);
                        break;
                }
            }
        } else if (category.equals("work")) {
            switch (position) {
                case 0:
                    listener.onOptionSelected("add", this.position);
                    break;
                case 1:
                    listener.onOptionSelected("share", this.position);
                    break;
                case 2:
                    listener.onOptionSelected("revise", this.position);
                    break;
                case 3:
                    listener.onOptionSelected("edit", this.position);
                    break;
                case 4:
                    listener.onOptionSelected("del", this.position);
                    break;
            }
        }else if (category.equals("works")) {
            switch (position) {
                case 0:
                    listener.onOptionSelected("edit", this.position);
                    break;
                case 1:
                    listener.onOptionSelected("add", this.position);
                    break;
                case 2:
                    listener.onOptionSelected("del", this.position);
                    break;
            }
        }
        // The dialog closes after every tap, whether or not an action was sent.
        dismiss();
    }

    @OnClick({R.id.m_cancle_tv})
    public void onViewClicked(View v) {
        if (v.getId() == R.id.m_cancle_tv) {
            dismiss();
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Before creation this only stores the value; after creation it also rebuilds the grid at
     * once.
     */
    public void setCategory(String category) {
        this.category = category;
        if (initialized) {
            refreshOptions();
        }
    }

    public void setListener(OptionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the action key and the item position given to setPosition.
     */
    public interface OptionClickListener {
        void onOptionSelected(String option, int position);
    }

}
