/*
 * Searches linked-form entries through SearchFormLink. It sends the form to search, the search
 * text, a result limit and the ids of the field and form being filled, and SearchBySubject is
 * always true.
 */
package net.pellania.androidclient.requests

import com.fasterxml.jackson.core.JsonGenerator
import net.pellania.androidclient.service.CacheController

class SearchFormLinkRequest(reqId: Int, private val formId: Int, private val searchRequest: String, private val top: Int, private val fillFieldId: Int,
                            private val fillFormId: Int)
    : BaseRequest("SearchFormLink:#Pellania.ClientService.JsonClasses", reqId) {
    init{
        reqUrl = "SearchFormLink"
    }


    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController) {
        super.writeParams(g, forLog, cc)
        g.writeNumberField("SearchFormId", formId)
        g.writeStringField("SearchText", searchRequest)
        // The constructor's top value is the maximum number of results, sent under the key
        // MaxItemCount.
        g.writeNumberField("MaxItemCount", top)
        g.writeNumberField("FillFieldId", fillFieldId)
        g.writeNumberField("FillFormId", fillFormId)
        // Searching by subject is always requested and no constructor argument changes it.
        g.writeBooleanField("SearchBySubject", true)
    }
}
