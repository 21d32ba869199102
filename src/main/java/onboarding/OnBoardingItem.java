/*
 * Plain holder of onboarding text and its color as a string.
 */
package onboarding;

public class OnBoardingItem {
    public String text;
    // "#RRGGBB"
    public String color;
}
