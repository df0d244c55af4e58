/*
 * Holds one user's profile and organisation settings as public fields. readJson fills them from a
 * JSON object and writeJson writes them back under the same keys. The other methods answer
 * questions from packed values: organizationFlags, profileFlags and rights are tested as bit
 * masks, and featureFlags is a list of bytes that hasFlag reads bit by bit, by feature number. The
 * static helpers accept a null Profile; some treat that as feature on and others as feature off.
 * shouldSortByGroups combines these flag checks with the group type that TaskListInteractor
 * returns.
 */
package net.pellania.androidclient.data;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.RequestHelper;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.adapters.task_list.TaskListInteractor;
import net.pellania.androidclient.ui.task_list.GroupType;
import net.pellania.common.core.account.AccountKey;

import static net.pellania.androidclient.common.JsonHelper.getAndSkip;
import static net.pellania.androidclient.common.JsonHelper.readIntArrayList;
import static net.pellania.androidclient.common.JsonHelper.readStrArrayList;
import static net.pellania.androidclient.common.JsonHelper.rnInteger;
import static net.pellania.androidclient.common.JsonHelper.rnString;
import static net.pellania.androidclient.common.JsonHelper.skip;
import static net.pellania.androidclient.common.JsonHelper.wnInteger;
import static net.pellania.androidclient.common.JsonHelper.wnString;
import static net.pellania.androidclient.common.JsonHelper.writeArray;
import static net.pellania.androidclient.common.JsonHelper.writeIntArray;
import static net.pellania.androidclient.common.JsonHelper.writeStrArray;

/**
 * Профиль пользователя
 */
public class Profile implements BaseDataSimple
{
    /**
     * Log tag for the debug lines printed when feature flags are parsed or replaced.
     */
    private static final String TAG = "Profile";

    //#region Profile
    /** Profile ID */
    public int id = 0;
    public String personName = null;
    public int organizationId = 0;
    public String organizationName = null;
    public String organizationDomain = null;
    /**
     * Bit mask. lastNameFirstName tests bit 0x1, isWillBeFrozen tests 0x8 and isFrozen tests 0x10.
     * writeJson writes it as a long, but readJson reads it with getIntValue.
     */
    public long organizationFlags = 0;
    public int employeeCount = 0;
    public int maxEmployeeCount = 0;
    public String nativeOrganizationName = null;
    public String tariffId = null;
    public int organizationDefaultRights = 0;
    public String orgLogoUrl = null;
    public String orgInviteUrl = null;
    public int locale = 0;
    /**
     * Bit mask tested against the ProfileFlags constants below. It is read with getLongValue, so
     * bits above 31 survive parsing.
     */
    public long profileFlags = 0;
    /**
     * Bit mask tested against RightsFlags.CanSeeAllTasks.
     */
    public int rights = 0;
    public ArrayList<Integer> rightFlags = null;
    public String newTaskDraft = null;
    public String announcementDraft = null;
    public String eMail = null;
    public ArrayList<String> additionalEmails = null;
    public ArrayList<Integer> roles = null;
    public String adminLink = null;
    public String publicLastName = null;
    public String publicFirstName = null;
    public String nativeLastName = null;
    public String nativeFirstName = null;
    /**
     * Each element packs 8 feature bits, most significant bit first. If the list is null or too
     * short to reach a feature's byte, hasFlag reports that feature as off.
     */
    public List<Integer> featureFlags = null;
    /** ID Каталога, в папку которого происходит сохранение организационной структуры (главный каталог для компании) */
    public int departmentCatalogId = 0;
    public boolean needMobilePinLock = false;
    /**
     * Starts as an empty list and is replaced whole when the "InboxGroupEntity" key is read. That
     * same key is used when writing.
     */
    public List<InboxGroupEntity> inboxGroups = new ArrayList<>();
    public int inboxGroupingType;

    /**
     * True when bit 0x1 of organizationFlags is set.
     */
    public boolean lastNameFirstName()
    {
        return (organizationFlags & 1) > 0;
    }

    /**
     * Tests bit 0x10. This bit is separate from the 0x8 that isWillBeFrozen tests, so both can be
     * set at once.
     */
    public boolean isFrozen()
    {
        return (organizationFlags & 0x10) > 0;
    }

    public boolean isWillBeFrozen()
    {
        return (organizationFlags & 0x8) > 0;
    }

    /**
     * Returns the field's own list, not a copy. It is null until a "Roles" key has been read.
     */
    public List<Integer> getRoles() {
        return roles;
    }

    // - реализация BaseDataSimple -------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void writeJson(JsonGenerator j) throws IOException
    {
        // Writes every field into one object. Each key written here is one that readJson
        // recognises. Nullable strings and lists go through the JsonHelper writers.
        j.writeStartObject();
        j.writeNumberField("Id", id);
        wnString("PersonName", personName, j);
        j.writeNumberField("OrganizationId", organizationId);
        wnString("OrganizationName", organizationName, j);
        wnString("OrganizationDomain", organizationDomain, j);
        j.writeNumberField("OrganizationFlags", organizationFlags);
        j.writeNumberField("EmployeeCount", employeeCount);
        j.writeNumberField("MaxEmployeeCount", maxEmployeeCount);
        wnString("NativeOrganizationName", nativeOrganizationName, j);
        wnString("TariffId", tariffId, j);
        j.writeNumberField("OrganizationDefaultRights", organizationDefaultRights);
        wnString("OrgLogoUrl", orgLogoUrl, j);
        wnString("OrgInviteUrl", orgInviteUrl, j);
        j.writeNumberField("Locale", locale);
        j.writeNumberField("ProfileFlags", profileFlags);
        j.writeNumberField("Rights", rights);
        writeIntArray("RightFlags", rightFlags, j);
        wnString("NewTaskDraft", newTaskDraft, j);
        wnString("AnnouncementDraft", announcementDraft, j);
        wnString("EMail", eMail, j);
        writeStrArray("AdditionalEmails", additionalEmails, j);
        writeIntArray("Roles", roles, j);
        wnString("AdminLink", adminLink, j);
        wnString("PublicLastName", publicLastName, j);
        wnString("PublicFirstName", publicFirstName, j);
        wnString("NativeLastName", nativeLastName, j);
        wnString("NativeFirstName", nativeFirstName, j);
        writeIntArray("FeatureFlags", featureFlags, j);
        j.writeNumberField("DepartmentCatalogId", departmentCatalogId);
        j.writeBooleanField("NeedMobilePinLock", needMobilePinLock);
        writeArray("InboxGroupEntity", inboxGroups, j);
        wnInteger("InboxGroupingType", inboxGroupingType, j);
        j.writeEndObject();
    }

    /**
     * The parser must already be on START_OBJECT; otherwise the method returns without consuming
     * anything. Keys absent from the input leave their fields untouched, so reading into an
     * existing profile only overwrites the fields that appear.
     */
    @Override
    public void readJson(JsonParser jp) throws IOException
    {
        if( jp.getCurrentToken() != JsonToken.START_OBJECT ) { return; }

        String n;
        for( ; jp.nextToken() != JsonToken.END_OBJECT; )
        {
            // The current token is a field name. The following nextToken moves onto its value, so
            // each branch below reads that value directly.
            n = jp.getCurrentName();
            jp.nextToken();

            // Unrecognised keys fall through to skip, which keeps the loop aligned so the next
            // nextToken lands on a field name or the closing END_OBJECT.
            if( "Id".equals(n) ) { id = jp.getIntValue(); }
            else if( "PersonName".equals(n) ) { personName = rnString(jp); }
            else if( "DepartmentCatalogId".equals(n) ) { departmentCatalogId = jp.getIntValue(); }
            else if( "OrganizationId".equals(n) ) { organizationId = jp.getIntValue(); }
            else if( "OrganizationName".equals(n) ) { organizationName = rnString(jp); }
            else if( "OrganizationDomain".equals(n) ) { organizationDomain = rnString(jp); }
            else if( "OrganizationFlags".equals(n) ) { organizationFlags = jp.getIntValue(); }
            else if( "EmployeeCount".equals(n) ) { employeeCount = jp.getIntValue(); }
            else if( "MaxEmployeeCount".equals(n) ) { maxEmployeeCount = jp.getIntValue(); }
            else if( "NativeOrganizationName".equals(n) ) { nativeOrganizationName = rnString(jp); }
            else if( "TariffId".equals(n) ) { tariffId = rnString(jp); }
            else if( "OrganizationDefaultRights".equals(n) ) { organizationDefaultRights = jp.getIntValue(); }
            else if( "OrgLogoUrl".equals(n) ) { orgLogoUrl = rnString(jp); }
            else if( "OrgInviteUrl".equals(n) ) { orgInviteUrl = rnString(jp); }
            else if( "Locale".equals(n) ) { locale = jp.getIntValue(); }
            else if( "ProfileFlags".equals(n) ) { profileFlags = jp.getLongValue(); }
            else if( "Rights".equals(n) ) { rights = jp.getIntValue(); }
            else if( "RightFlags".equals(n) ) { rightFlags = readIntArrayList(jp); }
            else if( "NewTaskDraft".equals(n) ) { newTaskDraft = getAndSkip(jp); }
            else if( "AnnouncementDraft".equals(n) ) { announcementDraft = getAndSkip(jp); }
            else if( "EMail".equals(n) ) { eMail = rnString(jp); }
            else if( "AdditionalEmails".equals(n) ) { additionalEmails = readStrArrayList(jp); }
            else if( "Roles".equals(n) ) { roles = readIntArrayList(jp); }
            else if( "AdminLink".equals(n) ) { adminLink = rnString(jp); }
            else if( "PublicLastName".equals(n) ) { publicLastName = rnString(jp); }
            else if( "PublicFirstName".equals(n) ) { publicFirstName = rnString(jp); }
            else if( "NativeLastName".equals(n) ) { nativeLastName = rnString(jp); }
            else if( "NativeFirstName".equals(n) ) { nativeFirstName = rnString(jp); }
            else if( "FeatureFlags".equals(n) )
            {
                // Replaces the list, then logs the result of hasFlag for feature 1010 together
                // with the profile id.
                featureFlags = readIntArrayList(jp);
                _L.d(TAG, "parse FeatureFlags, SyncV2: %s, id: %s", hasFlag(featureFlags, 1010), id);
            }
            else if( "NeedMobilePinLock".equals(n) ) { needMobilePinLock = jp.getBooleanValue(); }
            else if ("InboxGroupEntity".equals(n)) { inboxGroups = JsonHelper.readArray(jp, InboxGroupEntity.class); }
            else if ("InboxGroupingType".equals(n)) { inboxGroupingType = rnInteger(jp); }
            else { skip(jp); }
        }
    }

    @Override
    public String toString()
    {
        // Concatenates fields directly, so an unset e-mail, name or domain appears as "null".
        return "Profile #" + id + "(" + eMail + "): " + personName + " org #" + organizationId + "(" + organizationDomain + "): " + organizationName + " orgFlags # " + organizationFlags;
    }
    // = = = end of BaseDataSimple = = ============================================================================================================================================================

    public void setFeatureFlags(List<Integer> flags) {
        // Logs whether the new list is null and whether feature 1010 is set, then stores the list
        // by reference.
        _L.d(TAG, "setFeatureFlags, featureFlags is null: %s, SyncV2: %s, id: %s", flags == null, hasFlag(flags, 1010), id);
        featureFlags = flags;
    }

    public void setProfileFlags(long flags) {
        profileFlags = flags;
    }

    /**
     * These are bit numbers into featureFlags for hasFlag, not masks. InboxManualGrouping and
     * ModernGroup both equal 951, so manualGroupingInbox and modernGroup always return the same
     * result.
     */
    private static class FeatureFlags {
        static final int GroupingFormsBySteps = 523;
        static final int TaskGroupingByRole = 457;
        static final int ResetStepButtonsLeft = 337;
        static final int AssigneeInForm = 434;
        static final int CustomInboxSettings = 545;
        static final int MappingSharedFieldsByCode = 674;
        static final int AddMyselfToTasksPreference = 326;
        static final int SignatureAndroid = 458;
        static final int RecentFormsShortcutInAndroid = 316;
        static final int CanSendInvisibleFields = 1017;
        static final int InboxGroupsAtTopSetting = 721;
        static final int NotAddAssigneeToTask = 384;
        static final int ForbidScriptsOnAndroid = 776;
        static final int PermitScriptsOnAndroid = 777;
        static final int QRCodeLogin = 695;
        static final int QRCodeV2 = 723;
        static final int ShowElasticSnippets = 1086;
        static final int RichTextEditorLinkButtonAndroid = 840;
        static final int ExternalSourceWarningAndroid = 841;
        static final int EnablePartnerSearch = 1145;
        static final int EnableLinkedCatalogsForAndroid = 1414;
        static final int KnowledgeBaseRoot = 884;
        static final int KnowledgeBaseAndroid = 1209;
        static final int InboxManualGrouping = 951;
        static final int InboxAutoGrouping = 1128;
        static final int ModernGroup = 951;
    }

    /**
     * Mask tested against rights.
     */
    private static class RightsFlags { static final int CanSeeAllTasks = 2; }
    /**
     * Masks tested against profileFlags. isUIAdministrator compares against UIAdministrator with >
     * 0, so any bit it shares with profileFlags counts. The other four constants are single bits:
     * 17, 22, 25 and 26.
     */
    private static class ProfileFlags {
        public static final long UIAdministrator = 2357;
        static final long GroupByStep = 1 << 25;
        static final long GroupByRole = 1 << 26;
        static final long DontGroupFormsInInbox = 1 << 17;
        static final long ShouldNotAddMyselfToTasks = 1 << 22;
    }

    /**
     * Worked example for feature 523: index = 65 and 523 % 8 = 3, so bit = 4 and mask = 0x10. The
     * result is true only if the list has at least 66 entries and entry 65 has 0x10 set.
     */
    public static boolean hasFlag(List<Integer> flags, int flag) {
        // Flags are packed into bytes, most significant bit first
        int index = flag / 8;//1017 => 127
        int bit = 7 - flag % 8;//1017 - 127 * 8 = 1 => 7 - 1 = 6
        byte mask = (byte)(1 << bit);//mask = 1000000
        // The null and size checks come before get, so an absent or short list yields false
        // instead of throwing.
        return flags != null && flags.size() > index && (flags.get(index) & mask) != 0;
    }

    /**
     * True when bit 25 of profileFlags is set.
     */
    public boolean groupByStep() {
        return (profileFlags & ProfileFlags.GroupByStep) != 0;
    }

    /**
     * True when bit 26 of profileFlags is set.
     */
    public boolean groupByRole() {
        return (profileFlags & ProfileFlags.GroupByRole) != 0;
    }

    public boolean isUIAdministrator() {
        return (profileFlags & ProfileFlags.UIAdministrator) > 0;
    }

    /**
     * Each instance feature check from here on passes this profile's featureFlags to hasFlag, so a
     * null list reads as feature off.
     */
    public boolean canUseRecentFormsShortcut() {
        return hasFlag(featureFlags, FeatureFlags.RecentFormsShortcutInAndroid);
    }

    public boolean replaceRejectButtonTextWithDisagree() {
        return hasFlag(featureFlags, FeatureFlags.ResetStepButtonsLeft);
    }

    public boolean canChangeAndSeeAssigneeInForm() {
        return hasFlag(featureFlags, FeatureFlags.AssigneeInForm);
    }

    public boolean canUseSignatureFields() {
        return hasFlag(featureFlags, FeatureFlags.SignatureAndroid);
    }

    public boolean canSendInvisibleFields() {
        return hasFlag(featureFlags, FeatureFlags.CanSendInvisibleFields);
    }

    public boolean shouldAddMyselfToTasks() {
        // False only when the AddMyselfToTasksPreference feature is on and the
        // ShouldNotAddMyselfToTasks profile bit is set. While the feature is off, the profile bit
        // is ignored and the answer is true.
        return !hasFlag(featureFlags, FeatureFlags.AddMyselfToTasksPreference) || (profileFlags & ProfileFlags.ShouldNotAddMyselfToTasks) == 0;
    }

    public String getOrgLogoUrl(AccountKey accountKey) {
        // A null or empty URL returns null without calling RequestHelper.
        if (TextUtils.isEmpty(orgLogoUrl)) { return null; }
        return RequestHelper.getProfileOrgLogoUrl(orgLogoUrl, accountKey);
    }

    /**
     * Whether the organisation keeps its people on the new screens. No profile field the server
     * sends says so, so the old screens stay open; they leave for the new ones from their menu
     * (mlTryNewZenviren) or on the FORCE_NEW_DESIGN broadcast.
     */
    public boolean forceNewDesign() {
        return false;
    }

    public boolean canSeeAllTasks() {
        // True when bit 2 of rights is set.
        return (rights & RightsFlags.CanSeeAllTasks) != 0;
    }

    /**
     * Inverted feature: the answer is true unless NotAddAssigneeToTask is set, and a null profile
     * also gives true.
     */
    public static boolean addAssigneeToTask(Profile profile) {
        return profile == null || !hasFlag(profile.featureFlags, FeatureFlags.NotAddAssigneeToTask);
    }

    public static boolean groupFormsInInbox(Profile profile) {
        // A null profile gives false. Otherwise the answer is true while the DontGroupFormsInInbox
        // bit is clear.
        return profile != null && (profile.profileFlags & ProfileFlags.DontGroupFormsInInbox) == 0;
    }

    /**
     * From here to customInboxSettingsImplemented, a null profile gives false and otherwise the
     * single named feature bit decides.
     */
    public static boolean  manualGroupingInbox(Profile profile) {
        return profile != null && hasFlag(profile.featureFlags, FeatureFlags.InboxManualGrouping);
    }

    public static boolean  autoGroupingInInbox(Profile profile) {
        return profile != null && hasFlag(profile.featureFlags, FeatureFlags.InboxAutoGrouping);
    }

    public static boolean inboxGroupsAtTop(Profile profile) {
        return profile != null && hasFlag(profile.featureFlags, FeatureFlags.InboxGroupsAtTopSetting);
    }

    public static boolean customInboxSettingsImplemented(Profile profile) {
        return profile != null && hasFlag(profile.featureFlags, FeatureFlags.CustomInboxSettings);
    }

    public static boolean modernGroup(Profile profile) {
        return profile != null && hasFlag(profile.featureFlags, FeatureFlags.ModernGroup);
    }

    public static boolean groupFormsByStepsImplemented(Profile profile) {
        return profile != null && hasFlag(profile.featureFlags, FeatureFlags.GroupingFormsBySteps);
    }

    public static boolean taskGroupingByRoleImplemented(Profile profile) {
        return profile != null && hasFlag(profile.featureFlags, FeatureFlags.TaskGroupingByRole);
    }

    /**
     * Both flags are checked, and Forbid wins. For example, Permit set and Forbid set gives false,
     * and Permit alone gives true.
     */
    public static boolean userScriptsIsEnabled(Profile profile) {
        return profile != null && hasFlag(profile.featureFlags, FeatureFlags.PermitScriptsOnAndroid) && !hasFlag(profile.featureFlags, FeatureFlags.ForbidScriptsOnAndroid);
    }

    /**
     * A null profile gives true, so QR login stays offered when no profile is available.
     */
    public static boolean hasQrCodeLogin(Profile profile) {
        return profile == null || hasFlag(profile.featureFlags, FeatureFlags.QRCodeLogin);
    }

    public static boolean hasQrCodeLoginV2(Profile profile) {
        return profile == null || hasFlag(profile.featureFlags, FeatureFlags.QRCodeV2);
    }

    /**
     * Goes through the authorized accounts in order and returns true at the first loaded profile
     * with needMobilePinLock. Accounts whose profile is null are skipped, and an empty key list
     * gives false.
     */
    public static boolean isAnyMandatoryPinOnDevice(AccountController accountController){
        List<AccountKey> keys = accountController.getAuthorizedAccountKeys();
        for (int i = 0; i < keys.size(); i++) {
            Profile profile = accountController.getUserProfile(keys.get(i));
            if (profile != null && profile.needMobilePinLock) {
                return true;
            }
        }
        return false;
    }

    /**
     * This check and the next three treat a null profile as feature on; with a profile, hasFlag
     * decides.
     */
    public static boolean hasMappingSharedFieldsByCode(Profile profile) {
        return profile == null || hasFlag(profile.featureFlags, FeatureFlags.MappingSharedFieldsByCode);
    }

    public static boolean hasRichTextEditorLinkButtonFlag(Profile profile) {
        return profile == null || hasFlag(profile.featureFlags, FeatureFlags.RichTextEditorLinkButtonAndroid);
    }

    public static boolean hasExternalSourceWarningFlag(Profile profile) {
        return profile == null || hasFlag(profile.featureFlags, FeatureFlags.ExternalSourceWarningAndroid);
    }

    public static boolean hasSnippetsFlag(Profile profile) {
        return profile == null || hasFlag(profile.featureFlags, FeatureFlags.ShowElasticSnippets);
    }

    /**
     * A null profile gives false.
     */
    public static boolean hasEnabledPartnerSearch(Profile profile) {
        return profile != null && hasFlag(profile.featureFlags, FeatureFlags.EnablePartnerSearch);
    }

    public static boolean hasEnabledLinkedCatalogsForAndroid(Profile profile) {
        return profile != null && hasFlag(profile.featureFlags, FeatureFlags.EnableLinkedCatalogsForAndroid);
    }

    /**
     * Requires both the KnowledgeBaseRoot and KnowledgeBaseAndroid bits. A null profile gives
     * false.
     */
    public static boolean hasKnowledgeBaseFlag(Profile profile) {
        return profile != null && hasFlag(profile.featureFlags, FeatureFlags.KnowledgeBaseRoot) && hasFlag(profile.featureFlags, FeatureFlags.KnowledgeBaseAndroid);
    }

    /**
     * Delegates entirely to TaskListInteractor.getGroupType, passing the profile through
     * unchanged.
     */
    public static GroupType getGroupType(Profile profile, int taskListType) {
        return TaskListInteractor.getGroupType(profile, taskListType);
    }

    /**
     * The null check runs before getGroupType, so TaskListInteractor is never called with a null
     * profile from here.
     */
    public static boolean shouldSortByGroups(Profile profile, int type) {
        if (profile == null) { return false; }

        GroupType groupType = getGroupType(profile, type);

        // All of the following must hold: the list type must be 6, inboxGroupsAtTop or modernGroup
        // must be set, and the group type must be BY_FORM, BY_FORM_AND_STEP or
        // BY_FORM_STEPS_AND_ROLES. For example, type 6 with ModernGroup on and BY_FORM gives true,
        // while a null group type gives false.
        return type == 6 && (inboxGroupsAtTop(profile) || modernGroup(profile)) && groupType != null
                && (groupType == GroupType.BY_FORM
                || groupType == GroupType.BY_FORM_AND_STEP
                || groupType == GroupType.BY_FORM_STEPS_AND_ROLES);
    }
}
