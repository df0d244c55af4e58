/*
 * Pairs integration kinds with numeric codes; isCryptoPro tests an organisation's integrationType
 * against code 28.
 */
package net.pellania.androidclient.data

enum class IntegrationType(val code: Int) {
    CryptoPro(28);

    companion object {
        @JvmStatic fun isCryptoPro(orgInfo: OrganizationIntegrationInfo) =
            orgInfo.integrationType == CryptoPro.code
    }
}
