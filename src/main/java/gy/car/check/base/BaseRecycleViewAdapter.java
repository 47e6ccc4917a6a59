/*
 * Base list adapter with one data list and a single view type: subclasses supply the row view
 * through getItemView and fill it through BindView.
 */
package gy.car.check.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter {

    private List<T> mDataList;
    protected Context mContext;

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void setDataList(List<T> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public BaseRecycleViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType and parent are not used; each holder wraps a new view from getItemView.
        View view = getItemView();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        BindView(vh.mView, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // Before the first setDataList the list is null, and the adapter reports no rows.
        return mDataList != null ? mDataList.size() : 0;
    }

    protected abstract void BindView(View view, T o);

    protected abstract View getItemView();

    class ViewHolder extends RecyclerView.ViewHolder {
        private View mView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
        }
    }
}
