/*
 * Aliases of layout resource ids. Several names map to one layout, so editing that layout changes
 * every screen that uses any of its aliases.
 */
package com.huawei.base;

/**
 * Layout ids of the base widgets and of the chip toolbars built on them.
 */
public final class CommonIds {
    public static final int LAYOUT_TOOLBAR = R.layout.chip_toolbar;

    /**
     * REPLACE_TEXT_LAYOUT_ID, SEGMENT_LAYOUT and Layout.shortcutCardName all point to the same
     * card layout.
     */
    public static final int REPLACE_TEXT_LAYOUT_ID = R.layout.card_chip_toolbar_selection_main;

    public static final int SEGMENT_LAYOUT = R.layout.card_chip_toolbar_selection_main;

    public static final int actionItemLayout = R.layout.custom_action_item;

    public static final int chipLayout = R.layout.segment_chip;

    public static final int customActionAreaLayout = R.layout.custom_action_area;

    public static final int newlineChipLayout = R.layout.segment_chip_newline;

    /**
     * pageIndexLayout and page_index name one layout. DataBinderMapperImpl compares layout ids
     * against pageIndexLayout.
     */
    public static final int pageIndexLayout = R.layout.page_index;

    public static final int page_index = R.layout.page_index;

    public static final int segmentCardLayout = R.layout.segment_card;

    public static final int selection_menu_item = R.layout.selection_menu_item;

    public static final int selection_menu_layout = R.layout.selection_menu_layout;

    public static final int spaceChipLayout = R.layout.segment_chip_space;

    /**
     * The same layout as Layout.shortcut3Toolbar.
     */
    public static final int toolbarButton = R.layout.chip_toolbar_button;

    public static final int view_scalable_image = R.layout.view_scalable_image;

    /**
     * Layouts of the one-button shortcut toolbars.
     */
    public static final class Layout {
        public static final int shortcut3Toolbar = R.layout.chip_toolbar_button;

        public static final int shortcutCardName = R.layout.card_chip_toolbar_selection_main;

        private Layout() {
        }
    }

    private CommonIds() {
    }
}
