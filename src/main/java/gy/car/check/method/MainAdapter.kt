package gy.car.check.method

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import gy.car.check.control.main_frag.MainFragment
import gy.car.check.control.user_frag.UserFragment
import gy.car.check.ui.fragment.PortFragment

/**
 * The three fragments are created once, with the adapter, and getItem hands back those same
 * instances.
 */
class MainAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    internal var fragment: Array<Fragment> = arrayOf(MainFragment(), PortFragment(), UserFragment())
    override fun getItem(position: Int): Fragment {
        return fragment.get(position)
    }

    override fun getCount(): Int {
        // Must equal the size of fragment, because getItem indexes that array directly.
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }
}
