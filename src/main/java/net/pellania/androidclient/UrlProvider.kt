/*
 * Builds the set of trusted domains, a fixed pair plus the domain of every authorized account key,
 * and reduces a redirect location to its scheme and authority.
 */
package net.pellania.androidclient

import android.net.Uri

import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.account.domain

object UrlProvider {
    const val SOVCOMBANK_DC = "https://datacenter.example"

    private val basicTrustedUrls : Set<String> = setOf("service.example", "dev.service.example")

    @JvmStatic
    fun getTrustedDomains(ac: AccountController): Set<String> {
        return basicTrustedUrls + ac.getAuthorizedAccountKeys().map { it.domain() }
    }

    @JvmStatic
    fun getRedirectedBaseUrl(locationUrl: String?): String? {
        locationUrl ?: return null
        val url = Uri.parse(locationUrl)
        val urlBase = url.authority
        val protocol = if (locationUrl.startsWith("http://")) "http://" else "https://"
        return "$protocol$urlBase"
    }
}
