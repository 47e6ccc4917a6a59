/*
 * Supplies status code 0 to the shared port list base fragment.
 */
package gy.car.check.ui.fragment;

import gy.car.check.base.BasePortListFragment;

public class AllPortFragment extends BasePortListFragment {

    @Override
    protected int getStatus() {
        return 0;
    }

}
