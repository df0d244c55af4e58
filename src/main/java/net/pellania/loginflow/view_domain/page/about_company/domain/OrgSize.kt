/*
 * Organization size choices, each carrying a fixed numeric id.
 */
package net.pellania.loginflow.view_domain.page.about_company.domain

enum class OrgSize(val id: Int) {
    Small(0),
    Medium(1),
    Large(2)
}
