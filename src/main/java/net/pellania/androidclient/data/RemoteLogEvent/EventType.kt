/*
 * Lists the log event kinds. Each constant's typeName is the event name that CommonLogEvent passes
 * to LogEvent.
 */
package net.pellania.androidclient.data.RemoteLogEvent

/** If you want to add new event, just put new enum here */
enum class EventType(val typeName: String) {
    BUTTON_SIGN_UP_OR_LOGIN("button_signuporlogin"),
    SIGN_UP_START ("signup_start"),
    SIGN_UP_CANCEL ("signup_cancel"),
    SIGN_UP ("signup"),
    CREATED_TASK("created_task"),
    TASK_WITH_REPLY("taskwithreply"),
    INVITE_SENT("invite_sent"),
    INVITE_LINK_SHARE("invitelink_share"),
    INVITE_LINK_DISABLED("invitelink_disabled"),
    INVITE_LINK_ENABLED("invitelink_enabled"),
    /**
     * typeName need not match the constant name: BOTTOM_TAB_APPROVE is sent as "tap_reactions", so
     * trace events by their string.
     */
    BOTTOM_TAB_APPROVE("tap_reactions"),
    BOTTOM_TAB_FOLLOWING("tap_follow"),
    BOTTOM_TAB_ADD_PARTICIPANT("tap_mention"),
    BOTTOM_TAB_ASSIGN_TO("tap_assign"),
    BOTTOM_TAB_DUE_DATE("tap_bottom_due_date"),
    BOTTOM_TAB_ATTACH_FILE("tap_attach_file"),
    BOTTOM_TAB_VOICE_MESSAGE("tap_record_voice"),
    BOTTOM_TAB_TASK_MENU("tap_task_menu"),
    TASK_MENU_DUE_DATE("tap_due_date")
}
