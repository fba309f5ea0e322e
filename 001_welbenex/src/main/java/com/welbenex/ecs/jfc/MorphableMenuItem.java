package com.welbenex.ecs.jfc;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

class MorphableMenuItem extends JCheckBoxMenuItem {
	boolean isCheckBox;
	Icon ourIcon;
	
	public MorphableMenuItem(String text) {
		super(text);
		isCheckBox = false;
		ourIcon = null;
		this.setCheckBox(false);
	}

	public boolean isCheckBox() {
		return isCheckBox;
	}

	/**
	 * In plain mode the state is cleared and a DefaultButtonModel replaces the toggle model, so
	 * clicks no longer toggle a check.
	 */
	public void setCheckBox(boolean box) {
		this.isCheckBox = box;
		if (isCheckBox) {
			super.setSelectedIcon(ourIcon);
			this.setModel(new JToggleButton.ToggleButtonModel());
		} else {
			if (this.getState()) {
				super.setIcon(null);
			}
			this.setState(false);
			super.setSelectedIcon(null);
			this.setModel(new DefaultButtonModel());
		}
	}
	
	/**
	 * A null icon keeps the previous one. The icon shows only while a check box item is selected.
	 */
	public void setSelectedIcon(Icon icon)
	{
		if (icon != null)
			ourIcon = icon;
		if (isCheckBox())
			super.setSelectedIcon(ourIcon);
	}

	/**
	 * Menu item UIs paint only this icon, never the selected one, so a checked check box item
	 * shows its selected icon through here.
	 */
	public Icon getIcon()
	{
		if (isCheckBox && getState() && ourIcon != null)
			return ourIcon;
		return super.getIcon();
	}
	
}
