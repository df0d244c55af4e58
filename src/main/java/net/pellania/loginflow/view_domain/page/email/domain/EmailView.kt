package net.pellania.loginflow.view_domain.page.email.domain

interface EmailView {

    sealed interface Intent {
        data class EmailChanged(val emailLp: String) : Intent

        /**
         * Next has no payload; the feature acts on its current email and server URL.
         */
        data object NextClick: Intent
        data object BackClick: Intent
        data class DcUrlChanged(val url: String): Intent

        /**Нажатие на вкладку сервера: открыть поле ввода адреса сервера*/
        data object ShowDcFieldClick : Intent

        /**Закрытие поля ввода адреса сервера*/
        data object CloseDcFieldClick : Intent

        /**
         * Carries no data; the feature decides what the confirmation leads to.
         */
        data object NewOrganizationConfirm : Intent

        data object CreateOrgClick : Intent
    }

    /**
     * Render state for the screen, as opposed to the feature's internal State.
     */
    data class Model(
        val emailLp: String,
        val emailError: String?,
        val dcUrl: String,
        val hasDcError: Boolean,
        val dcFieldIsOpen: Boolean,
        /** Вкладка видна, если нет инвайт кода */
        val dcTabIsVisible: Boolean,
        val nextEnabled: Boolean,
        val isLoading: Boolean,
        val registrationButtonIsVisible: Boolean,
        val registrationButtonIsEnabled : Boolean
    )
}
