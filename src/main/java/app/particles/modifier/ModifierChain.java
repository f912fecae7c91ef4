/*
 * Runs each modifier in insertion order on every particle update and passes the particle's age
 * through. add recreates the list if it is null.
 */
package app.particles.modifier;

import app.particles.Particle2;

import java.util.ArrayList;
import java.util.List;

public class ModifierChain implements ParticleModifier2 {

    private List<ParticleModifier2> modifiers = new ArrayList<>();

    @Override
    public void apply(Particle2 particle, long currentTime) {
        for (ParticleModifier2 behavior : modifiers) {
            behavior.apply(particle, currentTime);
        }
    }

    public void add(ParticleModifier2 behaviour) {
        if (modifiers == null) {
            modifiers = new ArrayList<>();
        }
        modifiers.add(behaviour);
    }
}
