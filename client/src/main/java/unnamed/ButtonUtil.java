package unnamed;

import com.meltatra.im.util.SafeResourceBundle;

import javax.swing.AbstractButton;

class ButtonUtil {

    /** Sets the button's text, mnemonic, action command (when its key is given) and tooltip from the bundle. */
    static void initButton(AbstractButton button, SafeResourceBundle bundle, String textKey, String mnemonicKey,
                           String commandKey, String toolTipKey) {
        button.setText(bundle.getString(textKey));
        String mnemonic = bundle.getString(mnemonicKey);
        if (mnemonic.length() > 0)
            button.setMnemonic(mnemonic.charAt(0));
        if (commandKey != null)
            button.setActionCommand(bundle.getString(commandKey));
        String tip = bundle.getString(toolTipKey);
        button.setToolTipText(tip.length() > 0 ? tip : null);
    }
}
