/*
 * Lists saved AI writing records of one type from WriteDataDao and lets the user delete several at
 * once or open one in ResultActivity. The type comes from the "type" extra set by start. The value
 * "1" selects the first title and the "createRecord" result mode on tap, and any other value
 * selects the second title and "wycRecord". The right header button toggles between browse mode
 * (adapter mode 1) and edit mode (mode 2). Leaving edit mode deletes the records the adapter
 * marked as checked, then reloads the list from the database.
 */
package com.my.peiyinapp.ui.ai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.WriteInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.WriteDataDao;
import com.my.peiyinapp.ui.adapter.AIWorkAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIWorksActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener {
    LinearLayout rootLl;
    ImageView backIv;
    TextView titleTv, rightTv;
    ListView workListView;

    ImageView emptyIv;
    /**
     * Mirrors the adapter's data, and list view positions index directly into it, so it is
     * replaced together with adapter.setData after any reload.
     */
    List<WriteInfo> works = new ArrayList<>();
    AIWorkAdapter adapter;
    String type;

    /**
     * True while the adapter shows selection controls; the next tap on the right button then
     * deletes.
     */
    boolean inEditMode;
    HashMap<Integer, Boolean> selectedMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_work;
    }

    /**
     * Any failure to launch is printed and swallowed, so callers get no error.
     */
    public static void start(Activity activity, String type){
        try {
            Intent intent = new Intent(activity, AIWorksActivity.class);
            intent.putExtra("type",type);
            activity.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        rootLl = findViewById(R.id.m_root_ll);
        backIv = findViewById(R.id.m_back_iv);
        titleTv = findViewById(R.id.m_title_tv);
        rightTv = findViewById(R.id.m_right_tv);
        workListView = findViewById(R.id.m_work_lv);
        emptyIv = findViewById(R.id.m_empty_iv);

        CommonUtils2.setStatusBarPadding(this, rootLl);

        // The same value filters the database query and picks both the title and the result mode.
        type = getIntent().getStringExtra("type");

        if(type.equals("1")){
            titleTv.setText("历史记录");
        }else{
            titleTv.setText("保存记录");
        }

        backIv.setImageResource(R.drawable.back);
        titleTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        rightTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        rightTv.setText("管理");

        works = WriteDataDao.getInstance().queryWriteInfosByType(type);
        adapter = new AIWorkAdapter(this);
        adapter.setMode(1);
        adapter.setData(works);
        workListView.setAdapter(adapter);
        // When the query returns no records, the list view shows emptyIv instead.
        workListView.setEmptyView(emptyIv);
        workListView.setOnItemClickListener(this);

        backIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                if(inEditMode){
                    inEditMode = false;
                    rightTv.setText("管理");
                    // Delete every checked item, then reload the list
                    selectedMap = adapter.selectedMap;
                    for(Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()){
                        if(entry.getValue()){
                            WriteDataDao.getInstance().deleteWriteInfo(works.get(entry.getKey()));
                        }
                    }
                    works = WriteDataDao.getInstance().queryWriteInfosByType(type);
                    // This is the same map object as the adapter's, so clearing it also resets the
                    // adapter's checks for the new data.
                    selectedMap.clear();
                    adapter.setData(works);
                    adapter.setMode(1);
                    adapter.notifyDataSetChanged();
                }else{
                    inEditMode = true;
                    rightTv.setText("删除");
                    // Nothing is deleted on entering edit mode; the mode switch only redraws the
                    // rows.
                    adapter.setMode(2);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(AIWorksActivity.this, ResultActivity.class);
        if(type.equals("1")){
            intent.putExtra("type", "createRecord");
        }else{
            intent.putExtra("type", "wycRecord");
        }
        // The record's question and answer are passed as the text and the result, and this screen
        // then closes.
        intent.putExtra("txt", works.get(position).question);
        intent.putExtra("result", works.get(position).answer);
        startActivity(intent);
        finish();
    }
}
