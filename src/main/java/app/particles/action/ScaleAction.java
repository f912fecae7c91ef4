/*
 * Sets a particle's scale once. Equal bounds give that fixed value; otherwise the scale is from
 * plus a random amount up to the span, so 1 and 3 give 1 + randomFloat(2).
 */
package app.particles.action;

import app.particles.Particle2;

import com.huawei.scanner.commonutil.RandomUtil;

public class ScaleAction implements ParticleAction {

    private final float fromScale;

    private final float toScale;

    public ScaleAction(float from, float to) {
        this.fromScale = from;
        this.toScale = to;
    }

    @Override
    public void apply(Particle2 particle) {
        float scale = toScale;
        if (toScale != fromScale) {
            scale=fromScale + RandomUtil.randomFloat(toScale - fromScale);
        }
        particle.setScale(scale);
    }
}
