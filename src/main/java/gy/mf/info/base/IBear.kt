/*
 * Callback contract for reporting an error message and a no_intent event.
 */
package gy.mf.info.base

interface IBear {

    fun error_msg(msg: String)

    fun no_intent()
    
}
