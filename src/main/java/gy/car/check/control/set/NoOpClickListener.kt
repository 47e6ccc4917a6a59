/*
 * Click handler for the personal info screen whose onClick does nothing with the view.
 */
package gy.car.check.control.set

import android.view.View

internal class NoOpClickListener(
        private val activity: PersonalInfoActivity
) : View.OnClickListener {
    override fun onClick(@Suppress("UNUSED_PARAMETER") v: View) {
        //do nothing
    }
}
