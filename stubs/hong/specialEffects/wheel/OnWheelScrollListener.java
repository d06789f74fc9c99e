// Stand-in for the "wheel" picker library (hong.specialEffects.wheel): told when the user starts
// and stops dragging the wheel.
package hong.specialEffects.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
