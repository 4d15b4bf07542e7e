/*
 * Base activity that gives subclasses a shared loading dialog and toast display. showLoading
 * creates the dialog lazily on the UI thread and reuses it afterwards, and dismissLoading hides it
 * if it was ever made.
 */
package com.my.peiyinapp.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.my.peiyinapp.dialog.LoadingDialog2;
import com.my.peiyinapp.util.ToastUtils;
import com.my.peiyinapp.util.ClickHandler;

public class BaseActivity extends AppCompatActivity implements ClickHandler {
    protected LoadingDialog2 loadingDialog;

    public void showLoading(String loadingMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created only on the first call, so later calls show the same dialog; its
                // back-click callback does nothing.
                if (loadingDialog==null)
                    loadingDialog=new LoadingDialog2(BaseActivity.this, new LoadingDialog2.BackClickListener() {
                        @Override
                        public void onBackClick() {

                        }
                    });
                loadingDialog.show();
            }
        });
    }
    /**
     * The null check and the dismiss run on the UI thread, after a show posted before them.
     */
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog!=null)
                    loadingDialog.dismiss();
            }
        });

    }

    @Override
    public void showToast(CharSequence message) {
        // Satisfies ClickHandler by delegating to ToastUtils with this activity as the context.
        ToastUtils.show(this,message);
    }
}
