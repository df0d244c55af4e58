/*
 * Pairs the field text textLp with a nullable error text provider.
 */
package net.pellania.loginflow.view_domain.models

import net.pellania.common.TextProvider

data class TextFieldModel(
    val textLp: String,
    val error: TextProvider?,
)
