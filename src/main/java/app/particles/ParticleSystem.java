/*
 * Emits and recycles a fixed set of particles, all of which start in a pool. update moves them
 * into the active list at a steady rate and returns expired ones to the pool, while reset sends
 * every active particle back. Each emitted particle gets the action chain once and the modifier
 * chain on every update. The active list is guarded by a static lock that every instance shares.
 */
package app.particles;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.view.animation.Interpolator;

import app.particles.action.ActionChain;
import app.particles.action.ParticleAction;
import app.particles.action.ScaleAction;
import app.particles.modifier.AlphaModifier;
import app.particles.modifier.ModifierChain;
import app.particles.modifier.ParticleModifier2;

import com.huawei.scanner.commonutil.RandomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ParticleSystem {
	
	private static final Object lock = new Object();
	
	private boolean emitting;
	
	private float particlesPerMs;
	
	private int capacity;

	private int emittedCount;

	private int left;
	
	private int right;
	
	private int top;
	
	private int bottom;
	
	/**
	 * Offset subtracted from emission coordinates; init sets it to {0, 0}.
	 */
	private int[] origin;
	
	private long startTime;

	private Path path;

	private PathMeasure pathMeasure;
	
	private final ArrayList<Particle2> pool = new ArrayList<>();
	
	private final ArrayList<Particle2> active = new ArrayList<>();

	private boolean alignToPath = false;

	private ModifierChain modifiers = new ModifierChain();

	private ActionChain actions = new ActionChain();

	public ParticleSystem(int capacity,
			long startTime) {
		super();
		init(capacity, startTime);
		createParticles(null);

	}

	/**
	 * Takes the first pooled particle, so callers must check that the pool is not empty. The
	 * particle's lifetime is the startTime given to the constructor. Its start frame is the
	 * current time, so its age counts from this emission.
	 */
	private void emitNext(long currentTime) {

		Particle2 particle = pool.remove(0);
		actions.apply(particle);
		if (alignToPath && pathMeasure != null) {
			float[] point = randomPointOnPath(0f, pathMeasure.getLength());
			int x = (int) point[0];
			int y = (int) point[1];
			particle.reset(startTime, x, y,
					currentTime, modifiers);
		} else {
			int x = randomBetween(left, right);
			int y = randomBetween(top, bottom);
			particle.reset(startTime, x, y,
					currentTime, modifiers);
		}
		synchronized (lock) {
			active.add(particle);
			emittedCount++;
		}
	}

	private void addModifier(ParticleModifier2 modifier) {
		if (modifiers == null) {
			modifiers = new ModifierChain();
		}
		modifiers.add(modifier);
	}

	private void addAction(ParticleAction action) {
		if (actions == null) {
			actions = new ActionChain();
		}
		actions.add(action);
	}

	private void recycleParticles() {

		ArrayList<Particle2> activeClone;
		synchronized (lock) {
			activeClone = new ArrayList<>(active);
			active.clear();
		}
		pool.addAll(activeClone);
	}

	/**
	 * Stored relative to origin. With origin {0, 0}, bounds from 100,200 to 300,260 give left 100,
	 * top 200, right 300 and bottom 260.
	 */
	private void setEmitBounds(Rect bounds) {
		left = bounds.left - origin[0];
		top = bounds.top - origin[1];
		right = left + bounds.width();
		bottom = top + bounds.height();
	}
	
	/**
	 * Works in either order by adding a random offset below the span to the smaller bound. For
	 * example, 10 and 50 give 10 + randomInt(40).
	 */
	private int randomBetween(int minimum, int maximum) {
		if (minimum == maximum) return minimum;
		return minimum < maximum ? minimum + RandomUtil.randomInt(maximum - minimum) :
				maximum + RandomUtil.randomInt(minimum - maximum);
	}

	/**
	 * Picks a random distance along the path, turns it into a point with getPosTan, then shifts
	 * the point by origin.
	 */
	private float[] randomPointOnPath(float minimum, float maximum) {
		float x = Float.compare(minimum, maximum) <= 0 ? minimum + RandomUtil.randomFloat(maximum - minimum) :
				maximum + RandomUtil.randomFloat(minimum - maximum);

		if (pathMeasure == null) {
			pathMeasure = new PathMeasure(path, true);
		}
		float[] result = new float[2];
		pathMeasure.getPosTan(x, result, null);
		result[0] -= origin[0];
		result[1] -= origin[1];
		return result;
	}
	
	private void init(int count, long startTime) {
		this.origin = new int[2];
		this.capacity = count;
		this.startTime = startTime;
	}

	private void createParticles(Bitmap bitmap) {
		for (int i = 0; i < capacity; ++i) {
			Particle2 p = new Particle2(bitmap);
			pool.add(p);
		}
	}

	/**
	 * Restarting the count lets update emit from zero again. For example, 500 per second becomes
	 * 0.5 per millisecond.
	 */
	private void setEmitRate(int particlesPerSecond) {
		synchronized (lock) {
			this.emittedCount = 0;

		}
		this.particlesPerMs = particlesPerSecond / 1000f;
		this.emitting = true;
	}

	public void reset() {
		recycleParticles();
	}

	public void start(Rect bounds, int emissionRate) {
		setEmitBounds(bounds);
		setEmitRate(emissionRate);
	}

	/**
	 * Returns a read-only view of the live list, not a copy, so it changes as update runs.
	 */
	public List<Particle2> getActiveParticles() {
		synchronized (lock) {
			return Collections.unmodifiableList(active);
		}
	}

	public void update(long currentTime) {
		boolean emitting = this.emitting;
		List<Particle2> deactivated = new ArrayList<>();
		// Total emissions allowed by now. emittedCount is cumulative, so at 0.5 per ms and time
		// 100 at most 50 particles have been emitted. Recycled particles are emitted again only as
		// this allowance grows.
		float emitAllowance = particlesPerMs*currentTime;
		synchronized (lock) {
			while (emitting && !pool.isEmpty() && emittedCount < emitAllowance) {
				emitNext(currentTime);
			}
			Iterator<Particle2> it = active.iterator();
			while (it.hasNext()) {
				Particle2 particle = it.next();

				// Expired particles are collected here and returned to the pool after the lock is
				// released.
				if (!particle.update(currentTime)) {
					it.remove();
					deactivated.add(particle);
				}
			}
		}
		pool.addAll(deactivated);
	}

	/**
	 * The two lifetimes become the AlphaModifier window, which is measured in particle age.
	 */
	public ParticleSystem addAlphaModifier(int from, int to, long minLifetime, long maxLifetime,
			Interpolator interpolator) {
		addModifier(new AlphaModifier(from, to, minLifetime, maxLifetime, interpolator));
		return this;
	}

	/**
	 * Adds an action, not a modifier, so each particle gets one fixed random scale between from
	 * and to when it is emitted.
	 */
	public ParticleSystem addScaleModifier(float from, float to) {
		addAction(new ScaleAction(from, to));
		return this;
	}


	
}
