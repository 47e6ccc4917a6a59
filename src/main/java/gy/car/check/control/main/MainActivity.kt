/*
 * Hosts the three main tabs in a ViewPager linked to an AlphaTabsIndicator, and handles activity
 * results. A picked photo goes to the kept MainFragment, and result code 66 switches to the second
 * tab. initViews stores this activity in the companion context and builds the fragment array in
 * tab order.
 */
package gy.car.check.control.main

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

import com.yinglan.alphatabs.AlphaTabsIndicator

import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.base.findViewById
import gy.car.check.control.main_frag.MainFragment
import gy.car.check.control.user_frag.UserFragment
import gy.car.check.method.MainAdapter

import me.iwf.photopicker.PhotoPicker

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    override fun initViews() {
        setContentView(R.layout.activity_main)
        context = this
        // The second page is the PortFragment from gy.car.check.ui.fragment, not the one in this
        // package.
        fragment = arrayOf(main, gy.car.check.ui.fragment.PortFragment(), UserFragment())
        tab_pager.adapter = MainAdapter(supportFragmentManager, fragment)
        // With three pages, a limit of 3 keeps every page alive, so a page's state survives tab
        // switches.
        tab_pager.offscreenPageLimit = 3

        findViewById<AlphaTabsIndicator>(R.id.alphaIndicator).setViewPager(tab_pager)
    }

    override fun initEvent() {
    }

    // Kept as a field so that onActivityResult reaches the same instance that is shown in the
    // first tab.
    var main = MainFragment()

    companion object {
        var context: MainActivity? = null
    }

    internal var fragment = arrayOfNulls<Fragment>(3)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker returns the picked photo paths, and only the first is forwarded.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            val select_list = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
            main.send_url(select_list[0])
        }
        // Checked separately from the photo result, so any request returning 66 selects tab index
        // 1 on both the pager and the indicator.
        if (resultCode == 66) {
            tab_pager.setCurrentItem(1)
            findViewById<AlphaTabsIndicator>(R.id.alphaIndicator).setTabCurrenItem(1)

        }
    }


}
