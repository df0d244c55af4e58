/*
 * Defines the single callback through which queued requests report results, plus a family of
 * serializable argument classes for those results. SbiCallbackArgs holds the fields common to
 * every result: request id, request type, status, error code and error text. Its static helpers
 * store it in an Intent under one private extra key and read it back. Each subclass adds one
 * payload shape, such as project lists, files, persons or a single number. CallbackArgs also
 * carries the sent request, the raw parse result and the account, and RequestQueueItem builds it
 * when it reports a result.
 */
package net.pellania.androidclient.service;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.pellania.androidclient.data.BaseData;
import net.pellania.androidclient.data.FormV3;
import net.pellania.androidclient.data.GeneralParseResult;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.data.Project;
import net.pellania.androidclient.data.ProjectSuggestion;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.requests.invite_to_org.InvitedPerson;
import net.pellania.androidclient.newdesign.library.data.FileGroup;
import net.pellania.androidclient.newdesign.library.data.FileWithNotes;
import net.pellania.androidclient.newdesign.recurring_tasks.data.RecurringTask;
import net.pellania.common.core.account.AccountKey;

/**
 * Only InvokeCallback must be implemented; the nested classes are static members that can be used
 * without any implementation.
 */
public interface IRequestCallback
{
    /**
     * Called by RequestQueueItem.InvokeCallbacksOnResult, and only while the weakly held callback
     * object is still reachable and removeCallbacks has not cleared it.
     */
    void InvokeCallback(CallbackArgs callbackArgs);

    /**
     * Serializable holder for one BaseData, so it can be passed where a Serializable is needed.
     * Writing it out only succeeds if the wrapped BaseData instance is itself serializable,
     * because the field is neither transient nor excluded.
     */
    class LocalEvent implements Serializable
    {
        /**
         * This key differs from SbiCallbackArgs' key, so a LocalEvent and callback args stored
         * under their own keys do not overwrite each other in one Intent.
         */
        public static final String SBI_LOCAL_EVENT_KEY = "SBI_LOCAL_EVENT_KEY";

        private final BaseData baseData;

        public LocalEvent(BaseData baseData)
        {
            this.baseData = baseData;
        }

        public BaseData getBaseData()
        {
            return baseData;
        }
    }

    /**
     * These are the args InvokeCallback receives. They extend SbiCallbackArgs, so they are
     * Serializable. Packing them into an Intent therefore also serializes the BaseRequest,
     * GeneralParseResult and AccountKey they hold, and those objects must be serializable as well.
     */
    class CallbackArgs extends SbiCallbackArgs
    {
        private final BaseRequest _sentRequest;
        private final GeneralParseResult _rawResult;
        private final AccountKey _accountKey;

        /**
         * resultType is the request's Status. The base class stores it as _status and returns it
         * through getResultType.
         */
        public CallbackArgs(int requestId,
                            RequestQueueItem.Type requestType,
                            RequestQueueItem.Status resultType,
                            RequestQueueItem.ErrorCode errorCode,
                            String errorText,
                            BaseRequest sentRequest,
                            GeneralParseResult rawResult,
                            AccountKey accountKey)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            _sentRequest = sentRequest;
            _rawResult = rawResult;
            _accountKey = accountKey;
        }

        public BaseRequest getSentRequest()
        {
            return _sentRequest;
        }

        public GeneralParseResult getRawResult()
        {
            return _rawResult;
        }

        public AccountKey getAccountKey()
        {
            return _accountKey;
        }
    }

    /**
     * Payload is a list of RecurringTask. The package-private constructor means only code in this
     * package can create these args.
     */
    class SbiCallbackArgsWithRecurringTasks extends SbiCallbackArgs
    {
        private final List<RecurringTask> recurringTasks;

        SbiCallbackArgsWithRecurringTasks(int requestId,
                                          RequestQueueItem.Type requestType,
                                          RequestQueueItem.Status resultType,
                                          RequestQueueItem.ErrorCode errorCode,
                                          String errorText,
                                          List<RecurringTask> recurringTasks)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            this.recurringTasks = recurringTasks;
        }

        /**
         * Returns the stored reference unchanged, so it is null when null was passed in. There is
         * no empty-list fallback here, unlike getFormTemplates or getProjects.
         */
        public List<RecurringTask> getRecurringTasks()
        {
            return recurringTasks;
        }
    }

    /**
     * Carries a plain list of strings. Like the recurring-task args, it can only be constructed
     * from within this package.
     */
    class SbiCallbackArgsWithStringList extends SbiCallbackArgs
    {
        private final List<String> mStringList;

        SbiCallbackArgsWithStringList(int requestId,
                                      RequestQueueItem.Type requestType,
                                      RequestQueueItem.Status resultType,
                                      RequestQueueItem.ErrorCode errorCode,
                                      String errorText,
                                      List<String> stringsList)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            mStringList = stringsList;
        }

        /**
         * Returns the list as given. It may be null.
         */
        public List<String> getStringList()
        {
            return mStringList;
        }
    }

    /**
     * Payload is a list of FormV3 form templates.
     */
    class SbiCallbackArgsWithFormTemplates extends SbiCallbackArgs
    {
        private final List<FormV3> formTemplates;

        public SbiCallbackArgsWithFormTemplates(int requestId, RequestQueueItem.Type requestType, RequestQueueItem.Status resultType, RequestQueueItem.ErrorCode errorCode, String errorText, List<FormV3> formTemplates) {
            super(requestId, requestType, resultType, errorCode, errorText);
            this.formTemplates = formTemplates;
        }

        /**
         * Never returns null: a null list becomes Collections.emptyList(). That list is immutable,
         * so a caller that adds to the result throws UnsupportedOperationException when no
         * templates were supplied.
         */
        public List<FormV3> getFormTemplates() {
            return formTemplates == null ? Collections.emptyList() : formTemplates;
        }
    }

    /**
     * Carries only an int list-type value, not any tasks. The value is passed through untouched.
     */
    class SbiCallbackArgsWithTaskList extends SbiCallbackArgs
    {
        private final int mTaskListType;

        public SbiCallbackArgsWithTaskList(int requestId, RequestQueueItem.Type requestType, RequestQueueItem.Status resultType, RequestQueueItem.ErrorCode errorCode, String errorText, int taskListType)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            mTaskListType = taskListType;
        }

        public int getTaskListType()
        {
            return mTaskListType;
        }
    }


    /**
     * Payload is a list of ProjectSuggestion, distinct from the full Project list in
     * SbiCallbackArgsWithProjects.
     */
    class SbiCallbackArgsWithProjectsSuggestions extends SbiCallbackArgs
    {
        private final List<ProjectSuggestion> mProjects;

        public SbiCallbackArgsWithProjectsSuggestions(int requestId, RequestQueueItem.Type requestType, RequestQueueItem.Status resultType, RequestQueueItem.ErrorCode errorCode, String errorText, List<ProjectSuggestion> projects)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            mProjects = projects;
        }

        /**
         * Substitutes the immutable Collections.emptyList() for null, so callers can iterate the
         * result without a null check but must not modify it.
         */
        public List<ProjectSuggestion> getProjects()
        {
            return mProjects == null ? Collections.emptyList() : mProjects;
        }
    }

    /**
     * Payload is a list of full Project objects.
     */
    class SbiCallbackArgsWithProjects extends SbiCallbackArgs
    {
        private final List<Project> mProjects;

        public SbiCallbackArgsWithProjects(int requestId, RequestQueueItem.Type requestType, RequestQueueItem.Status resultType, RequestQueueItem.ErrorCode errorCode, String errorText, List<Project> projects)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            mProjects = projects;
        }

        /**
         * Same null-to-immutable-empty-list rule as getFormTemplates. The non-empty case returns
         * the caller's own list reference.
         */
        public List<Project> getProjects()
        {
            return mProjects == null ? Collections.emptyList() : mProjects;
        }
    }

    /**
     * Carries a single project id as an int, with no Project object attached.
     */
    class SbiCallbackArgsWithProject extends SbiCallbackArgs
    {
        private final int mProjectId;

        public SbiCallbackArgsWithProject(int requestId, RequestQueueItem.Type requestType, RequestQueueItem.Status resultType, RequestQueueItem.ErrorCode errorCode, String errorText, int projectId)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            mProjectId = projectId;
        }

        public int getProjectId()
        {
            return mProjectId;
        }
    }

    /**
     * Payload is a list of InvitedPerson. The getter returns it exactly as stored, including null.
     */
    class SbiCallbackArgsWithInvitedPersons extends SbiCallbackArgs
    {
        private final List<InvitedPerson> mInvitedPersons;

        public SbiCallbackArgsWithInvitedPersons(
                int requestId,
                RequestQueueItem.Type requestType,
                RequestQueueItem.Status resultType,
                RequestQueueItem.ErrorCode errorCode,
                String errorText,
                List<InvitedPerson> invitedPersons)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            mInvitedPersons = invitedPersons;
        }

        public List<InvitedPerson> getInvitedPersons()
        {
            return mInvitedPersons;
        }
    }

    /**
     * Bundles one FileWithNotes with a map of Person objects keyed by Integer and a list of
     * projects. None of the getters replace null with an empty value.
     */
    class SbiCallbackArgsWithFile extends SbiCallbackArgs
    {
        /**
         * Backs getFileOwners. It holds the fileOwners constructor argument.
         */
        private final HashMap<Integer, Person> mPerosns;
        private final List<Project> mProjects;
        private final FileWithNotes mFile;

        public SbiCallbackArgsWithFile(int requestId, RequestQueueItem.Type requestType, RequestQueueItem.Status resultType, RequestQueueItem.ErrorCode errorCode, String errorText, HashMap<Integer, Person> fileOwners, List<Project> projects, FileWithNotes file)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            mPerosns = fileOwners;
            mProjects = projects;
            mFile = file;
        }

        public HashMap<Integer, Person> getFileOwners()
        {
            return mPerosns;
        }

        public FileWithNotes getFile()
        {
            return mFile;
        }

        public List<Project> getProjects()
        {
            return mProjects;
        }
    }

    /**
     * List counterpart of SbiCallbackArgsWithFile. It holds the file groups and the owner map that
     * goes with them.
     */
    class SbiCallbackArgsWithFileList extends SbiCallbackArgs
    {
        private final HashMap<Integer, Person> mFileOwners;
        private final List<FileGroup> mFiles;

        public SbiCallbackArgsWithFileList(
                int requestId,
                RequestQueueItem.Type requestType,
                RequestQueueItem.Status resultType,
                RequestQueueItem.ErrorCode errorCode,
                String errorText,
                HashMap<Integer, Person> fileOwners,
                List<FileGroup> files)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            mFileOwners = fileOwners;
            mFiles = files;
        }

        public HashMap<Integer, Person> getFileOwners()
        {
            return mFileOwners;
        }

        public List<FileGroup> getFiles()
        {
            return mFiles;
        }
    }

    /**
     * Carries one Person and a lastAction string, both returned as passed in. The constructor is
     * package-private.
     */
    class SbiCallbackArgsWithPersonInfo extends SbiCallbackArgs
    {
        private final Person person;
        private final String lastAction;

        SbiCallbackArgsWithPersonInfo(int requestId,
                                      RequestQueueItem.Type requestType,
                                      RequestQueueItem.Status resultType,
                                      RequestQueueItem.ErrorCode errorCode,
                                      String errorText,
                                      Person person,
                                      String lastAction)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            this.person = person;
            this.lastAction = lastAction;
        }

        public Person getPerson()
        {
            return person;
        }

        public String getLastAction()
        {
            return lastAction;
        }
    }

    /**
     * The two constructors fill disjoint fields. The first sets only persons, and the second sets
     * only businessPartners and members; whichever fields a constructor does not set stay null.
     * The fields are neither private nor final, so code in this package can read or replace them
     * directly. businessPartners has no getter.
     */
    class SbiCallbackArgsWithPersons extends SbiCallbackArgs
    {
        ArrayList<Person> persons;
        ArrayList<Person> businessPartners;
        ArrayList<Person> members;

        SbiCallbackArgsWithPersons(int requestId,
                                   RequestQueueItem.Type requestType,
                                   RequestQueueItem.Status resultType,
                                   RequestQueueItem.ErrorCode errorCode,
                                   String errorText,
                                   ArrayList<Person> persons)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            this.persons = persons;
        }

        SbiCallbackArgsWithPersons(int requestId,
                                   RequestQueueItem.Type requestType,
                                   RequestQueueItem.Status resultType,
                                   RequestQueueItem.ErrorCode errorCode,
                                   String errorText,
                                   ArrayList<Person> businessPartners,
                                   ArrayList<Person> members)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            this.businessPartners = businessPartners;
            this.members = members;
        }

        /**
         * A null persons field yields a new empty ArrayList on every call. After the two-list
         * constructor, this always returns an empty list, and anything added to that list is not
         * kept.
         */
        public ArrayList<Person> getPersons()
        {
            return persons == null ? new ArrayList<Person>() : persons;
        }

        /**
         * Mirrors getPersons for members. After the single-list constructor, this returns a new
         * empty list each time.
         */
        public ArrayList<Person> getMembers()
        {
            return  members == null ? new ArrayList<Person>() : members;
        }
    }

    /**
     * Carries one long value alongside the common result fields.
     */
    class SbiCallbackArgsWithLong extends SbiCallbackArgs
    {
        private final long mLong;

        public SbiCallbackArgsWithLong(int requestId, RequestQueueItem.Type requestType, RequestQueueItem.Status resultType, RequestQueueItem.ErrorCode errorCode, String errorText, long argument)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            mLong = argument;
        }

        public long getLong()
        {
            return mLong;
        }
    }

    /**
     * Carries one int value alongside the common result fields.
     */
    class SbiCallbackArgsWithInt extends SbiCallbackArgs
    {
        private final int mInt;

        public SbiCallbackArgsWithInt(int requestId, RequestQueueItem.Type requestType, RequestQueueItem.Status resultType, RequestQueueItem.ErrorCode errorCode, String errorText, int argument)
        {
            super(requestId, requestType, resultType, errorCode, errorText);
            mInt = argument;
        }

        public int getInt()
        {
            return mInt;
        }
    }

    /**
     * Base type for every result argument. Every subclass is packed under the same extra key, so
     * unpackSelf returns this base type and callers downcast to the subclass they expect.
     */
    class SbiCallbackArgs implements Serializable
    {
        /**
         * Private, so packSelf and unpackSelf are the only code in this class that uses the key.
         */
        private static final String SBI_CALLBACK_ARGS = "SBI_CALLBACK_ARGS";

        private final int _requestId;
        private final RequestQueueItem.Status _status;
        private final RequestQueueItem.Type _type;
        private final RequestQueueItem.ErrorCode _errorCode;
        private final String _errorText;

        /**
         * Stores the args as a Serializable extra. Packing a second set into the same Intent
         * replaces the first, because both use the same key.
         */
        public static void packSelf(Intent intent, SbiCallbackArgs sbiCallbackArgs)
        {
            intent.putExtra(SBI_CALLBACK_ARGS, sbiCallbackArgs);
        }

        /**
         * Returns null when the intent is null or carries no args under the key, so callers must
         * handle null before reading fields.
         */
        public static SbiCallbackArgs unpackSelf(Intent intent)
        {
            if(intent != null
                    && intent.hasExtra(SBI_CALLBACK_ARGS))
                return (SbiCallbackArgs) intent.getSerializableExtra(SBI_CALLBACK_ARGS);
            return null;
        }

        /**
         * Returns false both when no args are present and when the status is not Ok. A false
         * result therefore does not by itself mean the request failed.
         */
        public static boolean statusIsOk(Intent intent)
        {
            SbiCallbackArgs cbArgs = unpackSelf(intent);

            if(cbArgs == null)
                return false;

            return cbArgs._status == RequestQueueItem.Status.Ok;
        }

        /**
         * True only when the status is Fail and the error code is ConnectionError. For example, a
         * Timeout status or a Fail with AccessDenied both return false.
         */
        public static boolean statusIsConnectionError(Intent intent)
        {
            SbiCallbackArgs cbArgs = unpackSelf(intent);

            if(cbArgs == null)
                return false;

            return cbArgs._status == RequestQueueItem.Status.Fail &&
                    cbArgs._errorCode == RequestQueueItem.ErrorCode.ConnectionError;
        }

        /**
         * The order of assignments does not matter because all fields are independent finals. Note
         * that resultType lands in _status and requestType in _type.
         */
        public SbiCallbackArgs(int requestId, RequestQueueItem.Type requestType, RequestQueueItem.Status resultType, RequestQueueItem.ErrorCode errorCode, String errorText)
        {
            _requestId = requestId;
            _type = requestType;
            _status = resultType;
            _errorCode = errorCode;
            _errorText = errorText;
        }

        public int getRequestId()
        {
            return _requestId;
        }

        public RequestQueueItem.Status getResultType()
        {
            return _status;
        }

        public RequestQueueItem.Type getType()
        {
            return _type;
        }

        public RequestQueueItem.ErrorCode getErrorCode()
        {
            return _errorCode;
        }

        public String getErrorText()
        {
            return _errorText;
        }

        /**
         * The error text is wrapped in single quotes, so a null text prints as 'null' and an empty
         * text prints as ''.
         */
        @Override
        public String toString()
        {
            return "SbiCallbackArgs{" +
                    "_requestId=" + _requestId +
                    ", _status=" + _status +
                    ", _type=" + _type +
                    ", _errorCode=" + _errorCode +
                    ", _errorText='" + _errorText + '\'' +
                    '}';
        }
    }
}
