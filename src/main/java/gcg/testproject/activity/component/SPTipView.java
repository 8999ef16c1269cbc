/*
 * Declares an empty class with no fields or methods.
 */
package gcg.testproject.activity.component;

public class SPTipView {
}
