package com.midavia.adapter;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	
	/**
	 * Interface for numeric wheel adapter
	 * 
	 * @return the maximum item number
	 */
	int getMaximumLength();

	/**
	 * Gets items count
	 * @return the items count
	 */
	int getItemsCount();
	
	/**
	 * Gets a string item at the specified position
	 * @param index the item position
	 * @return the string item text
	 */
	String getItem(int index);
}
