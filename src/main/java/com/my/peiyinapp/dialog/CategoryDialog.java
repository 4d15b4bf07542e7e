/*
 * A dialog that shows a grid of categories and reports the tapped one to a listener. Categories
 * come from a process-wide static cache, or from ShareLoader.listAlbums when the cache is empty. A
 * fetched list is parsed with Gson and stored both per instance and in the cache. The adapter is
 * then refreshed by posting message 1000 to the handler, so the update runs on the looper the
 * dialog was built on. setListener must be called before an item is tapped.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.api.request.ShareLoader;
import com.my.peiyinapp.ui.adapter.CateAdapter;

import java.util.List;

public class CategoryDialog extends Dialog implements AdapterView.OnItemClickListener {

    Context context;

    GridView gridView;
    CategorySelectListener listener;
    CateAdapter adapter;
    /**
     * The list backing the adapter; onItemClick indexes into it by grid position.
     */
    List<CloudDetails> categories;
    /** Categories of the last successful load, kept for the next dialog. */
    static List<CloudDetails> cachedCategories;

    // Message 1000 pushes the current categories into the adapter
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                adapter.setData(categories);
                adapter.notifyDataSetChanged();
            }
            // Returning false marks the message as not handled here.
            return false;
        }
    });

    public CategoryDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    private void loadCategories() {
        new ShareLoader(context).listAlbums(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                Data responseData = gson.fromJson(data, Data.class);
                // The same list becomes the cache, so every later dialog in the process reuses it
                // without a request.
                categories = responseData.data;
                cachedCategories = categories;
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String code, String msg) {
                // This passes the callback itself, not the dialog, as the first argument.
                ErrorHandler.handleError(this, code, msg);
            }

            // A failure carrying only a message is ignored, which leaves the grid empty.
            @Override
            public void onFailed(String msg) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cate);
        getWindow().setLayout(DisplayHelper.getScreenWidth(context) - DisplayHelper.dip2px(context, 80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView = (GridView) findViewById(R.id.m_cate_gv);
        adapter = new CateAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Use the cached categories when present, otherwise fetch them
        categories = cachedCategories;
        // A null cache and an empty list both trigger a fetch, so an empty server list is
        // requested again on every open.
        if (categories == null || categories.size() == 0) {
            loadCategories();
        } else {
            handler.sendEmptyMessage(1000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same grid position picks the icon URL, the type (passed as cateId) and the typename
        // (passed as cateName).
        listener.onSelected(categories.get(position).iconurl, categories.get(position).type, categories.get(position).typename);
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears any queued 1000 message so the adapter is not refreshed after the dialog has
        // stopped.
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }

    public interface CategorySelectListener {
        void onSelected(String iconUrl, String cateId, String cateName);
    }
}
