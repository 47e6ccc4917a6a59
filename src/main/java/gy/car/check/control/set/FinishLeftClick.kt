/*
 * Title-bar left-button handler that closes the PersonalInfoActivity it was given.
 */
package gy.car.check.control.set

import net.tsz.afinal.view.TitleBar

internal class FinishLeftClick(
        private val activity: PersonalInfoActivity
) : TitleBar.LeftClick {
    override fun onClick() {
        activity.finish()
    }
}
