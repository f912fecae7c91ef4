/*
 * A one-time change that is applied to a particle when it is emitted.
 */
package app.particles.action;

import app.particles.Particle2;

public interface ParticleAction {

    void apply(Particle2 particle);
}
