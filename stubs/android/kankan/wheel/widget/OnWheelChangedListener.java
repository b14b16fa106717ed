// A small stand-in for the outside kankan wheel library, written for this project.
package kankan.wheel.widget;

/**
 * Told whenever the wheel's current item changes, by touch or by setCurrentItem.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
