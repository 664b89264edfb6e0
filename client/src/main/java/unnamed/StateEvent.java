/*
 * An immutable editor event that carries its source and one int type code, where the two defined
 * codes mark caret moves and attribute changes.
 */
package unnamed;

import java.util.EventObject;

/**
 * A change in the editor: CARET_MOVED (3) or ATTRIBUTES_CHANGED (7).
 */
public class StateEvent extends EventObject {

    public static final int CARET_MOVED = 3;
    public static final int ATTRIBUTES_CHANGED = 7;

    private final int type;

    public StateEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getEventType() {
        return type;
    }
}
