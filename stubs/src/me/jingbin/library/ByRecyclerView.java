// Stand-in for the outside library ByRecyclerView (me.jingbin.library): only the members this app calls.
// A RecyclerView with header views above its items and an empty view shown when there are no items.
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * Headers and the empty view are rows of the {@link BaseRecyclerAdapter} set on this view: the
 * adapter asks for them, so {@link #getAdapter()} returns the caller's own adapter. Without a
 * layout manager from the layout XML or the code, the list is a vertical one.
 */
public class ByRecyclerView extends RecyclerView {

    private final List<View> headerViews = new ArrayList<>();
    private View emptyView;
    private boolean emptyViewEnabled;

    public ByRecyclerView(Context context) {
        this(context, null);
    }

    public ByRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ByRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /**
     * Adds a row above the items, below the headers added before it.
     */
    public void addHeaderView(View header) {
        headerViews.add(header);
        refresh();
    }

    /**
     * The view shown in place of the items while the empty view is enabled and there are none.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        refresh();
    }

    public void setEmptyViewEnabled(boolean enabled) {
        emptyViewEnabled = enabled;
        refresh();
    }

    /**
     * For {@link BaseRecyclerAdapter}: the number of header rows.
     */
    public int getHeaderViewCount() {
        return headerViews.size();
    }

    /**
     * For {@link BaseRecyclerAdapter}: the header at the given row, 0 being the top one.
     */
    public View getHeaderView(int index) {
        return headerViews.get(index);
    }

    /**
     * For {@link BaseRecyclerAdapter}: the empty view, or null when none is set or it is disabled.
     */
    public View getEnabledEmptyView() {
        return emptyViewEnabled ? emptyView : null;
    }

    private void refresh() {
        Adapter<?> adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
