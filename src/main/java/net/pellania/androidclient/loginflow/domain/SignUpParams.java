/*
 * Immutable holder for the values gathered during sign-up. SignUpRequestBody reads its name,
 * marketing and organization fields, and the user id and both cookie values travel alongside them.
 */
package net.pellania.androidclient.loginflow.domain;

public final class SignUpParams {
    public final int userId;
    public final String cookieValue;
    public final String firstName;
    public final String lastName ;
    public final boolean isMarketingChecked ;
    public final String organizationName ;
    public final String organizationPhone ;
    public final String personCookieValue ;

    /**
     * The argument order differs from the field order: cookieValue and personCookieValue come
     * last, after organizationPhone, so check positions when changing a call.
     */
    public SignUpParams(int userId, String firstName, String lastName ,boolean isMarketingChecked,
                        String organizationName,
                        String organizationPhone , String cookieValue, String personCookieValue){
        this.userId = userId;
        this.cookieValue = cookieValue;
        this.firstName = firstName;
        this.lastName = lastName;
        this.isMarketingChecked = isMarketingChecked;
        this.organizationName = organizationName;
        this.organizationPhone = organizationPhone;
        this.personCookieValue = personCookieValue;
    }
}
