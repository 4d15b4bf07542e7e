/*
 * Fills TextSelectAdapter with three resolution labels, wires item clicks to setSelectedPosition
 * and lays out a RecyclerView. Tapping row 1 must mark its content_tv selected and leave row 0
 * unselected. It must also make the selected file name the label plus ".mp4".
 */
package com.my.peiyinapp.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Picking a resolution row (BaseQuickAdapter stand-in): the tapped row becomes the selected one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextSelectAdapterTest {

    @Test
    public void tappedRowBecomesSelected() {
        Context ctx = RuntimeEnvironment.getApplication();
        TextSelectAdapter adapter = new TextSelectAdapter();
        // Wrapped in an ArrayList so the adapter receives a resizable list, since the list from
        // Arrays.asList is fixed-size.
        adapter.setNewData(new ArrayList<>(Arrays.asList(
                new TextBean(1, "480P"), new TextBean(2, "720P"), new TextBean(3, "1080P"))));
        // A tap selects nothing by itself; this listener turns the tapped position into
        // setSelectedPosition.
        adapter.setOnItemClickListener((a, view, position) -> adapter.setSelectedPosition(position));

        RecyclerView recyclerView = new RecyclerView(ctx);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(adapter);
        layout(recyclerView);

        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second pass lets any rebind that follows the selection change reach the views before
        // they are read.
        layout(recyclerView);

        TextView second = recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content_tv);
        TextView first = recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_tv);
        assertEquals("720P", second.getText().toString());
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
        // For the "720P" row, the selected file name is "720P.mp4".
        assertEquals("720P.mp4", adapter.getSelectedFileName());
    }

    /**
     * Exact 1080 by 2000 measure and layout, so that holders exist for
     * findViewHolderForAdapterPosition.
     */
    private static void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 2000);
    }
}
