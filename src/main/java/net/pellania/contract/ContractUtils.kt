/*
 * Sets up the Moshi JSON tooling for the contract layer. A bare Moshi instance backs the dedicated
 * adapters for upload responses and cookie entities. createMoshi builds a fully configured
 * instance for Retrofit. That instance gets the factories from the form and sync DTO classes, the
 * date and knowledge-base qualifier adapters, and integer-id enum adapters, most of them with a
 * fallback constant for unknown ids.
 */
package net.pellania.contract

import com.squareup.moshi.Moshi
import net.pellania.common.ClientType
import net.pellania.contract.adapters.DateAdapter
import net.pellania.contract.adapters.KbContentAdapter
import net.pellania.contract.adapters.addEnumAdapter
import net.pellania.contract.data.LocaleType
import net.pellania.contract.data.PersonTaskState
import net.pellania.contract.data.SearchSortType
import net.pellania.contract.data.SyncEventDto
import net.pellania.contract.data.SyncListType
import net.pellania.contract.data.SyncTaskActivityParam
import net.pellania.contract.data.TaskCategory
import net.pellania.contract.data.form.FormFieldDataDto
import net.pellania.contract.data.form.FormFieldDto
import net.pellania.contract.responses.UploadFileResponse
import net.pellania.contract.responses.UploadFileResponseJsonAdapter
import net.pellania.entities.CookiesEntity
import net.pellania.entities.CookiesEntityJsonAdapter
import retrofit2.Converter
import retrofit2.converter.moshi.MoshiConverterFactory

object ContractUtils {

    /**
     * Plain builder with no custom adapters, used only by the two adapters below and not by the
     * instance from createMoshi.
     */
    private val moshi = Moshi.Builder().build()
    private val uploadFileResponseAdapter = UploadFileResponseJsonAdapter(moshi)
    private val cookiesEntityJsonAdapter = CookiesEntityJsonAdapter(moshi)


    @JvmStatic
    fun parseUploadFileResponse(response: String): UploadFileResponse? {
        // Malformed JSON or missing fields give null instead of an exception.
        return try {
            uploadFileResponseAdapter.fromJson(response)
        } catch (e: Exception) {
            null
        }
    }

    fun parseCookiesEntity(json: String): CookiesEntity? {
        // Unlike parseUploadFileResponse, parse exceptions reach the caller here.
        return cookiesEntityJsonAdapter.fromJson(json)
    }

    /**
     * This is a member extension, so it is callable only where ContractUtils is in scope or the
     * function is imported.
     */
    fun CookiesEntity.toJson(): String {
        return cookiesEntityJsonAdapter.toJson(this)
    }

    fun createConverterFactory(): Converter.Factory {
        // Each call builds a new Moshi through createMoshi.
        return MoshiConverterFactory.create(createMoshi())
    }

    fun createMoshi(): Moshi {
        // Adapters added earlier take precedence in Moshi. SyncTaskActivityParam has no fallback,
        // so an id with no constant throws JsonDataException, while the other enums read such ids
        // as Undefined or None.
        return Moshi.Builder()
            .add(FormFieldDataDto.factory)
            .add(FormFieldDto.factory)
            .add(SyncEventDto.factory)
            .add(DateAdapter())
            .add(KbContentAdapter())
            .addEnumAdapter(PersonTaskState::class.java, PersonTaskState.Undefined) { it.id }
            .addEnumAdapter(SyncTaskActivityParam::class.java) { it.id }
            .addEnumAdapter(TaskCategory::class.java, TaskCategory.Undefined) { it.id }
            .addEnumAdapter(LocaleType::class.java, LocaleType.Undefined) { it.id }
            .addEnumAdapter(SyncListType::class.java, SyncListType.Undefined) { it.id }
            .addEnumAdapter(SearchSortType::class.java, SearchSortType.None) { it.id }
            .addEnumAdapter(ClientType::class.java, ClientType.Undefined) { it.id }
            .build()
    }

}
