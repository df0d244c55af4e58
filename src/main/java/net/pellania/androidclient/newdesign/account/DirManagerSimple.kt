/*
 * Saves and loads BaseDataSimple objects as JSON through FileHelper, with one Jackson-backed
 * adapter shared by every call. Writing streams the object into a generator over a FileWriter.
 * Reading opens a parser, moves it to the first token and then hands it to the object. There are
 * no account or closed-state checks here.
 */
package net.pellania.androidclient.newdesign.account

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonParser
import java.io.File
import java.io.FileWriter
import java.io.IOException

import javax.inject.Inject

import net.pellania.androidclient.data.BaseDataSimple
import net.pellania.common.dagger.AppScope

@AppScope
class DirManagerSimple @Inject constructor(private val fileHelper: FileHelper,
                                           jsonFactory: JsonFactory,
                                           ) {

    private val adapter = SimpleDataJsonFileAdapter(jsonFactory)

    @Throws(IOException::class)
    fun writeDataToDir(data: BaseDataSimple?, dir: File) {
        if (data == null) return

        // The dir argument is passed as the target file of FileHelper.writeData.
        fileHelper.writeData(data, adapter, dir)
    }

    @Throws(IOException::class)
    fun <T : BaseDataSimple> readDataFromFile (fileLocation: File, dataClass: Class<T>): T? {
        val data = dataClass.newInstance()
        if (!fileLocation.exists()) {
            return null
        }

        fileHelper.readData(data, adapter, fileLocation)

        return data
    }

    private class SimpleDataJsonFileAdapter(private val jsonFactory: JsonFactory) : FileHelper.JsonFileAdapter<BaseDataSimple> {

        @Throws(IOException::class)
        override fun write(data: BaseDataSimple, file: File) {
            // use closes the generator, and under Jackson's default settings this flushes and
            // closes the FileWriter too.
            jsonFactory.createGenerator(FileWriter(file)).use { jsonGenerator ->
                data.writeJson(jsonGenerator)
            }
        }

        @Throws(IOException::class)
        override fun read(data: BaseDataSimple, file: File) {
            jsonFactory.createParser(file).use { parser: JsonParser ->
                parser.nextToken()
                data.readJson(parser)
            }
        }
    }
}
