/*
 * Plain holder of a tab's title and whether it is selected.
 */
package models;

public class TabItem {
    public boolean selected;
    public String title;
}
