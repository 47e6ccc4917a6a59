package gy.car.check.model

/**
 * One page of a list answer: its rows and the total count of rows.
 */
class PageModel<T> {
    var list: ArrayList<T>? = null
    var total = 0
}
