/*
 * Feedback callbacks: those from IBear plus add_result, which tells whether the feedback was
 * accepted.
 */
package gy.car.check.control.main_frag

import gy.car.check.base.IBear

interface IFeed: IBear {
    fun add_result(result: Boolean)
}
