package evvoTia;

public final class Velocity {

    float velocityX;
    float velocityY;

    final void setVelocity(float fallSpeed,float r,float  s, float q) {
        this.velocityX = r;
        this.velocityY = 0f;
        return;
    }
}
