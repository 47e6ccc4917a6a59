/*
 * Holds the code, flag and message of an answer that has no payload, and copies them into a new
 * TotalModel typed Void so that such answers share the model of the others.
 */
package gy.car.check.callback

import gy.car.check.model.TotalModel

/**
 * An answer without result data.
 */
class SimpleResponse {
    var code = 0
    var flag = 0
    var msg = ""

    fun toLzyResponse(): TotalModel<Void> {
        val model = TotalModel<Void>()
        model.code = code
        model.flag = flag
        model.msg = msg
        return model
    }
}
