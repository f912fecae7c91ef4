/*
 * A change applied to a particle on each update, given its age in milliseconds.
 */
package app.particles.modifier;

import app.particles.Particle2;

public interface ParticleModifier2 {

	void apply(Particle2 particle, long currentTime);
}
