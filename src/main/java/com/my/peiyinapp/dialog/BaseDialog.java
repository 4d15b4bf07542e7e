/*
 * Builds a dialog from a layout through a Builder. The Builder's self type B lets subclass
 * builders keep chaining their own setters. The layout is inflated as soon as it is set, so
 * findViewById works before show(). The first show() creates the dialog, sets its window gravity
 * and animation, and binds the click listeners by id. Later calls reuse that dialog and only
 * reapply the cancel flags.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.my.peiyinapp.R;

/**
 * Dialog made by its Builder from a layout, with click listeners bound by view id.
 */
public class BaseDialog extends Dialog {

    /** Click on a view of the dialog. */
    public interface OnClickListener {
        void onClick(BaseDialog dialog, View view);
    }

    public BaseDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    /**
     * Collects the layout, placement and listeners; the views can be looked up before show().
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {
        private final Context context;
        /**
         * Keyed by view id, so a second listener for the same id replaces the first.
         */
        private final SparseArray<OnClickListener> clickListeners = new SparseArray<>();
        private View contentView;
        private int gravity = Gravity.CENTER;
        private int animStyle;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * Created on the first show() and kept, so show() after dismiss() shows the same dialog
         * again.
         */
        private BaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(int layoutId) {
            // Inflated with no parent, so the root's layout_ attributes from the XML are not
            // applied.
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
            // Unchecked cast; it holds only when B is the builder's actual class.
            return (B) this;
        }

        public B setLayout(int layoutId) {
            return setContentView(layoutId);
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B setStyle(int animStyle) {
            return setAnimStyle(animStyle);
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return (B) this;
        }

        public B setClickListener(int id, OnClickListener listener) {
            clickListeners.put(id, listener);
            return (B) this;
        }

        public B setOnClickListener(int id, OnClickListener listener) {
            return setClickListener(id, listener);
        }

        public View findViewById(int id) {
            return contentView == null ? null : contentView.findViewById(id);
        }

        public BaseDialog show() {
            // Layout, gravity, animation and listeners are read only here on the first show();
            // changes to them after that have no effect.
            if (dialog == null) {
                dialog = new BaseDialog(context);
                dialog.setContentView(contentView);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(gravity);
                    if (animStyle != 0) {
                        window.setWindowAnimations(animStyle);
                    }
                }
                for (int i = 0; i < clickListeners.size(); i++) {
                    View view = contentView.findViewById(clickListeners.keyAt(i));
                    OnClickListener listener = clickListeners.valueAt(i);
                    // Ids that are not in the layout are skipped without error.
                    if (view != null) {
                        // The listener receives the dialog but does not close it; the listener
                        // must call dismiss itself.
                        view.setOnClickListener(v -> listener.onClick(dialog, v));
                    }
                }
            }
            dialog.setCancelable(cancelable);
            // Touching outside can cancel only when the dialog is cancelable at all.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            // Does nothing before the first show().
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
