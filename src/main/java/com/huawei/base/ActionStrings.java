/*
 * Aliases of string resource ids. Several constants name the same resource, so a caller can use
 * whichever name its widget expects. The constants hold only ids; the text is looked up from
 * resources at use time and so follows the current locale.
 */
package com.huawei.base;

/**
 * String ids of the base widgets and of the chip toolbar actions.
 */
public final class ActionStrings {
    /**
     * Same string id as addContact.
     */
    public static final int AERO_CONTACT = R.string.menu_add_to_new_contact_title;

    public static final int CHECK_FLIGHT = R.string.check_flight;

    public static final int COMPANY_NAME = R.string.company_name;

    /**
     * Same string id as call.
     */
    public static final int DIAL = R.string.menu_tel_item_call_title;

    public static final int HOT_WORDS = R.string.hot_words;

    /**
     * MAP_NAVIGATION, navigateAction and navigation all name one string.
     */
    public static final int MAP_NAVIGATION = R.string.map_navigation;

    /**
     * Same string id as sendMessage.
     */
    public static final int MESSAGE = R.string.menu_tel_item_message_title;

    public static final int MY_LOCATION = R.string.my_location;

    /**
     * Same string id as safeModeUnsupported.
     */
    public static final int SAFE_MODE_TOAST = R.string.safe_mode_toast;

    /**
     * TAKE_TAXI, TAXI and taxiAction share one string, so editing its text changes all three
     * labels.
     */
    public static final int TAKE_TAXI = R.string.take_taxi;

    public static final int TAXI = R.string.take_taxi;

    public static final int TOOL_BAR_SELECTION_URL_OPEN = R.string.toolbar_selection_url_open;

    public static final int TRACE_MENU_EXPRESS = R.string.express_selection_btn_name;

    public static final int TRACE_MENU_FLIGHT = R.string.trace_menu_flight;

    public static final int addContact = R.string.menu_add_to_new_contact_title;

    public static final int call = R.string.menu_tel_item_call_title;

    public static final int experienceButtonDescription = R.string.experience_button_description;

    /**
     * Same string id as HOT_WORDS.
     */
    public static final int hotWord = R.string.hot_words;

    public static final int mode_translator = R.string.mode_translator;

    public static final int navigateAction = R.string.map_navigation;

    public static final int navigation = R.string.map_navigation;

    public static final int pageIndexSeparator = R.string.page_index_separator;

    public static final int petalTravel = R.string.petal_travel;

    public static final int safeModeUnsupported = R.string.safe_mode_toast;

    public static final int searchCompany = R.string.search_company;

    public static final int sendEmail = R.string.email_selection_btn_name;

    public static final int sendMessage = R.string.menu_tel_item_message_title;

    public static final int taxiAction = R.string.take_taxi;

    public static final int zoom_in_description = R.string.zoom_in_description;

    public static final int zoom_out_description = R.string.zoom_out_description;

    /**
     * The private constructor keeps this a holder of constants only.
     */
    private ActionStrings() {
    }
}
