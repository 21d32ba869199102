package app.ui;

/**
 * Adds no members; every field and method comes from the superclass.
 */
public class BaseAppScreen extends g.o_2 {
}
