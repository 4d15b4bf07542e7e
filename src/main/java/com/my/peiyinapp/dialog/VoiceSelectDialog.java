/*
 * Shows a bottom-anchored list of voice entries, lets the user mark one, and reports its index
 * through a CloseListener when the confirm text is tapped. Callers set the voices, an optional
 * preselected name and the callback before the dialog is first shown, because onCreate reads
 * voices and selectedName once to build the adapter and set the starting selection. The adapter's
 * selectedPosition is the shared selection state: onCreate seeds it, item clicks move it, and the
 * confirm handler reads it.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloneInfo;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.ui.adapter.VoiceCloneAdapter;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VoiceSelectDialog extends Dialog implements View.OnClickListener {
    ListView voiceListView;
    VoiceCloneAdapter adapter;
    Context context;
    TextView sureText;
    String selectedName;

    /**
     * Starts empty so that confirm just dismisses when no list was set; setVoices replaces this
     * reference rather than copying it.
     */
    List<CloneInfo> voices = new ArrayList<>();

    public VoiceSelectDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Needed whenever a selection exists, since confirm calls it without a null check.
     */
    CloseListener callback;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_sure_tv) {
            // Confirm always dismisses. It reports to callback only when the list has items and
            // selectedPosition is not -1, passing that index into voices.
            if (voices.size() == 0) {
                dismiss();
            } else {
                if (adapter.selectedPosition == -1) {
                    dismiss();
                } else {
                    callback.onClose(adapter.selectedPosition);
                    dismiss();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setWindowAnimations(R.style.BottomAnimStyle);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        voiceListView = (ListView) findViewById(R.id.m_voice_lv);
        sureText = (TextView)findViewById(R.id.m_sure_tv);
        sureText.setOnClickListener(this);
        adapter = new VoiceCloneAdapter(context);
        // Preselects the first voice whose name equals selectedName exactly; for example, voices
        // named A, B and C with selectedName B give selectedPosition 1. With no match, the adapter
        // keeps its own starting value.
        if (StringUtil.isNotEmpty(selectedName)) {
            for (int i = 0; i < voices.size(); i++) {
                if (selectedName.equals(voices.get(i).name)) {
                    adapter.selectedPosition = i;
                    break;
                }
            }
        }
        adapter.setCloneInfos(voices);
        voiceListView.setAdapter(adapter);
        voiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Re-tapping the marked row does nothing; a different row updates the position and
                // redraws the list so the mark moves.
                if (adapter.selectedPosition != position) {
                    adapter.selectedPosition = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public void setCallback(CloseListener callback) {
        this.callback = callback;
    }

    /**
     * Call before the first show. After onCreate the adapter keeps the list it was given, while
     * confirm checks the size of the new one.
     */
    public void setVoices(List<CloneInfo> voices) {
        this.voices = voices;
    }
}
