/*
 * Shows a paged list of notices and lets the user select them in an edit mode, then mark the
 * selected ones read or delete them. getNotice fetches one page at a time. Page 1 replaces mf_list
 * and later pages append to it. Every fetch first leaves edit mode and clears all selections. Read
 * and delete clicks pass mf_list to a new NoticeListener, which answers through the INotice
 * methods here. After a successful delete, the selected items are dropped locally.
 */
package gy.car.check.control.set

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lzy.okgo.OkGo

import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.base.findViewById
import gy.car.check.callback.JsonCallback
import gy.car.check.method.CommonAdapter
import gy.car.check.method.CommonViewHolder
import gy.car.check.method.OnlyLoadListView
import gy.car.check.model.NoticeModel
import gy.car.check.model.PageModel
import gy.car.check.model.TotalModel
import gy.car.check.model.urls

import net.tsz.afinal.view.TitleBar

import okhttp3.Call
import okhttp3.Response

/**
 * 我的消息
 */
class NoticeActivity : BaseActivity(), INotice {
    /**
     * 是否点击编辑按钮
     */
    var isEdit: Boolean = false
    /**
     * 是否是全选状态
     */
    var isSelectAll: Boolean = false
    /**
     * Backing list for the adapter. It is swapped for a new instance on page 1 and after a delete,
     * so each swap is followed by adapter.refresh with the new list.
     */
    var mf_list: MutableList<NoticeModel>? = ArrayList()
    var mf_adapter: CommonAdapter<NoticeModel>? = null
    /**
     * 当前的页数
     */
    var page_index: Int = 1

    /**
     * Leaves edit mode and clears every isSelete flag before loading, so a list that grows or is
     * replaced never carries stale selections.
     */
    fun getNotice() {

        findViewById<LinearLayout>(R.id.notice_manager).visibility = View.GONE
        isEdit = false
        for (i in mf_list!!.indices) {
            mf_list!![i].isSelete = false
        }
        // Page 1 starts a fresh list. For example, with page_index 3 the results are appended to
        // the 16 or so items already shown.
        if (page_index == 1) {
            mf_list = ArrayList()
        }
        OkGo.get(urls.msgLists).params("p", page_index)
                .execute(object : JsonCallback<TotalModel<PageModel<NoticeModel>>>() {
                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        // A failed load-more is asked for again by the next one.
                        if (page_index > 1) page_index--
                        findViewById<SwipeRefreshLayout>(R.id.main_srl).setRefreshing(false)
                    }

                    override fun onSuccess(model: TotalModel<PageModel<NoticeModel>>, call: Call?, response: Response?) {

                        // Only flag 1 adds data. For any other flag the list stays as it was, but
                        // the refresh spinner is still stopped below.
                        if (model.flag == 1) {
                            mf_list!!.addAll(model.result!!.list!!)
                            mf_adapter!!.refresh(mf_list)
                            // Gives the list view the current page, 8 and the total reported by
                            // the server after each accepted page.
                            findViewById<OnlyLoadListView>(R.id.main_lv).getIndex(page_index, 8, model.result!!.total)
                        }
                        findViewById<SwipeRefreshLayout>(R.id.main_srl).setRefreshing(false)
                    }
                })
    }

    override fun initViews() {

        setContentView(R.layout.activity_notice)
        mf_adapter = object : CommonAdapter<NoticeModel>(this, mf_list, R.layout.item_system_mesage) {
            override fun convert(holder: CommonViewHolder, model: NoticeModel, position: Int) {
                holder.setText(R.id.time_tv, model.addtime)
                holder.setText(R.id.title_tv, model.title)
                holder.setText(R.id.detail_tv, model.content)
                // The selection icon appears only in edit mode, and its image follows the item's
                // isSelete flag.
                if (isEdit) {
                    holder.setVisible(R.id.system_mes_icon, true)
                    if (model.isSelete) {
                        holder.setBG(R.id.system_mes_icon, R.mipmap.icon_select_y)
                    } else {
                        holder.setBG(R.id.system_mes_icon, R.mipmap.icon_select_n)
                    }
                } else {
                    holder.setVisible(R.id.system_mes_icon, false)
                }
                // Returns result code 66 to the caller and closes the screen, whichever row was
                // tapped.
                holder.setOnClickListener(R.id.see_tv, View.OnClickListener {
                    setResult(66)
                    finish()
                })
            }
        }
        findViewById<OnlyLoadListView>(R.id.main_lv).setAdapter(mf_adapter)

        // Outside edit mode, row taps do nothing. Inside it, a tap flips that row's selection, and
        // position indexes mf_list directly.
        findViewById<OnlyLoadListView>(R.id.main_lv).setOnItemClickListener { parent, view, position, id ->

            if (isEdit) {
                mf_list!![position].isSelete = !mf_list!![position].isSelete
                mf_adapter!!.refresh(mf_list)
            }
        }
        // The list view decides when pull-to-refresh may start by enabling or disabling the
        // SwipeRefreshLayout.
        findViewById<OnlyLoadListView>(R.id.main_lv).setIsValid(object : OnlyLoadListView.OnSwipeIsValid {
            override fun setSwipeEnabledTrue() {
                findViewById<SwipeRefreshLayout>(R.id.main_srl).setEnabled(true)
            }

            override fun setSwipeEnabledFalse() {

                findViewById<SwipeRefreshLayout>(R.id.main_srl).setEnabled(false)
            }

        })
        findViewById<OnlyLoadListView>(R.id.main_lv).setInterface(object : OnlyLoadListView.IloadListener {
            override fun onLoad(view: View) {
                page_index = 1
                getNotice()
            }
        })
        // Loading from the list bottom advances page_index, so getNotice appends instead of
        // replacing.
        findViewById<OnlyLoadListView>(R.id.main_lv).setInterface(object : OnlyLoadListView.IloadListener {
            override fun onLoad(view: View) {
                page_index++
                getNotice()
            }
        })

        // Pulling to refresh goes back to page 1, which rebuilds the list from scratch.
        findViewById<SwipeRefreshLayout>(R.id.main_srl).setOnRefreshListener {
            page_index = 1
            getNotice()
        }
        finishThis(findViewById<TitleBar>(R.id.title_bar))
        page_index = 1
        getNotice()
        // Edit mode can only be turned on when there is data. The adapter refresh makes convert
        // show or hide the selection icons, and the manager bar follows isEdit.
        findViewById<TitleBar>(R.id.title_bar).setRightClick(TitleBar.RightClick {
            if (mf_list!!.size > 0) {
                isEdit = !isEdit
                mf_adapter!!.refresh(mf_list)
                if (isEdit) {
                    findViewById<LinearLayout>(R.id.notice_manager).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.notice_manager).visibility = View.GONE
                }
            } else {
                toast("暂无可管理数据")
            }
        })

        // Select-all toggles a single flag and copies it to every item. That flag is not reset
        // when getNotice clears the selections.
        findViewById<TextView>(R.id.notice_select_all).setOnClickListener {
            isSelectAll = !isSelectAll
            for (i in mf_list!!.indices) {
                mf_list!![i].isSelete = isSelectAll
            }
            mf_adapter!!.refresh(mf_list)
        }
        findViewById<TextView>(R.id.notice_read).setOnClickListener {
            // Each press builds a new NoticeListener with this activity as the callback target,
            // and sends the whole list so the listener picks out the selected items.
            NoticeListener(this@NoticeActivity).setRead(mf_list!!)
        }
        findViewById<TextView>(R.id.notice_delete).setOnClickListener {
            NoticeListener(this@NoticeActivity).delMsg(mf_list!!)
        }
    }

    override fun initEvent() {
        findViewById<OnlyLoadListView>(R.id.main_lv).setEmptyView(findViewById<View>(R.id.error_iv))
    }

    /**
     * A successful read changes nothing on screen. Only a failure is shown, as a toast.
     */
    override fun NoticeReadResult(result: Int, mes: String) {
        if (result != 1) {
            toast(mes)
        }
    }

    /**
     * On success, the unselected items are kept in a new list. For example, with five items and
     * items 1 and 3 selected, three remain. The old list is cleared before mf_list is pointed at
     * the new one.
     */
    override fun NoticeDelResult(result: Int, mes: String) {
        val m_list: MutableList<NoticeModel> = ArrayList()
        if (result == 1) {
            for (i in mf_list!!.indices) {
                if (!mf_list!![i].isSelete) {
                    m_list.add(mf_list!![i])
                }
            }
            mf_list!!.clear()
            mf_list = m_list
            mf_adapter!!.refresh(mf_list)
        } else {
            toast(mes)
        }

    }
}
