package gy.car.check.method

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * MainActivity hands in its three fragments, and getItem hands back those same instances.
 */
class MainAdapter(fm: FragmentManager, internal var fragment: Array<Fragment?>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragment.get(position)!!
    }

    override fun getCount(): Int {
        // Must equal the size of fragment, because getItem indexes that array directly.
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }
}
