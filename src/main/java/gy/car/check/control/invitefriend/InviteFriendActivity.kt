/*
 * Shows the friends the user invited and the state of each invite. initViews builds an adapter
 * over user_list and wires the back button, then asks ShareListener for the list with argument 1.
 * The answer arrives in get_share_list, which replaces user_list with a new list and hands it to
 * the adapter. get_share_url does nothing here.
 */
package gy.car.check.control.invitefriend

import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.base.findViewById
import gy.car.check.control.user_frag.IShare
import gy.car.check.control.user_frag.ShareListener
import gy.car.check.method.CommonAdapter
import gy.car.check.method.CommonViewHolder
import gy.car.check.model.UserModel
import kotlinx.android.synthetic.main.activity_invite_friend_header.*
import net.tsz.afinal.view.TitleBar

/**
 * 邀请好友
 */
class InviteFriendActivity : BaseActivity(), IShare {

    internal var adapter: CommonAdapter<UserModel>? = null
    internal var user_list: ArrayList<UserModel> = arrayListOf()

    override fun get_share_url(value: String) {

    }

    override fun get_share_list(list: List<UserModel>?) {
        // A null list (a refused answer) shows no rows.
        user_list = ArrayList(list.orEmpty())
        // The safe call skips the refresh if the answer arrives before the adapter is built.
        adapter?.refresh(user_list)
    }

    override fun initViews() {
        setContentView(R.layout.activity_invite_friend_header)

        adapter = object : CommonAdapter<UserModel>(this, user_list, R.layout.item_invite_friend) {

            override fun convert(holder: CommonViewHolder, model: UserModel, position: Int) {
                holder.setText(R.id.tel_tv,model.phone)
                var status = ""
                // A status outside 0 to 2 leaves the label empty.
                when(model.status) {
                    0 -> status = "待查询"
                    1 -> status = "已获得"
                    2 -> status = "已失效"
                }
                holder.setText(R.id.state_tv,status)
            }
        }
        main_lv.setAdapter(adapter)

        findViewById<TitleBar>(R.id.title_bar).setLeftClick(object : TitleBar.LeftClick {
            override fun onClick() {
                finish()
            }
        })

        // Asks for the list only once the adapter exists.
        ShareListener(this).get_share_list(1)

    }

    override fun initEvent() {

    }


    private fun initData() {

    }

    private fun initView() {

    }

}
