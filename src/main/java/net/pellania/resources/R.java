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
}
