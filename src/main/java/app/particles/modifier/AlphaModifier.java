/*
 * Fades a particle's alpha through an interpolator while its age lies within a start–end window.
 * It leaves the alpha untouched outside the window or when the window has zero length. A start of
 * -1 means the alpha the particle had on entering the window. An end of -1 means the particle's
 * maximum alpha.
 */
package app.particles.modifier;

import android.view.animation.Interpolator;

import java.util.Map;
import java.util.WeakHashMap;

import app.particles.Particle2;

public class AlphaModifier implements ParticleModifier2 {

    private final long startTime;

    private final long endTime;

    private final int fromAlpha;

    private final int toAlpha;

    private final float duration;

    private final Interpolator interpolator;

    // Per particle: alpha when it entered the window, and the time of the last apply.
    private final Map<Particle2, long[]> startAlphas = new WeakHashMap<>();

    public AlphaModifier(int from, int to, long startTime, long endTime, Interpolator interpolator) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.fromAlpha = from;
        this.toAlpha = to;
        this.duration = endTime - startTime;
        this.interpolator = interpolator;
    }

    private int resolveEnd(Particle2 particle) {
        return toAlpha == -1 ? particle.getMaxAlpha() : toAlpha;
    }

    private int resolveStart(Particle2 particle) {
        // -1 means the particle's alpha when it entered the window.
        return fromAlpha == -1 ? (int) startAlphas.get(particle)[0] : fromAlpha;
    }

    private int alphaDelta(Particle2 particle) {
        return resolveEnd(particle) - resolveStart(particle);
    }

    @Override
    public void apply(Particle2 particle, long currentTime) {
        if (currentTime >= startTime && currentTime <= endTime) {
            if (Float.compare(duration, 0f) != 0) {
                    if (fromAlpha == -1) {
                        long[] state = startAlphas.get(particle);
                        // A time earlier than the last apply means the particle was emitted again
                        // and its age restarted, so its starting alpha is captured afresh.
                        if (state == null || currentTime < state[1]) {
                            state = new long[] {particle.getAlpha(), currentTime};
                            startAlphas.put(particle, state);
                        }
                        state[1] = currentTime;
                    }
                    // For example, from 255 to 0 over ages 0 to 1000 with a linear interpolator:
                    // age 250 gives 255 − 255 × 0.25, truncated to 191.
                    float interpolated = interpolator.getInterpolation((currentTime - startTime) / duration);
                    particle.setAlpha(
                            (int) (resolveStart(particle) + (alphaDelta(particle) * interpolated)));
            }

        }
    }

}
