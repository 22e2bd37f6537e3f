/*
 * Stand-in for the SwitchButton widget (me.imid.view, not served by any registry): an on/off
 * button for layouts. It is a CheckBox, so setChecked, isChecked, toggle and
 * setOnCheckedChangeListener work as CompoundButton's.
 */
package me.imid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SwitchButton extends CheckBox {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
