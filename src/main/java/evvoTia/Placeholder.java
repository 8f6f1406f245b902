/*
 * A class with no fields; GameCanvas creates two arrays of fifty of these.
 */
package evvoTia;

public final class Placeholder {

	Placeholder() {
	}
}
