/*
 * Aliases of view ids. Many names resolve to the same few ids, so findViewById with any alias in a
 * group finds the same view. For the same reason, two aliases of one id cannot stand for different
 * views in one layout.
 */
package com.huawei.base;

/**
 * View ids of the base widgets and of the chip toolbars built on them.
 */
public final class ViewIds {
    public static final int BTN_TO_COMPANY = R.id.btn_to_company;

    public static final int BTN_TO_MAP = R.id.btn_to_map;

    public static final int BTN_TO_TAXI = R.id.btn_to_taxi;

    /**
     * This is a view id. ActionStrings.CHECK_FLIGHT has the same name but is a string id, so the
     * two must not be swapped.
     */
    public static final int CHECK_FLIGHT = R.id.check_flight;

    /**
     * CHIP_FLOATING_TOOL_BAR_CONTAINER, CHIP_MORE_BTN_AREA, CHIP_TOOLBAR_CONTAINER_ID,
     * buttonContainer and toolbarContainer are all one id.
     */
    public static final int CHIP_FLOATING_TOOL_BAR_CONTAINER = R.id.chipFloatingToolbarContainer;

    public static final int CHIP_MORE_BTN_AREA = R.id.chipFloatingToolbarContainer;

    public static final int CHIP_TOOLBAR_CONTAINER_ID = R.id.chipFloatingToolbarContainer;

    public static final int CHIP_TOOLBAR_ID_EXPRESS = R.id.express_selection_btn;

    public static final int CHIP_TOOLBAR_ID_FLIGHT = R.id.chip_toolbar_id_flight;

    public static final int CONTACT_WITHOUT_CAMERA_BTN_ID = R.id.contact_without_camera_btn;

    /**
     * DATA_SELECTION_LAYOUT, REPLACE_TEXT_CONTAINER_ID and shortcutContainer share one id.
     */
    public static final int DATA_SELECTION_LAYOUT = R.id.chipToolbarCommonContainer;

    public static final int DIAL_BTN_ID = R.id.dial_btn;

    /**
     * A view id; ActionStrings.HOT_WORDS, with the same name, is a string id.
     */
    public static final int HOT_WORDS = R.id.hot_words;

    public static final int MAP_BTN_ID = R.id.map_btn;

    public static final int MESSAGE_BTN_ID = R.id.message_btn;

    public static final int REPLACE_TEXT_CONTAINER_ID = R.id.chipToolbarCommonContainer;

    public static final int TAXI_BTN_ID = R.id.taxi_btn;

    /**
     * A view id; ActionStrings.TOOL_BAR_SELECTION_URL_OPEN, with the same name, is a string id.
     */
    public static final int TOOL_BAR_SELECTION_URL_OPEN = R.id.toolbarSelectionUrlSelect;

    public static final int actionContainer = R.id.action_container;

    public static final int actionImage = R.id.action_image;

    public static final int actionText = R.id.action_text;

    public static final int addContactButton = R.id.add_contact_button;

    public static final int buttonContainer = R.id.chipFloatingToolbarContainer;

    /**
     * buttonText and shortcutButton share one id.
     */
    public static final int buttonText = R.id.button_text;

    public static final int callButton = R.id.call_button;

    public static final int chipGroup = R.id.chip_group;

    /**
     * chipToolbar resolves to the chip panel id.
     */
    public static final int chipToolbar = R.id.chip_panel;

    public static final int companyButton = R.id.company_button;

    public static final int contentLayout = R.id.content_layout;

    public static final int customActionBar = R.id.custom_action_bar;

    public static final int emailButton = R.id.email_selection_btn;

    /**
     * gestureImageView and gesture_image_view are one id.
     */
    public static final int gestureImageView = R.id.gesture_image_view;

    public static final int gesture_image_view = R.id.gesture_image_view;

    public static final int hotWordButton = R.id.hot_word_button;

    public static final int imageView = R.id.image_view;

    public static final int mapButton = R.id.map_button;

    public static final int menu_container = R.id.menu_container;

    public static final int menu_item_text = R.id.menu_item_text;

    /**
     * scrollView resolves to the chip scroll view id.
     */
    public static final int scrollView = R.id.chip_scroll_view;

    public static final int scrollbar = R.id.scrollbar;

    public static final int sendMessageButton = R.id.send_message_button;

    public static final int separator = R.id.separator;

    public static final int shortcutButton = R.id.button_text;

    public static final int shortcutCall = R.id.shortcut_call;

    public static final int shortcutContainer = R.id.chipToolbarCommonContainer;

    public static final int shortcutNavigate = R.id.shortcut_navigate;

    public static final int shortcutPetalTravel = R.id.shortcut_petal_travel;

    public static final int taxiButton = R.id.taxi_button;

    public static final int titleView = R.id.title_view;

    public static final int toolbarContainer = R.id.chipFloatingToolbarContainer;

    public static final int zoom_image = R.id.zoom_image;

    private ViewIds() {
    }
}
