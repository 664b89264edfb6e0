package unnamed;

import com.sun.im.desktop.MessengerBeanFactory;
import com.sun.im.desktop.MessengerContainer;
import com.sun.im.desktop.MessengerEventListener;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Loads the messenger beans named in the settings and joins them to their buttons.
 */
class BeanManager {

    /** The factories of the classes named under key, null when none can be made. */
    static List getFactories(String key) {
        List<MessengerBeanFactory> factories = new ArrayList<MessengerBeanFactory>();
        for (String name : Settings.list(key)) {
            try {
                factories.add((MessengerBeanFactory) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                Config.log("BeanManager: no messenger bean " + name + ": " + e);
            }
        }
        return factories.isEmpty() ? null : factories;
    }

    /** Attaches the bean's listener to the button, so a click reaches the bean. */
    static BeanItem createItem(MessengerContainer container, MessengerBeanFactory factory, AbstractButton button) {
        MessengerEventListener l = factory.getEventListener(container);
        if (l instanceof ActionListener)
            button.addActionListener((ActionListener) l);
        if (l instanceof ItemListener)
            button.addItemListener((ItemListener) l);
        return new BeanItem(factory);
    }
}
