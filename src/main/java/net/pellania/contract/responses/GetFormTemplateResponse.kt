/*
 * Holds three nullable lists, of forms, templates and catalogs with their items, read from
 * capitalised JSON keys on top of ServerResponse.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.contract.data.CatalogWithItemsDto
import net.pellania.contract.data.FormV3Dto
import net.pellania.contract.data.form.FormTemplateDto

@JsonClass(generateAdapter = true)
public class GetFormTemplateResponse(
	@Json(name = "Forms")
	public val forms: List<FormV3Dto>?,
	@Json(name = "Templates")
	public val templates: List<FormTemplateDto>?,
	@Json(name = "CatalogsWithItems")
	public val catalogsWithItems: List<CatalogWithItemsDto>?,
) : ServerResponse()
