/*
 * Main-tab callbacks: those from IBear plus a banner list and a VIN lookup result, either of which
 * may be null.
 */
package gy.car.check.control.main_frag

import gy.car.check.base.IBear
import gy.car.check.model.BannerModel
import gy.car.check.model.VinModel

interface IMainFrag: IBear {
    fun get_banners(imgs: ArrayList<BannerModel>?)
    fun vin_result(model: VinModel?)
}
