/*
 * Plain holder of one option whose fields are set and read as given, with no checks. The strings
 * start null and selectid starts 0, which the class comment reads as not preselected.
 */
package cn.galnevan.app.widget;

/**
 * One option of a sheet or picker as a page sends it: the label shown, the value answered, and
 * selectid above 0 for the preselected option.
 */
public class OptionItem {
    private String label;
    private String value;
    private int selectid;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSelectid() {
        return selectid;
    }

    public void setSelectid(int selectid) {
        this.selectid = selectid;
    }
}
