/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package old.teletic.topili.STOMP;

public class StompHandler {
}
