/*
 * Click handler that opens SetWordActivity with the "姓名" (name) title, using startActivity, so no
 * result comes back.
 */
package gy.car.check.control.set

import android.content.Intent
import android.view.View

internal class OpenNameListener(
        private val activity: PersonalInfoActivity
) : View.OnClickListener {
    override fun onClick(@Suppress("UNUSED_PARAMETER") v: View) {
        activity.startActivity(Intent(activity,SetWordActivity::class.java).putExtra("title","姓名"))
    }
}
