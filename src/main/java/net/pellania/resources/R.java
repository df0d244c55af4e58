package net.pellania.resources;

public final class R {

	private R(){}
	
	public static final class anim {
		private anim(){}
		
		public static int emoji_slide_from_down_to_up=0x7f01001c;
		public static int emoji_slide_from_up_to_down=0x7f01001d;
		public static int fab_anim=0x7f01001e;
		public static int fab_new_task_anim=0x7f01001f;
		public static int fab_text_anim=0x7f010020;
		public static int fade_in=0x7f010021;
		public static int fade_in_with_scale=0x7f010022;
		public static int fade_out=0x7f010023;
		public static int fade_out_with_scale=0x7f010024;
		public static int slide_in_bottom=0x7f010037;
		public static int slide_in_left=0x7f010038;
		public static int slide_in_right=0x7f010039;
		public static int slide_out_bottom=0x7f01003a;
		public static int slide_out_left=0x7f01003b;
		public static int slide_out_right=0x7f01003c; 
		
		
	}
	
	public static final class animator {
		private animator (){}
		
		public static int loading_pear=0x7f020009;		
		public static int nd_fade_in=0x7f020023;
		public static int nd_fade_out=0x7f020024;
		public static int nd_scale_slide_out_from_top=0x7f020025;
		public static int nd_slide_back_out_right=0x7f020026;
		public static int nd_slide_in_from_bottom=0x7f020027;
		public static int nd_slide_in_from_right=0x7f020028;
		public static int nd_slide_in_right=0x7f020029;
		public static int nd_slide_out_from_left=0x7f02002a;
		public static int nd_slide_out_from_top=0x7f02002b;
		public static int rotation_hour=0x7f02002c;
		public static int rotation_minute=0x7f02002d; 
		
	}
	
	public static final class array {
		private array(){}
		
		public static int empty_knowledgebase=0x7f030004;		
		
		public static int formList_empty_texts=0x7f030005;		
		public static int nd_favorites_empty=0x7f030007;
		public static int nd_tasklist_active_empty_texts=0x7f030008;
		public static int nd_tasklist_all_tasks_empty_texts=0x7f030009;
		public static int nd_tasklist_blog_empty_texts=0x7f03000a;
		public static int nd_tasklist_by_me_empty_texts=0x7f03000b;
		public static int nd_tasklist_by_project_empty_texts=0x7f03000c;
		public static int nd_tasklist_by_recurring_tasks_empty_texts=0x7f03000d;
		public static int nd_tasklist_finished_empty_texts=0x7f03000e;
		public static int nd_tasklist_following_empty_texts=0x7f03000f;
		public static int nd_tasklist_for_me_empty_texts=0x7f030010;
		public static int nd_tasklist_inbox_empty_texts=0x7f030011;
		public static int nd_tasklist_inbox_new_empty_texts=0x7f030012;
		public static int nd_tasklist_recent_empty_texts=0x7f030013;
		public static int nd_tasklist_register_empty_texts=0x7f030014;
		public static int nd_tasklist_scheduled_empty_texts=0x7f030015;
		public static int nd_tasklist_someday_empty_texts=0x7f030016;
		public static int nd_tasklist_today_empty_texts=0x7f030017;
		public static int project_colors=0x7f030018;
		public static int project_colors_names=0x7f030019;
		public static int timezone_id_list=0x7f03001a; 
	}
	
	public static final class attr {
		private attr(){}
		
		public static int allowChildHasOwnDimensions=0x7f040034;
		public static int digits=0x7f040187;
		public static int empty_color=0x7f0401b9;
		public static int error_color=0x7f0401d5;
		public static int margin=0x7f04030f;
		public static int maxRadius=0x7f04034c;
		public static int min=0x7f040354;
		public static int radius=0x7f0403e8;
		public static int return_to_step_state_active=0x7f0403f6;
		public static int return_to_step_state_inactive=0x7f0403f7;
		public static int return_to_step_state_step_selected=0x7f0403f8;
		public static int selected_color=0x7f040425;
		public static int success_color=0x7f040484;
		public static int svmhMaxHeight=0x7f04048c;
		public static int swipeActionLeft=0x7f04048d;
		public static int swipeActionRight=0x7f04048e;
		public static int swipeAnimationTime=0x7f04048f;
		public static int swipeBackView=0x7f040490;
		public static int swipeCloseAllItemsWhenMoveList=0x7f040491;
		public static int swipeDirection=0x7f040492;
		public static int swipeFrontView=0x7f040493;
		public static int swipeMode=0x7f040494;
		public static int swipeOffsetLeft=0x7f040495;
		public static int swipeOffsetRight=0x7f040496;
		public static int swipeOpenOnLongPress=0x7f040497;
		
	}
	
	public static final class bool {
		private bool(){}
		
		public static int LAND=0x7f050000;
		
	}

    public static final class drawable {
        public static int ic_account_black = 2131231274;
        public static int ic_account_box = 2131231275;
        public static int ic_acknowledge_active = 2131231276;
        public static int ic_acknowledge_filled_small = 2131231277;
        public static int ic_acknowledge_inactive_small = 2131231278;
        public static int ic_acknowledge_medium = 2131231279;
        public static int ic_acknowledge_normal = 2131231280;
        public static int ic_acknowledge_small = 2131231281;
        public static int ic_acknowledge_small_l_pad = 2131231282;
        public static int ic_actions_24dp = 2131231283;
        public static int ic_actions_24dp_selected = 2131231284;
        public static int ic_actions_24dp_t = 2131231285;
        public static int ic_actions_24dp_white = 2131231286;
        public static int ic_actions_disabled_24dp = 2131231287;
        public static int ic_active = 2131231288;
        public static int ic_active_gray = 2131231289;
        public static int ic_add = 2131231290;
        public static int ic_add_2 = 2131231291;
        public static int ic_add_box = 2131231292;
        public static int ic_add_box_gray = 2131231293;
        public static int ic_add_circle_outline = 2131231294;
        public static int ic_add_in_circle_green = 2131231295;
        public static int ic_add_in_circle_green_24 = 2131231296;
        public static int ic_add_in_circle_green_32 = 2131231297;
        public static int ic_add_new_file_gray = 2131231298;
        public static int ic_add_new_file_t = 2131231299;
        public static int ic_add_person = 2131231300;
        public static int ic_add_person_gray = 2131231301;
        public static int ic_add_person_primary = 2131231302;
        public static int ic_add_person_t = 2131231303;
        public static int ic_add_person_white = 2131231304;
        public static int ic_add_person_white_06 = 2131231305;
        public static int ic_add_primary = 2131231306;
        public static int ic_add_subtask_45dp = 2131231307;
        public static int ic_add_t = 2131231308;
        public static int ic_add_white = 2131231309;
        public static int ic_announcements = 2131231310;
        public static int ic_announcements_gray = 2131231311;
        public static int ic_announcements_primary = 2131231312;
        public static int ic_announcements_white = 2131231313;
        public static int ic_app_icon = 2131231314;
        public static int ic_approve_active = 2131231315;
        public static int ic_approve_inactive_small = 2131231316;
        public static int ic_approve_medium = 2131231317;
        public static int ic_approve_normal = 2131231318;
        public static int ic_approve_small = 2131231319;
        public static int ic_approve_small_l_pad = 2131231320;
        public static int ic_arrow_back_primary = 2131231322;
        public static int ic_arrow_back_t = 2131231323;
        public static int ic_arrow_back_white = 2131231324;
        public static int ic_arrow_down = 2131231325;
        public static int ic_arrow_downward_white_16dp = 2131231327;
        public static int ic_arrow_drop_down = 2131231328;
        public static int ic_arrow_drop_down_green_12dp = 2131231329;
        public static int ic_arrow_drop_up = 2131231330;
        public static int ic_arrow_drop_up_primary = 2131231331;
        public static int ic_associated_task = 2131231332;
        public static int ic_attach_file = 2131231333;
        public static int ic_attach_file_black = 2131231334;
        public static int ic_attach_file_gray = 2131231335;
        public static int ic_attach_file_primary = 2131231336;
        public static int ic_attachment = 2131231337;
        public static int ic_attachment_small = 2131231338;
        public static int ic_avatar_banned = 2131231339;
        public static int ic_avatar_fired = 2131231340;
        public static int ic_avatar_fired_bot = 2131231341;
        public static int ic_avatar_fired_role = 2131231342;
        public static int ic_baseline_arrow_back_24 = 2131231343;
        public static int ic_baseline_close_24 = 2131231344;
        public static int ic_baseline_close_24_primary500 = 2131231345;
        public static int ic_baseline_date_range = 2131231346;
        public static int ic_baseline_menu_24 = 2131231347;
        public static int ic_big_delete = 2131231348;
        public static int ic_block = 2131231349;
        public static int ic_block_white = 2131231350;
        public static int ic_blocked_user = 2131231351;
        public static int ic_blocked_user_bg = 2131231352;
        public static int ic_book = 2131231353;
        public static int ic_bot = 2131231354;
        public static int ic_briefcase = 2131231355;
        public static int ic_calendar = 2131231356;
        public static int ic_calendar_gray = 2131231357;
        public static int ic_calendar_primary = 2131231358;
        public static int ic_calendar_tomorrow = 2131231359;
        public static int ic_calendar_white = 2131231360;
        public static int ic_camera = 2131231367;
        public static int ic_camera_black = 2131231368;
        public static int ic_camera_vector = 2131231369;
        public static int ic_canned_responses = 2131231370;
        public static int ic_check = 2131231371;
        public static int ic_check_accent = 2131231372;
        public static int ic_check_black = 2131231373;
        public static int ic_check_disabled = 2131231374;
        public static int ic_check_green = 2131231375;
        public static int ic_check_mark_small = 2131231376;
        public static int ic_check_primary = 2131231377;
        public static int ic_check_t = 2131231378;
        public static int ic_check_white = 2131231379;
        public static int ic_checkbox_checked = 2131231380;
        public static int ic_checkbox_checked_inactive_nd = 2131231381;
        public static int ic_checkbox_checked_nd = 2131231382;
        public static int ic_checkbox_unchecked = 2131231383;
        public static int ic_checkbox_unchecked_nd = 2131231384;
        public static int ic_chevron_down = 2131231385;
        public static int ic_chevron_down_black = 2131231386;
        public static int ic_chevron_down_gray = 2131231387;
        public static int ic_chevron_left = 2131231388;
        public static int ic_chevron_left_gray = 2131231389;
        public static int ic_chevron_left_primary = 2131231390;
        public static int ic_chevron_right = 2131231391;
        public static int ic_chevron_right_gray = 2131231392;
        public static int ic_chevron_right_t = 2131231393;
        public static int ic_chevron_up = 2131231394;
        public static int ic_chevron_up_gray = 2131231395;
        public static int ic_clearfield = 2131231397;
        public static int ic_clock = 2131231398;
        public static int ic_clock_12 = 2131231399;
        public static int ic_close = 2131231401;
        public static int ic_close_primary = 2131231402;
        public static int ic_close_t = 2131231403;
        public static int ic_close_task = 2131231404;
        public static int ic_close_white = 2131231405;
        public static int ic_contragent = 2131231406;
        public static int ic_contragent_primary = 2131231407;
        public static int ic_contragent_white = 2131231408;
        public static int ic_copy_t = 2131231409;
        public static int ic_couch = 2131231410;
        public static int ic_counter = 2131231411;
        public static int ic_create_easy_account = 2131231412;
        public static int ic_create_org_bg = 2131231413;
        public static int ic_create_org_chart = 2131231414;
        public static int ic_create_org_chart_point_1 = 2131231415;
        public static int ic_create_org_chart_point_2 = 2131231416;
        public static int ic_create_org_chart_point_3 = 2131231417;
        public static int ic_create_org_chart_point_4 = 2131231418;
        public static int ic_create_org_chart_point_5 = 2131231419;
        public static int ic_date_g = 2131231420;
        public static int ic_date_selected = 2131231421;
        public static int ic_delay_task_t = 2131231422;
        public static int ic_delete = 2131231423;
        public static int ic_delete_teammate = 2131231424;
        public static int ic_delete_white = 2131231425;
        public static int ic_devices = 2131231426;
        public static int ic_download_dark_gray = 2131231427;
        public static int ic_download_vec = 2131231428;
        public static int ic_download_white = 2131231429;
        public static int ic_drop_down_triangle = 2131231430;
        public static int ic_drop_up_triangle = 2131231431;
        public static int ic_due_date = 2131231432;
        public static int ic_due_date_primary = 2131231433;
        public static int ic_due_sort_primary = 2131231434;
        public static int ic_due_sort_t = 2131231435;
        public static int ic_edit = 2131231436;
        public static int ic_edit_t = 2131231437;
        public static int ic_edit_white = 2131231438;
        public static int ic_email = 2131231439;
        public static int ic_email_primary = 2131231440;
        public static int ic_employee_100 = 2131231446;
        public static int ic_employee_100_dark = 2131231447;
        public static int ic_employee_11_100 = 2131231448;
        public static int ic_employee_11_100_dark = 2131231449;
        public static int ic_employee_1_10 = 2131231450;
        public static int ic_employee_1_10_dark = 2131231451;
        public static int ic_empty_avatar = 2131231452;
        public static int ic_erase = 2131231453;
        public static int ic_error = 2131231454;
        public static int ic_external_email = 2131231455;
        public static int ic_external_facebook = 2131231456;
        public static int ic_external_instagram = 2131231457;
        public static int ic_external_notes = 2131231458;
        public static int ic_external_source_discord = 2131231459;
        public static int ic_external_source_skype = 2131231460;
        public static int ic_external_source_telegram = 2131231461;
        public static int ic_external_source_viber = 2131231462;
        public static int ic_external_source_vk = 2131231463;
        public static int ic_external_source_whatsapp = 2131231464;
        public static int ic_external_telegram = 2131231465;
        public static int ic_external_viber = 2131231466;
        public static int ic_external_vk = 2131231467;
        public static int ic_external_web_app_chat = 2131231468;
        public static int ic_external_whatsapp = 2131231469;
        public static int ic_fail_248dp = 2131231470;
        public static int ic_favorite_active_tasks = 2131231471;
        public static int ic_favorite_by_me = 2131231472;
        public static int ic_favorite_fill_form = 2131231473;
        public static int ic_favorite_following = 2131231474;
        public static int ic_favorite_recent = 2131231475;
        public static int ic_favorite_register = 2131231476;
        public static int ic_favorite_reminders = 2131231477;
        public static int ic_favorite_search = 2131231478;
        public static int ic_favorite_today = 2131231479;
        public static int ic_favorites = 2131231480;
        public static int ic_favorites_empty = 2131231481;
        public static int ic_favorites_primary = 2131231482;
        public static int ic_favorites_white = 2131231483;
        public static int ic_fb_g = 2131231484;
        public static int ic_fb_green = 2131231485;
        public static int ic_field_collapse = 2131231486;
        public static int ic_field_expand = 2131231487;
        public static int ic_file = 2131231488;
        public static int ic_file_gray = 2131231489;
        public static int ic_file_new_version = 2131231490;
        public static int ic_file_upload = 2131231492;
        public static int ic_filter_active = 2131231493;
        public static int ic_filter_primary = 2131231494;
        public static int ic_filter_t = 2131231495;
        public static int ic_finger_print = 2131231496;
        public static int ic_finish_task = 2131231497;
        public static int ic_finished = 2131231498;
        public static int ic_finished_gray = 2131231499;
        public static int ic_folder = 2131231500;
        public static int ic_folder_primary = 2131231501;
        public static int ic_following = 2131231502;
        public static int ic_following_changed = 2131231503;
        public static int ic_following_enabled = 2131231504;
        public static int ic_following_enabled_changed = 2131231505;
        public static int ic_format_bold = 2131231506;
        public static int ic_format_bold_accent = 2131231507;
        public static int ic_format_code = 2131231508;
        public static int ic_format_code_accent = 2131231509;
        public static int ic_format_italic = 2131231510;
        public static int ic_format_italic_accent = 2131231511;
        public static int ic_format_quote = 2131231512;
        public static int ic_format_quote_accent = 2131231513;
        public static int ic_forms = 2131231514;
        public static int ic_forms_gray = 2131231515;
        public static int ic_forms_primary = 2131231516;
        public static int ic_forms_white = 2131231517;
        public static int ic_forms_white_06 = 2131231518;
        public static int ic_forward = 2131231519;
        public static int ic_forward_accent = 2131231520;
        public static int ic_forward_black_gray = 2131231521;
        public static int ic_forward_black_t = 2131231522;
        public static int ic_forward_gray = 2131231523;
        public static int ic_friendship_request = 2131231524;
        public static int ic_from_me = 2131231525;
        public static int ic_from_me_primary = 2131231526;
        public static int ic_gallery = 2131231527;
        public static int ic_header = 2131231528;
        public static int ic_header_green = 2131231529;
        public static int ic_hide = 2131231530;
        public static int ic_hide_primary_45dp = 2131231531;
        public static int ic_history = 2131231532;
        public static int ic_horizontal_menu = 2131231533;
        public static int ic_hourglass = 2131231534;
        public static int ic_icon_small = 2131231535;
        public static int ic_icon_small_activated = 2131231536;
        public static int ic_image_24 = 2131231537;
        public static int ic_inbox = 2131231538;
        public static int ic_inbox_gray = 2131231539;
        public static int ic_inbox_primary = 2131231540;
        public static int ic_inbox_white = 2131231541;
        public static int ic_info_t = 2131231542;
        public static int ic_instagram_gray = 2131231543;
        public static int ic_instagram_green = 2131231544;
        public static int ic_internal_source = 2131231545;
        public static int ic_invite_link = 2131231546;
        public static int ic_kb_file_large = 2131231547;
        public static int ic_kb_file_small = 2131231548;
        public static int ic_kb_path = 2131231550;
        public static int ic_kb_pdf_large = 2131231551;
        public static int ic_kb_pdf_small = 2131231552;
        public static int ic_kb_svg_large = 2131231553;
        public static int ic_kb_svg_small = 2131231554;
        public static int ic_kb_text_small = 2131231555;
        public static int ic_kb_txt_large = 2131231556;
        public static int ic_kb_txt_small = 2131231557;
        public static int ic_knowledge_base_gray = 2131231559;
        public static int ic_knowledge_base_primary = 2131231560;
        public static int ic_knowledge_base_white = 2131231561;
        public static int ic_knowledge_side_primary = 2131231562;
        public static int ic_knowledge_side_white = 2131231563;
        public static int ic_launcher_background = 2131231564;
        public static int ic_launcher_foreground = 2131231565;
        public static int ic_library = 2131231566;
        public static int ic_library_primary = 2131231567;
        public static int ic_library_white = 2131231568;
        public static int ic_link = 2131231569;
        public static int ic_link_primary = 2131231570;
        public static int ic_linked_pear = 2131231571;
        public static int ic_lists = 2131231572;
        public static int ic_lists_gray = 2131231573;
        public static int ic_lists_primary = 2131231574;
        public static int ic_lists_t = 2131231575;
        public static int ic_lists_white = 2131231576;
        public static int ic_lock = 2131231577;
        public static int ic_lock_1 = 2131231578;
        public static int ic_lock_black = 2131231579;
        public static int ic_lock_blue_gray = 2131231580;
        public static int ic_lock_checks = 2131231581;
        public static int ic_lock_one_check = 2131231582;
        public static int ic_lock_open = 2131231583;
        public static int ic_lock_two_checks = 2131231584;
        public static int ic_lock_with_bg = 2131231585;
        public static int ic_lock_without_bg = 2131231586;
        public static int ic_logout = 2131231587;
        public static int ic_logout_white = 2131231588;
        public static int ic_looking_glass = 2131231589;
        public static int ic_looking_glass_sheet = 2131231590;
        public static int ic_looking_glass_sheet_text_1 = 2131231591;
        public static int ic_looking_glass_sheet_text_2 = 2131231592;
        public static int ic_looking_glass_sheet_text_3 = 2131231593;
        public static int ic_marker = 2131231597;
        public static int ic_marker_green = 2131231598;
        public static int ic_menu_down = 2131231599;
        public static int ic_mic = 2131231600;
        public static int ic_mic_primary = 2131231601;
        public static int ic_mobile_app_chat_g = 2131231602;
        public static int ic_mobile_app_chat_green = 2131231603;
        public static int ic_month_t = 2131231604;
        public static int ic_more_dots = 2131231605;
        public static int ic_more_dots_g = 2131231606;
        public static int ic_more_dots_vertical = 2131231607;

        public static int bg_fab_title = 2131230928;
        public static int bg_file_audio_player = 2131230929;
        public static int bg_fpb_for_icons = 2131230930;
        public static int bg_fpb_ring = 2131230931;
        public static int bg_gallery_static_button = 2131230932;
        public static int bg_highlighted_circle = 2131230933;
        public static int bg_inbox_tab_indicator = 2131230934;
        public static int bg_info_message = 2131230935;
        public static int bg_info_message_2 = 2131230936;
        public static int bg_info_message_3 = 2131230937;
        public static int bg_info_person_button = 2131230938;
        public static int bg_info_person_button_primary = 2131230939;
        public static int bg_input_decoration = 2131230940;
        public static int bg_item_caption_round_16dp_gray = 2131230941;
        public static int bg_kb_file = 2131230942;
        public static int bg_kb_spoiler = 2131230943;
        public static int bg_lists_item_color = 2131230944;
        public static int bg_lists_item_non_color = 2131230945;
        public static int bg_magnetic_button_primary = 2131230946;
        public static int bg_magnetic_button_regular = 2131230947;
        public static int bg_nd_add_org_logo = 2131230948;
        public static int bg_nd_form_field_empty = 2131230949;
        public static int bg_nd_form_field_empty_required_error = 2131230950;
        public static int bg_nd_form_field_table_sum_error = 2131230951;
        public static int bg_new_announcements = 2131230952;
        public static int bg_new_task = 2131230953;
        public static int bg_new_task_attachment = 2131230954;
        public static int bg_new_task_attachment_error = 2131230955;
        public static int bg_outlined_button = 2131230956;
        public static int bg_outlined_text = 2131230957;
        public static int bg_person = 2131230958;
        public static int bg_private_list = 2131230959;
        public static int bg_zenviren_gradient = 2131230960;
        public static int bg_qr_box = 2131230961;
        public static int bg_reactions_bar = 2131230962;
        public static int bg_rectangle_more_rounded = 2131230963;
        public static int bg_rectangle_rounded = 2131230964;
        public static int bg_rectangle_step = 2131230965;
        public static int bg_removed_mark = 2131230966;
        public static int bg_response = 2131230967;
        public static int bg_responses_search = 2131230968;
        public static int bg_ring = 2131230969;
        public static int bg_ripple_bottom_sheet_cancel_button = 2131230970;
        public static int bg_ripple_bottom_sheet_disable_button = 2131230971;
        public static int bg_ripple_bottom_sheet_redirect_button = 2131230972;
        public static int bg_ripple_circle_gray = 2131230973;
        public static int bg_ripple_circle_round = 2131230974;
        public static int bg_ripple_circle_transparent = 2131230975;
        public static int bg_ripple_circle_yellow = 2131230976;
        public static int bg_ripple_circle_yelow_round = 2131230977;
        public static int bg_ripple_create_and_new_button = 2131230978;
        public static int bg_ripple_gray = 2131230979;
        public static int bg_ripple_primary = 2131230980;
        public static int bg_ripple_primary_unfilled = 2131230981;
        public static int bg_ripple_stroke_gray = 2131230982;
        public static int bg_ripple_transparent_rounded_square = 2131230983;
        public static int bg_ripple_white_gray = 2131230984;
        public static int bg_round_10dp_white = 2131230985;
        public static int bg_round_4dp_primary = 2131230986;
        public static int bg_round_white = 2131230987;
        public static int bg_rounded_big_radius = 2131230988;
        public static int bg_rounded_big_radius_padding_8dp = 2131230989;
        public static int bg_rounded_empty_outlined = 2131230990;
        public static int bg_rounded_outlined = 2131230991;
        public static int bg_rounded_rectangle = 2131230992;
        public static int bg_rounded_rectangle_non_active = 2131230993;
        public static int bg_rounded_rectangle_outlined = 2131230994;
        public static int bg_scroll_button = 2131230995;
        public static int bg_selectable_rounded = 2131230996;
        public static int bg_shape_10dp_round = 2131230997;
        public static int bg_shape_10dp_round_gray = 2131230998;
        public static int bg_shape_10dp_round_red = 2131230999;
        public static int bg_shape_10dp_round_yellow = 2131231000;
        public static int bg_shape_1dp_outline = 2131231001;
        public static int bg_shape_2dp_round_white = 2131231002;
        public static int bg_shape_4dp_round_80_black = 2131231003;
        public static int bg_shape_4dp_round_gray = 2131231004;
        public static int bg_shape_4dp_round_light_gray = 2131231005;
        public static int bg_shape_4dp_round_white_primary = 2131231006;
        public static int bg_shape_catalog = 2131231007;
        public static int bg_shape_create_and_new_button_background = 2131231008;
        public static int bg_shape_empty_catalog = 2131231009;
        public static int bg_shape_main_color = 2131231010;
        public static int bg_shape_oval = 2131231011;
        public static int bg_show_more_gradient = 2131231012;
        public static int bg_task_info_header_current = 2131231013;
        public static int bg_task_list_header = 2131231014;
        public static int bg_task_list_wfsteps = 2131231015;
        public static int bg_task_menu_item_button = 2131231016;
        public static int bg_task_send_button = 2131231017;
        public static int bg_task_send_button_borderless = 2131231018;
        public static int bg_tasklist_pinned_middle = 2131231019;
        public static int bg_tasklist_pinned_unread = 2131231020;
        public static int bg_text = 2131231021;
        public static int bg_token_person = 2131231022;
        public static int bg_token_person_selected = 2131231023;
        public static int bg_token_project = 2131231024;
        public static int bg_token_project_selected = 2131231025;
        public static int bg_toolbar_gradient = 2131231026;
        public static int bg_transparent = 2131231027;
        public static int bg_transparent_no_paddings = 2131231028;
        public static int bg_vh_choosing_org = 2131231029;
        public static int bg_vh_organization_selectable = 2131231030;

        public static int divider_1_width_gray = 2131231192;
        public static int divider_2dp_height_gray = 2131231193;
        public static int divider_2dp_width_gray = 2131231194;
        public static int divider_form_changes = 2131231195;
        public static int divider_task_list = 2131231196;
        public static int dot = 2131231197;
        public static int dotted_line = 2131231198;
        public static int dotted_line_drawable = 2131231199;

        public static int fake_splash = 2131231263;
        public static int fake_splash_wrapper = 2131231264;
        public static int file_audio_progress = 2131231265;
        public static int file_audio_progress_indeterminate = 2131231266;
        public static int fpb_progress = 2131231269;
        public static int fpp_downloading = 2131231270;
        public static int fpp_loading = 2131231271;
        public static int ic_more_gray=0x7f080378;
        public static int ic_more_primary=0x7f080379;
        public static int ic_more_white=0x7f08037a;
        public static int ic_multi_checked=0x7f08037f;
        public static int ic_multi_partially=0x7f080380;
        public static int ic_multi_unchecked=0x7f080381;
        public static int ic_nd_file_audio_progress_infinite=0x7f080382;
        public static int ic_nesting_down=0x7f080383;
        public static int ic_nesting_right=0x7f080384;
        public static int ic_next_monday=0x7f080385;
        public static int ic_no_internet=0x7f080386;
        public static int ic_not_reacted_yet_small=0x7f080387;
        public static int ic_not_selected=0x7f080388;
        public static int ic_notification_icon=0x7f080389;
        public static int ic_ordered_list=0x7f08038a;
        public static int ic_ordered_list_accent=0x7f08038b;
        public static int ic_orgchart=0x7f08038c;
        public static int ic_orgchart_primary=0x7f08038d;
        public static int ic_orgchart_white=0x7f08038e;
        public static int ic_original_email_t=0x7f08038f;
        public static int ic_pause=0x7f080390;
        public static int ic_people=0x7f080391;
        public static int ic_people_gray=0x7f080392;
        public static int ic_people_primary=0x7f080393;
        public static int ic_people_white=0x7f080394;
        public static int ic_person=0x7f080395;
        public static int ic_person_gray=0x7f080396;
        public static int ic_person_primary=0x7f080397;
        public static int ic_phone=0x7f080398;
        public static int ic_phone_primary=0x7f080399;
        public static int ic_pin=0x7f08039a;
        public static int ic_pin_45dp=0x7f08039b;
        public static int ic_pin_filled_accent_20dp=0x7f08039c;
        public static int ic_pin_filled_unread_20dp=0x7f08039d;
        public static int ic_pin_outline_t=0x7f08039e;
        public static int ic_pin_primary=0x7f08039f;
        public static int ic_pin_white=0x7f0803a0;
        public static int ic_plane=0x7f0803a1;
        public static int ic_play_arrow_24dp=0x7f0803a2;
        public static int ic_preview_box=0x7f0803a3;
        public static int ic_preview_dropbox=0x7f0803a4;
        public static int ic_preview_googledrive=0x7f0803a5;
        public static int ic_preview_onedrive=0x7f0803a6;
        public static int ic_profile_department_24px=0x7f0803a7;
        public static int ic_profile_email=0x7f0803a8;
        public static int ic_profile_location=0x7f0803a9;
        public static int ic_profile_messenger_id=0x7f0803aa;
        public static int ic_profile_vacation=0x7f0803ab;
        public static int ic_zenviren_icon=0x7f0803ac;
        public static int ic_zenviren_logo=0x7f0803ad;
        public static int ic_zenviren_logo_dark_theme=0x7f0803ae;
        public static int ic_zenviren_logo_light_theme=0x7f0803af;
        public static int ic_zenviren_ratingbar=0x7f0803b0;
        public static int ic_qr_code=0x7f0803b1;
        public static int ic_qr_code_gray=0x7f0803b2;
        public static int ic_qr_code_primary=0x7f0803b3;
        public static int ic_qr_code_white=0x7f0803b4;
        public static int ic_qr_error=0x7f0803b5;
        public static int ic_qr_success=0x7f0803b6;
        public static int ic_qr_success_dialog=0x7f0803b7;
        public static int ic_reaction_rejected_small=0x7f0803b8;
        public static int ic_recent_primary=0x7f0803b9;
        public static int ic_reject_active=0x7f0803ba;
        public static int ic_reject_inactive_small=0x7f0803bb;
        public static int ic_reject_medium=0x7f0803bc;
        public static int ic_reject_normal=0x7f0803bd;
        public static int ic_reject_small=0x7f0803be;
        public static int ic_reject_small_l_pad=0x7f0803bf;
        public static int ic_reminder=0x7f0803c0;
        public static int ic_reminder_primary=0x7f0803c1;
        public static int ic_reminder_t=0x7f0803c2;
        public static int ic_reminder_white=0x7f0803c3;
        public static int ic_remove=0x7f0803c4;
        public static int ic_remove_person=0x7f0803c5;
        public static int ic_remove_t70=0x7f0803c6;
        public static int ic_reply_primary=0x7f0803c7;
        public static int ic_reply_t=0x7f0803c8;
        public static int ic_reply_white=0x7f0803c9;
        public static int ic_response_nesting_group=0x7f0803ca;
        public static int ic_return_on_step_45dp=0x7f0803cb;
        public static int ic_return_to_step=0x7f0803cc;
        public static int ic_role_rounded=0x7f0803cd;
        public static int ic_roles=0x7f0803ce;
        public static int ic_roles_gray_60dp=0x7f0803cf;
        public static int ic_roles_primary=0x7f0803d0;
        public static int ic_roles_rounded_with_stroke=0x7f0803d1;
        public static int ic_roles_white=0x7f0803d2;
        public static int ic_rotate_left=0x7f0803d3;
        public static int ic_script_error=0x7f0803d4;
        public static int ic_script_ok=0x7f0803d5;
        public static int ic_search=0x7f0803d6;
        public static int ic_search_t=0x7f0803d8;
        public static int ic_search_white=0x7f0803d9;
        public static int ic_selected=0x7f0803da;
        public static int ic_send=0x7f0803db;
        public static int ic_send_primary=0x7f0803dc;
        public static int ic_send_t=0x7f0803dd;
        public static int ic_settings=0x7f0803de;
        public static int ic_settings_primary=0x7f0803df;
        public static int ic_settings_white=0x7f0803e0;
        public static int ic_share_link=0x7f0803e2;
        public static int ic_show=0x7f0803e3;
        public static int ic_show_45dp=0x7f0803e4;
        public static int ic_show_outlined=0x7f0803e5;
        public static int ic_si_asap=0x7f0803e6;
        public static int ic_si_unread=0x7f0803e7;
        public static int ic_skype=0x7f0803e8;
        public static int ic_smile=0x7f0803e9;
        public static int ic_snooze_white=0x7f0803ea;
        public static int ic_snoozed=0x7f0803eb;
        public static int ic_snoozed_gray=0x7f0803ec;
        public static int ic_splash_foreground=0x7f0803ed;
        public static int ic_split_into_steps=0x7f0803ee;
        public static int ic_split_reorder_participant=0x7f0803ef;
        public static int ic_star_active=0x7f0803f0;
        public static int ic_star_disabled=0x7f0803f1;
        public static int ic_stars=0x7f0803f2;
        public static int ic_status_remove=0x7f0803f3;
        public static int ic_stopwatch=0x7f0803f4;
        public static int ic_stopwatch_primary=0x7f0803f5;
        public static int ic_strikethrough=0x7f0803f6;
        public static int ic_strikethrough_accent=0x7f0803f7;
        public static int ic_subform=0x7f0803f8;
        public static int ic_subtask=0x7f0803f9;
        public static int ic_subtask_form_45dp=0x7f0803fa;
        public static int ic_support_answer=0x7f0803fb;
        public static int ic_tag_filled_accent=0x7f0803fc;
        public static int ic_tag_filled_unread=0x7f0803fd;
        public static int ic_tasklist_by_me=0x7f0803fe;
        public static int ic_tasklist_recurring=0x7f0803ff;
        public static int ic_tasklist_remind=0x7f080400;
        public static int ic_tasks_list=0x7f080401;
        public static int ic_tasks_list_primary=0x7f080402;
        public static int ic_telegram_g=0x7f080403;
        public static int ic_telegram_green=0x7f080404;
        public static int ic_theme=0x7f080405;
        public static int ic_to_inbox_45dp=0x7f080406;
        public static int ic_trash_bin=0x7f080407;
        public static int ic_unordered_list=0x7f080408;
        public static int ic_unordered_list_accent=0x7f080409;
        public static int ic_unpin_primary_45dp=0x7f08040a;
        public static int ic_unpin_t=0x7f08040b;
        public static int ic_unpin_white=0x7f08040c;
        public static int ic_unread=0x7f08040d;
        public static int ic_unsubscribe_normal=0x7f08040e;
        public static int ic_upload_anim=0x7f08040f;
        public static int ic_uploading=0x7f080410;
        public static int ic_viber_gray=0x7f080411;
        public static int ic_viber_green=0x7f080412;
        public static int ic_video=0x7f080413;
        public static int ic_view=0x7f080414;
        public static int ic_vk_g=0x7f080415;
        public static int ic_vk_green=0x7f080416;
        public static int ic_warning_red=0x7f080417;
        public static int ic_warning_round=0x7f080418;
        public static int ic_wear_hide=0x7f080419;
        public static int ic_week_t=0x7f08041a;
        public static int illustration_googledrive=0x7f08041c;
        public static int image_locked_app=0x7f08041d;
        public static int img_envelope=0x7f08041e;
        public static int img_hand=0x7f08041f;
        public static int img_marginalia_113=0x7f080420;
        public static int img_qr_blocked=0x7f080421;
        public static int kb_ic_add=0x7f080423;
        public static int kb_ic_azure=0x7f080424;
        public static int kb_ic_blue=0x7f080425;
        public static int kb_ic_gray=0x7f080426;
        public static int kb_ic_green=0x7f080427;
        public static int kb_ic_orange=0x7f080428;
        public static int kb_ic_purple=0x7f080429;
        public static int kb_ic_red=0x7f08042a;
        public static int kb_ic_yellow=0x7f08042b;
        public static int kb_ic_zavi=0x7f08042c;
        public static int kb_ic_zdoc=0x7f08042d;
        public static int kb_ic_zexe=0x7f08042e;
        public static int kb_ic_zfile=0x7f08042f;
        public static int kb_ic_zhtml=0x7f080430;
        public static int kb_ic_zmp4=0x7f080431;
        public static int kb_ic_zmsi=0x7f080432;
        public static int kb_ic_zpdf=0x7f080433;
        public static int kb_ic_zpng=0x7f080434;
        public static int kb_ic_zppt=0x7f080435;
        public static int kb_ic_zrar=0x7f080436;
        public static int kb_ic_zsvg=0x7f080437;
        public static int kb_ic_ztiff=0x7f080438;
        public static int kb_ic_ztxt=0x7f080439;
        public static int kb_ic_zxls=0x7f08043a;
        public static int kb_loader_2=0x7f08043b;
        public static int kb_loader_s=0x7f08043c;
        public static int link__3_=0x7f08043d;
        public static int zenviren_logo_splash=0x7f080499;
        public static int zenviren_start_new=0x7f08049a;
        public static int r=0x7f08049b;
        public static int requestcode_androidphone=0x7f08049c;
        public static int requestcode_androidtablet=0x7f08049d;
        public static int round_8_light_blue=0x7f08049e;
        public static int scan_completed=0x7f08049f;
        public static int scan_error=0x7f0804a0;
        public static int selector_actions=0x7f0804a1;
        public static int selector_actions_t=0x7f0804a2;
        public static int selector_apply_participants_button_background=0x7f0804a3;
        public static int selector_audio_record=0x7f0804a4;
        public static int selector_btn_theme_color=0x7f0804a5;
        public static int selector_check_btn_t=0x7f0804a6;
        public static int selector_checkbox=0x7f0804a7;
        public static int selector_create_and_new_button_background=0x7f0804a8;
        public static int selector_create_task_button_background=0x7f0804a9;
        public static int selector_due_date=0x7f0804aa;
        public static int selector_due_sort_t=0x7f0804ab;
        public static int selector_expand_btn=0x7f0804ac;
        public static int selector_format_bold=0x7f0804ad;
        public static int selector_format_code=0x7f0804ae;
        public static int selector_format_color=0x7f0804af;
        public static int selector_format_header=0x7f0804b0;
        public static int selector_format_italic=0x7f0804b1;
        public static int selector_format_link=0x7f0804b2;
        public static int selector_format_ordered_list=0x7f0804b3;
        public static int selector_format_quote=0x7f0804b4;
        public static int selector_format_strikethrough=0x7f0804b5;
        public static int selector_format_unordered_list=0x7f0804b6;
        public static int selector_ic_actions=0x7f0804b7;
        public static int selector_ic_checkbox=0x7f0804b8;
        public static int selector_icon_side_panel_add_person=0x7f0804b9;
        public static int selector_icon_side_panel_announcements=0x7f0804ba;
        public static int selector_icon_side_panel_by_me=0x7f0804bb;
        public static int selector_icon_side_panel_calendar=0x7f0804bc;
        public static int selector_icon_side_panel_favorite=0x7f0804bd;
        public static int selector_icon_side_panel_forms=0x7f0804be;
        public static int selector_icon_side_panel_hide=0x7f0804bf;
        public static int selector_icon_side_panel_inbox=0x7f0804c0;
        public static int selector_icon_side_panel_knowledge_base=0x7f0804c1;
        public static int selector_icon_side_panel_library=0x7f0804c2;
        public static int selector_icon_side_panel_lists=0x7f0804c3;
        public static int selector_icon_side_panel_orgchart=0x7f0804c4;
        public static int selector_icon_side_panel_partners=0x7f0804c5;
        public static int selector_icon_side_panel_qr=0x7f0804c6;
        public static int selector_icon_side_panel_roles=0x7f0804c7;
        public static int selector_icon_side_panel_settings=0x7f0804c8;
        public static int selector_icon_side_panel_teammates=0x7f0804c9;
        public static int selector_item_ratingbar_empty=0x7f0804ca;
        public static int selector_item_ratingbar_filled=0x7f0804cb;
        public static int selector_keyboard_files=0x7f0804cc;
        public static int selector_keyboard_participant=0x7f0804cd;
        public static int selector_multi_checkbox=0x7f0804ce;
        public static int selector_new_attach_file=0x7f0804cf;
        public static int selector_person=0x7f0804d0;
        public static int selector_pinned_tasks_t=0x7f0804d1;
        public static int selector_primary_action_button=0x7f0804d2;
        public static int selector_private_list=0x7f0804d3;
        public static int selector_reaction_acknowledge_nd=0x7f0804d4;
        public static int selector_reaction_approve_nd=0x7f0804d5;
        public static int selector_reaction_reject_nd=0x7f0804d6;
        public static int selector_remind=0x7f0804d7;
        public static int selector_select_icon_for_files=0x7f0804d8;
        public static int selector_side_panel_item_background=0x7f0804d9;
        public static int selector_side_panel_text=0x7f0804da;
        public static int selector_side_panel_text_additional=0x7f0804db;
        public static int selector_spend_time=0x7f0804dc;
        public static int selector_task_new_btn=0x7f0804dd;
        public static int selector_task_new_btn_t=0x7f0804de;
        public static int selector_token_person=0x7f0804df;
        public static int selector_token_project=0x7f0804e0;
        public static int shadow_bottom_tabs=0x7f0804e1;
        public static int shape_action_more=0x7f0804e2;
        public static int style_counter_nd_circle_yellow=0x7f0804e4;
        public static int style_counter_nd_yellow=0x7f0804e5;
        public static int user_item_check_mark=0x7f0804ea;
        public static int user_item_check_mark_full=0x7f0804eb;
        public static int user_item_client=0x7f0804ec;
        public static int user_item_man=0x7f0804ed;
        public static int user_item_silent_hill_nurse=0x7f0804ee;
        public static int user_item_support=0x7f0804ef;
        public static int warning=0x7f0804f7;
        public static int welcome_slide_1_animated=0x7f0804f8;
        public static int welcome_slide_1_vector=0x7f0804f9;
        public static int welcome_slide_2_1=0x7f0804fa;
        public static int welcome_slide_2_2=0x7f0804fb;
        public static int welcome_slide_3_1=0x7f0804fc;
        public static int welcome_slide_3_2=0x7f0804fd;
        public static int welcome_slide_4_animated=0x7f0804fe;
        public static int welcome_slide_4_vector=0x7f0804ff;
        private drawable() {}
        public static int bg_choose_account = 0x7f080522;
        public static int bg_choose_account_active = 0x7f080523;
        public static int bg_external_comment = 0x7f080524;
        public static int bg_external_comment_note = 0x7f080525;
        public static int bg_fab = 0x7f080526;
    }
    public static final class id {
        public static int aShowNextTask=0x7f090016;
        public static int aShowPrevTask=0x7f090017;
        public static int ab_clear_button=0x7f090018;
        public static int ab_ok_button=0x7f090019;
        public static int aboutLink=0x7f09001a;
        public static int addFormMenuItem=0x7f090060;
        public static int addMenuItem=0x7f090062;
        public static int addSubMenu=0x7f090072;
        public static int addsubtaskToolMenuItem=0x7f09009a;
        public static int assigneeButton=0x7f0900b3;
        public static int both=0x7f0900cf;
        public static int bottom=0x7f0900d0;
        public static int calendar_time_span_day=0x7f090100;
        public static int calendar_time_span_month=0x7f090101;
        public static int calendar_time_span_today=0x7f090102;
        public static int calendar_time_span_week=0x7f090103;
        public static int cancel_ab_button=0x7f090107;
        public static int change_assignee=0x7f09011c;
        public static int clm_add=0x7f09012a;
        public static int clm_search=0x7f09012b;
        public static int closeItem=0x7f09012f;
        public static int confirmItem=0x7f090148;
        public static int dateFilterItem=0x7f090195;
        public static int delayButton=0x7f0901a4;
        public static int dismiss=0x7f0901c5;
        public static int dueDateItem=0x7f0901da;
        public static int editItem=0x7f0901ed;
        public static int editMenuGroup=0x7f0901ee;
        public static int eventToolMenuItem=0x7f090219;
        public static int finishTaskButton=0x7f090264;
        public static int forwardItem=0x7f090291;
        public static int ignoreItem=0x7f0902eb;
        public static int lctt_tasklist_back=0x7f090355;
        public static int lctt_tasklist_front=0x7f090356;
        public static int left=0x7f090357;
        public static int library_action_upload=0x7f09035c;
        public static int library_action_uploading=0x7f09035d;
        public static int listsButton=0x7f090380;
        public static int menu_copy_link=0x7f0903b7;
        public static int menu_select=0x7f0903b8;
        public static int menu_sign_out=0x7f0903b9;
        public static int menu_view=0x7f0903ba;
        public static int moveItem=0x7f0903d1;
        public static int nd_associated_task_creation_action_invoke=0x7f090405;
        public static int nd_associated_task_creation_action_subtask=0x7f090406;
        public static int nd_associated_task_creation_action_subtask_from_form=0x7f090407;
        public static int nd_file_action_download=0x7f090472;
        public static int nd_file_action_downloading=0x7f090473;
        public static int nd_file_action_menu=0x7f090474;
        public static int nd_file_action_open=0x7f090475;
        public static int nd_file_action_save=0x7f090476;
        public static int nd_file_action_share=0x7f090477;
        public static int nd_more_edit_profile=0x7f0904c8;
        public static int nd_more_search=0x7f0904cb;
        public static int nd_partner_action_new_task=0x7f0904fe;
        public static int nd_partner_action_remove=0x7f0904ff;
        public static int nd_partner_action_show_tasks=0x7f090500;
        public static int nd_search_form=0x7f09056f;
        public static int nd_search_form_fill=0x7f090570;
        public static int nd_search_list=0x7f090571;
        public static int nd_search_list_create=0x7f090572;
        public static int nd_search_person_as_participant=0x7f090577;
        public static int nd_search_person_as_responsible=0x7f090578;
        public static int nd_search_person_new_task=0x7f090579;
        public static int nd_search_person_profile=0x7f09057a;
        public static int nd_split_into_steps_done=0x7f09059c;
        public static int nd_task_actions_menu=0x7f0905c3;
        public static int nd_task_actions_share=0x7f0905c4;
        public static int none=0x7f09067d;
        public static int org_option_add_people=0x7f0906ab;
        public static int org_option_edit_name=0x7f0906ac;
        public static int org_option_transfer_control=0x7f0906ad;
        public static int panRight1=0x7f0906b7;
        public static int panRight2=0x7f0906b8;
        public static int pinTaskButton=0x7f0906e3;
        public static int plm_add=0x7f0906e6;
        public static int plm_edit=0x7f0906e7;
        public static int plm_search=0x7f0906e8;
        public static int projectFilterItem=0x7f090701;
        public static int project_menu_delete_item=0x7f090704;
        public static int project_menu_edit_item=0x7f090705;
        public static int project_menu_show_all_item=0x7f090706;
        public static int project_menu_show_only_active_item=0x7f090707;
        public static int projectsFilterItem=0x7f090708;
        public static int refreshMenuItem=0x7f090740;
        public static int remindButton=0x7f090744;
        public static int remove_assignee=0x7f090748;
        public static int reveal=0x7f090754;
        public static int right=0x7f090758;
        public static int search_search=0x7f09078c;
        public static int service_notifications=0x7f0907a1;
        public static int stateFilterItem=0x7f090827;
        public static int task_comment_actions_copy=0x7f090863;
        public static int task_comment_actions_details=0x7f090864;
        public static int task_comment_actions_edit=0x7f090865;
        public static int task_comment_actions_original_html=0x7f090866;
        public static int task_comment_actions_reply=0x7f090867;
        public static int top=0x7f0908c2;
        public static int unpinTaskButton=0x7f090911;
        private id() {}
    }
    public static final class integer {
        public static int anim_fade_duration_ms=0x7f0a0002;
        public static int animation_hide_task_duration=0x7f0a0003;
        public static int bottom_tabs_click_cool_down_ms=0x7f0a0006;
        public static int click_cool_down_600_ms=0x7f0a0008;
        public static int cool_down_click_default_ms=0x7f0a000a;
        public static int form_field_media_max_width=0x7f0a0013;
        public static int loading_app_animation_duration_ms=0x7f0a0016;
        public static int max_text_length_100=0x7f0a003c;
        public static int max_text_length_1000=0x7f0a003d;
        public static int max_text_length_10000=0x7f0a003e;
        public static int max_text_length_50000=0x7f0a003f;
        public static int nd_common_loading_animation_frame_duration=0x7f0a0055;
        public static int nd_fragment_anim_duration=0x7f0a0056;
        public static int nd_max_lines_of_quote=0x7f0a0057;
        public static int task_text_lines=0x7f0a005f;
        public static int welcome_slide_1_path_animation_duration_ms=0x7f0a0060;
        public static int welcome_slide_1_persons_animation_duration_ms=0x7f0a0061;
        private integer() {}
    }
    public static final class layout {
        public static int prefs_screen=0x7f0c01bd;
        private layout() {}
    }
    public static final class menu {
        public static int assignee_acitions=0x7f0e0000;
        public static int calendar_time_span_type_menu=0x7f0e0001;
        public static int edit_tasks_menu=0x7f0e0003;
        public static int nd_associated_task_creation_menu=0x7f0e0005;
        public static int nd_file_actions=0x7f0e0006;
        public static int nd_file_more_actions=0x7f0e0007;
        public static int nd_more=0x7f0e0008;
        public static int nd_partner_actions=0x7f0e0009;
        public static int nd_search_form_menu=0x7f0e000a;
        public static int nd_search_list_menu=0x7f0e000b;
        public static int nd_search_person_menu=0x7f0e000c;
        public static int nd_split_into_steps=0x7f0e000d;
        public static int nd_task_actions=0x7f0e000e;
        public static int org_options_menu=0x7f0e000f;
        public static int project_menu=0x7f0e0010;
        public static int task_item_popup=0x7f0e0013;
        public static int task_item_popup_without_select=0x7f0e0014;
        public static int upload_file_menu=0x7f0e0015;
        private menu() {}
    }
    public static final class mipmap {
        public static int ic_launcher=0x7f0f0000;
        public static int ic_launcher_round=0x7f0f0001;
        public static int ic_splash=0x7f0f0002;
        private mipmap() {}
    }
    public static final class plurals {
        public static int apply_assign_description=0x7f100000;
        public static int associated_tasks=0x7f100001;
        public static int last_seen_days=0x7f100002;
        public static int last_seen_days_ago=0x7f100003;
        public static int last_seen_hours=0x7f100004;
        public static int last_seen_hours_ago=0x7f100005;
        public static int last_seen_minutes=0x7f100006;
        public static int last_seen_minutes_ago=0x7f100007;
        public static int last_seen_weeks=0x7f100008;
        public static int last_seen_weeks_ago=0x7f100009;
        public static int nd_added_table_row=0x7f10000b;
        public static int nd_deleted_table_row=0x7f10000c;
        public static int nd_form_field_changes=0x7f10000d;
        public static int nd_hours=0x7f10000e;
        public static int nd_minutes=0x7f10000f;
        public static int new_announcements=0x7f100010;
        public static int people=0x7f100011;
        public static int send_again_in=0x7f100013;
        public static int tasks_quantity=0x7f100015;
        public static int unread=0x7f100016;
        public static int until_next_attempt=0x7f100017;
        public static int vacation_days=0x7f100018;
        private plurals() {}
    }

    public static final class raw {
        private raw() {}

        public static int country_phone_codes = 0x7f110000;
    }

    public static final class string {
        public static int Departments = 0x7f120000;
        public static int SELECT_FILE_TO_ATTACH = 0x7f120001;
        public static int ab_close_dialog = 0x7f120002;
        public static int about_company = 0x7f12001e;
        public static int accepted = 0x7f12001f;
        public static int account_blocked = 0x7f120020;
        public static int account_inactivate = 0x7f120021;
        public static int account_not_found = 0x7f120022;
        public static int account_will_be_created_for = 0x7f120023;
        public static int account_will_be_removed_alert = 0x7f120024;
        public static int active = 0x7f120025;
        public static int active_sessions = 0x7f120026;
        public static int active_until_tp = 0x7f120027;
        public static int add = 0x7f120028;
        public static int add_business_partner = 0x7f120029;
        public static int add_colleagues = 0x7f12002a;
        public static int add_contact_fron_search = 0x7f12002b;
        public static int add_new_version_of_the_file = 0x7f12002c;
        public static int add_partner = 0x7f12002d;
        public static int add_people_to = 0x7f12002e;
        public static int add_people_to_org_description = 0x7f12002f;
        public static int add_peoples = 0x7f120030;
        public static int add_person_description = 0x7f120031;
        public static int add_person_description_org = 0x7f120032;
        public static int add_person_with_plus = 0x7f120033;
        public static int add_photo = 0x7f120034;
        public static int add_project = 0x7f120035;
        public static int add_signature = 0x7f120036;
        public static int add_subtask = 0x7f120037;
        public static int add_subtask_form = 0x7f120038;
        public static int add_teammate = 0x7f120039;
        public static int add_teammate_empty_name = 0x7f12003a;
        public static int add_teammate_with_plus = 0x7f12003b;
        public static int add_teammates_description_string = 0x7f12003c;
        public static int add_teammates_link_description = 0x7f12003d;
        public static int add_teammates_title_string = 0x7f12003e;
        public static int add_time = 0x7f12003f;
        public static int add_to_partners = 0x7f120040;
        public static int add_to_partners_description = 0x7f120041;
        public static int admin = 0x7f120042;
        public static int administrator = 0x7f120043;
        public static int al_cancel = 0x7f120044;
        public static int al_datacenter_url_hint = 0x7f120045;
        public static int al_dialog_delete_account_body = 0x7f120046;
        public static int al_dialog_delete_account_title = 0x7f120047;
        public static int al_dialog_neterror_body = 0x7f120048;
        public static int al_dialog_neterror_title = 0x7f120049;
        public static int al_dialog_newaccount_body = 0x7f12004a;
        public static int al_dialog_newaccount_title = 0x7f12004b;
        public static int al_dialog_newaccount_yes = 0x7f12004c;
        public static int al_email_hint = 0x7f12004d;
        public static int al_error_code_incorrect = 0x7f12004e;
        public static int al_error_code_time_limit = 0x7f12004f;
        public static int al_error_email_invalid = 0x7f120050;
        public static int al_error_login_limit = 0x7f120051;
        public static int al_error_pass_incorrect = 0x7f120052;
        public static int al_loading_text = 0x7f120053;
        public static int al_log_in = 0x7f120054;
        public static int al_next = 0x7f120055;
        public static int al_oranization = 0x7f120056;
        public static int al_request_code = 0x7f120057;
        public static int al_request_code_resend = 0x7f120058;
        public static int al_request_code_title = 0x7f120059;
        public static int al_reset_password = 0x7f12005a;
        public static int al_several_orgs_description = 0x7f12005b;
        public static int al_show_error_text0 = 0x7f12005c;
        public static int al_show_error_text1 = 0x7f12005d;
        public static int al_show_error_text2 = 0x7f12005e;
        public static int al_show_error_title0 = 0x7f12005f;
        public static int al_show_error_title1 = 0x7f120060;
        public static int al_show_error_title2 = 0x7f120061;
        public static int al_signingout_text = 0x7f120062;
        public static int al_skip_slides = 0x7f120063;
        public static int al_start_over = 0x7f120064;
        public static int al_type_password = 0x7f120065;
        public static int al_welcome_text = 0x7f120066;
        public static int al_welcome_title = 0x7f120067;
        public static int all = 0x7f120068;
        public static int all_functions_will_be_available_regardless_of_your_choice = 0x7f120069;
        public static int all_lists = 0x7f12006a;
        public static int all_lists_ellipsize_end = 0x7f12006b;
        public static int all_tasks = 0x7f12006c;
        public static int already_added_to = 0x7f12006d;
        public static int already_authorized = 0x7f12006e;
        public static int am = 0x7f12006f;
        public static int and = 0x7f120070;
        public static int announcement_posted = 0x7f120073;
        public static int announcements = 0x7f120074;
        public static int any = 0x7f120075;
        public static int app_name = 0x7f120076;
        public static int apply = 0x7f120078;
        public static int apply_script_results = 0x7f120079;
        public static int approve = 0x7f12007a;
        public static int approved = 0x7f12007b;
        public static int approvetype_unsubscribe = 0x7f12007c;
        public static int are_you_sure_clear_entered_data = 0x7f12007d;
        public static int are_your_company_in_zenviren = 0x7f12007e;
        public static int asap = 0x7f12007f;
        public static int ask_for_invite_link = 0x7f120080;
        public static int assign = 0x7f120081;
        public static int assign_person = 0x7f120082;
        public static int associated_form = 0x7f120083;
        public static int associated_task = 0x7f120084;
        public static int associated_tasks_caps = 0x7f120085;
        public static int associated_tasks_single = 0x7f120086;
        public static int at = 0x7f120087;
        public static int attached_files = 0x7f120088;
        public static int attachment_external_link = 0x7f120089;
        public static int attention = 0x7f12008a;
        public static int authentication = 0x7f12008b;
        public static int authorization_code = 0x7f12008c;
        public static int back = 0x7f12008d;
        public static int bad_certificate_description = 0x7f12008e;
        public static int bad_certificate_title = 0x7f12008f;
        public static int biometrics_pin = 0x7f120090;
        public static int biweekly = 0x7f120091;
        public static int block = 0x7f120092;
        public static int block_role = 0x7f120093;
        public static int blocking_bottom_sheet_layout_behavior = 0x7f120094;
        public static int business_partners = 0x7f12009b;
        public static int buttonCancel = 0x7f12009c;
        public static int buttonCreate = 0x7f12009d;
        public static int buttonDelete = 0x7f12009e;
        public static int buttonOK = 0x7f12009f;
        public static int buttonSave = 0x7f1200a0;
        public static int button_send_and_new = 0x7f1200a1;
        public static int by_me = 0x7f1200a2;
        public static int bytes = 0x7f1200a3;
        public static int calendar = 0x7f1200a4;
        public static int calendar_month_date_format = 0x7f1200a5;
        public static int cancel = 0x7f1200ad;
        public static int cancel_notification = 0x7f1200ae;
        public static int cant_move_participant = 0x7f1200af;
        public static int cant_remove_participant = 0x7f1200b0;
        public static int change_assignee = 0x7f1200b1;
        public static int change_assignee_bold = 0x7f1200b2;
        public static int change_pin_code = 0x7f1200b3;
        public static int change_signature = 0x7f1200b4;
        public static int check_email_please = 0x7f1200b8;
        public static int checking = 0x7f1200b9;
        public static int choose_add_partners_option = 0x7f1200ba;
        public static int choose_org = 0x7f1200bb;
        public static int choose_pin_code = 0x7f1200bc;
        public static int choose_task = 0x7f1200bd;
        public static int choose_theme = 0x7f1200be;
        public static int clear = 0x7f1200bf;
        public static int clear_filters = 0x7f1200c0;
        public static int close2 = 0x7f1200c2;
        public static int code_sent = 0x7f1200c5;
        public static int code_will_sent_to = 0x7f1200c6;
        public static int collapse = 0x7f1200c7;
        public static int colleagues_will_get_a_link_for_login = 0x7f1200ce;
        public static int comment_details = 0x7f1200d0;
        public static int comment_edited = 0x7f1200d1;
        public static int comment_edited_stub = 0x7f1200d2;
        public static int comment_edited_text = 0x7f1200d3;
        public static int comment_entry_added = 0x7f1200d4;
        public static int comment_entry_canceled_decision_of = 0x7f1200d5;
        public static int comment_entry_from_approvals = 0x7f1200d6;
        public static int comment_entry_from_step = 0x7f1200d7;
        public static int comment_entry_from_watchers = 0x7f1200d8;
        public static int comment_entry_re_requested_approval_of = 0x7f1200d9;
        public static int comment_entry_removed = 0x7f1200da;
        public static int comment_entry_self_from_approvals = 0x7f1200db;
        public static int comment_entry_self_to_approvals = 0x7f1200dc;
        public static int comment_entry_subscribed_to_task = 0x7f1200dd;
        public static int comment_entry_to_approvals = 0x7f1200de;
        public static int comment_entry_to_step = 0x7f1200df;
        public static int comment_entry_to_watchers = 0x7f1200e0;
        public static int comment_entry_unsubscribed_from_task = 0x7f1200e1;
        public static int company_name = 0x7f1200f4;
        public static int confirm = 0x7f1200f5;
        public static int connect = 0x7f1200f7;
        public static int connection_error = 0x7f1200f8;
        public static int contact_us = 0x7f1200f9;
        public static int copied2clipboard = 0x7f1200fa;
        public static int copied_clipboard = 0x7f1200fb;
        public static int copy_link = 0x7f1200fd;
        public static int count_of_total = 0x7f1200fe;
        public static int country = 0x7f1200ff;
        public static int create_a_new_organization = 0x7f120100;
        public static int create_account = 0x7f120101;
        public static int create_form_url = 0x7f120102;
        public static int create_library_file = 0x7f120103;
        public static int create_library_file_version = 0x7f120104;
        public static int create_subtask = 0x7f120105;
        public static int create_without_teammates = 0x7f120106;
        public static int create_workflow = 0x7f120107;
        public static int current_week = 0x7f120108;
        public static int d3ow1 = 0x7f120109;
        public static int d3ow2 = 0x7f12010a;
        public static int d3ow3 = 0x7f12010b;
        public static int d3ow4 = 0x7f12010c;
        public static int d3ow5 = 0x7f12010d;
        public static int d3ow6 = 0x7f12010e;
        public static int d3ow7 = 0x7f12010f;
        public static int daily = 0x7f120110;
        public static int dark_theme = 0x7f120111;
        public static int dashboard = 0x7f120112;
        public static int dashboard_url = 0x7f120113;
        public static int date = 0x7f120114;
        public static int date_format = 0x7f120115;
        public static int day = 0x7f120116;
        public static int day_lowcase = 0x7f120117;
        public static int day_of_the_month = 0x7f120118;
        public static int day_of_the_quarter = 0x7f120119;
        public static int days_from_created_date = 0x7f12011a;
        public static int dc_domain_button_text = 0x7f12011b;
        public static int deactivated = 0x7f12011c;
        public static int default_theme = 0x7f120120;
        public static int delete = 0x7f120123;
        public static int delete_account_from_list_title = 0x7f120124;
        public static int delete_all = 0x7f120125;
        public static int delete_task = 0x7f120128;
        public static int department = 0x7f120129;
        public static int devices = 0x7f12012a;
        public static int disable_the_link = 0x7f12012b;
        public static int disable_the_link_description = 0x7f12012c;
        public static int done = 0x7f12012d;
        public static int dow1 = 0x7f12012e;
        public static int dow2 = 0x7f12012f;
        public static int dow3 = 0x7f120130;
        public static int dow4 = 0x7f120131;
        public static int dow5 = 0x7f120132;
        public static int dow6 = 0x7f120133;
        public static int dow7 = 0x7f120134;
        public static int drop_pin = 0x7f120135;
        public static int drop_pin_question = 0x7f120136;
        public static int drop_pin_warning = 0x7f120137;
        public static int due_date = 0x7f120139;
        public static int due_date_cleared = 0x7f12013a;
        public static int due_date_two_point = 0x7f12013b;
        public static int duedate_day = 0x7f12013c;
        public static int duration = 0x7f12013d;
        public static int edit = 0x7f12013e;
        public static int edit_form = 0x7f12013f;
        public static int edit_org_name = 0x7f120140;
        public static int edit_photo = 0x7f120141;
        public static int eleven_hundred_employees = 0x7f120142;
        public static int email_confirmation = 0x7f120143;
        public static int empty_spoiler = 0x7f12014e;
        public static int end_repeat = 0x7f12014f;
        public static int enter_code_push = 0x7f120150;
        public static int enter_org_name = 0x7f120151;
        public static int enter_pin_code = 0x7f120152;
        public static int enter_pin_code_again = 0x7f120153;
        public static int enter_the_code_sent_to_your_mobile_device = 0x7f120154;
        public static int error = 0x7f120155;
        public static int error_code_outdated = 0x7f120157;
        public static int error_no_connection = 0x7f120159;
        public static int error_while_uploading_an_image = 0x7f12015a;
        public static int every = 0x7f12015b;
        public static int every_other = 0x7f12015c;
        public static int existing_email = 0x7f12015d;
        public static int expand_task_menu = 0x7f120163;
        public static int expired = 0x7f120164;
        public static int external_links_in_app = 0x7f120166;
        public static int external_source_code_note = 0x7f120167;
        public static int failed_to_log_in = 0x7f12016a;
        public static int field = 0x7f12016e;
        public static int fields_changed = 0x7f12016f;
        public static int file = 0x7f120170;
        public static int file_current_version = 0x7f120171;
        public static int file_preview_content_description = 0x7f120172;
        public static int file_removed = 0x7f120173;
        public static int file_size_exceeded_message = 0x7f120174;
        public static int filter_show_all_tasks_description = 0x7f120175;
        public static int filter_show_all_tasks_title = 0x7f120176;
        public static int filters = 0x7f120177;
        public static int finished = 0x7f12017f;
        public static int first_name = 0x7f120180;
        public static int first_name_too_short = 0x7f120181;
        public static int follow_off = 0x7f120182;
        public static int follow_on = 0x7f120183;
        public static int follow_task = 0x7f120184;
        public static int following = 0x7f120185;
        public static int for_me = 0x7f120186;
        public static int forget_your_password = 0x7f120187;
        public static int form_dependency_loaded = 0x7f120188;
        public static int form_integration_disabled_text = 0x7f120189;
        public static int form_integration_disabled_title = 0x7f12018a;
        public static int form_join_link_message = 0x7f12018b;
        public static int form_join_link_title = 0x7f12018c;
        public static int form_table_total = 0x7f12018d;
        public static int forms = 0x7f12018e;
        public static int forms_in_app_tip = 0x7f12018f;
        public static int forms_in_zenviren = 0x7f120190;
        public static int forward_files_nd = 0x7f120191;
        public static int fragment_library_empty_layout_example_text = 0x7f120192;
        public static int fragment_library_empty_layout_header_text = 0x7f120193;
        public static int fragment_nd_task_info_rename_task_text_value = 0x7f120194;
        public static int friday = 0x7f120195;
        public static int friendship_confirmed = 0x7f120196;
        public static int friendship_request = 0x7f120197;
        public static int friendship_request_accepted = 0x7f120198;
        public static int friendship_request_from = 0x7f120199;
        public static int friendship_request_ignored = 0x7f12019a;
        public static int from = 0x7f12019b;
        public static int gbytes = 0x7f12019c;
        public static int go_to = 0x7f1201a1;
        public static int go_to_actual_file = 0x7f1201a2;
        public static int go_to_settings = 0x7f1201a3;
        public static int got_code = 0x7f1201a7;
        public static int got_it = 0x7f1201a8;
        public static int got_password = 0x7f1201a9;
        public static int h = 0x7f1201aa;
        public static int hide = 0x7f1201ab;
        public static int hour_short = 0x7f1201b4;
        public static int hours_spent = 0x7f1201b5;
        public static int i_agree_to = 0x7f1201b6;
        public static int i_agree_to_marketing = 0x7f1201b7;
        public static int i_have_a_link = 0x7f1201b8;
        public static int if_you_didnt_receive_the_code = 0x7f1201ba;
        public static int ignore = 0x7f1201bb;
        public static int ignored = 0x7f1201bc;
        public static int important_pushes_only_hint = 0x7f1201bd;
        public static int important_pushes_only_title = 0x7f1201be;
        public static int inbox = 0x7f1201c0;
        public static int invalid_characters_warn = 0x7f1201c2;
        public static int invalid_link = 0x7f1201c3;
        public static int invalid_qr_code = 0x7f1201c4;
        public static int invalid_url = 0x7f1201c5;
        public static int invite_colleagues = 0x7f1201c6;
        public static int invite_colleagues_dialog_desc = 0x7f1201c7;
        public static int invite_colleagues_for_successful_start = 0x7f1201c8;
        public static int invite_link = 0x7f1201c9;
        public static int invite_link_expiration_time_format = 0x7f1201ca;
        public static int invite_sent = 0x7f1201cb;
        public static int is_frozen_alert_text = 0x7f1201cc;
        public static int item_library_file_description = 0x7f1201cd;
        public static int item_library_file_name = 0x7f1201ce;
        public static int kb_access_by_link = 0x7f1201d0;
        public static int kb_add_person_or_role = 0x7f1201d1;
        public static int kb_changes_not_saved_hint = 0x7f1201d2;
        public static int kb_editor = 0x7f1201d3;
        public static int kb_everyone_in_my_organization = 0x7f1201d4;
        public static int kb_no_access = 0x7f1201d5;
        public static int kb_parent_topic = 0x7f1201d6;
        public static int kb_path = 0x7f1201d7;
        public static int kb_permissions = 0x7f1201d8;
        public static int kb_reader = 0x7f1201d9;
        public static int kb_save_parent_topic_access_rights = 0x7f1201da;
        public static int kb_share_by_link_description = 0x7f1201db;
        public static int kbytes = 0x7f1201dc;
        public static int keyboard_gallery_button_dimension_ratio = 0x7f1201dd;
        public static int knowledge_base = 0x7f1201de;
        public static int knowledge_base_menu_item = 0x7f1201df;
        public static int knowledgebase_versions_time = 0x7f1201e0;
        public static int knowledgebase_versions_time_current_year = 0x7f1201e1;
        public static int last_active_date = 0x7f1201e2;
        public static int last_amount_of_days = 0x7f1201e3;
        public static int last_name = 0x7f1201e4;
        public static int last_name_too_short = 0x7f1201e5;
        public static int last_seen_seconds = 0x7f1201e6;
        public static int last_seen_seconds_ago = 0x7f1201e7;
        public static int last_sync = 0x7f1201e8;
        public static int lastsync_1day = 0x7f1201e9;
        public static int lastsync_1hour = 0x7f1201ea;
        public static int lastsync_1min = 0x7f1201eb;
        public static int lastsync_days234 = 0x7f1201ec;
        public static int lastsync_days56789 = 0x7f1201ed;
        public static int lastsync_hours234 = 0x7f1201ee;
        public static int lastsync_hours56789 = 0x7f1201ef;
        public static int lastsync_min = 0x7f1201f0;
        public static int lastsync_yesterday = 0x7f1201f1;
        public static int leaving_zenviren_warning = 0x7f1201f2;
        public static int lf_pr_open_mailapp = 0x7f1201f3;
        public static int lf_pr_text = 0x7f1201f4;
        public static int lf_pr_title = 0x7f1201f5;
        public static int lfp_slides_terms_and = 0x7f1201f6;
        public static int lfp_slides_terms_top = 0x7f1201f7;
        public static int library = 0x7f1201f8;
        public static int library_file_date_format = 0x7f120203;
        public static int library_menu_upload = 0x7f120204;
        public static int license_not_payed = 0x7f120205;
        public static int light_theme = 0x7f120206;
        public static int link_expired_description = 0x7f120207;
        public static int link_expired_title = 0x7f120208;
        public static int link_hint = 0x7f120209;
        public static int link_valid_until = 0x7f12020a;
        public static int link_verification_error = 0x7f12020b;
        public static int list_access_denied = 0x7f12020d;
        public static int list_is_empty = 0x7f12020e;
        public static int list_must_be_specified = 0x7f12020f;
        public static int lists = 0x7f120210;
        public static int load_error = 0x7f120211;
        public static int loading_hint = 0x7f120212;
        public static int loading_video = 0x7f120213;
        public static int location = 0x7f120214;
        public static int log_in_another_account = 0x7f120215;
        public static int log_in_by_biometrics = 0x7f120216;
        public static int log_in_success = 0x7f120217;
        public static int log_in_with_qr_code = 0x7f120218;
        public static int log_out = 0x7f120219;
        public static int log_time = 0x7f12021a;
        public static int login_code_successfully_sent_to = 0x7f12021b;
        public static int login_code_successfully_sent_to_email = 0x7f12021c;
        public static int login_code_successfully_sent_to_sms = 0x7f12021d;
        public static int login_settings = 0x7f12021e;
        public static int login_successful = 0x7f12021f;
        public static int long_tap_hint = 0x7f120220;
        public static int long_tap_option = 0x7f120221;
        public static int lt_linked_tasks = 0x7f120222;
        public static int lt_parent_task = 0x7f120223;
        public static int lt_subtasks = 0x7f120224;
        public static int m = 0x7f120225;
        public static int make_an_organization_administrator = 0x7f12026f;
        public static int manage_partner_organization = 0x7f120270;
        public static int mark_as_read = 0x7f120271;
        public static int marked_as_active = 0x7f120272;
        public static int marked_as_actual = 0x7f120273;
        public static int marked_as_completed = 0x7f120274;
        public static int marked_as_duplicate = 0x7f120275;
        public static int marked_as_inactive = 0x7f120276;
        public static int marked_as_nonactual = 0x7f120277;
        public static int mbytes = 0x7f12028e;
        public static int migrated_form_warning = 0x7f12028f;
        public static int migrated_task_warning = 0x7f120290;
        public static int minutes_short = 0x7f120291;
        public static int monday = 0x7f120292;
        public static int money_total_error = 0x7f120293;
        public static int month = 0x7f120294;
        public static int month0 = 0x7f120295;
        public static int month1 = 0x7f120296;
        public static int month10 = 0x7f120297;
        public static int month11 = 0x7f120298;
        public static int month2 = 0x7f120299;
        public static int month3 = 0x7f12029a;
        public static int month4 = 0x7f12029b;
        public static int month5 = 0x7f12029c;
        public static int month6 = 0x7f12029d;
        public static int month7 = 0x7f12029e;
        public static int month8 = 0x7f12029f;
        public static int month9 = 0x7f1202a0;
        public static int monthly = 0x7f1202a1;
        public static int more = 0x7f1202a2;
        public static int more_information_text = 0x7f1202a3;
        public static int more_than_100 = 0x7f1202a4;
        public static int more_with_dots = 0x7f1202a5;
        public static int move_person_to_step = 0x7f1202a6;
        public static int move_to_a_step = 0x7f1202a7;
        public static int move_to_watchers = 0x7f1202a8;
        public static int my = 0x7f1202e7;
        public static int nd_about_me = 0x7f1202e9;
        public static int nd_accept = 0x7f1202ea;
        public static int nd_add_account = 0x7f1202eb;
        public static int nd_add_participant_split = 0x7f1202ec;
        public static int nd_add_participants_hint = 0x7f1202ed;
        public static int nd_add_participants_title = 0x7f1202ee;
        public static int nd_add_people = 0x7f1202ef;
        public static int nd_add_person = 0x7f1202f0;
        public static int nd_add_table_row = 0x7f1202f1;
        public static int nd_adding_new_teammates = 0x7f1202f2;
        public static int nd_allow = 0x7f1202f3;
        public static int nd_allow_camera_access_desc = 0x7f1202f4;
        public static int nd_allow_camera_access_title = 0x7f1202f5;
        public static int nd_allow_record_audio_desc = 0x7f1202f6;
        public static int nd_allow_record_audio_title = 0x7f1202f7;
        public static int nd_allow_storage_access_desc = 0x7f1202f8;
        public static int nd_allow_storage_access_title = 0x7f1202f9;
        public static int nd_allow_storage_logs_access_desc = 0x7f1202fa;
        public static int nd_approval_step = 0x7f1202fb;
        public static int nd_archived = 0x7f1202fc;
        public static int nd_assignee = 0x7f1202fd;
        public static int nd_assignee_not_set = 0x7f1202fe;
        public static int nd_attach_file = 0x7f1202ff;
        public static int nd_attachment_dual = 0x7f120300;
        public static int nd_attachment_one = 0x7f120301;
        public static int nd_attachment_plural = 0x7f120302;
        public static int nd_attachment_singular_not_one = 0x7f120303;
        public static int nd_attachments_not_allowed = 0x7f120304;
        public static int nd_audio_player_time = 0x7f120305;
        public static int nd_author = 0x7f120306;
        public static int nd_avatar_size = 0x7f120307;
        public static int nd_blog_close_text = 0x7f120308;
        public static int nd_blog_reopened_text = 0x7f120309;
        public static int nd_cant_show_external_media_explanation = 0x7f12030a;
        public static int nd_catalog_item_divider = 0x7f12030b;
        public static int nd_change_photo_dialog_choose_from_library = 0x7f12030c;
        public static int nd_char_counter = 0x7f12030d;
        public static int nd_choose_an_app_to_make_call = 0x7f12030e;
        public static int nd_clear_draft = 0x7f12030f;
        public static int nd_collapse_title = 0x7f120310;
        public static int nd_comment_sent_to = 0x7f120311;
        public static int nd_compose_email = 0x7f120312;
        public static int nd_copied = 0x7f120313;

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
        public static int are_you_sure = 0x7f1205ed;
        public static int del_org_sure_text = 0x7f120685;
        public static int nd_copied_to_clipboard = 0x7f120686;
        public static int nd_counter_limit_overflow = 0x7f120687;
        public static int nd_delete_dialog_key_delete = 0x7f120688;
        public static int nd_delete_dialog_key_no = 0x7f120689;
        public static int nd_delete_dialog_message = 0x7f12068a;
        public static int nd_delete_dialog_title = 0x7f12068b;
        public static int nd_delete_notifications_dialog_message = 0x7f12068c;
        public static int nd_delete_project_dialog_text = 0x7f12068d;
        public static int nd_delete_recurring_task_dialog_message = 0x7f12068e;
        public static int nd_delete_table_row = 0x7f12068f;
        public static int nd_dialog_disable_disable_btn_text = 0x7f120690;
        public static int nd_dialog_disable_the_link_text = 0x7f120691;
        public static int nd_dialog_rate_the_app_thanks_text = 0x7f120692;
        public static int nd_document_dual = 0x7f120693;
        public static int nd_document_one = 0x7f120694;
        public static int nd_document_plural = 0x7f120695;
        public static int nd_document_singular_not_one = 0x7f120696;
        public static int nd_edit_list = 0x7f120697;
        public static int nd_email = 0x7f120698;
        public static int nd_email_must_contain_at = 0x7f120699;
        public static int nd_favorites = 0x7f12069a;
        public static int nd_feedback = 0x7f12069b;
        public static int nd_file_size_limit_exceeded_toast = 0x7f120618;
        public static int nd_followed_the_task = 0x7f12069c;
        public static int nd_form_data_change_row_title = 0x7f12069d;
        public static int nd_form_field_change = 0x7f12069e;
        public static int nd_form_field_required_empty = 0x7f12069f;
        public static int nd_forward_files_pls_finish_forwarding_files_toast = 0x7f120619;
        public static int nd_fpp_download = 0x7f1206a0;
        public static int nd_fpp_downloading = 0x7f1206a1;
        public static int nd_fpp_open = 0x7f1206a2;
        public static int nd_go_to_google_play = 0x7f1206a3;
        public static int nd_internal_message = 0x7f1206a4;
        public static int nd_invalid_domain_name = 0x7f1206a5;
        public static int nd_invalid_email_format = 0x7f1206a6;
        public static int nd_invalid_email_separator = 0x7f1206a7;
        public static int nd_invalid_file_path_toast = 0x7f1206a8;
        public static int nd_invitation_dialog_title = 0x7f1206a9;
        public static int nd_invite_people_share_link_chooser_title = 0x7f1206aa;
        public static int nd_linked_tasks = 0x7f1206ab;
        public static int nd_log_collection_progress_text = 0x7f1206ac;
        public static int nd_log_out_confirm = 0x7f1206ad;
        public static int nd_logout_has_sync_message = 0x7f1206ae;
        public static int nd_logout_has_sync_title = 0x7f1206af;
        public static int nd_losing_unsaved_changes = 0x7f1206b0;
        public static int nd_more_associated_tasks_text = 0x7f1206b1;
        public static int nd_multistep_ids_steps_count = 0x7f1206b2;
        public static int nd_multistep_ids_steps_count_without_participants = 0x7f1206b3;
        public static int nd_multistep_into_steps_title = 0x7f1206b4;
        public static int nd_new_blog_title_hint = 0x7f1206b5;
        public static int nd_new_list = 0x7f1206b6;
        public static int nd_new_task_title_hint = 0x7f1206b7;
        public static int nd_no = 0x7f1206b8;
        public static int nd_no_app_to_browse_media = 0x7f1206b9;
        public static int nd_no_app_to_complete_action = 0x7f12061a;
        public static int nd_no_app_to_compose_email = 0x7f1206ba;
        public static int nd_no_app_to_open_file = 0x7f1206bb;
        public static int nd_no_application = 0x7f12061b;
        public static int nd_no_google_play_app = 0x7f1206bc;
        public static int nd_no_google_play_title = 0x7f1206bd;
        public static int nd_not_now = 0x7f1206be;
        public static int nd_not_set = 0x7f1206bf;
        public static int nd_notification_channel_name = 0x7f1206c0;
        public static int nd_notification_channel_name_no_profile = 0x7f1206c1;
        public static int nd_open = 0x7f1206c2;
        public static int nd_options_logout = 0x7f1206c3;
        public static int nd_options_title = 0x7f12061c;
        public static int nd_parent_task = 0x7f1206c4;
        public static int nd_participant_search_add_email = 0x7f1206c5;
        public static int nd_participant_search_enter_email = 0x7f1206c6;
        public static int nd_participant_search_hint = 0x7f1206c7;
        public static int nd_participant_search_hint_with_email = 0x7f1206c8;
        public static int nd_person_edit_change_profile_photo = 0x7f1206c9;
        public static int nd_person_edit_choose_smaller_file = 0x7f1206ca;
        public static int nd_person_edit_edit_contact = 0x7f1206cb;
        public static int nd_person_edit_edit_your_profile = 0x7f1206cc;
        public static int nd_person_edit_pick_org_logo_hint = 0x7f1206cd;
        public static int nd_person_inaccessible = 0x7f1206ce;
        public static int nd_person_one = 0x7f1206cf;
        public static int nd_person_singular_not_one = 0x7f1206d0;
        public static int nd_personality_count = 0x7f1206d1;
        public static int nd_project_selection_title_list_dual = 0x7f1206d2;
        public static int nd_project_selection_title_list_one = 0x7f1206d3;
        public static int nd_project_selection_title_list_plural = 0x7f1206d4;
        public static int nd_project_selection_title_list_singular_not_one = 0x7f1206d5;
        public static int nd_project_selection_title_selected_dual = 0x7f1206d6;
        public static int nd_project_selection_title_selected_one = 0x7f1206d7;
        public static int nd_project_selection_title_selected_plural = 0x7f1206d8;
        public static int nd_project_selection_title_selected_singular_not_one = 0x7f1206d9;
        public static int nd_quote_tag_format = 0x7f1206da;
        public static int nd_record_tooltip = 0x7f12061d;
        public static int nd_remind = 0x7f1206db;
        public static int nd_remind_on = 0x7f1206dc;
        public static int nd_reply_date_formatter = 0x7f1206dd;
        public static int nd_reply_documents_format = 0x7f1206de;
        public static int nd_reply_old_format = 0x7f1206df;
        public static int nd_reply_old_format_no_documents = 0x7f1206e0;
        public static int nd_reply_you = 0x7f1206e1;
        public static int nd_row_num = 0x7f1206e2;
        public static int nd_script_failed = 0x7f1206e3;
        public static int nd_script_is_running = 0x7f1206e4;
        public static int nd_script_still_running_wait = 0x7f1206e5;
        public static int nd_script_succeeded = 0x7f1206e6;
        public static int nd_search_no_found = 0x7f1206e7;
        public static int nd_search_no_results_text = 0x7f1206e8;
        public static int nd_selected_dual = 0x7f12061f;
        public static int nd_selected_one = 0x7f120620;
        public static int nd_selected_plural = 0x7f120621;
        public static int nd_selected_singular_not_one = 0x7f120622;
        public static int nd_selecting_files_title_text = 0x7f1206e9;
        public static int nd_send_comment_to = 0x7f1206ea;
        public static int nd_settings = 0x7f1206eb;
        public static int nd_share_to_zenviren = 0x7f1206ec;
        public static int nd_subtasks = 0x7f1206ed;
        public static int nd_task_asap_set_text = 0x7f1206ee;
        public static int nd_task_asap_unset_text = 0x7f1206ef;
        public static int nd_task_automatically = 0x7f1206f0;
        public static int nd_task_btnsnooze_text_reopen = 0x7f1206f1;
        public static int nd_task_btnsnooze_text_send = 0x7f1206f2;
        public static int nd_task_closed_text = 0x7f1206f3;
        public static int nd_task_create_new_list = 0x7f1206f4;
        public static int nd_task_created_subtask_error = 0x7f1206f5;
        public static int nd_task_created_subtasks = 0x7f1206f6;
        public static int nd_task_date_format_month_day = 0x7f1206f7;
        public static int nd_task_date_format_today_first = 0x7f1206f8;
        public static int nd_task_date_format_week_day = 0x7f120625;
        public static int nd_task_dateformat_month_day_year = 0x7f1206f9;
        public static int nd_task_dateformat_yesterday = 0x7f1206fa;
        public static int nd_task_duedate_unset_text = 0x7f1206fb;
        public static int nd_task_edittext_hint = 0x7f1206fc;
        public static int nd_task_info_approvers_title = 0x7f1206fd;
        public static int nd_task_info_btn_archive = 0x7f1206fe;
        public static int nd_task_info_btn_complete_task = 0x7f1206ff;
        public static int nd_task_info_btn_reopen = 0x7f120700;
        public static int nd_task_info_participants_title = 0x7f120701;
        public static int nd_task_info_title = 0x7f120702;
        public static int nd_task_info_tv_add_approver_text = 0x7f120703;
        public static int nd_task_info_tv_add_watcher_text = 0x7f120704;
        public static int nd_task_no_access_no_accounts_for_task = 0x7f120705;
        public static int nd_task_no_access_switch_account = 0x7f120706;
        public static int nd_task_private_list_added_text = 0x7f120707;
        public static int nd_task_private_list_removed_text = 0x7f120708;
        public static int nd_task_private_lists_added_text = 0x7f120709;
        public static int nd_task_private_lists_removed_text = 0x7f12070a;
        public static int nd_task_remind_dialog_title = 0x7f12070b;
        public static int nd_task_remind_on_time_passed = 0x7f120629;
        public static int nd_task_reminder_cancelled_text = 0x7f12070c;
        public static int nd_task_reminder_rang_text = 0x7f12070d;
        public static int nd_task_reopened_text = 0x7f12070e;
        public static int nd_task_subject_changed_format = 0x7f12070f;
        public static int nd_task_user_name_suffix = 0x7f120710;
        public static int nd_terminate_sessions_dialog_message = 0x7f120711;
        public static int nd_unable_to_create_form = 0x7f120712;
        public static int nd_unable_to_edit_field = 0x7f120713;
        public static int nd_unfollowed_the_task = 0x7f120714;
        public static int nd_unknown_user_avatar_innertext = 0x7f120715;
        public static int nd_unknown_user_name = 0x7f120716;
        public static int nd_unsaved_changes = 0x7f120717;
        public static int nd_version = 0x7f120718;
        public static int nd_version_copied = 0x7f120719;
        public static int nd_via_email = 0x7f12071a;
        public static int nd_via_facebook = 0x7f12071b;
        public static int nd_via_instagram = 0x7f12071c;
        public static int nd_via_notes = 0x7f12071d;
        public static int nd_via_telegram = 0x7f12071e;
        public static int nd_via_viber = 0x7f12071f;
        public static int nd_via_vkontakte = 0x7f120720;
        public static int nd_via_whats_app = 0x7f120721;
        public static int nd_yes = 0x7f120722;
        public static int new_announcement = 0x7f120723;
        public static int new_form = 0x7f120724;
        public static int new_organization = 0x7f120725;
        public static int new_role = 0x7f120726;
        public static int new_sub_task_view_title = 0x7f120727;
        public static int new_task = 0x7f12062d;
        public static int next = 0x7f120632;
        public static int ng3Today = 0x7f120728;
        public static int ng3Yesterday = 0x7f120729;
        public static int no = 0x7f120634;
        public static int no_access_external_source_bold = 0x7f12072a;
        public static int no_all_message = 0x7f120635;
        public static int no_blog_message = 0x7f120636;
        public static int no_byme_message = 0x7f120637;
        public static int no_camera_permission = 0x7f12072b;
        public static int no_connection = 0x7f120638;
        public static int no_department = 0x7f120639;
        public static int no_following_message = 0x7f12063a;
        public static int no_inbox_message = 0x7f12063b;
        public static int no_internet_connection = 0x7f12063c;
        public static int no_recent_message = 0x7f120641;
        public static int no_results = 0x7f120642;
        public static int no_scheduled_message = 0x7f120643;
        public static int no_someday_message = 0x7f120644;
        public static int no_tasks_message = 0x7f120645;
        public static int no_today_message = 0x7f120646;
        public static int no_user_with_administrator_rights = 0x7f12072c;
        public static int noconnection_title = 0x7f12072d;
        public static int none = 0x7f12072e;
        public static int not_set = 0x7f120648;
        public static int notifications = 0x7f12072f;
        public static int notset_project = 0x7f120730;
        public static int number_of_employees = 0x7f120731;
        public static int ok = 0x7f12064a;
        public static int one_ten_employees = 0x7f120732;
        public static int online = 0x7f120733;
        public static int online_current = 0x7f120734;
        public static int open = 0x7f120735;
        public static int org_chart = 0x7f120736;
        public static int org_is_empty = 0x7f120737;
        public static int org_name_house_emoji = 0x7f120738;
        public static int partners = 0x7f120739;
        public static int pellania = 0x7f12064c;
        public static int pellania_asap_ttl = 0x7f12073a;
        public static int permission_required = 0x7f12073b;
        public static int person_wont_see_external_source = 0x7f12073c;
        public static int phone = 0x7f12073d;
        public static int phone_extension = 0x7f12073e;
        public static int pin = 0x7f12073f;
        public static int pin_code_logout_warning_message = 0x7f120740;
        public static int pin_code_logout_warning_title = 0x7f120741;
        public static int pin_saved = 0x7f120742;
        public static int please_confirm_access = 0x7f120743;
        public static int post_comment = 0x7f120744;
        public static int post_note = 0x7f120745;
        public static int previous_week = 0x7f120746;
        public static int privacy_policy = 0x7f120747;
        public static int privacy_policy_url = 0x7f120653;
        public static int psl_members = 0x7f120748;
        public static int publish = 0x7f120749;
        public static int qr_code_canceled = 0x7f12074a;
        public static int qr_code_confirm = 0x7f12074b;
        public static int rate_this_app_url = 0x7f12074c;
        public static int rate_this_app_url_market = 0x7f12074d;
        public static int re_request_approval = 0x7f12074e;
        public static int reaction_acknowledge = 0x7f12066d;
        public static int reaction_acknowledged = 0x7f12074f;
        public static int reaction_cancel_decision = 0x7f120750;
        public static int reaction_decision_canceled = 0x7f120751;
        public static int slides_pager_one_title = 0x7f120752;
        public static int slides_pager_three_title = 0x7f120753;
        public static int slides_pager_two_title = 0x7f120754;
        public static int zenviren_splash_1 = 0x7f120755;
        public static int zenviren_splash_2 = 0x7f120756;
        public static int zenviren_splash_3 = 0x7f120757;
        public static int zenviren_support = 0x7f120684;
        public static int zenviren_works_better_for_commands = 0x7f120758;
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

    public static final class color {
        private color() {
        }

        public static int accent = 0x7f060017;
        public static int bg_1 = 0x7f060018;
        public static int bg_2 = 0x7f060019;
        public static int bg_3 = 0x7f06001a;
        public static int bg_closed_task = 0x7f06001b;
        public static int bg_primary = 0x7f06001c;
        public static int black = 0x7f060002;
        public static int blink_color = 0x7f060003;
        public static int blue_cell = 0x7f06001d;
        public static int blue_span = 0x7f06001e;
        public static int canned_response_rv_bg = 0x7f06001f;
        public static int color_black_04 = 0x7f060020;
        public static int color_black_base = 0x7f060021;
        public static int color_blue_500 = 0x7f060022;
        public static int color_gray_200 = 0x7f060023;
        public static int color_gray_450 = 0x7f060024;
        public static int color_gray_base = 0x7f060025;
        public static int color_green_500 = 0x7f060026;
        public static int color_primary_500 = 0x7f060027;
        public static int color_white_base = 0x7f060028;
        public static int create_and_new_button_disabled_text = 0x7f060029;
        public static int create_task_button_disabled_text = 0x7f06002a;
        public static int dark_error = 0x7f06002b;
        public static int error = 0x7f06002c;
        public static int green_cell = 0x7f06002d;
        public static int green_span = 0x7f06002e;
        public static int icons_task = 0x7f06002f;
        public static int icons_toolbar = 0x7f060030;
        public static int kb_bg_link = 0x7f060031;
        public static int kb_gradient_1 = 0x7f060032;
        public static int kb_gradient_2 = 0x7f060033;
        public static int kb_gradient_3 = 0x7f060034;
        public static int kb_gradient_4 = 0x7f060035;
        public static int kb_hint_blue = 0x7f060036;
        public static int kb_hint_blue_border = 0x7f060037;
        public static int kb_hint_gray = 0x7f060038;
        public static int kb_hint_gray_border = 0x7f060039;
        public static int kb_hint_green = 0x7f06003a;
        public static int kb_hint_green_border = 0x7f06003b;
        public static int kb_hint_red = 0x7f06003c;
        public static int kb_hint_red_border = 0x7f06003d;
        public static int kb_hint_yellow = 0x7f06003e;
        public static int kb_hint_yellow_border = 0x7f06003f;
        public static int kb_outline_link = 0x7f060040;
        public static int light_error = 0x7f060041;
        public static int login_flow_button_text = 0x7f060004;
        public static int login_flow_button_text_borderless = 0x7f060005;
        public static int nd_external_comment_background = 0x7f060042;
        public static int nd_internal_source_bg = 0x7f060043;
        public static int primary = 0x7f060044;
        public static int project_gray = 0x7f060045;
        public static int project_red = 0x7f060012;
        public static int project_yellow = 0x7f060046;
        public static int red_cell = 0x7f060047;
        public static int red_span = 0x7f060048;
        public static int script_status_error = 0x7f060049;
        public static int script_status_running = 0x7f06004a;
        public static int script_status_success = 0x7f06004b;
        public static int status_bar = 0x7f06004c;
        public static int text_h0 = 0x7f06004d;
        public static int text_h1 = 0x7f06004e;
        public static int text_h2 = 0x7f06004f;
        public static int text_h3 = 0x7f060050;
        public static int text_h4 = 0x7f060051;
        public static int text_primary = 0x7f060014;
        public static int text_selection = 0x7f060052;
        public static int tool_bar = 0x7f060053;
        public static int transparent = 0x7f060054;
        public static int unread_note_background = 0x7f060055;
        public static int white = 0x7f060016;
        public static int yellow_cell = 0x7f060056;
        public static int yellow_span = 0x7f060057;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int acc_disable_dialog_width = 0x7f070016;
        public static int avatar_size = 0x7f070017;
        public static int banner_height = 0x7f070018;
        public static int button_height_small = 0x7f070019;
        public static int catalog_item_height = 0x7f07001a;
        public static int corner_24 = 0x7f07001b;
        public static int corner_2_5 = 0x7f07001c;
        public static int corner_4 = 0x7f07001d;
        public static int corner_8 = 0x7f07001e;
        public static int dp_10 = 0x7f070001;
        public static int dp_12 = 0x7f07001f;
        public static int dp_16 = 0x7f070002;
        public static int dp_2 = 0x7f070020;
        public static int dp_20 = 0x7f070021;
        public static int dp_24 = 0x7f070022;
        public static int dp_4 = 0x7f070023;
        public static int dp_8 = 0x7f070024;
        public static int header_inner_spacing = 0x7f070025;
        public static int header_top_margin = 0x7f070026;
        public static int horizontal_picker_padding = 0x7f070027;
        public static int horizontal_scroll_bar_width = 0x7f070028;
        public static int image_24 = 0x7f070029;
        public static int image_32 = 0x7f07002a;
        public static int image_36 = 0x7f07002b;
        public static int image_96 = 0x7f07002c;
        public static int item_nd_person_token_remove_width = 0x7f070007;
        public static int item_nd_token_icon_diameter = 0x7f07002d;
        public static int kb_grid_holder_width = 0x7f07002e;
        public static int list_item_margin = 0x7f07002f;
        public static int min_keyboard_height_landscape = 0x7f070008;
        public static int min_keyboard_height_portrait = 0x7f070009;
        public static int nd_catalog_item_row_padding_left = 0x7f070030;
        public static int nd_counter_text_size_1p_smaller = 0x7f070031;
        public static int nd_counter_text_size_2p_smaller = 0x7f070032;
        public static int nd_counter_text_size_common = 0x7f070033;
        public static int nd_expanded_fab_item_height = 0x7f070034;
        public static int nd_fab_button_margin_bottom = 0x7f070035;
        public static int nd_fc_card_height = 0x7f070036;
        public static int nd_invitation_dialog_scroll_padding = 0x7f070037;
        public static int nd_item_attachment_height = 0x7f070038;
        public static int nd_list_tab_color_badge_width = 0x7f070039;
        public static int nd_more_toolbar_small_margin = 0x7f07003a;
        public static int nd_more_toolbar_title_top_big_margin = 0x7f07003b;
        public static int nd_more_toolbar_title_top_small_margin = 0x7f07003c;
        public static int nd_notification_big_icon_width = 0x7f07000d;
        public static int nd_notification_expanded_file_card_width = 0x7f07003d;
        public static int nd_notification_file_extension_text_size = 0x7f07003e;
        public static int nd_participants_item_height = 0x7f07003f;
        public static int nd_person_token_text_padding_left = 0x7f070040;
        public static int nd_person_token_text_padding_right = 0x7f070041;
        public static int nd_project_token_truncated_max_width = 0x7f07000f;
        public static int nd_reaction_background_height_big = 0x7f070042;
        public static int nd_reaction_background_height_small = 0x7f070043;
        public static int nd_reaction_button_margin_medium = 0x7f070044;
        public static int nd_task_comment_margin_right = 0x7f070013;
        public static int nd_task_comment_w_avatar_common_margin_left = 0x7f070045;
        public static int nd_task_padding_small = 0x7f070046;
        public static int nd_tasklist_button_text_font_selected_size = 0x7f070047;
        public static int nd_tli_height = 0x7f070048;
        public static int padding_pinned_task = 0x7f070049;
        public static int paragraph_margin = 0x7f07004a;
        public static int role_chip_max_length = 0x7f07004b;
        public static int side_pane_mini_width = 0x7f07004c;
        public static int table_min_width = 0x7f07004d;
        public static int text_12 = 0x7f07004e;
        public static int text_14 = 0x7f07004f;
        public static int text_16 = 0x7f070050;
        public static int text_18 = 0x7f070051;
        public static int text_20 = 0x7f070052;
        public static int text_24 = 0x7f070053;
        public static int text_32 = 0x7f070054;
        public static int text_back_vertical_padding = 0x7f070055;
        public static int thin_line = 0x7f070056;
    }
}
