/*
 * Contract for objects that read from a Jackson parser and write to a generator without account or
 * cache context.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import java.io.IOException

interface BaseDataSimple {

    @Throws(IOException::class)
    fun readJson(jp: JsonParser)

    @Throws(IOException::class)
    fun writeJson(g: JsonGenerator)
}
