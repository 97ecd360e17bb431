/*
 * Declares an empty public class with no fields or methods.
 */
package melladex;

public class KeyInterval
{
}
