/*
 * Pairs a checkbox's selected flag with a nullable error text provider.
 */
package net.pellania.loginflow.view_domain.models

import net.pellania.common.TextProvider

data class CheckFieldModel(val isSelected: Boolean, val error: TextProvider?)
