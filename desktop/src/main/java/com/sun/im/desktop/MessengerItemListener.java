package com.sun.im.desktop;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class MessengerItemListener
extends MessengerEventListener
implements ItemListener {

    /**
     * Starts false and follows setSelected and each item event.
     */
    private boolean _selected = false;

    public void itemStateChanged(ItemEvent event) {
	_selected = event.getStateChange() == ItemEvent.SELECTED;
    }

    /**
     * Get selected status.
     * @return true if it's selected.
     */
    public boolean isSelected() {
	return _selected;
    }

    /**
     * Set selected status.
     * @param status true if it's selected.
     */
    public void setSelected(boolean status) {
	_selected = status;
    }

}
