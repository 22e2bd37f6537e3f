/*
 * Declares four no-argument callbacks for maximizing, minimizing, and closing toward the left or
 * right.
 */
package com.dalrotia.goddess.library.view;

public interface DraggableListener {
	public void onMaximized();

	public void onMinimized();

	public void onClosedToLeft();

	public void onClosedToRight();
}
