/*
 * Plain holder of an option's label and its selected flag.
 */
package option;

public class OptionItem {
    public String label;
    public boolean selected;
}
