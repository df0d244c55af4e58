/*
 * Models one member of an organization as cached client data. It holds profile text, a rights bit
 * mask and a personFlags bit mask, and derives display values from them: the full name, avatar
 * initials and color, the status emoji and text, and the push setting. The name and status emoji
 * are cached in private fields and reused on later calls. After changing name fields or the
 * profile's name order, call dropCachedName. The object reads and writes itself as a JSON object,
 * and readJson also creates or renames organizations in the CacheController it is given. Static
 * predicates and helpers look persons up through CacheController or PersonLocalStore and filter
 * lists of them.
 */
package net.pellania.androidclient.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.ListSearcher;
import net.pellania.androidclient.helpers.RequestHelper;
import net.pellania.androidclient.helpers.TaskHelper;
import net.pellania.androidclient.helpers.TimeHelper;
import net.pellania.androidclient.network.requests.invite_to_org.Contact;
import net.pellania.androidclient.network.syncV2.rep.PersonLocalStore;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.ByteUtils;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.BooleanFunc;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;
import net.pellania.resources.R;

/**
 * A person record that lists and caches can use. A negative id (INVITE_ID or MORE_ID) marks a
 * placeholder row built by INVITE() or MORE() rather than a real member.
 */
public class Person extends BaseData implements Serializable, ListSearcher.Sortable, SimpleAsyncAdapter.IdProvider {

    /**
     * name4list checks for this id and shows the row's lastName, which holds the invite label.
     */
    public static final int INVITE_ID = -254;
    private static final int MORE_ID = -255;

    private static final long serialVersionUID = 1908635547528265630L;

    public int id;
    public int orgId;
    public String firstName;
    public String lastName;
    public String status;
    public String skype;
    public String cellPhone;
    public String workPhone;
    public String departmentName;
    /**
     * Stays 0 unless set by the three-int constructor, the copy constructor or a "DepartmentId"
     * JSON key.
     */
    public int departmentId = 0;
    public String positionName;
    /**
     * Null until set. getMemberIds swaps null for an empty list, so callers need no null check.
     * For role entries this holds the ids that isInRole searches.
     */
    public ArrayList<Integer> memberIds = null;
    /**
     * Rights bit mask, tested by the is* and can* methods against the constants below.
     */
    public long rights;
    /**
     * Flag bit mask holding IsRole, IsBanned, IsFired and the two push bits, plus any bits read
     * from JSON.
     */
    public long personFlags = 0;

    public String organizationName;
    public String lastInviteDateTime;
    public boolean IsFriendshipRequest;
    public boolean isNotActivated;
    public String friendshipRequestToken;
    public long objectVersion = 0;
    /**
     * Defaults to -1 and is written as "Weight".
     */
    public double weight = -1;

    /**
     * A color string for Color.parseColor. Values that are null or shorter than 7 characters (a
     * "#RRGGBB" form is exactly 7) go straight to the gray fallback.
     */
    public String avatarColor;
    /**
     * Zero means no avatar: getAvatarUrl then returns null and hasAvatar returns false.
     */
    public int avatarId;

    /**
     * Single-bit masks for rights. Some methods test with != 0 and others with > 0. Both agree,
     * because ANDing with a positive mask can never give a negative result.
     */
    public static final long ManageRoles                  = 0x01;
    public static final long ManagePersonsInOrganization  = 0x04;
    private static final long EditOrganizationProjects    = 0x08;
    private static final long DeleteMyTasksAndProjects    = 0x20;
    private static final long InvitePersonsToOrganization = 0x100;
    private static final long DeleteOtherMembersTasks     = 0x200;
    public static final long EditOrganizationSettings =     0x10;
    public static final long UIAdministrator              = 2357;

    /**
     * Bits within personFlags. IsFired is set by fire(), cleared by restore() and also set by a
     * "Fired" JSON key.
     */
    public static final long IsRole  = 0x01000L;
    public static final long IsBanned= 0x02000L;
    private static final long IsFired = 0x00800L;

    /**
     * These bits sit above the int range, so they need long literals. Only the long-typed
     * personFlags can carry them.
     */
    public static final long DisablePushes              = 0x400000000L;
    public static final long ReceiveOnlyImportantPushes = 0x2000000000L;

    /**
     * Each value maps to a combination of the two push bits through getPushesSetting and
     * setPushesSetting.
     */
    public enum Pushes {
        ALL, IMPORTANT_ONLY, DISABLED
    }

    /**
     * Rejects null entries and fired persons.
     */
    public static BooleanFunc<Person> NOTFIRED = person -> person != null && !person.isFired();

    /**
     * Keeps unfired persons of the given organization, including role entries.
     */
    public static BooleanFunc<Person> MY_ORG(int orgId) {
        return person -> person != null && !person.isFired() && person.orgId == orgId;
    }

    /**
     * Keeps unfired persons from any other organization, excluding role entries.
     */
    public static BooleanFunc<Person> PARTNER_ORG(int orgId) {
        return person -> person != null && !person.isFired() && person.orgId != orgId && !person.isRole();
    }

    /**
     * Like MY_ORG, but also drops role entries.
     */
    public static BooleanFunc<Person> PERSONS_MATCHING_ORG(int orgId) {
        return person -> person != null && !person.isFired() && person.orgId == orgId && !person.isRole();
    }

    /**
     * Like PERSONS_MATCHING_ORG, and additionally requires an exact departmentId match.
     */
    public static BooleanFunc<Person> MATCHING_DEPARTMENT(int orgId, int departmentId) {
        return person -> person != null && !person.isFired() && person.orgId == orgId && person.departmentId == departmentId && !person.isRole();
    }

    /**
     * Calls the ten-argument constructor, so "more..." lands in lastName and firstName stays
     * empty.
     */
    public static Person MORE() {
        return new Person(MORE_ID, MORE_ID, "more...", "", "", "", "", "", "", 0);
    }

    /**
     * The label is the resource string followed by the query in quotes. For query ann that gives
     * label + ' "ann"', stored in lastName for name4list to show.
     */
    public static Person INVITE(String query) {
        return new Person(INVITE_ID, INVITE_ID, ResourceUtils.string(R.string.add_contact_fron_search) + " \"" + query + "\"", "", "", "", "", "", "", 0);
    }

    /**
     * Replaces every null string with "" so the name and status helpers see empty text.
     * departmentId, personFlags and memberIds keep their field defaults.
     */
    public Person(int id, int orgId, String firstName, String lastName, String status, String skype, String cellPhone, String workPhone, String departmentName, String positionName, long rights) {
        this.id = id;
        this.orgId = orgId;
        this.firstName = ((firstName == null) ? "" : firstName);
        this.lastName = ((lastName == null) ? "" : lastName);
        this.status = ((status == null) ? "" : status);
        this.skype = ((skype == null) ? "" : skype);
        this.cellPhone = ((cellPhone == null) ? "" : cellPhone);
        this.workPhone = ((workPhone == null) ? "" : workPhone);
        this.departmentName = ((departmentName == null) ? "" : departmentName);
        this.positionName = ((positionName == null) ? "" : positionName);
        this.rights = rights;
        this._cachedFullName = null;
    }

    /**
     * Takes only the fields assigned here from the source, turning null strings into "".
     * memberIds, the avatar fields, email, the vacation fields and the other later fields keep
     * their defaults, and the name and emoji caches start empty.
     */
    public Person(Person person) {
        this.id = person.id;
        this.orgId = person.orgId;
        this.firstName = ((person.firstName == null) ? "" : person.firstName);
        this.lastName = ((person.lastName == null) ? "" : person.lastName);
        this.status = ((person.status == null) ? "" : person.status);
        this.skype = ((person.skype == null) ? "" : person.skype);
        this.cellPhone = ((person.cellPhone == null) ? "" : person.cellPhone);
        this.workPhone = ((person.workPhone == null) ? "" : person.workPhone);
        this.departmentName = ((person.departmentName == null) ? "" : person.departmentName);
        this.departmentId = person.departmentId;
        this.positionName = ((person.positionName == null) ? "" : person.positionName);
        this.rights = person.rights;
        this.personFlags = person.personFlags;
    }

    /**
     * Id 0, organization 0, every string empty, no rights.
     */
    public Person() {
        this(0);
    }

    public Person(int id) {
        this(id, 0, "", "", "", "", "", "", "", 0);
    }

    /**
     * The delegated call leaves departmentId at 0, so it is set afterwards.
     */
    public Person(int id, int organizationId, int departmentId) {
        this(id, organizationId, "", "", "", "", "", "", "", 0);
        this.departmentId = departmentId;
    }

    /**
     * personFlags arrives as an int and is widened. Only the low 32 bits can be set this way, so
     * the push bits above that range stay clear. The given list is stored by reference.
     */
    public Person(int id, int personFlags, ArrayList<Integer> memberIds) {
        this(id, 0, "", "", "", "", "", "", "", 0);
        this.personFlags = personFlags;
        this.memberIds = memberIds;
    }

    /**
     * The single name becomes lastName with an empty firstName. name() then returns the trimmed
     * name alone.
     */
    public Person(int id, int orgId, String name, String status, String skype, String cellPhone, String workPhone, String departmentName, String positionName, long rights) {
        this(id, orgId, "", name, status, skype, cellPhone, workPhone, departmentName, positionName, rights);
    }

    /**
     * Returns the stored list itself when present, so changes through it affect this person.
     */
    public List<Integer> getMemberIds() {
        return memberIds == null? Collections.<Integer>emptyList() : memberIds;
    }

    /**
     * name() and name(Profile) return _cachedFullName as soon as it is non-null, so any change to
     * id, firstName, lastName or name order needs this call to take effect.
     */
    public void dropCachedName() {
        _cachedFullName = null;
    }


    /**
     * Sets only the fired bit. Null is ignored.
     */
    public static void fire(Person person) {
        if (person != null) {
            person.personFlags |= IsFired;
        }
    }


    /**
     * Clears only the fired bit and leaves every other flag as it was.
     */
    public static void restore(Person person) {
        if (person != null) {
            person.personFlags = person.personFlags & ~IsFired;
        }
    }


    public boolean isFired() {
        return (personFlags & IsFired) != 0;
    }

    public boolean isRole() {
        return (personFlags & IsRole) != 0;
    }

    public boolean isBanned() {
        return (personFlags & IsBanned) != 0;
    }

    /**
     * Returns false when the cache has no person for userId, as well as when the right is missing.
     */
    public static boolean canInvitePeopleToOwnOrganization(int userId, CacheController cacheController) {
        Person userPerson = cacheController.getPerson(userId);

        return userPerson != null && userPerson.canInviteToOwnOrg();
    }

    /**
     * Returns "" for organization 0, for an organization missing from the cache, and for one with
     * an empty name.
     */
    public String orgName(CacheController cacheController) {
        if (orgId == 0) {
            return "";
        }

        Organization org = cacheController.getOrganization(orgId);

        return org != null && !TextUtils.isEmpty(org.name)? org.name : "";
    }

    /**
     * Reads the account's profile and delegates. An already cached name is returned whatever the
     * profile says.
     */
    public String name(AccountKey account, AccountController adapter) {
        Profile profile = adapter.getUserProfile(account);
        return name(profile);
    }

    /**
     * Null-safe wrapper: a null person gives "", the same as an empty status.
     */
    public static String getStatusEmoji(Person person) {
        //empty status or empty object should give an empty string as a result
        if (person == null) {
            return "";
        }
        return person.getStatusEmoji();
    }

    /**
     * Together with _lastEmojiStatus, caches the first emoji of a status. The pair is reused only
     * while status equals the string the emoji was taken from.
     */
    private String _statusEmoji = null;
    private String _lastEmojiStatus = null;
    /**
     * Shared by name() and name(Profile). Whichever runs first fixes the text until
     * dropCachedName.
     */
    private String _cachedFullName = null;

    /**
     * Returns "" for a null or empty status. Otherwise it returns the cached emoji when the status
     * is unchanged, or extracts the first emoji with Utils.getFirstEmojiString.
     */
    public String getStatusEmoji() {
        if (TextUtils.isEmpty(status)) {
            return "";
        }
        if (status.equals(_lastEmojiStatus) && _statusEmoji != null) {
            return _statusEmoji;
        }
        _lastEmojiStatus = null;
        _statusEmoji =  null;

        if (TextUtils.isEmpty(_statusEmoji)) {
            // The assignment inside the call records which status was parsed, so a later call with
            // the same status hits the cache.
            _statusEmoji = Utils.getFirstEmojiString(_lastEmojiStatus = status);
        }

        return _statusEmoji;
    }

    /**
     * Removes the first emoji found by getStatusEmoji and trims the rest. For a status made of an
     * emoji, a space and "busy", the result is "busy".
     */
    public String getStatusText() {
        if (status == null) return "";
        // The emoji is quoted, so replaceFirst matches it literally. An empty emoji matches at the
        // start, so the whole status is kept and trimmed.
        return status.replaceFirst(Pattern.quote(getStatusEmoji()), "").trim();
    }

    /**
     * Joins emoji and text with one space only when both are non-empty. An emoji alone or text
     * alone is returned unpadded, and two empty parts give "".
     */
    public String getFullStatus() {
        String statusEmoji = getStatusEmoji();
        String statusText = getStatusText();
        String thinspace = (!TextUtils.isEmpty(statusEmoji) && !TextUtils.isEmpty(statusText))? " " : "";

        return (TextUtils.isEmpty(statusEmoji) && TextUtils.isEmpty(statusText))? "" : statusEmoji + thinspace + statusText;
    }

    /**
     * Placeholder ids that TaskHelper.isRealPerson rejects get the "not set" string. Real persons
     * get "Last First" when the profile asks for that order, else "First Last". trim() drops the
     * joining space when one part is empty: first "Ann" and last "" give "Ann".
     */
    public String name(Profile profile) {
        if (_cachedFullName != null) {
            return _cachedFullName;
        }
        String first = "";
        if (firstName != null) {
            first = firstName;
        }

        String last = "";
        if (lastName != null) {
            last = lastName;
        }

        if (!TaskHelper.isRealPerson(id)) {
            _cachedFullName  = ResourceUtils.string(R.string.not_set);
            return _cachedFullName;
        }

        if (profile != null && profile.lastNameFirstName()) {
            _cachedFullName = (last + " " + first).trim();
            return _cachedFullName;
        }

        _cachedFullName = (first + " " + last).trim();

        return _cachedFullName;
    }

    /**
     * Same as name(Profile), but always in first-then-last order. Both share the one cache.
     */
    public String name() {
        if (_cachedFullName != null) {
            return _cachedFullName;
        }
        String first = "";
        if (firstName != null) {
            first = firstName;
        }

        String last = "";
        if (lastName != null) {
            last = lastName;
        }

        if (!TaskHelper.isRealPerson(id)) {
            _cachedFullName  = ResourceUtils.string(R.string.not_set);
            return _cachedFullName;
        }

        _cachedFullName = (first + " " + last).trim();
        return _cachedFullName;
    }

    public String name4list(AccountKey account, AccountController adapter) {
        Profile profile = adapter.getUserProfile(account);
        return name4list(profile);
    }

    /**
     * Invite rows show their label from lastName. Every other id goes through name(profile),
     * including the "not set" handling.
     */
    public String name4list(Profile profile) {
        if (id == INVITE_ID) {
            return lastName;
        }
        return name(profile);
    }

    /**
     * For a missing person, logs an error and returns the unknown-user string with the id appended
     * and no separator. For id 42 that is the string followed by "42".
     */
    public static String getName(int userId, AccountKey account, PersonLocalStore cc, AccountController adapter) {
        Person person = cc.getPerson(userId);
        if (person == null) {
            _L.e("DataParser", "getName(%d), person not found", userId);
            return ResourceUtils.string(R.string.nd_unknown_user_name) + userId;
        }

        return person.name(account, adapter);
    }

    /**
     * Each trimmed name part goes through Utils.convertFirstLetterToUpperCase, and the results are
     * joined with the last-name part first when the profile asks for that order. An empty or
     * all-space part contributes nothing.
     */
    public String avatarText(AccountKey account, AccountController adapter) {
        String last = lastName != null? lastName.trim() : "";
        String first = firstName != null? firstName.trim() : "";
        String initialLast = last.length() > 0? Utils.convertFirstLetterToUpperCase(last) : "";
        String initialFirst = first.length() > 0? Utils.convertFirstLetterToUpperCase(first) : "";

        Profile profile = adapter.getUserProfile(account);

        return profile != null && profile.lastNameFirstName()? initialLast + initialFirst : initialFirst + initialLast;
    }

    public static String getAvatarText(int userId, AccountKey account, CacheController cc, AccountController adapter) {

        Person person = cc.getPerson(userId);
        return getAvatarText(account, person, adapter);
    }

    /**
     * A null person, or one whose initials come out empty, gets the unknown-user placeholder text.
     */
    public static String getAvatarText(AccountKey account, Person person, AccountController adapter) {

        if (person == null) {
            return ResourceUtils.string(R.string.nd_unknown_user_avatar_innertext);
        }
        String aterText = person.avatarText(account, adapter);

        return TextUtils.isEmpty(aterText) ? ResourceUtils.string(R.string.nd_unknown_user_avatar_innertext) : aterText;
    }

    /**
     * Fired persons always get the text_h0 resource color, whatever avatarColor holds. Otherwise
     * avatarColor is parsed, and a null, too short or unparsable string falls back to gray. The
     * exception is caught and logged, not thrown.
     */
    public int getAvatarColor() {

        if (isFired()) {
            return ResourceUtils.getColor(R.color.text_h0);
        }

        if (avatarColor == null || avatarColor.length() < 7) {
            return getAvatarReplacementColor();
        }
        try {
            return Color.parseColor(avatarColor);
        }
        catch(Exception ept) {
            _L.d("DataParser", "getAvatarColor, color parsing failed, colorString:%s, exception:%s",
                    avatarColor, ept);
            return getAvatarReplacementColor();
        }
    }

    /**
     * Builds the URL only for a non-zero avatarId, so callers must handle null.
     */
    public String getAvatarUrl(AccountKey account) {
        return avatarId == 0? null : RequestHelper.getPersonAvatarUrl(avatarId, account);
    }

    public boolean hasAvatar(AccountKey account) {
        return getAvatarUrl(account) != null;
    }

    public static int getAvatarColor(int userId, CacheController cc) {
        return getAvatarColor(cc.getPerson(userId));
    }

    /**
     * A null person gets the gray fallback, the same color used for bad color strings.
     */
    public static int getAvatarColor(Person person) {
        if (person == null) {
            return getAvatarReplacementColor();
        }

        return person.getAvatarColor();
    }

    private static int getAvatarReplacementColor() {
        return Color.GRAY;
    }

    /**
     * Tests the ManagePersonsInOrganization bit, not ManageRoles.
     */
    public boolean isAdministrator() {
        return (rights & ManagePersonsInOrganization) != 0;
    }

    public boolean hasPermissionToManageRole() {
        return (rights & ManageRoles) > 0;
    }

    public boolean canEditOrganizationProjects() {
        return (rights & EditOrganizationProjects) > 0;
    }

    /**
     * Needs both bits. Rights 0x200 alone gives false, because canDeleteOwnTasks needs 0x20.
     * Rights 0x220 gives true.
     */
    public boolean canDeleteOthersTasks() {
        return canDeleteOwnTasks() && (rights & DeleteOtherMembersTasks) > 0;
    }

    public boolean canDeleteOwnTasks() {
        return (rights & DeleteMyTasksAndProjects) > 0;
    }

    public boolean canInviteToOwnOrg() {
        return (rights & InvitePersonsToOrganization) != 0;
    }

    public boolean canEditOrganizationSettings() {
        return (rights & EditOrganizationSettings) > 0;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Codes stored in messengerType and written as "MessengerType". 0 means none.
     */
    public static final int MESSENGER_ID_NONE        = 0;
    public static final int MESSENGER_ID_TELEGRAM    = 1;
    public static final int MESSENGER_ID_WHATS_APP   = 2;
    public static final int MESSENGER_ID_VK          = 3;
    public static final int MESSENGER_ID_DISCORD     = 4;
    public static final int MESSENGER_ID_SKYPE       = 5;
    public static final int MESSENGER_ID_VIBER       = 6;
    public int messengerType = 0;
    public boolean isBot = false;
    public String personality;
    public String location;
    public String email;
    /**
     * Zero means unset: writeJson then omits "VacationDaysDate".
     */
    public long vacationDaysDate;
    public int vacationDays = -1;
    public String personnelNumber;
    /**
     * Read from "LoginParam" and passed on by toContact, but writeJson never writes it.
     */
    public String loginParam = "";


    /**
     * Score used by list searching through the Sortable getter and setter. It is neither
     * serialized nor compared in equals.
     */
    private int __sortScore = 0;

    @Override
    public int getSortScore() {
        return __sortScore;
    }

    @Override
    public void setSortScore(int sortScore) {
        this.__sortScore = sortScore;
    }

    /**
     * Writes one flat object. Strings go through JsonHelper.wnString and memberIds through
     * JsonHelper.writeIntArray. Keys that readJson accepts but this never writes, such as
     * LoginParam, IsBot, OrganizationName and FriendshipToken, come back at their defaults after a
     * write and read.
     */
    @Override
    public void writeJson(JsonGenerator jGen, CacheController co) throws IOException {
        jGen.writeStartObject();
        jGen.writeNumberField("Id", id);

        // The whole mask is written, fired bit included, so no separate "Fired" key is needed.
        jGen.writeNumberField("PersonFlags", personFlags);

        jGen.writeNumberField("OrganizationId", orgId);

        JsonHelper.wnString("Skype", skype, jGen);
        JsonHelper.wnString("CellPhone", cellPhone, jGen);
        JsonHelper.wnString("WorkPhone", workPhone, jGen);
        JsonHelper.wnString("DepartmentName", departmentName, jGen);
        jGen.writeNumberField("DepartmentId", departmentId);
        JsonHelper.wnString("PositionName", positionName, jGen);
        JsonHelper.writeIntArray("MemberIds", memberIds, jGen);
        jGen.writeNumberField("Rights", rights);

        JsonHelper.wnString("FirstName", firstName, jGen);
        JsonHelper.wnString("LastName", lastName, jGen);
        JsonHelper.wnString("Status", status, jGen);
        JsonHelper.wnString("AvatarColor", avatarColor, jGen);
        jGen.writeNumberField("AvatarId", avatarId);
        jGen.writeNumberField("ObjectVersion", objectVersion);
        jGen.writeNumberField("Weight", weight);
        JsonHelper.wnString("Personality", personality, jGen);
        JsonHelper.wnString("Location", location, jGen);
        JsonHelper.wnString("Email", email, jGen);
        if(vacationDaysDate != 0) {
            // Stored as a timestamp but written as text through TimeHelper, matching the string
            // that readJson parses back.
            jGen.writeStringField("VacationDaysDate", TimeHelper.timestampToStr(vacationDaysDate));
        }
        jGen.writeNumberField("VacationDays", vacationDays);
        JsonHelper.wnString("PersonnelNumber", personnelNumber, jGen);
        jGen.writeNumberField("MessengerType", messengerType);

        jGen.writeEndObject();
    }

    @Override
    public void readJson(JsonParser jParser, AccountKey account, CacheController cc) throws IOException {
        // Passes true, so organization names found in the JSON update the cache.
        readJson(jParser, cc, true);
    }

    /**
     * Does nothing unless the parser is positioned on START_OBJECT. It then loops over keys until
     * END_OBJECT, assigning the fields it knows and skipping the rest. The
     * setPersonOrganizationName flag controls whether OrganizationName and OrganizationId also
     * write organizations into cc.
     */
    public void readJson(JsonParser jParser, CacheController cc, boolean setPersonOrganizationName) throws IOException {
        if (jParser.getCurrentToken() == JsonToken.START_OBJECT) {

            String fieldName;
            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                fieldName = jParser.getCurrentName();
                // Moves from the key to its value, so each branch below reads the value token.
                jParser.nextToken();

                if ("Id".equals(fieldName)) {
                    id = jParser.getIntValue();

                } else if ("PersonFlags".equals(fieldName)) {
                    // Replaces the whole mask. Bits added earlier in the same object by "Fired" or
                    // "PersonFlagsBinary" are lost if this key comes after them.
                    personFlags = jParser.getLongValue();

                }   else if ("Fired".equals(fieldName)) {
                    // Only the key's presence counts: its value is not inspected, so the bit is
                    // set whatever the value is.
                    personFlags |= IsFired;
                }

                else if ("Skype".equals(fieldName)) {
                    skype = JsonHelper.rnStringIntern(jParser);

                } else if ("FirstName".equals(fieldName)) {
                    // A null name keeps the previous value, which is "" from the constructors.
                    String name = JsonHelper.rnStringIntern(jParser);
                    if (name != null) {
                        this.firstName = name;
                    }

                } else if ("LastName".equals(fieldName)) {
                    String name = JsonHelper.rnStringIntern(jParser);
                    if (name != null) {
                        this.lastName = name;
                    }

                } else if ("Status".equals(fieldName)) {
                    // Unlike the names, status may become null here. getStatusText and
                    // getStatusEmoji both handle that.
                    status = JsonHelper.rnString(jParser);

                } else if ("Location".equals(fieldName)) {
                    location = JsonHelper.rnString(jParser);

                } else if ("Personality".equals(fieldName)) {
                    personality = JsonHelper.rnString(jParser);

                } else if ("Email".equals(fieldName)) {
                    email = JsonHelper.rnString(jParser);

                } else if ("PersonnelNumber".equals(fieldName)) {
                    personnelNumber = JsonHelper.rnString(jParser);

                } else if ("VacationDaysDate".equals(fieldName)) {
                    // The string is converted back to a timestamp, mirroring writeJson.
                    vacationDaysDate = TimeHelper.strToTimestamp(JsonHelper.rnString(jParser), false);

                } else if ("VacationDays".equals(fieldName)) {
                    vacationDays = jParser.getIntValue();

                }  else if ("MessengerType".equals(fieldName)) {
                    messengerType = jParser.getIntValue();

                }  else if ("LoginParam".equals(fieldName)) {
                    loginParam = JsonHelper.rnString(jParser);

                } else if ("CellPhone".equals(fieldName)) {
                    cellPhone = JsonHelper.rnStringIntern(jParser);

                } else if ("MemberIds".equals(fieldName)) {
                    memberIds = JsonHelper.readIntArrayList(jParser);

                } else if ("WorkPhone".equals(fieldName)) {
                    workPhone = JsonHelper.rnStringIntern(jParser);

                } else if ("OrganizationId".equals(fieldName)) {
                    // Together with the OrganizationName branch, this updates the cache whichever
                    // key comes second. For {"OrganizationName":"A","OrganizationId":5} on a fresh
                    // person, the name branch is skipped because orgId is still 0, and this branch
                    // then stores organization 5 named "A". In the reverse order, this branch is
                    // skipped because the name is empty, and the name branch stores it.
                    orgId = jParser.getIntValue();

                    if (setPersonOrganizationName && (!TextUtils.isEmpty(organizationName)) && cc != null) {
                        Organization organization = cc.getOrganization(orgId);

                        if (organization == null) {
                            organization = new Organization(orgId, organizationName);
                        } else {
                            organization.name = organizationName;
                        }

                        // Written back even when an existing organization was renamed in place.
                        cc.setOrganization(organization);
                    }

                } else if ("OrganizationName".equals(fieldName)) {
                    organizationName = JsonHelper.rnStringIntern(jParser);

                    // orgId must already be non-zero, so an organization is not created under id
                    // 0.
                    if (setPersonOrganizationName && (orgId != 0) && (!TextUtils.isEmpty(organizationName)) && cc != null) {
                        Organization organization = cc.getOrganization(orgId);

                        if (organization == null) {
                            organization = new Organization(orgId, organizationName);
                        } else {
                            organization.name = organizationName;
                        }

                        cc.setOrganization(organization);
                    }

                } else if ("LastInviteDateTime".equals(fieldName)) {
                    lastInviteDateTime = JsonHelper.rnStringIntern(jParser);

                } else if ("IsFriendshipRequest".equals(fieldName)) {
                    IsFriendshipRequest = jParser.getBooleanValue();
                }

                 else if ("IsBot".equals(fieldName)) {
                     isBot = jParser.getBooleanValue();

                }  else if ("IsNotActivated".equals(fieldName)) {
                    isNotActivated = jParser.getBooleanValue();
                }

                else if ("DepartmentName".equals(fieldName)) {
                    departmentName = JsonHelper.rnStringIntern(jParser);

                } else if ("DepartmentId".equals(fieldName)) {
                    departmentId = jParser.getIntValue();

                } else if ("PositionName".equals(fieldName)) {
                    positionName = JsonHelper.rnStringIntern(jParser);

                } else if ("Rights".equals(fieldName)) {
                    rights = jParser.getLongValue();

                } else if ("AvatarColor".equals(fieldName)) {
                    avatarColor = JsonHelper.rnStringIntern(jParser);

                } else if ("AvatarId".equals(fieldName)) {
                    avatarId = jParser.getIntValue();

                } else if ("ObjectVersion".equals(fieldName)) {
                    objectVersion = jParser.getLongValue();

                } else if ("Weight".equals(fieldName)) {
                    weight = jParser.getDoubleValue();

                }else if ("PersonFlagsBinary".equals(fieldName)) {
                    // The bytes are combined into a long by ByteUtils and ORed in, so this adds
                    // bits to the mask rather than replacing it.
                    ArrayList<Byte> listOfValues = JsonHelper.readByteArrayList(jParser);
                    personFlags |= ByteUtils.bytesToLong(listOfValues);


                } else if ("FriendshipToken".equals(fieldName)) {
                    friendshipRequestToken = JsonHelper.rnStringIntern(jParser);


                } else {
                    // Unrecognised keys are handed to JsonHelper.skip so the loop can continue
                    // with the next key.
                    JsonHelper.skip(jParser);
                }
            }
        }
    }

    /**
     * Returns false when the controller is null, userId is not cached, or clientPerson's
     * organization is not cached. Otherwise it returns true when that organization is a business
     * partner or is the user's own organization. clientPerson must be non-null, since its orgId is
     * read directly.
     */
    public static boolean calculateAdminFieldAreAllowed(int userId, CacheController controller, Person clientPerson) {
        if (controller == null) {
            return false;
        }

        Person person = controller.getPerson(userId);
        if (person == null) {
            return false;
        }

        int userOrgId = person.orgId;
        Organization personOrganization = controller.getOrganization(clientPerson.orgId);
        if (personOrganization == null) {
            return false;
        }

        return personOrganization.isMyBusinessPartner || personOrganization.id == userOrgId;
    }

    /**
     * When both bits are set, IMPORTANT_ONLY wins because it is checked first.
     */
    public Pushes getPushesSetting() {
        if ((personFlags & ReceiveOnlyImportantPushes) != 0) {
            return Pushes.IMPORTANT_ONLY;
        }
        if ((personFlags & DisablePushes) != 0) {
            return Pushes.DISABLED;
        }
        return Pushes.ALL;
    }

    /**
     * Each case leaves at most one of the two push bits set, and ALL clears both. Other flags are
     * untouched, and a null value throws in the switch.
     */
    public void setPushesSetting(Pushes newValue) {
        switch (newValue) {
            case ALL:
                personFlags &= ~(ReceiveOnlyImportantPushes | DisablePushes);
                break;
            case IMPORTANT_ONLY:
                personFlags |= ReceiveOnlyImportantPushes;
                personFlags &= ~DisablePushes;
                break;
            case DISABLED:
                personFlags |= DisablePushes;
                personFlags &= ~ReceiveOnlyImportantPushes;
                break;
        }
    }

    /**
     * Looks up currentUserId and returns true only if that record is a role whose member list
     * contains roleCandidateId. Either id being 0 gives false without a lookup.
     */
    public static boolean isInRole(int roleCandidateId, int currentUserId, CacheController controller) {
        if (roleCandidateId != 0 && currentUserId != 0) {
            Person possibleRole = controller.getPerson(currentUserId);
            return possibleRole != null && possibleRole.isRole() && possibleRole.getMemberIds().contains(roleCandidateId);
        }

        return false;
    }

    /**
     * With the arguments swapped into isInRole, this is true when the ids match, or when
     * personId's record is a role listing userId. For role 10 with members [3], personId 10 and
     * userId 3 give true.
     */
    public static boolean currentUserOrRole(int personId, int userId, CacheController controller) {
        return personId == userId || isInRole(userId, personId, controller);
    }

    /**
     * One cache file per person under a "persons" folder: base /c and id 7 give /c/persons/7.
     */
    @Override
    public File getFile(File baseCacheDirectory) { return new File(baseCacheDirectory + "/persons/" + id); }

    /**
     * Compares id, orgId and the profile text and vacation fields listed. rights, personFlags,
     * departmentId, memberIds and the avatar fields are ignored. Objects.equals boxes the
     * primitive fields before comparing.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Person)) {
            return false;
        }

        Person other = (Person) obj;

        return other.id == id
                && other.orgId == orgId
                && Objects.equals(other.firstName, firstName)
                && Objects.equals(other.lastName, lastName)
                && Objects.equals(other.status, status)
                && Objects.equals(other.skype, skype)
                && Objects.equals(other.cellPhone, cellPhone)
                && Objects.equals(other.workPhone, workPhone)
                && Objects.equals(other.departmentName, departmentName)
                && Objects.equals(other.positionName, positionName)
                && Objects.equals(other.personality, personality)
                && Objects.equals(other.location, location)
                && Objects.equals(other.email, email)
                && Objects.equals(other.vacationDaysDate, vacationDaysDate)
                && Objects.equals(other.vacationDays, vacationDays)
                && Objects.equals(other.personnelNumber, personnelNumber)
                && Objects.equals(other.messengerType, messengerType);
    }

    /**
     * A null firstName yields no contact at all. A null email or lastName is passed as "".
     */
    public Contact toContact() {
        if (firstName == null) {
            return null;
        }

        return new Contact(email == null? "" : email, firstName, id, lastName == null? "" : lastName, loginParam);
    }

    /**
     * A null self gives false. Otherwise the account-key check from AccountKeyExtKt alone is
     * enough, and the invite right is tested only when that check fails.
     */
    public static boolean canAddPersons(Person selfPerson, AccountKey accountKey) {
        if (selfPerson == null) {
            return false;
        }

        return AccountKeyExtKt.currentUrlIsZenvirenBase(accountKey) || selfPerson.canInviteToOwnOrg();
    }

    /**
     * Prints the id, the raw flag mask, both names and avatarId, for logging.
     */
    @Override
    public String toString() {
        return "Person #" + id + "(" + personFlags+ ")"
                +":" + firstName
                + " " + lastName
                + ", avatarId: " + avatarId;
    }
}
