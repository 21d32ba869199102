/*
 * Declares an empty class that has no fields, methods or state.
 */
package app.locale;

public class LocaleService {
}
