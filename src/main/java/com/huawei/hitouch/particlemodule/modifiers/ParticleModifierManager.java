package com.huawei.hitouch.particlemodule.modifiers;

import com.huawei.hitouch.particlemodule.Particle;

import java.util.ArrayList;
import java.util.List;

/**
 * ParticleModifierManager
 *
 */

public class ParticleModifierManager implements ParticleModifier {
    private List<ParticleModifier> mModifiers = new ArrayList<>();

    /**
     * addModifier
     *
     * @param modifier modifier
     */
    public void addModifier(ParticleModifier modifier) {
        if (mModifiers == null) {
            mModifiers = new ArrayList<>();
        }
        mModifiers.add(modifier);
    }

    /**
     * Apply all added modifiers to the particle
     *
     * @param particle particle
     * @param updateTime updateTime
     */
    public void apply(Particle particle, long updateTime) {
        // Modifiers run in the order they were added, so each one sees what the earlier ones
        // changed. A modifier added twice runs twice.
        for (ParticleModifier modifier : mModifiers) {
            modifier.apply(particle, updateTime);
        }
    }
}
