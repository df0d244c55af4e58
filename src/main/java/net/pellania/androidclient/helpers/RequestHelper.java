/*
 * Builds absolute URLs for an account by appending paths to its base URL or files-service URL;
 * only the avatar size comes from a string resource.
 */
package net.pellania.androidclient.helpers;

import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;
import net.pellania.resources.R;

public class RequestHelper {

    private static final String ZENVIREN_GET_PRINTED_TASK_SUFFIX = "/tasknotelistprint.aspx";
    private static final String ZENVIREN_GET_PRINTED_FORM_PDF_SUFFIX = "/printform";
    private static final String ZENVIREN_GET_PRINTED_FORM_XLSX_SUFFIX = "/xlsx/printform";

    public static String getPersonAvatarUrl(int avatarId, AccountKey accountKey) {

        return AccountKeyExtKt.filesServiceUrl(accountKey) + "avatar/" + avatarId + "/" +
                ResourceUtils.string(R.string.nd_avatar_size);
    }

    /**
     * iconUrl is appended as given, with no separator added.
     */
    public static String getProfileOrgLogoUrl(String iconUrl, AccountKey accountKey) {

        return AccountKeyExtKt.baseUrl(accountKey) + iconUrl;
    }

    public static String getExternalSourceLogoUrl(int serviceId, AccountKey accountKey) {
        return AccountKeyExtKt.baseUrl(accountKey) + "/integrationicon/" + serviceId;
    }

    /**
     * printType 3 picks the PDF form path, 4 the XLSX form path, and any other value the task
     * print page; type 2 sends only taskid, and every other type sends Id and pfId. Each URL ends
     * with the time-zone offset in minutes, e.g. type 2 with id 77 gives base +
     * "/tasknotelistprint.aspx?taskid=77&tz=" + offset.
     */
    public static String getPrintTemplateUrl(int printType, long id, int formFieldId, AccountKey accountKey) {

        final String url;
        switch (printType) {
            default: {
                url = ZENVIREN_GET_PRINTED_TASK_SUFFIX;
                break;
            }
            case 3: {
                url = ZENVIREN_GET_PRINTED_FORM_PDF_SUFFIX;
                break;
            }
            case 4: {
                url = ZENVIREN_GET_PRINTED_FORM_XLSX_SUFFIX;
                break;
            }
        }

        final String param;
        if (printType == 2) {
            param = String.format("?taskid=%s", id);
        } else {
            param = String.format("?Id=%s&pfId=%s", id, formFieldId);
        }

        return String.format(AccountKeyExtKt.baseUrl(accountKey) + url + param + "&tz=%s", TimeHelper.getTimeZoneOffsetMinutes());
    }
}
