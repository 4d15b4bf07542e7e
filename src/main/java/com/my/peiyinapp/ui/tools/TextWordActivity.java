/*
 * Scans external storage for document files on BackgroundExecutor, sorts them and hands them to
 * TextWordAdapter on the UI thread. The same list is kept in files, so a row position selected in
 * the adapter maps back to its Mp3Info. confirm posts that entry on RxBus and closes the screen. A
 * loading indicator covers the scan, and an empty result shows a toast.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.common.BackgroundExecutor;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.adapter.TextWordAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the .txt, .doc and .docx files on the device storage, newest first, and hands the chosen
 * one back as an "update_audio" RefreshEvent of media type "txt" on the "refresh" tag.
 */
public class TextWordActivity extends BaseActivity2 {

    TextWordAdapter adapter;
    /**
     * Starts empty so that confirm has a list before the scan ends. When the scan finishes, the
     * field is replaced rather than filled, and its order must match the adapter's rows.
     */
    List<Mp3Info> files = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_word;
    }

    @Override
    protected void initView() {
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ((TextView) findViewById(R.id.m_title_tv)).setText("选择文档");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        adapter = new TextWordAdapter(this);
        ListView listView = findViewById(R.id.m_word_lv);
        listView.setAdapter(adapter);
        // A tap only marks the row; nothing is sent until the next button calls confirm.
        listView.setOnItemClickListener((parent, view, position, id) -> adapter.setSelectedPosition(position));
        findViewById(R.id.m_next_tv).setOnClickListener(v -> confirm());

        showLoading("加载中...");
        BackgroundExecutor.getExecutor().execute(() -> {
            List<Mp3Info> found = new ArrayList<>();
            // The whole folder tree is walked here, away from the UI thread.
            collect(Environment.getExternalStorageDirectory(), found);
            // Sorts by last-modified time, newest first: a file stamped 2000 ms comes before one
            // stamped 1000 ms.
            Collections.sort(found, (a, b) -> Long.compare(b.getCreateTime(), a.getCreateTime()));
            // The views and the files field are only touched back on the UI thread.
            runOnUiThread(() -> {
                dismissLoading();
                files = found;
                adapter.setFiles(found);
                if (found.isEmpty()) {
                    showToast("未找到txt/word文档");
                }
            });
        });
    }

    private void confirm() {
        int position = adapter.getSelectedPosition();
        // The code treats -1 from the adapter as "no row selected".
        if (position == -1) {
            showToast("请先选择文档");
            return;
        }
        RefreshEvent refreshEvent = new RefreshEvent("update_audio");
        // files holds the same list that was given to the adapter, so the selected row and the
        // entry agree.
        refreshEvent.setMediaInfo(files.get(position));
        refreshEvent.setMediaType("txt");
        RxBus.get().post("refresh", refreshEvent);
        finish();
    }

    /** Walks the folder tree, skipping hidden folders. */
    private static void collect(File dir, List<Mp3Info> found) {
        // A null dir, or a folder that listFiles cannot read (it then returns null), ends this
        // branch without error.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            String name = file.getName();
            // Names starting with a dot are skipped for plain files as well, not only for folders.
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, found);
            } else if (name.endsWith(".txt") || name.endsWith(".doc") || name.endsWith(".docx")) {
                Mp3Info info = new Mp3Info();
                info.setUrl(file.getAbsolutePath());
                info.setFileName(name);
                info.setTitle(FileUtils.getTitleFromName(name));
                info.setFileSize(file.length());
                // The create time is the file's last-modified time, and that is the value the sort
                // orders by.
                info.setCreateTime(file.lastModified());
                found.add(info);
            }
        }
    }
}
