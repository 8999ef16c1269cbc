/*
 * Declares an empty public class; it has no members beyond the implicit default constructor.
 */
package gcg.testproject;


public class Guide {
}
