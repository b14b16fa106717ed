// A small stand-in for the outside kankan wheel library, written for this project.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * What WheelView reads from its adapter: the number of items and a view for each.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
