/*
 * Callbacks that carry the outcomes of notice read and delete requests.
 */
package gy.car.check.control.set

import gy.car.check.base.IBear

interface INotice : IBear {

    fun NoticeDelResult(result:Int,mes:String)
    fun NoticeReadResult(result:Int,mes:String)
}
