/*
 * External lookup kinds, each with an integer id from 0 to 4 matching its declaration position.
 */
package net.pellania.contract.data.form

enum class ExternalSearchType(val id : Int) { AddressRU(0), OrganizationRU(1), BankRU(2), CustomSuggestion(3), DiadocCounteragent(4) }
