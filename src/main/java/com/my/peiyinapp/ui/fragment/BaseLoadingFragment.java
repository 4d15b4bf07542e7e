/*
 * Base fragment that owns one lazily created loading dialog, shows and hides it by posting to the
 * activity's UI thread, and sends toasts through ToastUtils.
 */
package com.my.peiyinapp.ui.fragment;

import androidx.fragment.app.Fragment;

import com.my.peiyinapp.dialog.LoadingDialog2;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.util.ToastUtils;

public class BaseLoadingFragment extends Fragment implements ClickHandler {
    protected LoadingDialog2 loadingDialog;
    /**
     * Set in onDestroy so that hideLoading stops using the activity once the fragment is
     * destroyed.
     */
    boolean isDestroyed;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }


    public void hideLoading() {
        if (isDestroyed) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }

    public void showLoading(String loadingText) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on first use and reused by later calls; its back-click
                // listener does nothing.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog2(getActivity(), new LoadingDialog2.BackClickListener() {
                        @Override
                        public void onBackClick() {
                        }
                    });
                }
                loadingDialog.show();
            }
        });
    }

    @Override
    public void showToast(CharSequence message) {
        ToastUtils.show(this, message);
    }
}
