/*
 * Reads a project, its form template, a catalog list and linked projects from one JSON object,
 * each by its key.
 */
package net.pellania.androidclient.data

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import net.pellania.androidclient.common.JsonHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * Класс представляет данные с сервера. Получает свой [Project] и [Form],
 * привязанную к нему. Порядок имён полей значения не имеет.
 */
class FormV3 : BaseData() {
    /**
     * Project and template start as empty instances and are filled in place, so they are never
     * null even when their keys are missing.
     */
    var project: Project = Project()
        private set
    var template: Form = Form()
        private set
    /**
     * Replaced by the result of readArray, not appended to, when the Catalogs key appears.
     */
    var catalogs: List<Catalog> = emptyList()
        private set

    override fun writeJson(g: JsonGenerator, cc: CacheController?) {
    }

    override fun readJson(jp: JsonParser, accountKey: AccountKey, cc: CacheController?) {
        if (jp.currentToken != JsonToken.START_OBJECT) return

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            val fieldname = jp.currentName
            jp.nextToken() // move to value
            // LinkedProjects are read and passed to the controller's unaccessed projects only when
            // a cache controller is given.
            when (fieldname) {
                "Project" ->
                    project.readJson(jp, accountKey, cc)
                "Template" ->
                    template.readJson(jp, accountKey, cc)
                "Catalogs" ->
                    catalogs = JsonHelper.readArray(jp, Catalog::class.java, accountKey, cc)
                "LinkedProjects" ->
                    cc?.addUnaccessedProjects(JsonHelper.readArray(jp, Project::class.java, accountKey, cc))
                else ->
                    JsonHelper.skip(jp)
            }
        }
    }
}
