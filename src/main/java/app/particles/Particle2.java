/*
 * Holds one particle's position, colour, alpha and scale. reset places it at an emission point and
 * stores its lifetime and per-frame behaviour. Each update then moves it by its age and runs that
 * behaviour.
 */
package app.particles;

import android.graphics.Bitmap;

import app.particles.modifier.ParticleModifier2;

public class Particle2 {

    private float originX, originY;

    private float x;
    private float y;

    private float accelX, accelY;

    private long startFrame;

    private long lifetime;

    private int color;

    private int alpha;

    private int maxAlpha = 255;

    private float scale;

    /**
     * Half the bitmap size, used to centre the particle on its emission point. Both stay 0 when
     * the particle is built without a bitmap.
     */
    private int halfWidth, halfHeight;

    private float velocityX=0, velocityY=0;

    private ParticleModifier2 behavior;

    public Particle2(Bitmap bitmap) {
        super();
        alpha=255;
        scale=1f;
        if (bitmap != null) {
            halfWidth = bitmap.getWidth() / 2;
            halfHeight = bitmap.getHeight() / 2;
        }

    }

    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getMaxAlpha() {
        return maxAlpha;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Must run before update, which calls the behaviour stored here. Subtracting the half size
     * centres the particle on the given point; with 0 offsets the point is used as is.
     */
    public void reset(long lifeTime, float x, float y,
                      long startFrame,
                      ParticleModifier2 behaviour) {
        this.originX = x - halfWidth;
        this.originY = y - halfHeight;
        this.x = originX;
        this.y = originY;
        this.lifetime = lifeTime;
        this.startFrame = startFrame;
        this.behavior = behaviour;
    }

    public void setAlpha(int a) {
        alpha = a;
    }

    public void setColor(int c) {
        color = c;
    }

    public void setScale(float s) {
        scale = s;
    }

    /**
     * Returns false once the age passes lifetime, so an age equal to lifetime still updates.
     * Position is origin plus velocity times age plus acceleration times age squared. Modifiers
     * receive the age, not the absolute time.
     */
    public boolean update(long currentTime) {
        long e = currentTime - startFrame;
        if (e > lifetime) {
            return false;
        }
        x = (originX + velocityX * e + accelX * (e * e)) ;
        y = (originY + velocityY * e + accelY * (e * e)) ;
        behavior.apply(this, e);
        return true;
    }

    public void setSpin(float spin) {

    }

}
