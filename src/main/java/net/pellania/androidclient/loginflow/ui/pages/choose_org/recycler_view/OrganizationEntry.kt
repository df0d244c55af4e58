/*
 * Holds one organization row for the chooser list.
 */
package net.pellania.androidclient.loginflow.ui.pages.choose_org.recycler_view

data class OrganizationEntry(val orgId: Int, val orgName: String, val personId: Int, val orgLogoUrl: String?) {
    companion object {
        private const val ORG_LOGO_BASE = "/orglogo?o="

        /**
         * Base B and id 7 give B/orglogo?o=7; a null base falls back to a fixed host.
         */
        fun createOrgLogoUrl(baseUrl: String?, orgId: Int): String =
            if (null == baseUrl)
                "https://service.example$ORG_LOGO_BASE$orgId"
            else
                "$baseUrl$ORG_LOGO_BASE$orgId"
    }
}
