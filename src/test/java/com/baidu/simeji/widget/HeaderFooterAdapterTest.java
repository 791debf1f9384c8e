/*
 * Checks that HeaderFooterAdapter, wrapping a three-item adapter in a four-column grid, puts its
 * header alone on the first row, passes the inner adapter's remove and change notices through, and
 * shows its empty view once the inner list is empty. Each step changes Inner's list, sends the
 * matching notice, lays the list out again at 400 by 800 and reads the texts of all children after
 * the first.
 */
package com.baidu.simeji.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    private static class Inner extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass is made; each row is a bare
            // TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * A RecyclerView with no window only creates and places its children when measured and laid
     * out, so the test calls this after every change.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }

    private static String texts(RecyclerView list) {
        StringBuilder builder = new StringBuilder();
        // Starts at 1 because child 0 is expected to be the header; for the first layout this
        // gives "abc".
        for (int i = 1; i < list.getChildCount(); i++) {
            builder.append(((TextView) list.getChildAt(i)).getText());
        }
        return builder.toString();
    }

    @Test
    public void headerTakesTheFirstRowAndInnerChangesAreShifted() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        // Without an item animator a removed row leaves the children at the next layout instead of
        // staying on for its animation and showing up in texts.
        list.setItemAnimator(null);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        Inner inner = new Inner();
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(context, inner);
        adapter.init(list);
        TextView header = new TextView(context);
        header.setText("header");
        adapter.addHeaderView(header);
        TextView empty = new TextView(context);
        empty.setText("empty");
        adapter.setEmptyView(empty);
        list.setAdapter(adapter);
        layout(list);

        assertSame(header, list.getChildAt(0));
        assertEquals("abc", texts(list));
        // The first item starts the second row, at the left edge.
        assertEquals(0, list.getChildAt(1).getLeft());
        assertEquals(header.getBottom(), list.getChildAt(1).getTop());

        inner.items.remove(1);
        inner.notifyItemRemoved(1);
        inner.items.set(0, "x");
        inner.notifyItemChanged(0);
        layout(list);
        assertEquals("xc", texts(list));

        inner.items.clear();
        inner.notifyItemRangeRemoved(0, 2);
        layout(list);
        assertEquals("empty", texts(list));
    }
}
