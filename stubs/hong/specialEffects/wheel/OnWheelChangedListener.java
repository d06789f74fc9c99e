// Stand-in for the "wheel" picker library (hong.specialEffects.wheel): told when the wheel's
// current item changes.
package hong.specialEffects.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
