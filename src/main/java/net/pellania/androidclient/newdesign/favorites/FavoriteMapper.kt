/*
 * Turns saved favorite hashes into FavoriteItem values. getFavoriteItems reads the stored
 * favorites from CacheController and passes each title and hash to toFavorite. toFavorite tries
 * the hash formats in a fixed order, returns the first match, and returns null when nothing
 * matches. Register and search hashes carry a query after '?'. That query is split on '&' and '='
 * and fed into a RegisterRequestParams or TaskListRequestParams builder. Register names it does
 * not know fall through to filter parsing. Dates written as yyyyMMdd become UTC-midnight
 * timestamps, and any exception while parsing is logged and the favorite is dropped.
 */
package net.pellania.androidclient.newdesign.favorites

import android.net.Uri
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.register.Filter
import net.pellania.androidclient.data.remote.RegisterRequestParams
import net.pellania.androidclient.data.remote.TaskListRequestParams
import net.pellania.androidclient.helpers.ProjectHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.resources.R
import org.json.JSONArray
import org.json.JSONException
import java.math.BigDecimal
import java.util.Calendar
import java.util.TimeZone
import java.util.regex.Pattern

object FavoriteMapper {
    private const val TAG = "FavoriteMapper"
    // Favorite type prefix
    private const val FAVORITE_TYPE_TODAY = "#today"
    private const val FAVORITE_TYPE_BY_ME = "#byme"
    private const val FAVORITE_TYPE_FOR_ME = "#forme"
    private const val FAVORITE_TYPE_RECENT = "#recent"
    private const val FAVORITE_TYPE_INVITE = "#invite"
    private const val FAVORITE_TYPE_ALL = "#all"
    private const val FAVORITE_TYPE_ACTIVE = "#active"
    private const val FAVORITE_TYPE_FORMS = "#forms"
    private const val FAVORITE_TYPE_ANNOUNCEMENTS = "#announcements"
    private const val FAVORITE_TYPE_FOLLOWING = "#following"
    private const val FAVORITE_TYPE_SCHEDULED = "#scheduled"
    private const val FAVORITE_TYPE_SOMEDAY = "#someday"

    /**
     * Matched with find(), so "#id" followed by digits counts anywhere in the hash; "#fid7" does
     * not match because the '#' is followed by 'f'.
     */
    private val FAVORITE_TYPE_TASK = Pattern.compile("#id(\\d+)")
    private val FAVORITE_TYPE_FILL_FORM = Pattern.compile("#uf(\\d+)")
    private val FAVORITE_TYPE_REGISTER = Pattern.compile("#rg(\\d+)")
    private val FAVORITE_TYPE_LIBRARY_FILE = Pattern.compile("#fid(\\d+)")
    /**
     * Older register form, where the project id comes from a ProjectId query parameter anywhere
     * after "#rf?", e.g. "#rf?a=1&ProjectId=15" gives 15.
     */
    private val FAVORITE_TYPE_REGISTER_OLD = Pattern.compile("#rf\\?.*ProjectId=([0-9]+)")
    /**
     * Compared with startsWith in toFavorite, so any text after one of these prefixes still
     * selects the search branch.
     */
    private val FAVORITE_TYPE_SEARCH = arrayOf("#search", "#Found", "#adv")
    /**
     * Used with matches(), so the whole hash must fit. "#list12?showActive=1" gives list 12 shown
     * as active, "#list12" gives not active, and "#list12?showActive=0" fails and falls through to
     * the plain constants.
     */
    private val FAVORITE_TYPE_LIST = Pattern.compile("#list([0-9]+)(\\?showActive=(1))?")
    /**
     * The first number is read as a catalog id and the second as a one-based position.
     */
    private val FAVORITE_TYPE_FORM_GROUP = Pattern.compile("#inbox/f(\\d+)/(\\d+)/(\\d+)")

    // Register filters
    private const val REGISTER_FILTER_CATALOG_COLUMN = "ctfbycol"
    private const val REGISTER_FILTER_PROJECT = "prf"
    private const val REGISTER_FILTER_CATALOG = "ctf"
    private const val REGISTER_FILTER_FORM = "flk"
    private const val REGISTER_FILTER_CONTACT = "cid"
    private const val REGISTER_FILTER_STEP = "tst"
    private const val REGISTER_FILTER_RADIO_BUTTON = "mch"
    private const val REGISTER_FILTER_OLD_YES_NO = "yno"
    private const val REGISTER_FILTER_CHECK_MARK = "chk"
    private const val REGISTER_FILTER_DATE = "dtf"
    private const val REGISTER_FILTER_NUMBER = "num"
    private const val REGISTER_FILTER_STRING_EQUALS = "ste"
    private const val REGISTER_FILTER_STRING_MATCH = "str"
    /**
     * Splits a filter name into letters, a number and an optional underscore-separated number;
     * "ctfbycol5_0" gives "ctfbycol", 5 and "0", while "ctf12" gives "ctf", 12 and an empty third
     * group.
     */
    private val QUERY_PARAM = Pattern.compile("([a-zA-Z]+)([0-9]+)_?([0-9]*)")

    // Register params
    private const val REGISTER_PARAM_OVERDUE_GROUP = "og"
    private const val REGISTER_PARAM_APPROVERS = "apr"
    private const val REGISTER_PARAM_MAX_ITEM_COUNT = "ic"
    private const val REGISTER_PARAM_ACTIVE_ONLY = "ao"
    private const val REGISTER_PARAM_ARCHIVED_ONLY = "fo"
    private const val REGISTER_PARAM_WORKFLOW_STEPS = "wfs"
    private const val REGISTER_PARAM_SLA_STATUS = "sla"
    private const val REGISTER_PARAM_FIRST_REPLY_TIME_FROM = "frtf"
    private const val REGISTER_PARAM_FIRST_REPLY_TIME_TO = "frtt"
    private const val REGISTER_PARAM_OVERDUE_WORKFLOW_STEPS = "os"
    private const val REGISTER_PARAM_DATE_MODE = "dm"
    /**
     * The same key as SEARCH_PARAM_START_DATE, but each is read only by its own parser, so the two
     * never collide.
     */
    private const val REGISTER_PARAM_START_DATE = "sd"
    private const val REGISTER_PARAM_END_DATE = "ed"
    private const val REGISTER_PARAM_TIMEZONE = "tz"

    // Search params
    private const val SEARCH_PARAM_ACTIVITY_STATE = "ActivityState"
    private const val SEARCH_PARAM_TEXT_INCLUDE_OLD_OLD = "SearchText"
    private const val SEARCH_PARAM_TEXT_INCLUDE_OLD = "si"
    private const val SEARCH_PARAM_TEXT_INCLUDE = "include"
    private const val SEARCH_PARAM_TEXT_EXCLUDE_OLD = "se"
    private const val SEARCH_PARAM_TEXT_EXCLUDE = "exclude"
    private const val SEARCH_PARAM_START_DATE = "sd"
    private const val SEARCH_PARAM_START_DATE_TIMESTAMP= "dateFrom"
    private const val SEARCH_PARAM_END_DATE = "ed"
    private const val SEARCH_PARAM_END_DATE_TIMESTAMP = "dateTo"
    private const val SEARCH_PARAM_AUTHOR_OLD = "aid"
    private const val SEARCH_PARAM_AUTHOR = "author"
    private const val SEARCH_PARAM_ASSIGNEE_OLD = "rid"
    private const val SEARCH_PARAM_ASSIGNEE = "assignee"
    private const val SEARCH_PARAM_PROJECTS_OLD = "pids"
    private const val SEARCH_PARAM_PROJECTS = "lists"
    private const val SEARCH_PARAM_PARTICIPANTS_OLD = "ppids"
    private const val SEARCH_PARAM_PARTICIPANTS = "users"
    private const val SEARCH_PARAM_PERSON = "PersonId"
    private const val SEARCH_PARAM_PERSON_STATE = "PersonState"
    private const val SEARCH_PARAM_SHOW_ACTIVE = "showActive"
    private const val SEARCH_PARAM_RELEVANT = "relevant"
    private const val SEARCH_PARAM_PROJECT = "ProjectId"
    private const val SEARCH_PARAM_INCLUDE_CLOSED_TASKS = "ict"
    private const val SEARCH_PARAM_CATALOG_IDS = "catalogIds"
    private const val SEARCH_PARAM_APPROVERS = "approvers"
    private const val SEARCH_PARAM_CATALOG_ITEM_ID = "catalogItemIds"

    // Another favorite prefix
    private const val FAVORITE_TYPE_SEARCH_OLD = "#Found"
    private const val FAVORITE_TYPE_SEARCH_OLD_ADV = "#adv"
    private const val FAVORITE_TYPE_SEARCH_NEW = "#search"

    /**
     * Favorites are kept in stored order and those toFavorite cannot parse are skipped. A null
     * result from getFavorites is treated as an empty list.
     */
    @JvmStatic
    fun getFavoriteItems(cc: CacheController): List<FavoriteItem> {
        val favorites = cc.getFavorites().orEmpty()
        val items = ArrayList<FavoriteItem>()

        for (entity in favorites) {
            val item = toFavorite(entity.title, entity.hash, cc)
            if (item != null) {
                items.add(item)
            }
        }

        return items
    }

    // Returns null if hash not recognized
    @JvmStatic
    fun toFavorite(title: String, hash: String, cc: CacheController): FavoriteItem? {
        // The branches are tried in order and the first match returns. A hash like "#rg5" is
        // checked for "#id", "#uf" and "#fid" before it reaches the register check. Every
        // NumberFormatException, IndexOutOfBoundsException or other exception from the helpers
        // lands in the catch below. For example, "#uf99999999999" overflows Int and gives null.
        try {
            val taskMatcher = FAVORITE_TYPE_TASK.matcher(hash)
            if (taskMatcher.find()) {
                val taskId = taskMatcher.group(1).toLong()
                return FavoriteItem.Task(title, taskId)
            }

            val fillFormMatcher = FAVORITE_TYPE_FILL_FORM.matcher(hash)
            if (fillFormMatcher.find()) {
                val catalogItemId = fillFormMatcher.group(1).toInt()
                return FavoriteItem.FillForm(title, catalogItemId)
            }

            val libraryFileMatcher = FAVORITE_TYPE_LIBRARY_FILE.matcher(hash)
            if (libraryFileMatcher.find()) {
                val fileId = libraryFileMatcher.group(1).toLong()
                return FavoriteItem.LibraryFile(title, fileId)
            }

            val registerMatcher = FAVORITE_TYPE_REGISTER.matcher(hash)
            if (registerMatcher.find()) {
                val projectId = registerMatcher.group(1).toInt()
                val requestParamsBuilder = RegisterRequestParams.Builder(projectId)
                // Splitting on the literal '?' means only the text between the first '?' and any
                // second '?' is parsed as the query. Example: "#rg42?ic=10&ao=true" gives project
                // 42, at most 10 items, and active only.
                val split = hash.split("?");

                if (split.size < 2) {
                    return FavoriteItem.Register(title, requestParamsBuilder.build(), hash)
                }
                parseRegisterQueryToParams(split[1], requestParamsBuilder)

                return FavoriteItem.Register(title, requestParamsBuilder.build(), hash)
            }

            val registerOldMatcher = FAVORITE_TYPE_REGISTER_OLD.matcher(hash)
            if (registerOldMatcher.find()) {
                val projectId = registerOldMatcher.group(1).toInt()
                val requestParamsBuilder = RegisterRequestParams.Builder(projectId)
                // The full query is parsed again here, including ProjectId. That name has no
                // digits, so parseRegisterFilter's pattern finds nothing and it is ignored.
                val split = hash.split("?");

                if (split.size < 2) {
                    return FavoriteItem.Register(title, requestParamsBuilder.build(), hash)
                }
                parseRegisterQueryToParams(split[1], requestParamsBuilder)

                return FavoriteItem.Register(title, requestParamsBuilder.build(), hash)
            }

            for (searchType in FAVORITE_TYPE_SEARCH) {
                if (hash.startsWith(searchType)) {
                    val split = hash.split("?");

                    // A search hash without a query is rejected outright rather than tried against
                    // the later formats.
                    if (split.size < 2) {
                        return null
                    }
                    val requestParamsBuilder = TaskListRequestParams.Builder()
                    // These are defaults that the query may override. "#adv" starts active-only
                    // without closed tasks, while "#search" and "#Found" start with state 2 and
                    // closed tasks included. Only "#search" starts as relevant.
                    if (hash.startsWith(FAVORITE_TYPE_SEARCH_OLD_ADV)) {
                        requestParamsBuilder.activityState = 1
                        requestParamsBuilder.includeClosedTasks = false
                    } else {
                        requestParamsBuilder.relevant = hash.startsWith(FAVORITE_TYPE_SEARCH_NEW)
                        requestParamsBuilder.activityState = 2
                        requestParamsBuilder.includeClosedTasks = true
                    }
                    parseSearchQueryToParams(split[1], requestParamsBuilder)

                    // The relevant flag, possibly changed by a "relevant" query parameter, picks
                    // the result type. For example, "#search?include=x" becomes RelevanceSearch,
                    // while "#search?relevant=no&include=x" becomes Search.
                    if (requestParamsBuilder.relevant) {
                        return FavoriteItem.RelevanceSearch(title,
                                requestParamsBuilder.build(), hash)
                    }

                    return FavoriteItem.Search(title, requestParamsBuilder.build(), hash)
                }
            }

            val listMatcher = FAVORITE_TYPE_LIST.matcher(hash)
            if (listMatcher.matches()) {
                val listId = listMatcher.group(1).toInt()
                // Group 3 is null when the optional showActive part is absent, and the comparison
                // then gives false.
                val showActive = listMatcher.group(3) == "1"
                return FavoriteItem.PrivateList(title, listId,
                        ProjectHelper.getProjectColor(listId, cc), showActive)
            }

            val formGroupMatcher = FAVORITE_TYPE_FORM_GROUP.matcher(hash)
            if (formGroupMatcher.matches()) {
                val catalogId = formGroupMatcher.group(1).toLong()
                // Converts the one-based position in the hash to zero-based, so "#inbox/f7/3/9"
                // gives catalog 7 and position 2.
                val position = formGroupMatcher.group(2).toInt() - 1
                return FavoriteItem.FormGroup(title, catalogId, position, title)
            }

            // The plain constants must equal the whole hash. Anything else, including these with
            // extra text, gives null.
            return when (hash) {
                FAVORITE_TYPE_FORMS -> FavoriteItem.Forms(title)
                FAVORITE_TYPE_ANNOUNCEMENTS -> FavoriteItem.Announcements(title)
                FAVORITE_TYPE_ALL -> FavoriteItem.StandardList(title, R.drawable.ic_tasks_list,
                        3)
                FAVORITE_TYPE_BY_ME -> FavoriteItem.StandardList(title,
                        R.drawable.ic_favorite_by_me, 1)
                FAVORITE_TYPE_FOR_ME -> FavoriteItem.StandardList(title,
                        R.drawable.ic_forward_black_gray, -4)
                FAVORITE_TYPE_INVITE -> FavoriteItem.Invite(title)
                FAVORITE_TYPE_TODAY -> FavoriteItem.StandardList(title,
                        R.drawable.ic_favorite_today, 7)
                FAVORITE_TYPE_ACTIVE -> FavoriteItem.StandardList(title,
                        R.drawable.ic_favorite_active_tasks, -2)
                FAVORITE_TYPE_RECENT -> FavoriteItem.StandardList(title,
                        R.drawable.ic_favorite_recent, 2)
                FAVORITE_TYPE_FOLLOWING -> FavoriteItem.StandardList(title,
                        R.drawable.ic_favorite_following, 10)
                FAVORITE_TYPE_SCHEDULED -> FavoriteItem.StandardList(title,
                        R.drawable.ic_favorite_reminders, 9)
                FAVORITE_TYPE_SOMEDAY -> FavoriteItem.StandardList(title,
                        R.drawable.ic_snoozed_gray, 8)
                else -> null
            }
        } catch (e: Exception) {
            _L.w(TAG, e, "toFavorite. Parse failed. Hash: %s", hash)
        }

        return null
    }

    /**
     * Each pair must contain '='. Without it, nameValue[1] throws, and toFavorite turns that into
     * a null favorite. Extra '=' characters split the value, and only the part before the second
     * '=' is kept. Names known here are consumed first, so "sd" and "ed" never reach
     * parseRegisterFilter.
     */
    private fun parseRegisterQueryToParams(query: String, builder: RegisterRequestParams.Builder) {
        val params = query.split("&")
        for (param in params) {
            val nameValue = param.split("=")
            val name = nameValue[0]
            // Uri.decode undoes percent-encoding, so "%2C" in a value becomes ',' before any comma
            // splitting.
            val value = Uri.decode(nameValue[1])

            when (name) {
                REGISTER_PARAM_MAX_ITEM_COUNT -> builder.setMaxItemCount(value.toInt())
                // String.toBoolean is true only for "true" in any letter case; every other value
                // sets false.
                REGISTER_PARAM_ACTIVE_ONLY -> value?.let { builder.setActiveOnly(it.toBoolean()) }
                REGISTER_PARAM_ARCHIVED_ONLY -> value?.let { builder.setArchivedOnly(it.toBoolean()) }
                REGISTER_PARAM_DATE_MODE -> builder.setDateMode(value.toInt())
                REGISTER_PARAM_END_DATE -> builder.setEndDate(convertDateStringToTimestamp(value))
                REGISTER_PARAM_START_DATE -> builder.setStartDate(convertDateStringToTimestamp(value))
                REGISTER_PARAM_TIMEZONE -> builder.setTimeZoneSpan(value.toInt())
                REGISTER_PARAM_SLA_STATUS -> builder.setSlaStatus(value.toInt())
                REGISTER_PARAM_FIRST_REPLY_TIME_FROM -> builder.setFirstReplyTimeFrom(value.toInt())
                REGISTER_PARAM_FIRST_REPLY_TIME_TO -> builder.setFirstReplyTimeTo(value.toInt())
                REGISTER_PARAM_OVERDUE_GROUP -> builder.setOverdueGroup(value.toInt())
                // Underscore-separated integers, e.g. "3_5" gives [3, 5]. A non-numeric part
                // throws and discards the whole favorite.
                REGISTER_PARAM_OVERDUE_WORKFLOW_STEPS ->
                    builder.setOverdueWorkflowSteps(ArrayList(value.split("_")
                            .map { it.toInt() }))
                // The value is a JSON array of integers such as "[1,2]". Malformed JSON or a
                // non-integer element is logged, the setting is skipped, and the remaining
                // parameters are still parsed.
                REGISTER_PARAM_WORKFLOW_STEPS -> {
                    try {
                        val array = JSONArray(value)
                        val list = ArrayList<Int>()
                        for (i in 0 until array.length()) {
                            list.add(array.getInt(i))
                        }
                        builder.setWorkflowSteps(list)
                    } catch (e: JSONException) {
                        _L.w(TAG, e, "parseRegisterQueryToParams: apr value parse failed. Value=%s", value)
                    }
                }
                REGISTER_PARAM_APPROVERS -> {
                    try {
                        val array = JSONArray(value)
                        val list = ArrayList<Int>()
                        for (i in 0 until array.length()) {
                            list.add(array.getInt(i))
                        }
                        builder.setApprovers(list)
                    } catch (e: JSONException) {
                        _L.w(TAG, e, "parseRegisterQueryToParams: apr value parse failed. Value=%s", value)
                    }
                }
                else -> parseRegisterFilter(name, value, builder)
            }
        }
    }

    /**
     * Names that do not fit QUERY_PARAM, and types with no branch below, are silently ignored.
     */
    private fun parseRegisterFilter(name: String, value: String, builder: RegisterRequestParams.Builder) {
        val matcher = QUERY_PARAM.matcher(name)
        if (!matcher.find()) {
            return
        }

        val type = matcher.group(1)
        val id = matcher.group(2).toInt()

        when (type) {
            REGISTER_FILTER_CATALOG_COLUMN -> {
                try {
                    // The third group is zero-based and converted to one-based, so "ctfbycol5_0"
                    // uses catalog 1. If the third group is empty, toInt throws
                    // NumberFormatException. That is not the JSONException caught here, so it
                    // reaches toFavorite.
                    val catalogId = matcher.group(3).toInt() + 1 // Hash name has index start from zero
                    val array = JSONArray(value)
                    // A JSON array holding only an empty string, [""], means an empty-column
                    // filter; any other array is treated as a list of accepted values.
                    if(array.length() == 1 && array.getString(0).isEmpty()) {
                        builder.addFilter(Filter.catalogColumnEmpty(id, catalogId))
                    } else {
                        val list = ArrayList<String>()
                        for (i in 0 until array.length()) {
                            list.add(array.getString(i))
                        }
                        builder.addFilter(Filter.catalogColumnIsIn(id, list, catalogId))
                    }
                } catch (e: JSONException) {
                    _L.w(TAG, e, "parseRegisterFilter: ctfbycol value parse failed. Value=%s", value)
                }
            }
            REGISTER_FILTER_PROJECT -> {
                val projectList = value.split(",")
                builder.addFilter(Filter.projectIsIn(id, projectList))
            }
            REGISTER_FILTER_CATALOG -> {
                if (value == "empty") {
                    builder.addFilter(Filter.catalogIsEmpty(id))
                } else {
                    val catalogList = value.split(",")
                    builder.addFilter(Filter.catalogIsIn(id, catalogList))
                }
            }
            REGISTER_FILTER_FORM -> {
                val formList = value.split(",")
                builder.addFilter(Filter.formIsIn(id, formList))
            }
            REGISTER_FILTER_CONTACT -> {
                val userList = value.split(",")
                // If "-1" appears anywhere in the list, the filter becomes an empty-contact
                // filter, and the other ids in that list are not used.
                if (userList.contains("-1")) {
                    builder.addFilter(Filter.contactIsEmpty(id))
                } else {
                    builder.addFilter(Filter.contactIsIn(id, userList))
                }
            }
            REGISTER_FILTER_STEP ->
                builder.addFilter(Filter.stepIsIn(id, value.split(",")))
            REGISTER_FILTER_RADIO_BUTTON ->
                builder.addFilter(Filter.radioButtonIsIn(id, value.split(",")))
            REGISTER_FILTER_OLD_YES_NO ->
                builder.addFilter(Filter.oldYesNo(id, value.split(",")))
            REGISTER_FILTER_CHECK_MARK ->
                builder.addFilter(Filter.checkMarkEquals(id, value.toBoolean()))
            REGISTER_FILTER_DATE -> {
                // Expects "yyyyMMdd-yyyyMMdd". Any other number of parts, for example a missing
                // end date, drops just this filter.
                val datesList = value.split("-")
                if (datesList.size != 2) {
                    return
                }
                builder.addFilter(Filter.dateRange(id,
                        convertDateStringToTimestamp(datesList[0]),
                        convertDateStringToTimestamp(datesList[1])))
            }
            REGISTER_FILTER_NUMBER -> {
                val numberList = value.split(",")
                // One value is an exact match, and two values form a range where an empty side is
                // open: "5,10" is 5 to 10, ",10" has no lower bound, and "5," has no upper bound.
                // Parts after the second are not used, and a non-numeric part throws BigDecimal's
                // NumberFormatException.
                if (numberList.size == 1) {
                    builder.addFilter(Filter.numberEquals(id, BigDecimal(numberList[0])))
                    return
                }
                val lowerBound = if (numberList[0].isNotEmpty()) BigDecimal(numberList[0]) else null
                val upperBound = if (numberList[1].isNotEmpty()) BigDecimal(numberList[1]) else null
                builder.addFilter(Filter.numberRange(id, lowerBound, upperBound))
            }
            REGISTER_FILTER_STRING_EQUALS -> builder.addFilter(Filter.stringEquals(id, value))
            REGISTER_FILTER_STRING_MATCH -> builder.addFilter(Filter.stringMatch(id, value))
        }
    }

    /**
     * Parameters are applied in query order, so later ones override earlier ones. For example,
     * "showActive=1&ict=true" ends with closed tasks included. Pairs without '=' throw, as in the
     * register parser, and unknown names are ignored.
     */
    private fun parseSearchQueryToParams(query: String, builder: TaskListRequestParams.Builder) {
        val params = query.split("&")
        for (param in params) {
            val nameValue = param.split("=")
            val name = nameValue[0]
            val value = Uri.decode(nameValue[1])

            when (name) {
                SEARCH_PARAM_ACTIVITY_STATE -> {
                    builder.activityState = value.toInt()
                    // An activity state of 1 excludes closed tasks, and any other state includes
                    // them.
                    builder.includeClosedTasks = value.toInt() != 1 // 1 - active only
                }
                SEARCH_PARAM_SHOW_ACTIVE -> {
                    builder.activityState = value.toInt()
                    builder.includeClosedTasks = value.toInt() != 1 // 1 - active only
                }
                SEARCH_PARAM_TEXT_INCLUDE_OLD_OLD -> builder.searchInclude = value
                SEARCH_PARAM_TEXT_INCLUDE_OLD -> builder.searchInclude = value
                SEARCH_PARAM_TEXT_INCLUDE -> builder.searchInclude = value
                SEARCH_PARAM_TEXT_EXCLUDE_OLD -> builder.searchExclude = value
                SEARCH_PARAM_TEXT_EXCLUDE -> builder.searchExclude = value
                // These two keys take yyyyMMdd text, while dateFrom and dateTo below take a raw
                // millisecond value parsed with toLong.
                SEARCH_PARAM_START_DATE -> builder.activeFrom = convertDateStringToTimestamp(value)
                SEARCH_PARAM_END_DATE -> builder.activeTo = convertDateStringToTimestamp(value)
                SEARCH_PARAM_START_DATE_TIMESTAMP -> builder.activeFrom = value.toLong()
                SEARCH_PARAM_END_DATE_TIMESTAMP -> builder.activeTo = value.toLong()
                SEARCH_PARAM_AUTHOR_OLD -> builder.authorId = value.toInt()
                SEARCH_PARAM_AUTHOR -> builder.authorId = value.toInt()
                SEARCH_PARAM_ASSIGNEE_OLD -> builder.responsibleId = value.toInt()
                SEARCH_PARAM_ASSIGNEE -> builder.responsibleId = value.toInt()
                SEARCH_PARAM_PROJECTS_OLD -> {
                    val list = arrayListOf<Int?>()
                    // Comma-separated integers. An empty value or a non-numeric item throws, and
                    // the whole favorite is lost.
                    list.addAll(value.split(",").map { it.toInt() })
                    builder.projectIds = list
                }
                SEARCH_PARAM_PROJECTS -> {
                    val list = arrayListOf<Int?>()
                    list.addAll(value.split(",").map { it.toInt() })
                    builder.projectIds = list
                }
                SEARCH_PARAM_PROJECT -> {
                    // A single ProjectId replaces any list set earlier by "pids" or "lists", and a
                    // later list would replace it in turn.
                    builder.projectIds = arrayListOf(value.toInt())
                }
                SEARCH_PARAM_PERSON -> builder.personId = value.toInt()
                SEARCH_PARAM_PERSON_STATE -> builder.personState = value.toInt()
                SEARCH_PARAM_PARTICIPANTS_OLD -> {
                    val list = arrayListOf<Int?>()
                    list.addAll(value.split(",").map { it.toInt() })
                    builder.participantIds = list
                }
                SEARCH_PARAM_PARTICIPANTS -> {
                    val list = arrayListOf<Int?>()
                    list.addAll(value.split(",").map { it.toInt() })
                    builder.participantIds = list
                }
                // Every value except exactly "no" turns relevance on.
                SEARCH_PARAM_RELEVANT -> builder.relevant = value != "no"
                SEARCH_PARAM_INCLUDE_CLOSED_TASKS -> builder.includeClosedTasks = value.toBoolean()
                SEARCH_PARAM_CATALOG_IDS -> {
                    val list = arrayListOf<Int?>()
                    list.addAll(value.split(",").map { it.toInt() })
                    builder.catalogIds = list
                }
                SEARCH_PARAM_APPROVERS -> {
                    val list = arrayListOf<Int?>()
                    list.addAll(value.split(",").map { it.toInt() })
                    builder.approverIds = list
                }
                SEARCH_PARAM_CATALOG_ITEM_ID -> {
                    val list = arrayListOf<Int?>()
                    list.addAll(value.split(",").map { it.toInt() })
                    builder.catalogItemIds = list
                }
            }
        }
    }

    /**
     * Reads the first eight characters as year, month and day, and returns UTC midnight of that
     * day in milliseconds. A string shorter than eight characters throws
     * StringIndexOutOfBoundsException.
     */
    private fun convertDateStringToTimestamp(date: String): Long {
        val calendar = Calendar.getInstance()
        // Fixing UTC keeps the result independent of the device time zone.
        calendar.timeZone = TimeZone.getTimeZone("UTC")
        // The month is reduced by one because Calendar months start at zero: the characters "03"
        // become index 2. Calendar is lenient by default, so out-of-range parts roll over instead
        // of failing.
        calendar.set(date.substring(0, 4).toInt(),
                date.substring(4, 6).toInt() - 1,
                date.substring(6, 8).toInt(), 0, 0, 0)
        // The six-argument set leaves the milliseconds from getInstance, so without this line the
        // current clock's milliseconds would leak into the result.
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
