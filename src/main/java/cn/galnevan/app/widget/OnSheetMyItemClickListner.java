/*
 * Callback for a tapped sheet item, given its position and option.
 */
package cn.galnevan.app.widget;

public interface OnSheetMyItemClickListner {
    void onClickItem(int position, OptionItem option);
}
