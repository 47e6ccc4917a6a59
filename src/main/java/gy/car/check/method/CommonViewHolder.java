/*
 * Caches the child views of one inflated list row. The holder is stored as the row view's tag, so
 * a recycled row brings its holder back. getView looks each id up once and then serves it from a
 * SparseArray, and every setter returns the holder so that calls can be chained inside an
 * adapter's convert.
 */
package gy.car.check.method;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what get reads to recover this holder when the list hands the row back as
        // convertView.
        mConvertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        // A recycled row is reused with the layout it was first inflated with, whatever layoutId
        // is passed now; its tag must hold a CommonViewHolder, or the cast throws.
        return (CommonViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Each later call for the same id skips findViewById, and the cache lives as long as the row
     * view it belongs to.
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * colorRes is a colour resource id, e.g. R.color.colorPrimary.
     */
    public CommonViewHolder setTextColor(int viewId, int colorRes) {
        ((TextView) getView(viewId)).setTextColor(mConvertView.getResources().getColor(colorRes));
        return this;
    }

    public CommonViewHolder setBG(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so the hidden view also gives up its space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
