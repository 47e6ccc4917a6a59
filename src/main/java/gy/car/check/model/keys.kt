/*
 * Shared string keys naming the session and user id entries.
 */
package gy.car.check.model

/**
 * key帮助类，集中管理key
 */
object keys  {
    val session = "session"
    val user_id = "user_id"
}
