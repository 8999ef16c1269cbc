/*
 * Declares an empty class with no fields or methods of its own.
 */
package gcg.testproject.bean;

public class PeriodOptionBean {
}
