package unnamed;

import com.sun.im.desktop.MessengerBeanFactory;

import javax.swing.Icon;

/**
 * What a bean's button shows, as its factory gives it.
 */
class BeanItem {

    private final MessengerBeanFactory factory;

    BeanItem(MessengerBeanFactory factory) {
        this.factory = factory;
    }

    String getText() {
        return factory.getText();
    }

    Icon getIcon() {
        return factory.getIcon();
    }

    String getToolTip() {
        return factory.getToolTip();
    }
}
