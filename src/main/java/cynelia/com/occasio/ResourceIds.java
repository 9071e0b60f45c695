/*
 * Gathers the view ids the code looks views up by as constants. Each copies its R.id value, so an
 * id removed from the layouts stops this class from compiling.
 */
package cynelia.com.occasio;

/**
 * View ids the code looks views up by.
 */
public final class ResourceIds {
    /** The activity's content area, holding the base push stack. */
    public static final int base_container = R.id.base_container;

    /**
     * Ids of the toolbar and list cell views. A lookup by any of them in a view tree without that
     * id returns null.
     */
    public static final int imv_up = R.id.imv_up;
    public static final int tv_toolbar = R.id.tv_toolbar;
    public static final int config_recycler_v = R.id.config_recycler_v;
    public static final int page_indicator = R.id.page_indicator;
    public static final int checkmark = R.id.checkmark;
    public static final int handle = R.id.handle;
    public static final int cell_content = R.id.cell_content;
    public static final int cell_title_tv = R.id.cell_title_tv;
    public static final int cell_subtitle_tv = R.id.cell_subtitle_tv;
    public static final int cell_icon_imv = R.id.cell_icon_imv;

    /**
     * Ids of the loading overlay, the content image and the progress dialog's determinate and
     * indeterminate indicators.
     */
    public static final int pb_loading_overlay = R.id.pb_loading_overlay;
    public static final int imv_content = R.id.imv_content;
    public static final int progress_dialog_determinate_progress_indicator = R.id.progress_dialog_determinate_progress_indicator;
    public static final int progress_dialog_indeterminate_progress_indicator = R.id.progress_dialog_indeterminate_progress_indicator;

    /** Views of the payment control and its pay buttons. */
    public static final int payment_control_frame_layout = R.id.payment_control_frame_layout;
    /**
     * Ids of the payment loading frame and its progress bar, the root layout and the three pay
     * buttons.
     */
    public static final int payment_control_loading_frame_layout = R.id.payment_control_loading_frame_layout;
    public static final int payment_control_loading_progress_bar = R.id.payment_control_loading_progress_bar;
    public static final int root_linear_layout_view = R.id.root_linear_layout_view;
    public static final int pay_by_card_button = R.id.pay_by_card_button;
    public static final int pay_by_adyen_drop_in_button = R.id.pay_by_adyen_drop_in_button;
    public static final int pay_by_web_button = R.id.pay_by_web_button;
    public static final int web_payment_method_loading_progress_bar = R.id.web_payment_method_loading_progress_bar;

    /** Views of the map object. */
    public static final int map_view = R.id.map_view;
    /**
     * Ids of the map's controls container, directions label and route options button.
     */
    public static final int controls_container = R.id.controls_container;
    public static final int directions_info_label_tv = R.id.directions_info_label_tv;
    public static final int route_options_button = R.id.route_options_button;

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private ResourceIds() {
    }
}
