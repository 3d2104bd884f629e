// Stand-in for the outside library ByRecyclerView (me.jingbin.library): only the members this app calls.
// A one-layout list adapter: subclasses fill each row in bindView.
package me.jingbin.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

/**
 * Works with any RecyclerView. On a {@link ByRecyclerView} it also shows that view's headers above
 * the items and its enabled empty view in place of no items; positions given to bindView count
 * items only, headers left out. The list given to the constructor or to setNewData is kept, not
 * copied, so changes made to it show after notifyDataSetChanged.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseByViewHolder<T>> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE;
    // Header i has the view type TYPE_HEADER - i.
    private static final int TYPE_HEADER = -1;

    private final int layoutId;
    private List<T> data;
    private ByRecyclerView byRecyclerView;

    public BaseRecyclerAdapter(int layoutId) {
        this(layoutId, null);
    }

    public BaseRecyclerAdapter(int layoutId, List<? extends T> data) {
        this.layoutId = layoutId;
        this.data = keep(data);
    }

    /**
     * Fills the row of the item at position (headers not counted) from bean.
     */
    protected abstract void bindView(BaseByViewHolder<T> holder, T bean, int position);

    public List<T> getData() {
        return data;
    }

    /**
     * Shows this list instead of the current one; null shows no items.
     */
    public void setNewData(List<? extends T> data) {
        this.data = keep(data);
        notifyDataSetChanged();
    }

    // The list is only read here, so one of a subtype of T can be kept as it is.
    @SuppressWarnings("unchecked")
    private static <T> List<T> keep(List<? extends T> data) {
        return data == null ? new ArrayList<>() : (List<T>) data;
    }

    private int headerCount() {
        return byRecyclerView == null ? 0 : byRecyclerView.getHeaderViewCount();
    }

    private View shownEmptyView() {
        return byRecyclerView == null || !data.isEmpty() ? null : byRecyclerView.getEnabledEmptyView();
    }

    @Override
    public int getItemCount() {
        return headerCount() + (shownEmptyView() != null ? 1 : data.size());
    }

    @Override
    public int getItemViewType(int position) {
        int headers = headerCount();
        if (position < headers) {
            return TYPE_HEADER - position;
        }
        return shownEmptyView() != null ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public BaseByViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new BaseByViewHolder<>(view);
        }
        View view = viewType == TYPE_EMPTY
                ? byRecyclerView.getEnabledEmptyView()
                : byRecyclerView.getHeaderView(TYPE_HEADER - viewType);
        // Views inflated without a parent have no layout params; they get the full width.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new BaseByViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(BaseByViewHolder<T> holder, int position) {
        if (holder.getItemViewType() == TYPE_ITEM) {
            int itemPosition = position - headerCount();
            bindView(holder, data.get(itemPosition), itemPosition);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView instanceof ByRecyclerView) {
            byRecyclerView = (ByRecyclerView) recyclerView;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == byRecyclerView) {
            byRecyclerView = null;
        }
    }
}
