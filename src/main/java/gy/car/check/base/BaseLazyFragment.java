/*
 * Defers a fragment's data loading until its view exists and it is visible in a pager.
 * onCreateView and setUserVisibleHint both call lazyLoad, and whichever of them completes the
 * condition second runs initData. isLoaded stops a repeat while the view lives, and onDestroyView
 * clears both flags so that a rebuilt view loads once more.
 */
package gy.car.check.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 懒加载的 Fragment：视图建好且对用户可见时才调用一次 initData
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean isViewCreated;
    private boolean isLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initViews(inflater, container, savedInstanceState);
        // Views are bound before the flag is set and lazyLoad runs, so initData can already use
        // the bound fields.
        ButterKnife.bind(this, view);
        isViewCreated = true;
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isLoaded = false;
    }

    private void lazyLoad() {
        if (isViewCreated && getUserVisibleHint() && !isLoaded) {
            // The flag is set before initData, so any lazyLoad reached while initData runs returns
            // at once.
            isLoaded = true;
            initData();
        }
    }

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void setDefaultFragmentTitle(String title);
}
