/*
 * Maps the names used by document page code to R.id values, one constant per view, each equal to
 * the R.id field it copies. Most constants share the id's name. toolbar is the one whose name
 * differs, so look for it under app_bar in the layouts.
 */
package com.huawei.scanner.doccommon;

/**
 * View ids of the document pages.
 */
public final class ViewIds {
    public static final int bottom_padding_view = R.id.bottom_padding_view;

    public static final int btn_delete_single = R.id.btn_delete_single;

    public static final int deleteItem = R.id.deleteItem;

    public static final int divider = R.id.divider;

    public static final int emptyRecordLayout = R.id.emptyRecordLayout;

    public static final int foldLayout = R.id.foldLayout;

    public static final int fragmentContainer = R.id.fragmentContainer;

    public static final int frame_container = R.id.frame_container;

    public static final int frame_guideline = R.id.frame_guideline;

    public static final int grid_image = R.id.grid_image;

    public static final int grid_text = R.id.grid_text;

    /**
     * This guideline is a view id. DocCommonLayouts has its own guideline constant that is a
     * layout id, so the two cannot stand in for each other.
     */
    public static final int guideline = R.id.guideline;

    public static final int guideline_image = R.id.guideline_image;

    public static final int imageView = R.id.imageView;

    public static final int intercept_view = R.id.intercept_view;

    public static final int max_record_num_tip = R.id.max_record_num_tip;

    public static final int pager = R.id.pager;

    public static final int placeholder_view = R.id.placeholder_view;

    public static final int previewContainer = R.id.previewContainer;

    public static final int recordMainView = R.id.recordMainView;

    public static final int recordRecyclerView = R.id.recordRecyclerView;

    /**
     * The record_* ids are the parts of one history record row: check box, date, description,
     * divide line, file type, file name, file page, thumbnail and select mask.
     */
    public static final int record_check_box = R.id.record_check_box;

    public static final int record_date = R.id.record_date;

    public static final int record_desc = R.id.record_desc;

    public static final int record_divide_line = R.id.record_divide_line;

    /**
     * record_file_Type keeps the capital T of its R.id name, because resource ids are case
     * sensitive.
     */
    public static final int record_file_Type = R.id.record_file_Type;

    public static final int record_file_name = R.id.record_file_name;

    public static final int record_file_page = R.id.record_file_page;

    public static final int record_file_thumbnail = R.id.record_file_thumbnail;

    public static final int record_select_mask = R.id.record_select_mask;

    public static final int scrollBarView = R.id.scrollBarView;

    public static final int selectAllItem = R.id.selectAllItem;

    public static final int shutterViewBg = R.id.shutterViewBg;

    public static final int swipe_bottom_layout = R.id.swipe_bottom_layout;

    public static final int swipe_layout = R.id.swipe_layout;

    public static final int swipe_record_layout = R.id.swipe_record_layout;

    public static final int takePictureArea = R.id.takePictureArea;

    public static final int takePictureBody = R.id.takePictureBody;

    public static final int takePictureButton = R.id.takePictureButton;

    public static final int tipsText = R.id.tipsText;

    // The pages' toolbar is the one BaseAppUtil.setupToolbar sets as the action bar.
    public static final int toolbar = R.id.app_bar;

    public static final int topTipsContainer = R.id.topTipsContainer;

    public static final int topTipsUnderline = R.id.topTipsUnderline;

    public static final int zoom_group = R.id.zoom_group;
}
