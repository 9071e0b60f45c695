/*
 * Draws a map annotation marker as a white shadowed ring around a coloured disc, with the child
 * views drawn scaled and clipped inside the disc. Callers drive it with setState: each change
 * builds a Transition from the current start scales to the target State's scales and restarts a
 * 0.2 animation. draw interpolates between the two sets of scales from the animation's progress
 * and invalidates itself until the animation ends. Until the first setState the transition is
 * Initial and nothing is drawn.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import dimensions.dpToPx

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.widget.FrameLayout

import io.attractions.renvelor.model.opengl.camera.movement.animation.Animation

class MapAnnotationIcon(context: Context) : FrameLayout(context)
{
	private interface AbstractState
	{
		val circleScale: Double
	    val iconScale: Double

		// Snapshot of a transition part-way through, used as the start of the next one.
		data class Intermediate(private val transition: Transition.Actual, private val progress: Double) : AbstractState
		{
			override val circleScale = transition.getCircleScale(progress)
	        override val iconScale = transition.getIconScale(progress)
	    }
	}

	/**
	 * Target scales, as fractions of the available radius; Minimized shows only a small disc and
	 * no icon.
	 */
	enum class State : AbstractState
	{
		Minimized
		{
			override val circleScale = 0.25
			override val iconScale = 0.0
		},
		Maximized
		{
			override val circleScale = 3.0 / 4.0
			override val iconScale = 3.0 / 4.0
		},
		Selected
		{
			override val circleScale = 1.0
			override val iconScale = 1.0
		}
	}

	private sealed interface Transition
	{
		object Initial : Transition

		data class Actual(internal val start: AbstractState, internal val end: State) : Transition
		{
			fun getCircleScale(progress: Double) =
				start.circleScale + (end.circleScale - start.circleScale) * progress

			fun getIconScale(progress: Double) =
				start.iconScale + (end.iconScale - start.iconScale) * progress
	    }
	}

	private val shadowRadius = 2.0f.dpToPx(context)
	private val outerRingWidth = 2.0f.dpToPx(context)
	private val iconPadding = 2.0f.dpToPx(context)

    init
    {
		// Children are inset by the padding, ring and shadow widths combined, which keeps their
		// content inside the drawn disc.
		this.setPadding(
			(iconPadding + outerRingWidth + shadowRadius).toInt(),
			(iconPadding + outerRingWidth + shadowRadius).toInt(),
			(iconPadding + outerRingWidth + shadowRadius).toInt(),
			(iconPadding + outerRingWidth + shadowRadius).toInt()
		)

		// A FrameLayout otherwise skips its own draw, so the override below would never run.
		this.setWillNotDraw(false)
	}

	var innerCircleColor
		get() = this.innerCirclePaint.color
		set(value)
		{
			this.innerCirclePaint.color = value
		}

	private val innerCirclePaint = Paint().apply()
	{
		this.style = Paint.Style.FILL
		this.isAntiAlias = true
	}

	private val outerRingWithShadowPaint = Paint().apply()
	{
		this.style = Paint.Style.FILL
		this.isAntiAlias = true
		this.color = Color.WHITE
		this.setShadowLayer(shadowRadius, 0.0f, 0.0f, 0x40000000)
	}

	private var animation = Animation(System.nanoTime(), 0.2, Animation.Interpolation.Linear, 1.0)

	private fun setAnimation(value: Animation)
	{
		animation = value
		invalidate()
	}

	private var transition: Transition = Transition.Initial

	private fun setTransition(newTransition: Transition)
	{
		// Setting a transition equal to the current one does not restart the animation.
		if (newTransition != transition)
		{
			transition = newTransition
			this.setAnimation(Animation(System.nanoTime(), 0.2, Animation.Interpolation.Linear))
		}
	}

	override fun draw(canvas: Canvas)
	{
		val transition = transition

		// Nothing is drawn before the first setState.
		if (transition !is Transition.Actual) return

		val time = System.nanoTime()

		val animationProgress = animation.progress(time)

		val circleScale = transition.getCircleScale(animationProgress)

		val iconScale = transition.getIconScale(animationProgress)

		// Integer half of the smaller side. For example, 100×80 px gives 40; if each dp size is 2
		// px, circleScale 0.75 gives a disc radius of (40 − 6) × 0.75 = 25.5, so the ring is drawn
		// at 29.5 and the disc at 27.5.
		val maxRadius = Math.min(this.getWidth(), this.getHeight()) / 2

		val radius = (maxRadius - (shadowRadius + outerRingWidth + outerRingWidth)) * circleScale

		canvas.drawCircle(
			(this.getWidth() / 2.0f),
			this.getHeight() / 2.0f,
			(iconPadding + outerRingWidth + radius).toFloat(),
			this.outerRingWithShadowPaint
		)

		canvas.drawCircle(
			this.getWidth() / 2.0f,
			this.getHeight() / 2.0f,
			(iconPadding + radius).toFloat(),
			this.innerCirclePaint
		)

		if (iconScale > 0.0)
		{
			val restoreCount = canvas.save()
			val path =  android.graphics.Path()
			path.addCircle(this.getWidth() / 2.0f, this.getHeight() / 2.0f, radius.toFloat(), android.graphics.Path.Direction.CCW)
			// Children are clipped to the bare radius, inside the padded disc, and scaled about
			// the centre.
			canvas.clipPath(path)
			canvas.scale(iconScale.toFloat(), iconScale.toFloat(), this.getWidth() / 2.0f, this.getHeight() / 2.0f)
			super.draw(canvas)
			canvas.restoreToCount(restoreCount)
		}

		// Keep requesting frames until the animation finishes.
		if (this.animation.isRunning(time))
		{
			this.invalidate()
		}
	}

	fun setState(newState: State)
	{
		val transition = transition

		when (transition)
		{
			is Transition.Actual ->
			{
				// A change in mid-animation starts from the scales reached so far, frozen in an
				// Intermediate, so the marker does not jump. For example, going from Minimized to
				// Selected at progress 0.5 restarts from circle scale 0.625. The first call uses
				// the same state as start and end.
				if (transition.end != newState)
				{
					val time = System.nanoTime()

					val animationProgress = animation.progress(time)

					setTransition(Transition.Actual(
						if (animationProgress >= 1.0) transition.end
						else if (animationProgress <= 0.0) transition.start
						else AbstractState.Intermediate(transition, animationProgress),
						newState
					))
				}
			}
			is Transition.Initial -> setTransition(Transition.Actual(newState, newState))
		}
	}
}
