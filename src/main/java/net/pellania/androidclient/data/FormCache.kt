/*
 * A small cache whose items each hold a project and its form template read from JSON.
 * Item.readJson fills project and template. When a cache controller is given, it also hands linked
 * projects to that controller.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class FormCache : SmallCacheData<FormCache.Item>(Item::class.java) {

    class Item : BaseData() {

        /**
         * Setters are private, so only readJson sets these, and they stay null until their key
         * appears.
         */
        var project: Project? = null
            private set
        var template: Form? = null
            private set

        override fun writeJson(g: JsonGenerator, cc: CacheController?) {
        }

        override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
            if (jp.currentToken != JsonToken.START_OBJECT) {
                return
            }
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                val fieldname = jp.currentName
                jp.nextToken() // move to value

                when (fieldname) {
                    "Project" -> {
                        // A fresh Project is created for each occurrence, so a repeated key
                        // replaces the earlier one.
                        project = Project()
                        project!!.readJson(jp, accountKey, cc)
                    }
                    "Template" -> {
                        template = Form()
                        template!!.readJson(jp, accountKey, cc)
                    }
                    "LinkedProjects" -> {
                        if (cc != null) {
                            cc.addUnaccessedProjects(JsonHelper.readArray(jp, Project::class.java, accountKey, cc))
                        } else {
                            // Skipping keeps the parser on the next key when no controller is
                            // there to take the projects.
                            JsonHelper.skip(jp)
                        }
                    }
                    else ->
                        JsonHelper.skip(jp)
                }
            }
        }
    }
}
