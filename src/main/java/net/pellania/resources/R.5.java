package net.pellania.resources;

public final class R {
    
    public static final class string {

        public static int reaction_disagreed=0x7f1204e3;

        public static int reaction_rejected=0x7f1204e4;

        public static int reaction_return_to_step=0x7f1204e5;

        public static int reaction_returned_to_step=0x7f1204e6;

        public static int receive_all_pushes=0x7f1204e7;

        public static int recent=0x7f1204e8;

        public static int recurring=0x7f1204e9;

        public static int recurring_task_invalid_dow=0x7f1204ea;

        public static int recurring_task_invalid_month=0x7f1204eb;

        public static int recurring_task_invalid_period=0x7f1204ec;

        public static int redirect_admin_rights=0x7f1204ed;

        public static int refresh=0x7f1204ee;

        public static int reject=0x7f1204ef;

        public static int remove_assignee=0x7f1204f0;

        public static int remove_due_date=0x7f1204f1;

        public static int remove_from_contacts_description=0x7f1204f2;

        public static int remove_from_contacts_not_allowed=0x7f1204f3;

        public static int remove_from_org=0x7f1204f4;

        public static int remove_from_org_description=0x7f1204f5;

        public static int remove_from_partners=0x7f1204f6;

        public static int rename=0x7f1204f7;

        public static int repeat=0x7f1204f8;

        public static int replace=0x7f1204f9;

        public static int reply=0x7f1204fa;

        public static int reply_quick_search=0x7f1204fb;

        public static int request_code_hint=0x7f1204fc;

        public static int request_pin=0x7f1204fd;

        public static int request_sent=0x7f1204fe;

        public static int restore=0x7f1204ff;

        public static int restore_user_dialog_description=0x7f120500;

        public static int restore_user_dialog_title=0x7f120501;

        public static int retry=0x7f120502;

        public static int retry_attempt=0x7f120503;

        public static int return_to_inbox=0x7f120504;

        public static int return_to_step=0x7f120505;

        public static int rmonth0=0x7f120506;

        public static int rmonth1=0x7f120507;

        public static int rmonth10=0x7f120508;

        public static int rmonth11=0x7f120509;

        public static int rmonth2=0x7f12050a;

        public static int rmonth3=0x7f12050b;

        public static int rmonth4=0x7f12050c;

        public static int rmonth5=0x7f12050d;

        public static int rmonth6=0x7f12050e;

        public static int rmonth7=0x7f12050f;

        public static int rmonth8=0x7f120510;

        public static int rmonth9=0x7f120511;

        public static int role_name=0x7f120512;

        public static int role_without_employees=0x7f120513;

        public static int roles=0x7f120514;

        public static int run_script=0x7f120515;

        public static int saml=0x7f120516;

        public static int saturday=0x7f120517;

        public static int save=0x7f120518;

        public static int save_time=0x7f120519;

        public static int scan_completed=0x7f12051a;

        public static int scan_qr_code=0x7f12051b;

        public static int scheduled=0x7f12051c;

        public static int search=0x7f12051d;

        public static int search_action=0x7f12051e;

        public static int search_in_zenviren_hint=0x7f12051f;

        public static int search_people_url=0x7f120521;

        public static int select=0x7f120525;

        public static int select_all=0x7f120526;

        public static int select_country=0x7f120527;

        public static int send=0x7f120529;

        public static int send_a_log_in_code_to_email=0x7f12052a;

        public static int send_again_in=0x7f12052b;

        public static int send_invite_link_to_colleagues=0x7f12052c;

        public static int server_error=0x7f12052e;

        public static int service_desk_custom_shooser_label=0x7f12052f;

        public static int service_desk_welcome=0x7f120530;

        public static int service_desk_welcome_no_author=0x7f120531;

        public static int sessions_date_format=0x7f120532;

        public static int set2asap=0x7f120533;

        public static int set2notasap=0x7f120534;

        public static int set_your_status=0x7f120535;

        public static int settings=0x7f120536;

        public static int share=0x7f120537;

        public static int share_link_dialog_email_sent_to=0x7f120538;

        public static int share_link_dialog_share_link_to_coworker=0x7f120539;

        public static int share_link_dialog_title=0x7f12053a;

        public static int shortHourFormat=0x7f12053b;

        public static int shortMinutesFormat=0x7f12053c;

        public static int show=0x7f12053d;

        public static int show_active=0x7f12053e;

        public static int show_all=0x7f12053f;

        public static int show_all_fields=0x7f120540;

        public static int show_full_projects=0x7f120541;

        public static int show_less=0x7f120542;

        public static int show_more=0x7f120543;

        public static int show_previous_comments=0x7f120544;

        public static int show_sublists=0x7f120545;

        public static int show_task_numbers=0x7f120546;

        public static int show_terms_url=0x7f120547;

        public static int show_versions_of_the_file=0x7f120548;

        public static int sign_here=0x7f12054b;

        public static int sign_up=0x7f12054c;

        public static int signature=0x7f12054d;

        public static int skip=0x7f120550;

        public static int snooze=0x7f120551;

        public static int snoozed=0x7f120552;

        public static int some=0x7f120553;

        public static int someday=0x7f120554;

        public static int sorted_by_date_null=0x7f120555;

        public static int split_into_steps=0x7f120556;

        public static int spoiler=0x7f120557;

        public static int status=0x7f12055b;

        public static int stay_assignee=0x7f12055d;

        public static int step_num=0x7f12055e;

        public static int step_num2=0x7f12055f;

        public static int steps=0x7f120560;

        public static int structure=0x7f120561;

        public static int subject_was_changed=0x7f120562;

        public static int subtask=0x7f120563;

        public static int subtask_form=0x7f120564;

        public static int such_rules=0x7f120565;

        public static int sunday=0x7f120567;

        public static int survey_question_1=0x7f120568;

        public static int survey_question_2=0x7f120569;

        public static int survey_question_3=0x7f12056a;

        public static int survey_question_4=0x7f12056b;

        public static int survey_question_5=0x7f12056c;

        public static int survey_question_6=0x7f12056d;

        public static int survey_question_7=0x7f12056e;

        public static int switch_action=0x7f12056f;

        public static int table_dependency_error=0x7f120572;

        public static int table_dependency_parent=0x7f120573;

        public static int table_dependent_state_allowed=0x7f120574;

        public static int table_dependent_state_autoAdded=0x7f120575;

        public static int table_dependent_state_blocked=0x7f120576;

        public static int table_dependent_state_demanded=0x7f120577;

        public static int table_dependent_state_disallowed=0x7f120578;

        public static int table_of_content=0x7f120579;

        public static int tariff_admin_suspension=0x7f12057a;

        public static int tariff_cancelled_suspension=0x7f12057b;

        public static int tariff_free_admin_suspension=0x7f12057c;

        public static int tariff_free_not_admin_suspension=0x7f12057d;

        public static int tariff_not_admin_suspension=0x7f12057e;

        public static int task=0x7f12057f;

        public static int task_created=0x7f120580;

        public static int task_draft_tip_description=0x7f120581;

        public static int task_draft_tip_task_text=0x7f120582;

        public static int task_draft_tip_task_title=0x7f120583;

        public static int task_form_table_row=0x7f120584;

        public static int task_list=0x7f120585;

        public static int task_list_reminders=0x7f120586;

        public static int task_lists=0x7f120587;

        public static int task_posted=0x7f120588;

        public static int tasks=0x7f120589;

        public static int tasks_in_list=0x7f12058a;

        public static int tasks_slash=0x7f12058b;

        public static int tasks_will_be_transferred=0x7f12058c;

        public static int teammates=0x7f12058d;

        public static int terminate=0x7f12058f;

        public static int terminate_all=0x7f120590;

        public static int terminated_sessions_dialog_message=0x7f120591;

        public static int terminated_sessions_dialog_title=0x7f120592;

        public static int terms_of_use=0x7f120593;

        public static int th_scheduled_to=0x7f120594;

        public static int that_s_all_the_new_announcements=0x7f120595;

        public static int theme=0x7f120596;

        public static int this_task_has_no_associated_tasks_yet=0x7f120597;

        public static int this_user_has_accepted_your_friendship_request=0x7f120598;

        public static int this_user_has_ignored_your_friendship_request=0x7f120599;

        public static int three_spaces=0x7f12059a;

        public static int thursday=0x7f12059b;

        public static int time=0x7f12059c;

        public static int time_format=0x7f12059d;

        public static int time_max_length_string=0x7f12059e;

        public static int time_period=0x7f12059f;

        public static int time_short_max_length_string=0x7f1205a0;

        public static int time_spent=0x7f1205a1;

        public static int time_zone=0x7f1205a2;

        public static int to_two_point=0x7f1205a3;

        public static int today=0x7f1205a4;

        public static int too_many_attempts=0x7f1205a5;

        public static int total_equal_to_money_error=0x7f1205a8;

        public static int touch_fingerprint_sensor=0x7f1205a9;

        public static int transfer_control=0x7f1205aa;

        public static int transfer_control_description=0x7f1205ab;

        public static int transfer_rights=0x7f1205ac;

        public static int transformed=0x7f1205ad;

        public static int try_again=0x7f1205ae;

        public static int try_enter_pin_later=0x7f1205af;

        public static int tuesday=0x7f1205b0;

        public static int turned_off=0x7f1205b1;

        public static int turned_on=0x7f1205b2;

        public static int unable_to_start_activity=0x7f1205b3;

        public static int unfollow=0x7f1205b4;

        public static int unknown_error=0x7f1205b5;

        public static int unknown_script_error=0x7f1205b6;

        public static int unknown_server_error=0x7f1205b7;

        public static int unpin=0x7f1205b8;

        public static int unsorted=0x7f1205b9;

        public static int untitled=0x7f1205ba;

        public static int update_error=0x7f1205bb;

        public static int uploading=0x7f1205bc;

        public static int use=0x7f1205bd;

        public static int use_photo=0x7f1205be;

        public static int use_to_log_in_biometric_authentication=0x7f1205bf;

        public static int user_accepted_request=0x7f1205c0;

        public static int user_declined_request=0x7f1205c1;

        public static int verify_links_message=0x7f1205c4;

        public static int version=0x7f1205c5;

        public static int version_history=0x7f1205c6;

        public static int we_do_not_save_these_addresses=0x7f1205c7;

        public static int wednesday=0x7f1205c8;

        public static int week=0x7f1205c9;

        public static int weekly=0x7f1205ca;

        public static int what_do_you_want_to_share=0x7f1205cb;

        public static int why_do_you_need_zenviren=0x7f1205cc;

        public static int will_be_blocked=0x7f1205cd;

        public static int will_be_deactivated=0x7f1205ce;

        public static int will_be_frozen_alert_text=0x7f1205cf;

        public static int without_form=0x7f1205d0;

        public static int without_list=0x7f1205d1;

        public static int without_project=0x7f1205d2;

        public static int wrong_password=0x7f1205d3;

        public static int wrong_qr_code=0x7f1205d4;

        public static int wrong_qr_code_url_is_cloud=0x7f1205d5;

        public static int wrong_qr_code_url_is_local=0x7f1205d6;

        public static int wrong_qr_code_url_login=0x7f1205d7;

        public static int yearly=0x7f1205d8;

        public static int yes=0x7f1205d9;

        public static int you_are_assignee_dialog_description=0x7f1205da;

        public static int you_are_leaving_zenviren=0x7f1205db;

        public static int you_have_ignored_this_users_friendship_request=0x7f1205dc;

        public static int you_have_successfully_accepted_this_users_friendship_request=0x7f1205dd;

        public static int your_account=0x7f1205de;

        public static int your_organization=0x7f1205df;

        public static int zero_days=0x7f1205e0;

        private string() {}
    }
    
    public static final class style {
        public static int ActionBarText=0x7f130000;

        public static int AdditionalTaskButtons=0x7f130001;

        public static int AdditionalTaskButtons_NewTask=0x7f130002;

        public static int AlertDialogNoTitle=0x7f130005;

        public static int AlertDialogRedButton=0x7f130006;

        public static int AlertDialogWithRedNegativeButton=0x7f130007;

        public static int AlertDialogWithRedPositiveButton=0x7f130008;

        public static int AppBottomSheetDialogTheme=0x7f130012;

        public static int AppCompatColoredButtonBlue=0x7f130013;

        public static int AppCompatColoredButtonGray=0x7f130014;

        public static int AppModalStyle=0x7f130015;

        public static int CommonAlertDialog=0x7f130137;

        public static int CustomCirclePageIndicator=0x7f130138;

        public static int DefaultNumberPickerTheme=0x7f130139;

        public static int DialogButtonStyle=0x7f13013a;

        public static int DialogEditRoleText=0x7f13013b;

        public static int FileCardDarkRipple=0x7f13013f;

        public static int FileCardRippleLayoutTheme=0x7f130140;

        public static int FormUnderline=0x7f130143;

        public static int ForwardFileBottomSheetDialogStyle=0x7f130144;

        public static int ForwardFileBottomSheetDialogTheme=0x7f130145;

        public static int HorizontalBorderlessTextButton=0x7f130146;

        public static int InputTextLayout=0x7f130147;

        public static int ItemTaskCommentMargins=0x7f130148;

        public static int LoginFlowHint=0x7f130149;

        public static int LoginFlowUnderline=0x7f13014a;

        public static int MenuButtonStyle=0x7f13015f;

        public static int NewTaskCounter=0x7f130160;

        public static int NewTaskTextOnActionButton=0x7f130161;

        public static int PellaniaActionBar=0x7f130162;

        public static int ZenvirenAppTheme=0x7f130193;

        public static int ZenvirenBottomSheetConfirmButton=0x7f130194;

        public static int ZenvirenBottomSheetConfirmButton_Confirm=0x7f130195;

        public static int ZenvirenBottomSheetConfirmButton_Dismiss=0x7f130196;

        public static int ZenvirenPreferenceFragmentCompatStyle=0x7f130197;

        public static int ZenvirenPreferenceTheme=0x7f130198;

        public static int ZenvirenTheme=0x7f13019b;

        public static int ZenvirenThemeNd=0x7f13019d;

        public static int ZenvirenThemeNdBase=0x7f1301a1;

        public static int ZenvirenThemeNdBase_V23=0x7f1301a2;

        public static int ZenvirenThemeNdBase_V29=0x7f1301a3;

        public static int ZenvirenThemeNdBase_V29_Night=0x7f1301a4;

        public static int ZenvirenThemeNd_Toolbar=0x7f13019e;

        public static int ZenvirenThemeNd_Toolbar_PopupTheme=0x7f13019f;

        public static int ZenvirenThemeNd_Transparent=0x7f1301a0;

        public static int ZenvirenTheme_OverFlow=0x7f13019c;

        public static int RequestCodePageHintText=0x7f1301a5;

        public static int RoundCornersBottomSheetDialogTheme=0x7f1301a6;

        public static int RoundCornersBottomSheetStyle=0x7f1301a7;

        public static int RoundUpperCornersBottomSheetDialogTheme=0x7f1301a8;

        public static int RoundUpperCornersBottomSheetStyle=0x7f1301a9;

        public static int SimpleToolbarButton=0x7f1301f9;

        public static int StatusInputBottomSheetDialogStyle=0x7f1301fa;

        public static int StyledIndicators=0x7f1301fb;

        public static int Text=0x7f1301fc;

        public static int TextAppearance_AppCompat_SmallInfoBlack=0x7f130218;

        public static int TextAppearance_AppCompat_SmallTitleBlack=0x7f130219;

        public static int Text_counter=0x7f1301fd;

        public static int Text_counter_nd=0x7f1301fe;

        public static int Text_counter_nd_yellow=0x7f1301ff;

        public static int Theme_App_Starting=0x7f130280;

        public static int TimePickerDialogStyle=0x7f130360;

        public static int TimePickerDialogTheme=0x7f130361;

        public static int Widget_Design_TabLayout_ZenvirenMainInboxDesign=0x7f1304e6;

        public static int borderless=0x7f1304e7;

        public static int borderless_nd_bottom_tab=0x7f1304e8;

        public static int cardview_button=0x7f1304e9;

        public static int cardview_button_file_form=0x7f1304ea;

        public static int focusable_parent_style=0x7f1304ec;

        public static int nd_animator=0x7f1304ed;

        public static int nd_animator_xFraction=0x7f1304ee;

        public static int nd_approval_step_text=0x7f1304ef;

        public static int nd_bottom_tab_image=0x7f1304f0;

        public static int nd_bottom_tab_image_text=0x7f1304f1;

        public static int nd_bottom_tab_image_with_counter=0x7f1304f2;

        public static int nd_bottom_tabs_view=0x7f1304f3;

        public static int nd_dialog_actions_double_btn=0x7f1304f4;

        public static int nd_dialog_change_photo_btn=0x7f1304f5;

        public static int nd_dialog_date_time_result_add_item_text_view=0x7f1304f6;

        public static int nd_dialog_date_time_result_hidable_item_ll=0x7f1304f7;

        public static int nd_dialog_date_time_result_hint=0x7f1304f8;

        public static int nd_dialog_date_time_result_image=0x7f1304f9;

        public static int nd_dialog_date_time_result_item_clickable_rl=0x7f1304fa;

        public static int nd_dialog_date_time_result_item_parent=0x7f1304fb;

        public static int nd_dialog_date_time_result_item_text=0x7f1304fc;

        public static int nd_dialog_date_time_result_timezone_hint=0x7f1304fd;

        public static int nd_dialog_forward_files_frame_layout=0x7f1304fe;

        public static int nd_dialog_forward_files_text=0x7f1304ff;

        public static int nd_dialog_rate_the_app_text=0x7f130500;

        public static int nd_dialog_rate_the_app_title=0x7f130501;

        public static int nd_error_btn=0x7f130502;

        public static int nd_error_iv=0x7f130503;

        public static int nd_error_tv=0x7f130504;

        public static int nd_fc_webfile=0x7f130505;

        public static int nd_form_field_style=0x7f130506;

        public static int nd_form_field_table_columns_header_style=0x7f130507;

        public static int nd_fpp_item=0x7f130508;

        public static int nd_fpp_item_webfile=0x7f130509;

        public static int nd_horizontal_divider=0x7f13050a;

        public static int nd_horizontal_divider_side_panel=0x7f13050b;

        public static int nd_more_person_info_title=0x7f13050c;

        public static int nd_more_person_info_title_collapsed=0x7f13050d;

        public static int nd_more_person_info_title_expanded=0x7f13050e;

        public static int nd_option_with_drawable_item=0x7f13050f;

        public static int nd_options_item=0x7f130510;

        public static int nd_person_edit_contact_name=0x7f130511;

        public static int nd_person_edit_edit_text=0x7f130512;

        public static int nd_person_edit_edit_text_with_margins=0x7f130513;

        public static int nd_person_edit_edit_text_with_minus_margins=0x7f130514;

        public static int nd_person_edit_emoji_keyboard_animation=0x7f130515;

        public static int nd_person_edit_field_margins=0x7f130516;

        public static int nd_person_edit_field_margins_new=0x7f130517;

        public static int nd_person_edit_profile_change_photo=0x7f130518;

        public static int nd_person_info_contact_container=0x7f130519;

        public static int nd_person_info_contact_text=0x7f13051a;

        public static int nd_person_info_contact_text_without_image=0x7f13051b;

        public static int nd_person_info_contact_type_hint=0x7f13051c;

        public static int nd_person_info_contact_type_hint_with_margin=0x7f13051d;

        public static int nd_person_info_contact_type_hint_with_minus_margin=0x7f13051e;

        public static int nd_person_info_contact_type_icon=0x7f13051f;

        public static int nd_person_info_tasks_button=0x7f130520;

        public static int nd_person_info_title_collapsed=0x7f130521;

        public static int nd_person_info_title_expanded=0x7f130522;

        public static int nd_person_info_toolbar_empty=0x7f130523;

        public static int nd_side_panel_image_with_counter=0x7f130524;

        public static int nd_slides_cardview_button_tv=0x7f130525;

        public static int nd_task_info_horizontal_divider=0x7f130526;

        public static int nd_task_item_common=0x7f130527;

        public static int nd_task_item_common_additional_margins=0x7f130528;

        public static int nd_task_item_common_w_avatar_margins=0x7f130529;

        public static int nd_task_scroll_button=0x7f13052a;

        public static int nd_taskinfo_button=0x7f13052b;

        public static int nd_toolbar_button_fl_wrapper=0x7f13052c;

        public static int nd_toolbar_button_fl_wrapper_align_left=0x7f13052d;

        public static int nd_toolbar_button_fl_wrapper_align_right=0x7f13052e;

        public static int nd_wrapped_button_with_ripple=0x7f13052f;

        public static int person_info_status_view=0x7f130530;

        public static int slides_cardview_button=0x7f130531;

        public static int splashpage_welcome_slides_2_images=0x7f130532;

        public static int splashpage_welcome_slides_3_images=0x7f130533;

        public static int splashpage_welcome_slides_iv=0x7f130534;

        public static int splashpage_welcome_slides_ll=0x7f130535;

        private style() {}
    }
    
    public static final class styleable {
        public static int DirectedSwipeRefresh_allowChildHasOwnDimensions=0;

        public static int DirectedSwipeRefresh_swipeDirection=1;

        public static int PinCodeView_digits=0;

        public static int PinCodeView_empty_color=1;

        public static int PinCodeView_error_color=2;

        public static int PinCodeView_margin=3;

        public static int PinCodeView_maxRadius=4;

        public static int PinCodeView_radius=5;

        public static int PinCodeView_selected_color=6;

        public static int PinCodeView_success_color=7;

        public static int ScrollViewMaxHeight_svmhMaxHeight=0;

        public static int SeekBarPreference_adjustable=2;

        public static int SeekBarPreference_android_layout=0;

        public static int SeekBarPreference_android_max=1;

        public static int SeekBarPreference_min=3;

        public static int SeekBarPreference_seekBarIncrement=4;

        public static int SeekBarPreference_showSeekBarValue=5;

        public static int SeekBarPreference_updatesContinuously=6;

        public static int SwipeListView_swipeActionLeft=0;

        public static int SwipeListView_swipeActionRight=1;

        public static int SwipeListView_swipeAnimationTime=2;

        public static int SwipeListView_swipeBackView=3;

        public static int SwipeListView_swipeCloseAllItemsWhenMoveList=4;

        public static int SwipeListView_swipeFrontView=5;

        public static int SwipeListView_swipeMode=6;

        public static int SwipeListView_swipeOffsetLeft=7;

        public static int SwipeListView_swipeOffsetRight=8;

        public static int SwipeListView_swipeOpenOnLongPress=9;

        public static int[] DirectedSwipeRefresh= {
                0x7f040034, 0x7f040492
        };

        public static int[] PinCodeView= {
                0x7f040187, 0x7f0401b9, 0x7f0401d5, 0x7f04030f,
                0x7f04034c, 0x7f0403e8, 0x7f040425, 0x7f040484
        };

        public static int[] ScrollViewMaxHeight= {
                0x7f04048c
        };

        public static int[] SeekBarPreference= {
                0x010100f2, 0x01010136, 0x7f04002d, 0x7f040354,
                0x7f04041d, 0x7f040440, 0x7f04054a
        };

        public static int[] SwipeListView= {
                0x7f04048d, 0x7f04048e, 0x7f04048f, 0x7f040490,
                0x7f040491, 0x7f040493, 0x7f040494, 0x7f040495,
                0x7f040496, 0x7f040497
        };

        private styleable() {}
    }
    
    public static final class xml {
        public static int file_provider_paths=0x7f150000;

        public static int zenviren_progress=0x7f150003;

        public static int zenviren_progress_white=0x7f150004;

        private xml() {}
    }
}
