/*
 * Represents one queued request: its type, owning account, a process-wide unique id, its creation
 * time, and mutable result state. That state is the status, error code, error text and the request
 * object, and it is filled in before the result is reported. InvokeCallbacksOnResult snapshots
 * this state into IRequestCallback.CallbackArgs and hands it to a callback that is held only
 * weakly. The nested enums list the request kinds, the error codes with their numeric values, and
 * the lifecycle statuses an item moves through, starting at Unresolved.
 */
package net.pellania.androidclient.service;

import java.lang.ref.WeakReference;

import net.pellania.androidclient.data.GeneralParseResult;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.common.core.account.AccountKey;

public class RequestQueueItem
{
    public enum Type
    {
        ChangeSettings,
        ChangeProject,
        CreateProject,
        DeleteProject,
        FirePerson,
        GetTask,
        GetTaskList,
        GetPendingInvites,
        GetPerson,
        GetPersonDetails,
        GetCatalogs,
        GetPredefinedStatuses,
        InviteToPellania,
        CreateBusinessPartnerOrg,
        InviteToBusinessPartnerOrg,
        RequestFriendship,
        BreakFriendship,
        ChangeOrganizationName,
        TransferControlOfOrganization,
        UpdatePersonStatus,
        SearchPersons,
        SearchTasks,
        SetPushToken,
        Sync,
        SyncFavorites,
        UpdateProfile,
        SetAvatar,
        SetOrgLogo,
        BuildOrgInviteUrl,
        ClearOrgInviteUrl,
        GetForms,
        RelevanceSearch,
        SendCode,
        DeleteRole,
        ChangeRole,
        CreateRole,
        GetFamiliarV3Completion,
        GetProjectSuggestions,
        GetFormTemplate,
        GetRoles,
        GetFileList,
        GetFile,
        CreateFile,
        NewVersionFile,
        ChangeFile,
        GetCalendar,
        GetProjects,
        GetFormsList,
        GetRecurringTasks,
        CreateRecurringTask,
        UpdateRecurringTask,
        DeleteRecurringTask,
        ActivateQrCode,
        SearchFormLink,
        LogoutSession,
        LogoutAllSessions,
        JoinProjectByCode,
        GetFormInfoByCode,
        GetAnnouncements
    }

    /**
     * Each error code carries a fixed integer, which getValue returns and fromInt maps back to the
     * constant.
     */
    public enum ErrorCode
    {
        UnknownServerError(-667),
        ResponseParseError(-666),
        ConnectionError(-1),
        AccessDenied(1),
        NotLoggedIn(59);

        private final int _value;
        ErrorCode(int value)
        {
            _value = value;
        }

        public int getValue()
        {
            return  _value;
        }
        /**
         * Linear search over all constants. For example, fromInt(59) returns NotLoggedIn, while a
         * value with no match, such as 2, returns null, so callers must handle null.
         */
        static ErrorCode fromInt(int value)
        {
            for(ErrorCode code : values())
                if(code._value == value)
                    return code;

            return null;
        }
    }

    /**
     * New items start as Unresolved.
     */
    public enum Status
    {
        Unresolved,
        Ok,
        Fail,
        Timeout,
        Cancelled
    }

    private final Type _requestType;
    private final AccountKey _accountKey;
    private final int _id;
    /**
     * Shared by all items. It starts at 0, so the first id handed out is 1. Past Integer.MAX_VALUE
     * the increment wraps to a negative id.
     */
    private static volatile int mLastReqId = 0;
    public Status status = Status.Unresolved;
    public ErrorCode errorCode = null;
    public String errorText = null;
    public BaseRequest sendableRequest;
    /**
     * Weak reference, so a queued item does not keep its callback (often a screen or cache object)
     * from being garbage-collected.
     */
    private WeakReference<IRequestCallback> _cacheCallback;
    public long timeCreated;
    public String type = null;

    /**
     * Synchronized on the class because volatile alone does not make ++ atomic. Without the lock,
     * two items built at once could receive the same id.
     */
    public static synchronized int getNewReqId()
    {
        return ++mLastReqId;
    }

    /**
     * A null callback leaves _cacheCallback null, and the item then reports to no one. timeCreated
     * is the wall-clock time in milliseconds at construction.
     */
    public RequestQueueItem(Type type, IRequestCallback cacheCallback, AccountKey accountKey)
    {
        _id = getNewReqId();

        _requestType = type;

        if(cacheCallback != null)
            _cacheCallback = new WeakReference<>(cacheCallback);

        timeCreated = System.currentTimeMillis();

        _accountKey = accountKey;
    }

    /**
     * After this call, InvokeCallbacksOnResult still builds the args but delivers them to nobody.
     */
    public void removeCallbacks()
    {
        _cacheCallback = null;
    }

    /**
     * Reads status, errorCode, errorText and sendableRequest at the moment of the call, so these
     * must be set first. The weak reference is resolved once into a local variable, so it cannot
     * be cleared between the null check and the call.
     */
    public void InvokeCallbacksOnResult(GeneralParseResult parseResult)
    {
        IRequestCallback cb = _cacheCallback == null ? null : _cacheCallback.get();

        IRequestCallback.CallbackArgs callbackArgs = new IRequestCallback.CallbackArgs(_id, _requestType, status, errorCode, errorText, sendableRequest, parseResult, _accountKey);

        if(cb != null)
            cb.InvokeCallback(callbackArgs);
    }

    public Type getType()
    {
        return _requestType;
    }

    public int getId()
    {
        return _id;
    }

    public AccountKey getAccountKey()
    {
        return _accountKey;
    }
}
