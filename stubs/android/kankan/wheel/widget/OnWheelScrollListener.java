// A small stand-in for the outside kankan wheel library, written for this project.
package kankan.wheel.widget;

/**
 * Told when the user starts and stops moving the wheel. A tap on an item counts as a short
 * scroll to it, so both calls follow each other around the change.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
