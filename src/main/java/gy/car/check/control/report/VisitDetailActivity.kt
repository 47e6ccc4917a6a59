/*
 * Shows the configuration of one vehicle, chosen by the vid extra of the launching Intent, in
 * thirteen MenuView rows. initViews sets the layout and makes the title bar's left button close
 * the screen. initEvent posts vid together with the cached session and, on a response with flag 1
 * and a result, writes each field into its row. The rows are found with findViewById, so the
 * layout from initViews must already be set when the response arrives.
 */
package gy.car.check.control.report

import com.lzy.okgo.OkGo

import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.callback.JsonCallback
import gy.car.check.method.Utils
import gy.car.check.model.TotalModel
import gy.car.check.model.VisitModel
import gy.car.check.model.keys
import gy.car.check.model.urls

import net.tsz.afinal.view.MenuView
import net.tsz.afinal.view.TitleBar

import okhttp3.Call
import okhttp3.Response

class VisitDetailActivity : BaseActivity() {
    override fun initViews() {
        setContentView(R.layout.activity_visit_detail)
        (findViewById(R.id.title_bar) as TitleBar).setLeftClick(object : TitleBar.LeftClick {
            override fun onClick() {
                finish()
            }
        })
    }

    override fun initEvent() {
        // getStringExtra gives null when the Intent has no "vid" extra.
        val vid = intent.getStringExtra("vid")
        OkGo.post(urls.vinSettings)
                .params("vid", vid)
                .params("ping_session", Utils.getCache(keys.session))
                .execute(object : JsonCallback<TotalModel<VisitModel>>() {
                    override fun onSuccess(model: TotalModel<VisitModel>, call: Call?, response: Response?) {
                        // A response without result leaves the rows as they are, whatever its flag.
                        val mo = model.result ?: return
                        // Any flag other than 1 leaves the rows unchanged and shows no message.
                        if (model.flag == 1) {
                            (findViewById(R.id.id_mv1) as MenuView).setRight_tv(mo.manufacturer)
                            (findViewById(R.id.id_mv2) as MenuView).setRight_tv(mo.brand)
                            (findViewById(R.id.id_mv3) as MenuView).setRight_tv(mo.cartype)
                            (findViewById(R.id.id_mv4) as MenuView).setRight_tv(mo.name)
                            (findViewById(R.id.id_mv5) as MenuView).setRight_tv(mo.yeartype)
                            (findViewById(R.id.id_mv6) as MenuView).setRight_tv(mo.environmentalstandards)
                            (findViewById(R.id.id_mv7) as MenuView).setRight_tv(mo.comfuelconsumption)
                            (findViewById(R.id.id_mv8) as MenuView).setRight_tv(mo.engine)
                            (findViewById(R.id.id_mv9) as MenuView).setRight_tv(mo.gearbox)
                            (findViewById(R.id.id_mv10) as MenuView).setRight_tv(mo.drivemode)
                            (findViewById(R.id.id_mv11) as MenuView).setRight_tv(mo.carbody)
                            (findViewById(R.id.id_mv12) as MenuView).setRight_tv(mo.fronttiresize)
                            (findViewById(R.id.id_mv13) as MenuView).setRight_tv(mo.reartiresize)
                        }

                    }

                    // Only the parent's error handling runs, so a failed request leaves every row
                    // as the layout defined it.
                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                    }
                })
    }
}
