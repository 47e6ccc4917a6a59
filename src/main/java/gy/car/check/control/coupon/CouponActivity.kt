/*
 * Shows a paged list of the user's coupons and, when the caller asks for it, lets the user pick
 * one to return. initViews requests the first page through ReportListener, which answers through
 * coupon_result; that callback merges the page into coupon_list and refreshes the adapter.
 * page_index is the state shared between them: the load-more listener raises it before each
 * request, and coupon_result reads it to decide whether to replace the list or append to it. When
 * started with have_return, tapping a row sends that coupon's scale and id back to the caller and
 * closes the screen.
 */
package gy.car.check.control.coupon

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import com.umeng.analytics.MobclickAgent
import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.control.report.IReport
import gy.car.check.control.report.ReportListener
import gy.car.check.method.CommonAdapter
import gy.car.check.method.CommonViewHolder
import gy.car.check.method.LoadListView
import gy.car.check.model.AliPayModel
import gy.car.check.model.CouponModel
import gy.car.check.model.PriceModel
import gy.car.check.model.ReportModel
import gy.car.check.model.WxPayModel
import kotlinx.android.synthetic.main.activity_coupon.*
import net.tsz.afinal.view.TitleBar

class CouponActivity : BaseActivity(), IReport {


    var adapter: CommonAdapter<CouponModel>? = null
    var coupon_list: ArrayList<CouponModel> = ArrayList()
    /**
     * Read once from the starting intent; when true, rows become selectable and return a result.
     */
    var have_return = false
    /**
     * Counts pages from 1. Load-more only raises it; nothing resets it while the activity lives.
     */
    var page_index = 1


    override fun onResume() {
        super.onResume()
        // Page start and end are paired in onResume and onPause so the time spent on this page is
        // measured.
        MobclickAgent.onPageStart("CouponActivity")
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("CouponActivity")
        MobclickAgent.onPause(this)
    }

    override fun initViews() {
        setContentView(R.layout.activity_coupon)


        title_bar.setLeftClick(object : TitleBar.LeftClick {
            override fun onClick() {
                finish()
            }
        })

        // Defaults to false when the caller gave no extra, so the list is then view-only.
        have_return = intent.getBooleanExtra("have_return", false)

        // Asks for page 1; the answer comes back through coupon_result.
        ReportListener(this).getCoupons("0", page_index)

        adapter = object : CommonAdapter<CouponModel>(this, coupon_list, R.layout.item_coupon) {

            override fun convert(holder: CommonViewHolder, model: CouponModel, position: Int) {
                // Drops the "折" suffix so only the number shows, e.g. "8.5折" becomes "8.5".
                holder.setText(R.id.tv_discount, model.scale.replace("折", ""))
                holder.setText(R.id.tv_coupon_time, "有效期至" + model.endtime)
                holder.setTextColor(R.id.tv_coupon_type, R.color.colorPrimary)
                // Defaults are set on every bind, so a status other than 0, 1 or 2 keeps the
                // unused background.
                holder.setBG(R.id.iv_coupon_bg, R.mipmap.bg_coupon_unused)

                // Status 0 hides the tag, 1 shows the used art and 2 shows the expired art.
                when (model.status) {
                    0 -> {
                        holder.setVisible(R.id.iv_coupon_tag, false)
                        holder.setBG(R.id.iv_coupon_bg, R.mipmap.bg_coupon_unused)
                    }

                    1 -> {
                        holder.setVisible(R.id.iv_coupon_tag, true)
                        holder.setBG(R.id.iv_coupon_bg, R.mipmap.bg_coupon_used)
                        holder.setBG(R.id.iv_coupon_tag, R.mipmap.icon_coupon_uesed)
                    }

                    2 -> {
                        holder.setVisible(R.id.iv_coupon_tag, true)
                        holder.setBG(R.id.iv_coupon_bg, R.mipmap.bg_coupon_expired)
                        holder.setBG(R.id.iv_coupon_tag, R.mipmap.icon_coupon_expired)
                    }
                }
                holder.setTextColor(R.id.tv_unit, R.color.colorPrimary)
            }
        }
        main_lv.setAdapter(adapter)

        if (have_return) {
            main_lv.setOnItemClickListener(object : android.widget.AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Result code 1 carries the coupon's scale as its title and its id converted
                    // to a string.
                    setResult(1, Intent().putExtra("coupon_title", coupon_list[position].scale).putExtra("coupon_id", coupon_list[position].id.toString()))
                    finish()
                }
            })
        }

        main_lv.setInterface(object : LoadListView.IloadListener {
            override fun onLoad(it: View) {
                // Raised before the request, so coupon_result sees the number of the page it is
                // answering.
                page_index++
                ReportListener(this@CouponActivity).getCoupons("0", page_index)
            }
        })
    }

    override fun initEvent() {

    }

    override fun coupon_result(list: ArrayList<CouponModel>?) {
        // Only page 1 replaces what is held; later pages are appended.
        if (page_index == 1) {
            coupon_list.clear()
        }
        // Expects a non-null list from the listener.
        coupon_list.addAll(list!!)
        // For page 2 this passes (2, 20, 60): the page, a page size of 20, and (page + 1) × 20.
        main_lv.getIndex(page_index, 20, (page_index + 1) * 20)
        adapter!!.refresh(coupon_list)
    }

    /**
     * These IReport callbacks have no behaviour on this screen.
     */
    override fun report_list(list: ArrayList<ReportModel>?) {

    }

    override fun add_result(result: Boolean) {

    }

    override fun wx_pay_result(model: WxPayModel?) {

    }

    override fun ali_pay_result(model: AliPayModel<String>) {

    }

    override fun price_result(priceModel: PriceModel?) {

    }

}
