/*
 * Supplies status code 3 to the shared port list base fragment.
 */
package gy.car.check.ui.fragment;

import gy.car.check.base.BasePortListFragment;

public class RefundedFragment extends BasePortListFragment {

    @Override
    protected int getStatus() {
        return 3;
    }

}
