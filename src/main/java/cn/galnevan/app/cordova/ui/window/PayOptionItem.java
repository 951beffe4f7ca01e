/*
 * A plain bean for one option a page supplies to the option picker. It is filled through setters,
 * read through the matching getters, and holds no logic.
 */
package cn.galnevan.app.cordova.ui.window;

/**
 * One row of the option picker as a page sends it: id answered when picked, name shown, imgres the
 * name of the drawable shown as its icon, selected other than 0 to show the tick.
 */
public class PayOptionItem {
    private String id;
    private String name;
    private String imgres;
    /**
     * Any non-zero value marks the row as selected; 0, the default, leaves it unticked.
     */
    private int selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgres() {
        return imgres;
    }

    public void setImgres(String imgres) {
        this.imgres = imgres;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
