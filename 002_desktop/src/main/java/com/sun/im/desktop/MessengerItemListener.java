package com.sun.im.desktop;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class MessengerItemListener
extends MessengerEventListener
implements ItemListener {

    /**
     * Starts false and changes only through setSelected. The empty itemStateChanged never updates
     * it.
     */
    private boolean _selected = false;

    public void itemStateChanged(ItemEvent event) {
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
