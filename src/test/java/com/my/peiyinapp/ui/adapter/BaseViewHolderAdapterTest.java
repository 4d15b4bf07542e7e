/*
 * Builds a three-row list whose rows all use the dialog_confirm layout, registers listeners for
 * two child ids and lays the RecyclerView out so that real holders exist. Clicking both children
 * in row 1 must report position 1, through setOnChildClickListener and through the id-taking
 * setOnItemClickListener, even though the row's bind does nothing.
 */
package com.my.peiyinapp.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A child view registered by id reports its own row, though the holder never wires it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseViewHolderAdapterTest {

    /**
     * A minimal subclass: every row uses the same holder, and items are never bound to views.
     */
    static class RowAdapter extends BaseListAdapter<String> {
        RowAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolderAdapter<?>.BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Row();
        }

        final class Row extends BaseViewHolder2 {
            Row() {
                // This layout is used because it holds the ok_tv and cancel_tv child views the
                // listeners are registered for.
                super(R.layout.dialog_confirm);
            }

            @Override
            public void bind(int position) {
            }
        }
    }

    @Test
    public void childClickReachesListenerWithRowPosition() {
        Context ctx = RuntimeEnvironment.getApplication();
        RowAdapter adapter = new RowAdapter(ctx);
        adapter.setItems(Arrays.asList("a", "b", "c"));
        // -1 marks a listener that never fired; each listener writes only its own slot.
        int[] clicked = {-1, -1};
        adapter.setOnChildClickListener(R.id.ok_tv, (rv, view, position) -> clicked[0] = position);
        adapter.setOnItemClickListener(R.id.cancel_tv, (rv, view, position) -> clicked[1] = position);

        RecyclerView recyclerView = new RecyclerView(ctx);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(adapter);
        // An exact measure and layout make the RecyclerView create and bind holders; without them
        // findViewHolderForAdapterPosition finds none.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 5000);

        // Row 1 is used rather than row 0, so a reported 1 must be the row's position and not a
        // default of 0.
        View row = recyclerView.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.ok_tv).performClick();
        row.findViewById(R.id.cancel_tv).performClick();
        assertEquals(1, clicked[0]);
        assertEquals(1, clicked[1]);
    }
}
