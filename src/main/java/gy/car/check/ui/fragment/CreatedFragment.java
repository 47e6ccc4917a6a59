/*
 * Supplies status code 2 to the shared port list base fragment.
 */
package gy.car.check.ui.fragment;

import gy.car.check.base.BasePortListFragment;

public class CreatedFragment extends BasePortListFragment {

    @Override
    protected int getStatus() {
        return 2;
    }
}
