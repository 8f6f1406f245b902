/*
 * A class with no fields; GameCanvas fills a 500-entry array with these objects.
 */
package evvoTia;

public final class Particle {

    public Particle() {
    }
}
