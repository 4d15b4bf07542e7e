package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter base whose holders inflate their own layout. Item, item-long, child and
 * child-long click listeners are registered here by view id and wired onto each holder when it
 * is bound, so holders need not set them.
 */
public abstract class BaseViewHolderAdapter<VH extends BaseViewHolderAdapter<?>.BaseViewHolder2>
        extends RecyclerView.Adapter<VH> {

    /** Click on a row or on a child view of a row. */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position);
    }

    /** Long click on a row or on a child view of a row; true when consumed. */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View view, int position);
    }

    private final Context context;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private final SparseArray<OnItemClickListener> childClickListeners = new SparseArray<>();
    private final SparseArray<OnItemLongClickListener> childLongClickListeners = new SparseArray<>();

    public BaseViewHolderAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Same as setOnChildClickListener: clicks on the child view with this id. */
    public void setOnItemClickListener(int id, OnItemClickListener listener) {
        setOnChildClickListener(id, listener);
    }

    public void setOnChildClickListener(int id, OnItemClickListener listener) {
        childClickListeners.put(id, listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnChildLongClickListener(int id, OnItemLongClickListener listener) {
        childLongClickListeners.put(id, listener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /** Wires the registered listeners, then lets the holder bind (its own listeners win). */
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.wireListeners();
        holder.bind(position);
    }

    /** Row holder: inflates layoutId into the attached RecyclerView's layout params. */
    public abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {

        public BaseViewHolder2(int layoutId) {
            super(LayoutInflater.from(context).inflate(layoutId, recyclerView, false));
        }

        public abstract void bind(int position);

        public View findViewById(int id) {
            return itemView.findViewById(id);
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }

        void wireListeners() {
            if (itemClickListener != null) {
                itemView.setOnClickListener(v -> itemClickListener.onItemClick(recyclerView, v, getBindingAdapterPosition()));
            }
            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(v -> itemLongClickListener.onItemLongClick(recyclerView, v, getBindingAdapterPosition()));
            }
            for (int i = 0; i < childClickListeners.size(); i++) {
                OnItemClickListener listener = childClickListeners.valueAt(i);
                View child = itemView.findViewById(childClickListeners.keyAt(i));
                if (child != null && listener != null) {
                    child.setOnClickListener(v -> listener.onItemClick(recyclerView, v, getBindingAdapterPosition()));
                }
            }
            for (int i = 0; i < childLongClickListeners.size(); i++) {
                OnItemLongClickListener listener = childLongClickListeners.valueAt(i);
                View child = itemView.findViewById(childLongClickListeners.keyAt(i));
                if (child != null && listener != null) {
                    child.setOnLongClickListener(v -> listener.onItemLongClick(recyclerView, v, getBindingAdapterPosition()));
                }
            }
        }
    }
}
