/*
 * Draws a particle system onto a canvas as circles. Each draw advances a wall-clock timer, updates
 * the system with the time since restart and paints the active particles. Each particle gets a
 * colour picked between two configured colours. Its opacity fades toward the bottom of the drawing
 * rectangle.
 */
package app.particles;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.huawei.scanner.commonutil.RandomUtil;

import java.util.List;

public class ParticleRenderer {
	
	private ParticleSystem system;
	
	private Rect bounds;
	
	private long lastFrameTime=0;
	
	private long elapsedTime=0;

	private int startColor = 0;

	private int endColor = 0;

	private int duration;

	private float scale;

	/**
	 * Needs at least two colours; otherwise both stay 0 and every picked colour is black. duration
	 * becomes the second argument of ParticleSystem.start, which treats it as particles per
	 * second.
	 */
	public ParticleRenderer(ParticleSystem system,
			Rect bounds, int duration, float scale, int[] colors) {
		super();
		this.system = system;
		this.bounds = bounds;
		this.duration = duration;

		if (colors != null && colors.length >= 2) {
			this.startColor = colors[0];
			this.endColor = colors[1];
		}

		this.scale = scale;
		restart();
	}
	
	private void resetSystem() {
		if (system != null) {
			system.reset();
		}
	}
	
	private void drawParticles(Canvas canvas, Rect size, List<Particle2> particles) {
		for (Particle2 particle : particles) {
			Paint p = new Paint();
			// Colour 0 marks a particle that has not been coloured yet. The picked colour is
			// stored on the particle, so later frames reuse it.
			if (particle.getColor() == 0) {
				particle.setColor(interpolateColor());
			}
			p.setColor(particle.getColor() );
			boolean outOfBounds = particle.getY() > Math.max(size.top, size.bottom)
					|| particle.getY() < Math.min(size.top, size.bottom);
			// Fade is 1 at the top edge and 0 at the bottom. For example, top 0, bottom 200 and y
			// 50 give 0.75, turning alpha 255 into 191. Empty rectangles and particles outside the
			// vertical span get 0 and are skipped.
			float fade = (size.height() == 0 || size.width() == 0 || outOfBounds) ? 0f
					: ((size.bottom - particle.getY()) / (float) size
							.height());
			int alpha = (int) (particle.getAlpha() * Math.abs(fade));
			if (alpha > 0) {
				p.setAlpha(alpha);
				canvas.drawCircle(particle.getX(), particle.getY(), particle.getScale()*scale, p);
			}

		}
	}
	/**
	 * Blends each channel linearly with a random progress and rounds by adding 0.5. For example,
	 * red 0 to 200 at progress 0.5 gives 100. Color.rgb makes the result fully opaque.
	 */
	private int interpolateColor() {
		float progress = RandomUtil.randomFloat(1);
		int startR = Color.red(startColor);
		int startB = Color.blue(startColor);
		int startG = Color.green(startColor);
		int endR = Color.red(endColor);
		int endB = Color.blue(endColor);

		float w = endR - startR;
		int r = (int) (startR + (w * progress + .5f));
		float x = Color.green(endColor) - startG;
		int g = (int) (startG + (x * progress + .5f));
		float y = endB - startB;
		int b = (int) (startB + (y * progress + .5f));
		return Color.rgb(r, g, b);
	}
	
	private void restart() {
		resetSystem();
		elapsedTime = 0;
		lastFrameTime = System.currentTimeMillis();
		if (system != null && bounds != null) {
			system.start(bounds, duration);
		}
	}
	
	public void draw(Canvas canvas, Rect size) {
		if (system != null && canvas != null && size != null) {

			long newTime = System.currentTimeMillis();
			long deltaTime = newTime - lastFrameTime;
			// Updated every frame, so each delta is measured from the previous frame.
			lastFrameTime = newTime;
			// Summed since restart, so the system receives milliseconds since emission began.
			elapsedTime+=deltaTime;
			system.update(elapsedTime);
			List<Particle2> particles = system.getActiveParticles();
			if (particles != null && !particles.isEmpty()) {
				drawParticles(canvas, size, particles);
			}

		}
	}
}
