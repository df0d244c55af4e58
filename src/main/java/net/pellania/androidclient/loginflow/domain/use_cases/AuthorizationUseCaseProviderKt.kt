package net.pellania.androidclient.loginflow.domain.use_cases

/**
 * Used when a use case receives no base URL.
 */
internal const val DEFAULT_DOMAIN = "https://zenviren.com"
