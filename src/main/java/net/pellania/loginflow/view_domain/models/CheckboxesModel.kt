/*
 * Only the privacy policy entry can carry an error; the news option is a bare flag.
 */
package net.pellania.loginflow.view_domain.models

data class CheckboxesModel(
        val privacyPolicy: CheckFieldModel,
        val receiveNews: Boolean
)
