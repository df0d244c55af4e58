package net.pellania.common.core.account

import net.pellania.common.cookie.getTopLevelDomain

fun AccountKey.baseUrl() = "https://$baseDomain"

fun AccountKey.domain(): String = baseDomain

/**
 * Throws when baseDomain has no registrable domain, such as a bare public suffix or an IP-like
 * host.
 */
fun AccountKey.topLevelDomain(): String = baseDomain.getTopLevelDomain()!!

fun AccountKey.serviceUrl() = "${baseUrl()}/services"

/**
 * Only the exact domain "zenviren.com" uses the separate files host; subdomains fall back to their
 * own services URL.
 */
fun AccountKey.filesServiceUrl() = if(currentUrlIsZenvirenBase()) "https://files.zenviren.com/services/" else "${serviceUrl()}/"

fun AccountKey.uploadFileUrl() = "${filesServiceUrl()}upload/0.0/upload"

fun AccountKey.filePreviewServiceUrl() = "${baseUrl()}/services/file/"

fun AccountKey.currentUrlIsZenvirenBase(): Boolean = "zenviren.com" == domain()

/**
 * E.g. userId 5 on "zenviren.com" gives "5|zenviren.com".
 */
fun AccountKey.pathString() = "$userId|${domain()}"
