// Stand-in for MediaPicker's PickerConfig (com.dmcbig.mediapicker, not served on Maven Central):
// the extras, modes and result code of PickerActivity, as its callers use them.
package com.dmcbig.mediapicker;

/**
 * Extras, modes and result of the picker.
 */
public class PickerConfig {

    /** int: PICKER_IMAGE, PICKER_IMAGE_VIDEO or PICKER_VIDEO. */
    public static final String SELECT_MODE = "select_mode";
    /** int: most files that may be picked. */
    public static final String MAX_SELECT_COUNT = "max_select_count";
    /** long: largest file size, in bytes, that is listed. */
    public static final String MAX_SELECT_SIZE = "max_select_size";
    /** ArrayList&lt;Media&gt; extra of the result. */
    public static final String EXTRA_RESULT = "select_result";
    /** Result code of a confirmed pick. */
    public static final int RESULT_CODE = 1026;

    public static final int PICKER_IMAGE = 100;
    public static final int PICKER_IMAGE_VIDEO = 101;
    public static final int PICKER_VIDEO = 102;
}
