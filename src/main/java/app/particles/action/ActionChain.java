/*
 * Runs a list of particle actions in insertion order as a single action. ParticleSystem applies it
 * once per emission. add recreates the list if it is null.
 */
package app.particles.action;

import app.particles.Particle2;

import java.util.ArrayList;
import java.util.List;

public class ActionChain implements ParticleAction {

    private List<ParticleAction> actions = new ArrayList<>();

    @Override
    public void apply(Particle2 particle) {
        for (ParticleAction action : actions) {
            action.apply(particle);
        }
    }

    public void add(ParticleAction action) {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.add(action);
    }
}
