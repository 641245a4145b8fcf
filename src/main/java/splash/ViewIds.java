/*
 * Fixed int view ids for the splash package, kept as static final constants that code such as
 * SplashView passes to findViewById. Because they are compile-time constants, Java copies their
 * values into each class that uses them, so a changed value takes effect there only after that
 * class is recompiled. Names run in alphabetical order and values rise down the list with gaps, so
 * a new entry keeps the pattern only if it is placed by name with a value between its neighbours.
 */
package splash;

/**
 * View ids of the splash library.
 */
public final class ViewIds {
	/**
	 * Values are not contiguous: action_bar_title is 0x7f080032 and the next entry,
	 * action_context_bar, is 0x7f080034, skipping one value.
	 */
	public static final int action_bar = 0x7f08002c;
	public static final int action_bar_activity_content = 0x7f08002d;
	public static final int action_bar_container = 0x7f08002e;
	public static final int action_bar_root = 0x7f08002f;
	public static final int action_bar_spinner = 0x7f080030;
	public static final int action_bar_subtitle = 0x7f080031;
	public static final int action_bar_title = 0x7f080032;
	public static final int action_context_bar = 0x7f080034;
	public static final int action_divider = 0x7f080035;
	public static final int action_menu_divider = 0x7f080037;
	public static final int action_menu_presenter = 0x7f080038;
	public static final int action_mode_bar = 0x7f080039;
	public static final int action_mode_bar_stub = 0x7f08003a;
	public static final int action_mode_close_button = 0x7f08003b;
	public static final int activity_chooser_view_content = 0x7f08003e;
	public static final int after_logo_tv = 0x7f080040;
	public static final int alertTitle = 0x7f080041;
	public static final int always = 0x7f080044;
	
	/**
	 * Blank lines between some entries carry no meaning; the order still follows the names.
	 */
	public static final int before_logo_tv = 0x7f080051;
	public static final int beginning = 0x7f080053;

	
	public static final int buttonPanel = 0x7f08007a;
	
	public static final int checkbox = 0x7f080082;
	
	public static final int chronometer = 0x7f080084;
	
	public static final int collapseActionView = 0x7f080087;
	
	public static final int contentPanel = 0x7f08008c;
	
	public static final int custom = 0x7f08008f;
	
	public static final int customPanel = 0x7f080090;
	
	public static final int decor_content_parent = 0x7f08009c;
	public static final int default_activity_button = 0x7f08009d;
	public static final int disableHome = 0x7f0800a9;
	public static final int edit_query = 0x7f0800b7;
	public static final int end = 0x7f0800b8;
	public static final int expand_activities_button = 0x7f0800bc;
	public static final int expanded_menu = 0x7f0800bd;
	public static final int footer_tv = 0x7f0800c9;
	public static final int header_tv = 0x7f0800d4;
	public static final int home = 0x7f0800d5;
	public static final int homeAsUp = 0x7f0800d6;
	public static final int icon = 0x7f0800e0;
	public static final int ifRoom = 0x7f0800f0;
	public static final int image = 0x7f0800f7;
	public static final int info = 0x7f0800ff;
	/**
	 * line1 and line3 hold adjacent values, 0x7f080129 and 0x7f08012a, with no line2 entry between
	 * them.
	 */
	public static final int line1 = 0x7f080129;
	public static final int line3 = 0x7f08012a;
	public static final int listMode = 0x7f080138;
	public static final int list_item = 0x7f080139;
	public static final int logo = 0x7f08013b;
	public static final int middle = 0x7f08013f;
	public static final int multiply = 0x7f080144;
	public static final int never = 0x7f080147;
	public static final int none = 0x7f080148;
	public static final int normal = 0x7f080149;
	public static final int parentPanel = 0x7f080153;
	public static final int progress_circular = 0x7f08015c;
	public static final int progress_horizontal = 0x7f08015d;
	public static final int radio = 0x7f08015e;
	public static final int screen = 0x7f08016e;
	public static final int scrollIndicatorDown = 0x7f080170;
	public static final int scrollIndicatorUp = 0x7f080171;
	public static final int scrollView = 0x7f080172;
	public static final int search_badge = 0x7f080174;
	public static final int search_bar = 0x7f080175;
	public static final int search_button = 0x7f080176;
	public static final int search_close_btn = 0x7f080177;
	public static final int search_edit_frame = 0x7f080178;
	public static final int search_go_btn = 0x7f080179;
	public static final int search_mag_icon = 0x7f08017a;
	public static final int search_plate = 0x7f08017b;
	public static final int search_src_text = 0x7f08017c;
	public static final int search_voice_btn = 0x7f08017d;
	public static final int select_dialog_listview = 0x7f08017e;
	public static final int shortcut = 0x7f080180;
	public static final int showCustom = 0x7f080181;
	public static final int showHome = 0x7f080182;
	public static final int showTitle = 0x7f080183;
	public static final int spacer = 0x7f08018a;
	/**
	 * The only id in this class that SplashView looks up, used to find its wrapper RelativeLayout
	 * inside the inflated splash view.
	 */
	public static final int splash_wrapper_rl = 0x7f08018b;
	public static final int split_action_bar = 0x7f08018d;
	public static final int src_atop = 0x7f080191;
	public static final int src_in = 0x7f080192;
	public static final int src_over = 0x7f080193;
	public static final int submit_area = 0x7f08019d;
	public static final int tabMode = 0x7f08019f;
	/**
	 * text and text2 hold adjacent values, and there is no text1 entry.
	 */
	public static final int text = 0x7f0801a9;
	public static final int text2 = 0x7f0801aa;
	public static final int textSpacerNoButtons = 0x7f0801ab;
	public static final int time = 0x7f0801b2;
	public static final int title = 0x7f0801b3;
	public static final int title_template = 0x7f0801b5;
	public static final int topPanel = 0x7f0801b9;
	/**
	 * The jump from topPanel at 0x7f0801b9 to up at 0x7f080260 is the largest gap in the list.
	 */
	public static final int up = 0x7f080260;
	public static final int useLogo = 0x7f080261;
	public static final int withText = 0x7f08026c;
	/**
	 * Last entry and highest value in the list.
	 */
	public static final int wrap_content = 0x7f08026e;
}
