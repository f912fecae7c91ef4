/*
 * Custom view that draws each non-null particle of a list handed to it. A lock shared by all
 * instances guards swapping the list, and the list itself is locked while iterating, so code that
 * synchronizes on the same list cannot change it mid-draw.
 */
package com.huawei.scanner.view.particular;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.huawei.hitouch.particlemodule.Particle;

import java.util.ArrayList;

class ParticleField extends View {
    private static final Object mLock = new Object();
    private ArrayList<Particle> mParticles;

    public ParticleField(Context context)
    {
        super(context);
    }

    public void setParticles(ArrayList<Particle> particles) {
        synchronized (mLock) {
            this.mParticles = particles;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            if (this.mParticles != null) {
                synchronized (this.mParticles) {
                    // Size is read once under both locks; null entries are skipped rather than
                    // ending the loop.
                    int l = this.mParticles.size();
                    for (int i = 0; i < l; i++)
                        if (this.mParticles.get(i) != null) {
                            this.mParticles.get(i).draw(canvas);
                        }
                }
            }
        }
    }
}
