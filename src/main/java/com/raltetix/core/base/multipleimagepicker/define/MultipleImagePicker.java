/*
 * Holds two string constants used as keys for the picker's result list and checked list.
 */
package com.raltetix.core.base.multipleimagepicker.define;

public class MultipleImagePicker {
    //결과 데이터 Key
    public static final String EXTRA_RESULT_LIST   = "mip::result_list";
    public static final String CHECKED_LIST   = "mip::checked_list";
}
