/*
 * Holds int constants, one per layout resource, in the same form as the drawable constants of
 * package a.b. The class is final and has only static final compile-time ints, with no state or
 * call order, and javac inlines each value into the classes that read it.
 */
package a.b;

/**
 * Both this class and the drawable class use plain int, so passing a drawable id where a layout id
 * is expected still compiles. Their values do not overlap: layouts start at 2131492864 and the
 * drawables end at 2131230865.
 */
public final class layout
{
	
	/**
	 * The first value, 2131492864, is 0x7F0C0000 in hex. The fields count up by one in name order.
	 */
	public final static int abc_action_bar_title_item = 2131492864;
	public final static int abc_action_bar_up_container = 2131492865;
	public final static int abc_action_menu_item_layout = 2131492866;
	public final static int abc_action_menu_layout = 2131492867;
	public final static int abc_action_mode_bar = 2131492868;
	public final static int abc_action_mode_close_item_material = 2131492869;
	public final static int abc_activity_chooser_view = 2131492870;
	public final static int abc_activity_chooser_view_list_item = 2131492871;
	public final static int abc_alert_dialog_button_bar_material = 2131492872;
	public final static int abc_alert_dialog_material = 2131492873;
	public final static int abc_alert_dialog_title_material = 2131492874;
	public final static int abc_cascading_menu_item_layout = 2131492875;
	public final static int abc_dialog_title_material = 2131492876;
	public final static int abc_expanded_menu_layout = 2131492877;
	public final static int abc_list_menu_item_checkbox = 2131492878;
	public final static int abc_list_menu_item_icon = 2131492879;
	public final static int abc_list_menu_item_layout = 2131492880;
	public final static int abc_list_menu_item_radio = 2131492881;
	public final static int abc_popup_menu_header_item_layout = 2131492882;
	public final static int abc_popup_menu_item_layout = 2131492883;
	public final static int abc_screen_content_include = 2131492884;
	public final static int abc_screen_simple = 2131492885;
	public final static int abc_screen_simple_overlay_action_mode = 2131492886;
	public final static int abc_screen_toolbar = 2131492887;
	public final static int abc_search_dropdown_item_icons_2line = 2131492888;
	public final static int abc_search_view = 2131492889;
	public final static int abc_select_dialog_material = 2131492890;
	public final static int abc_tooltip = 2131492891;
	/**
	 * custom_dialog jumps from 2131492891 to 2131492894, and notification_action then jumps to
	 * 2131492914. The ids stay unique and ascending but are not contiguous.
	 */
	public final static int custom_dialog = 2131492894;
	public final static int notification_action = 2131492914;
	public final static int notification_action_tombstone = 2131492915;
	public final static int notification_template_custom_big = 2131492916;
	public final static int notification_template_icon_group = 2131492917;
	public final static int notification_template_part_chronometer = 2131492918;
	public final static int notification_template_part_time = 2131492919;
	/**
	 * Another jump, from 2131492919 to 2131492938. The three select-dialog entries run from
	 * 2131492938 to 2131492940.
	 */
	public final static int select_dialog_item_material = 2131492938;
	public final static int select_dialog_multichoice_material = 2131492939;
	public final static int select_dialog_singlechoice_material = 2131492940;
	/**
	 * This last entry sits at 2131492942, skipping 2131492941.
	 */
	public final static int support_simple_spinner_dropdown_item = 2131492942;
}
