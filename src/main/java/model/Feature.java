/*
 * Plain holder of a single public title string, with no behaviour.
 */
package model;

public class Feature {
    public String title;
}
