/*
 * Empty public class with no fields or methods in the placeholder package.
 */
package placeholder;

public class Placeholder {
}
