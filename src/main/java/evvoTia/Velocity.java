/*
 * setVelocity keeps its second argument as velocityX and sets velocityY to zero.
 */
package evvoTia;

public final class Velocity {

    float velocityX;
    float velocityY;

    final void setVelocity(float fallSpeed,float velocityX,float  s, float q) {
        this.velocityX = velocityX;
        this.velocityY = 0f;
    }
}
