/*
 * Reads one JSON value from a stream into any reflective Type, including a generic one, with a
 * single shared Gson.
 */
package gy.car.check.callback

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import java.lang.reflect.Type

object Convert {
    private val gson = Gson()

    fun <T> fromJson(reader: JsonReader, type: Type): T = gson.fromJson(reader, type)
}
