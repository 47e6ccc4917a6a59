/*
 * Generic envelope whose result of type T and data NormalModel both start null.
 */
package gy.car.check.model

class TotalModel<T> {
    var islocked = 0
    var loginstatus = 0
    var msg = ""
    var flag = 0
    var code = 0
    var result: T? = null
    var data: NormalModel? = null
}
