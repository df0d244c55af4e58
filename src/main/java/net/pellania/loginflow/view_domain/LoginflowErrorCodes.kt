/*
 * Holds the numeric codes shown in error dialogs when the login flow cannot route a server
 * response. NextScreenUseCase joins a reason from the 800 range and a case number as
 * "reason.case". For example, "806.8" means that no email was found while handling the verify-code
 * step.
 */
package net.pellania.loginflow.view_domain

internal object LoginflowErrorCodes {

    /**
     * A case number names the step that failed and becomes the part after the dot in a joined
     * code.
     */
    const val CASE_T = 1
    const val CASE_CHOOSE_ORG = 2
    const val CASE_SOMETHING_WENT_WRONG = 3
    const val CASE_SAML = 4
    const val CASE_SIGNUP_TEAM = 5
    const val CASE_SIGNUP_VERIFY_EMAIL = 6
    const val CASE_INVITE_CONFIRM = 7
    const val CASE_VERIFY_CODE = 8
    const val CASE_VERIFY_PASSWORD = 9
    const val CASE_VERIFY_2FA = 10

    /**
     * Reasons 811 to 823 mark next URLs that the app recognises but does not route; 815 is not
     * assigned.
     */
    const val NOT_SUPPORTED_VALIDATION_ERROR = 800
    const val MISS_NEXT_URL = 801
    const val WRONG_NEXT_T_URL = 802
    const val PERSON_ID_NOT_FOUND = 803
    const val PERSON_COOKIES_NOT_FOUND = 804
    const val ACCOUNTS_NOT_FOUND = 805
    const val EMAIL_NOT_FOUND = 806
    const val SAML_LOGIN_URL_NOT_FOUND = 807
    const val ORGANIZATION_INVITE_LINK_NOT_FOUND = 808
    const val ORG_INVITE_URL_EXPIRE_TIME_NOT_FOUND = 809
    const val FIRST_FACTOR_NOT_DETECTED = 810
    const val NEXT_URL_LOGIN_OTHER_NOT_SUPPORTED = 811
    const val NEXT_URL_VERIFY_SMS_NOT_SUPPORTED = 812
    const val NEXT_URL_ACTIVATE_CODE_NOT_SUPPORTED = 813
    const val NEXT_URL_INVITE_NOT_SUPPORTED = 814
    const val NEXT_URL_VERIFY_NOT_SUPPORTED = 816
    const val NEXT_URL_CANNOT_USE_DOMAIN_NOT_SUPPORTED = 817
    const val NEXT_URL_AUTH_MODEL_NOT_SUPPORTED = 818
    const val NEXT_URL_VERIFY_LOGIN_NOT_SUPPORTED = 819
    const val NEXT_URL_CHOOSE_ACCOUNT_NOT_SUPPORTED = 820
    const val NEXT_URL_MANAGE_ACCOUNTS_NOT_SUPPORTED = 821
    const val NEXT_URL_LOGIN_NOT_SUPPORTED = 822
    const val NEXT_URL_LOGIN_TEST_NOT_SUPPORTED = 823
    const val UNKNOWN_NEXT_URL = 824
    const val SERVER_CODE_ERROR = 825
    const val PARSE_URI_ERROR = 826

}
