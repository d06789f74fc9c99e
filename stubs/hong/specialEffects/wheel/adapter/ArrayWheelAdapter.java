// Stand-in for the "wheel" picker library (hong.specialEffects.wheel): the items a WheelView
// shows, taken from an array, with the text size (sp) they are drawn in.
package hong.specialEffects.wheel.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> {

	private Context context;
	private T[] items;
	private int textSize = 24;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}
