package com.huawei.hitouch.particlemodule.modifiers;

import com.huawei.hitouch.particlemodule.Particle;

/**
 * ParticleModifier
 *
 */

public interface ParticleModifier {
    /**
     * Apply this modifier to the particle at the given time
     *
     * @param particle particle
     * @param updateTime updateTime
     */
    void apply(Particle particle, long updateTime);
}
