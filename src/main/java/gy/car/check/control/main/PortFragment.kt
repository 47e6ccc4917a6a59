/*
 * Inflates a list screen and fills its TabLayout with four status tabs: all, generating, generated
 * and refunded. The !! on inflater means a null inflater throws instead of returning no view.
 */
package gy.car.check.control.main

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import gy.car.check.R

class PortFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view=inflater!!.inflate(R.layout.fragment_port, container, false)
        val tab=view.findViewById<View>(R.id.tab) as TabLayout
        view.findViewById<View>(R.id.pager) as ViewPager
        tab.addTab(tab.newTab().setText("全部"))
        tab.addTab(tab.newTab().setText("生成中"))
        tab.addTab(tab.newTab().setText("已生成"))
        tab.addTab(tab.newTab().setText("已退款"))
        return view
    }
}
