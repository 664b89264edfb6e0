/*
 * Builds a vertical column of square buttons beside a BuddyPanel and turns their clicks into calls
 * on that parent or on iIM. The chat button is always created. The alert, poll, options and topic
 * buttons exist only when their Config flag is set, so each later use of them sits under the same
 * flag check. Buttons from plugin bean factories are added below these, and the panel acts as the
 * plugins' MessengerContainer. setMode switches between chat mode (0) and conference mode (1) by
 * relabelling the chat button and showing or hiding alert and poll. Hovering paints a button's
 * border, and a non-right press calls parent.prepareForLaunch.
 */
package unnamed;

import com.meltatra.im.client.iIM;
import com.meltatra.im.util.SafeResourceBundle;
import com.sun.im.desktop.MessengerActionListener;
import com.sun.im.desktop.MessengerAppContext;
import com.sun.im.desktop.MessengerBeanFactory;
import com.sun.im.desktop.MessengerContainer;
import com.sun.im.desktop.MessengerEventListener;
import com.sun.im.desktop.MessengerItemListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class BuddyButtonPanel extends JPanel implements MouseListener,ActionListener,MessengerContainer {
    
    /**
     * Inner column that holds every button; the outer panel contains only this column.
     */
    private JPanel buttonPanel;
    /**
     * chatButton is never null; alertButton and pollButton stay null unless their Config flags are
     * set.
     */
    public JButton chatButton,alertButton,pollButton;
    private JButton optionsButton, topicButton, hiddenButton;
    /**
     * Placed in the column only when polls are enabled, where it splits the upper buttons from the
     * lower ones.
     */
    private JSeparator separator;
    /**
     * Receives the chat, alert and poll actions and supplies the current mode to refresh.
     */
    BuddyPanel parent;
    
    /**
     * Static and shared by every instance; every built-in button's text, mnemonic and tooltip key
     * is looked up here.
     */
    static SafeResourceBundle bundle = new SafeResourceBundle("com.meltatra.im.client.swing.communicator.communicator");
    
    /** Creates a new instance of BuddyButtonPanel */
    public BuddyButtonPanel(BuddyPanel parent) {
        this.parent = parent;
        // Must run before the mode is set, because setChatMode and setConferenceMode change
        // buttons that initComponents creates.
        initComponents();
        // Config.startInChatMode picks the first mode; refresh can later change it to whatever the
        // parent reports.
        if (Config.startInChatMode) {
            setChatMode();
        } else {
            setConferenceMode();
        }
    }
     /**
      * Gives each built-in button its 10-point text, a rollover look with no border at rest, and a
      * square size just wide enough for its label.
      */
     private final JButton createButton(String textKey, String commandKey, String toolTipKey, String mnemonicKey) {

        JButton button = new JButton();

         ButtonUtil.initButton(button, bundle, textKey, mnemonicKey, commandKey, toolTipKey);

        button.setRolloverEnabled(true);
        button.setBorderPainted(false);

        // The font size is set before measuring, so the width below matches the label as it will
        // be drawn.
        FontUtil.setFontSize(button, 10f);


        FontMetrics fm = button.getFontMetrics(button.getFont());
        Graphics g = button.getGraphics();
        // Measures whatever text the initButton call left on the button, in the 10-point font.
        Rectangle2D rect = fm.getStringBounds(button.getText(), g);

        // Adds 10 pixels of padding to the text width and never goes below 48. A 30-pixel label
        // gives 40, which is raised to 48; a 60-pixel label gives 70.
        int width = Math.round((float)rect.getWidth());
        width = (width + 10 > 48 ? width + 10 : 48);
        // Minimum and preferred size are both width by width; with fill NONE in the column, each
        // button keeps this square.
        button.setMinimumSize(new Dimension(width,width));

        button.setPreferredSize(new Dimension(width,width));

        //when there is more than one line of text, center it
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setVerticalAlignment(SwingConstants.BOTTOM);

        return button;
    }
    
    private final void initComponents() {
        buttonPanel = new JPanel();
        separator = new JSeparator();
        hiddenButton = new JButton();
        
        setToolTipText(bundle.getString("BuddyButtonPanel_toolTipText").length() != 0 ? bundle.getString("BuddyButtonPanel_toolTipText"):null);
        setLayout(new GridBagLayout());
        // Weight 1.0 with VERTICAL fill stretches the column to the panel's full height, while
        // anchor WEST keeps its preferred width at the left.
        add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.setLayout(new GridBagLayout());
        
        //chat mode
        chatButton = createButton("btnChat_text", "btnChat_actionCommand","btnChat_toolTipText", "btnChat_text_M");
        
        if (Config.chatEnabled || Config.conferenceEnabled) {
            // Gridwidth REMAINDER and gridy RELATIVE give every component its own row, stacked in
            // the order added.
            buttonPanel.add(chatButton, new GridBagConstraints(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                    GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(2, 1, 2, 1), 0, 0));
        } else {
            // With chat and conference both off, the button exists but is never added to the
            // column and stays hidden and disabled.
            chatButton.setVisible(false);
            chatButton.setEnabled(false);
        }
        
        
        if (Config.alertEnabled) {
            //group mode
            alertButton = createButton("btnAlert_text", "btnAlert_actionCommand","btnAlert_toolTipText", "btnAlert_text_M");
            
            buttonPanel.add(alertButton, new GridBagConstraints(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                    GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(2, 1, 2, 1), 0, 0));
        }
        
        if (Config.pollEnabled) {
            
            //create and plug poll button
            pollButton = createButton("btnPoll_text", "btnPoll_actionCommand","btnPoll_toolTipText", "btnPoll_text_M");
            
            pollButton.setHorizontalTextPosition(SwingConstants.CENTER);
            pollButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            pollButton.setVerticalAlignment(SwingConstants.BOTTOM);
            
            // Weighty 1.0 makes this row share leftover height with the separator row. The poll
            // button stays at the top of its cell (NORTH) and the separator sits at the bottom of
            // its own (SOUTH), so the rows below are pushed down. When polls are off, no row has
            // vertical weight and GridBagLayout centres the whole stack instead.
            buttonPanel.add(pollButton, new GridBagConstraints(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 1.0,
                    GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(2, 1, 2, 1), 0, 0));
            
            //add separator
            separator.setPreferredSize(new Dimension(0, 2));
            separator.setMinimumSize(new Dimension(0, 2));
            buttonPanel.add(separator, new GridBagConstraints(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                    GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(2, 1, 2, 1), 0, 0));
        }
        
        
        if (Config.optionsEnabled) {
            
            //create and plug options button
            optionsButton = createButton("btnOptions_text", "btnOptions_actionCommand","btnOptions_toolTipText", "btnOptions_text_M");
            
            // With setOpaque(false), the panel background shows through the options button.
            optionsButton.setOpaque(false);
            
            buttonPanel.add(optionsButton, new GridBagConstraints(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                    GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(2, 1, 2, 1), 0, 0));
        }
        
        
        if (Config.topicEnabled) {
            
            //create and plug topic button
            topicButton = createButton("btnTopic_text", "btnTopic_actionCommand","btnTopic_toolTipText", "btnTopic_text_M");
            
            topicButton.setOpaque(false);
            
            buttonPanel.add(topicButton, new GridBagConstraints(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                    GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(2, 1, 2, 1), 0, 0));
        }
        
        
         
        // Plugin factories are registered under the key "mbean.comm"; a null list means no plugin
        // buttons are added.
        List l = BeanManager.getFactories("mbean.comm");
        if ( l!=null) {
            // One zero-margin Insets object is shared by every plugin button.
            Insets newInsets = new Insets(0,0,0,0);
            for (MessengerBeanFactory factory: (List<MessengerBeanFactory>) l) {
                // The factory is handed this panel as its container; a factory that returns no
                // listener adds no button.
                MessengerEventListener listener = factory.getEventListener(this);
                if (listener != null) {
                    // The listener type picks the control: an action listener gets a push button,
                    // an item listener gets a toggle button, and any other type gets nothing.
                    if (listener instanceof MessengerActionListener) {
                        JButton button = new JButton();
                        // The item created for this button supplies the text, icon and tooltip set
                        // below.
                        BeanItem item = BeanManager.createItem(this, factory, button);

                        button.setBorderPainted(false);
                        // A null tooltip from the item leaves the button without one.
                        if(item.getToolTip()!=null) {
                            button.setToolTipText(item.getToolTip());
                        }                              
                        button.setText(item.getText());
                        button.setIcon(item.getIcon());            
                        // Plugin buttons get a fixed 48 by 48 size rather than being sized from
                        // their text like the built-in ones.
                        button.setMinimumSize(new Dimension(48, 48));
                        button.setPreferredSize(new Dimension(48, 48));
                        button.setMargin(newInsets);

                        buttonPanel.add(button, new GridBagConstraints(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                                GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(2,1,2,1), 0, 0));
                    } else  if (listener instanceof MessengerItemListener) {
                        Config.log("BuddyButtonPanel.initComponents: Adding ToggleButton in Communicator");
                        JToggleButton button = new JToggleButton();
                        BeanItem item = BeanManager.createItem(this, factory, button);
                        // The toggle starts in whatever selected state the plugin's listener
                        // reports.
                        button.setSelected(((MessengerItemListener)listener).isSelected());                    

                        if(item.getToolTip()!=null) {
                            button.setToolTipText(item.getToolTip());
                        }                              
                        button.setText(item.getText());
                        button.setIcon(item.getIcon());                                  
                        button.setMinimumSize(new Dimension(48, 48));
                        button.setPreferredSize(new Dimension(48, 48));                              

                        button.setMargin(newInsets);

                        buttonPanel.add(button, new GridBagConstraints(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                                GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(2,1,2,1), 0, 0));
                    }
                }
            }
        }
        

        // With the panel itself as a listener, a press on the panel background also reaches
        // mousePressed, and so calls prepareForLaunch.
        addMouseListener(this);
        
        // Listeners are attached under the chat-or-conference flags that also placed the button.
        if (Config.chatEnabled || Config.conferenceEnabled) {
            chatButton.addActionListener(this);
        }
        
        // Each listener is attached under the same flag that created its button, since the field
        // is null when the flag is off.
        if (Config.alertEnabled) {
            alertButton.addActionListener(this);
        }
        
        if (Config.optionsEnabled) {
            optionsButton.addActionListener(this);
        }
        
        
        if (Config.pollEnabled) {
            pollButton.addActionListener(this);
        }
        
        
        if (Config.topicEnabled) {
            topicButton.addActionListener(this);
            // The topic button gets its action and mouse listeners together here; the other
            // built-in buttons get mouse listeners further down.
            topicButton.addMouseListener(this);
        }
        
        hiddenButton.addActionListener(this);
        

        if (Config.alertEnabled) {
            alertButton.addMouseListener(this);
        }
        
        if (Config.chatEnabled || Config.conferenceEnabled) {
            chatButton.addMouseListener(this);
        }
        
        
        if (Config.optionsEnabled) {
            optionsButton.addMouseListener(this);
        }
        
        
        if (Config.pollEnabled) {
            pollButton.addMouseListener(this);
        }
        
        
        hiddenButton.setVisible(false);
        
        // Runs last, once every enabled button exists; its flag checks match the ones used to
        // create the buttons.
        updateIcons();
        
    }

    /**
     * Detaches this panel as the panel's mouse listener and as each button's action listener, with
     * the same flag guards as initComponents.
     */
    public final void removeListeners(){
        removeMouseListener(this);

        if (Config.alertEnabled) {
            alertButton.removeActionListener(this);
        }
        
        if (Config.chatEnabled || Config.conferenceEnabled) {
            chatButton.removeActionListener(this);
        }
        
        if (Config.optionsEnabled) {
            optionsButton.removeActionListener(this);
        }
        
        
        if (Config.pollEnabled) {
            pollButton.removeActionListener(this);
        }
        
        
        if (Config.topicEnabled) {
            topicButton.removeActionListener(this);
        }

        hiddenButton.removeActionListener(this);
    }
    

    /**
     * Refreshes ui and state
     */
    public final void refresh() {
        // updating the icon
        updateIcons();
        
        // setMode runs first: chat mode shows the options button, which must then follow the settings.
        setMode(parent.getMode());
        
        if (Config.optionsEnabled) {
            // Hides the options button when Settings.canEditSettings() returns false.
            optionsButton.setVisible(Settings.canEditSettings());
        }
    }
    
    /**
     * Sets each button's icon and gives it zero margins so the icon and text fill the square built
     * by createButton.
     */
    private final void updateIcons() {
        Insets newInsets = new Insets(0,0,0,0);
        //setup gui components buttons if not disabled		
        //chat
        chatButton.setMargin(newInsets);
        
        // In conference mode this icon is replaced, because refresh calls setMode after
        // updateIcons and setConferenceMode loads the enter-conference image.
        chatButton.setIcon(ImageLoader.loadIcon("/com/sun/im/desktop/brand/im_chat.gif",this));
                
        //group
        if (Config.alertEnabled) {
            alertButton.setIcon(ImageLoader.loadIcon("/com/sun/im/desktop/brand/im_alert.gif",this));
            alertButton.setMargin(newInsets);
        }
        
        if (Config.pollEnabled) {
            pollButton.setIcon(ImageLoader.loadIcon("/com/sun/im/desktop/brand/im_poll.gif",this));
            pollButton.setMargin(newInsets);
        }
        
        if (Config.optionsEnabled) {
            optionsButton.setMargin(newInsets);
            optionsButton.setIcon(ImageLoader.loadIcon("/com/sun/im/desktop/brand/im_settings.gif",this));
        }
        
        if (Config.topicEnabled) {
            topicButton.setMargin(newInsets);
            topicButton.setIcon(ImageLoader.loadIcon("/com/sun/im/desktop/brand/im_news.gif",this));
        }
        
        hiddenButton.setMargin(newInsets);
        hiddenButton.setIcon(ImageLoader.loadIcon("/com/meltatra/im/client/images/no_icon.gif",this));
    }

    /**
     * Paints the border of whichever built-in button the pointer entered. Events from the panel
     * itself match no branch and change nothing.
     */
    private final void showBorder(ComponentEvent e){
        
        if ((Config.chatEnabled || Config.conferenceEnabled) && e.getSource()==chatButton) {
            chatButton.setBorderPainted(true);
        } else if (Config.alertEnabled && e.getSource()== alertButton) {
            alertButton.setBorderPainted(true);
        } else if (Config.pollEnabled && e.getSource()==pollButton) {
            pollButton.setBorderPainted(true);
        } else if (Config.topicEnabled && e.getSource()==topicButton) {
            topicButton.setBorderPainted(true);
        } else if (Config.optionsEnabled && e.getSource()==optionsButton) {
            optionsButton.setBorderPainted(true);
        }
        
    }
    
    
    /**
     * Reverses showBorder for the button the pointer left.
     */
    private final void hideBorder(ComponentEvent e){
        
        if ((Config.chatEnabled || Config.conferenceEnabled) && e.getSource()==chatButton) {
            chatButton.setBorderPainted(false);
        } else if (Config.alertEnabled && e.getSource()== alertButton) {
            alertButton.setBorderPainted(false);
        } else if (Config.pollEnabled && e.getSource()==pollButton) {
            pollButton.setBorderPainted(false);
        } else if (Config.topicEnabled && e.getSource()==topicButton) {
            topicButton.setBorderPainted(false);
        } else if (Config.optionsEnabled && e.getSource()==optionsButton) {
            optionsButton.setBorderPainted(false);
        }
    }
    //MouseListener interface methods
    public final void mouseClicked(MouseEvent e) {
    }
    
    public final void mousePressed(MouseEvent e) {
        // A right-button press skips the call. For a button, the press comes before the release
        // that fires actionPerformed, so the parent is prepared before the action runs.
        if (!SwingUtilities.isRightMouseButton(e)) {
            parent.prepareForLaunch();
        }
    }
    
    public final void mouseReleased(MouseEvent e) {
        
    }
    
    public final void mouseEntered(MouseEvent e) {
        showBorder(e);
    }
    
    public final void mouseExited(MouseEvent e) {
        hideBorder(e);
        // Repaints the whole panel after the border is turned off.
        repaint();
    }
    
    /**
     * Mode 0 is chat and mode 1 is conference; any other value changes nothing and leaves the
     * current mode in place.
     */
    public final void setMode(int mode) {
        switch (mode) {
            case 0:
                setChatMode();
                break;
                
            case 1:
                setConferenceMode();
                break;
        }
    }
    
    /**
     * Only chatEnabled is checked here. With only conferences enabled, chat mode hides the chat
     * button, which reappears when the mode switches to conference.
     */
    private final void setChatMode() {
        //chat
        if (Config.chatEnabled) {
            chatButton.setVisible(true);
            chatButton.setEnabled(true);
            // Relabels the shared chat button with its chat text, mnemonic and tooltip, undoing
            // the conference labels.
            ButtonUtil.initButton(chatButton, bundle, "btnChat_text", "btnChat_text_M", null, "btnChat_toolTipText");

            chatButton.setIcon(ImageLoader.loadIcon("/com/sun/im/desktop/brand/im_chat.gif",this));
        } else {
            chatButton.setVisible(false);
            chatButton.setEnabled(false);
        }
        //group
        
        if (Config.alertEnabled) {
            alertButton.setVisible(true);
        }
        
        if (Config.pollEnabled) {
            pollButton.setVisible(true);
        }
        
        if (Config.optionsEnabled) {
            optionsButton.setVisible(true);
        }
        
        if (Config.topicEnabled) {
            topicButton.setVisible(true);
        }
        
    }
    
    /**
     * Reuses chatButton as the enter-conference button, so actionPerformed still calls
     * parent.chat() in both modes. The options and topic buttons are left as they were.
     */
    private final void setConferenceMode() {
        //chat
        if (Config.conferenceEnabled) {
            chatButton.setVisible(true);
            chatButton.setEnabled(true);
            ButtonUtil.initButton(chatButton, bundle, "btnChat_enter", "btnChat_enter_M", null, "btnEnter_toolTipText");

            chatButton.setIcon(ImageLoader.loadIcon("/com/sun/im/desktop/brand/im_enterconference.gif",this));
        } else {
            chatButton.setVisible(false);
            chatButton.setEnabled(false);
        }
        
        //group
        
        if (Config.alertEnabled) {
            alertButton.setVisible(false);
        }
        
        if (Config.pollEnabled) {
            pollButton.setVisible(false);
        }
        
        // Keeps the hidden button invisible whenever the mode changes.
        hiddenButton.setVisible(false);
        
    }
    
    /*
     *  ActionListener interface method
     */
    public final void actionPerformed(ActionEvent e) {
        //show wait cursor
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        
        Object source = e.getSource();
        // The first matching branch wins. A source that matches no branch, such as the hidden
        // button, only toggles the cursor.
        if (Config.alertEnabled && source == alertButton) {
            parent.sendAlert();
        } else if ((Config.chatEnabled || Config.conferenceEnabled) && source == chatButton) {
            Config.log("DEBUG: BuddyButtonPanel: calling parent.chat()");
            parent.chat();
        } else if (Config.optionsEnabled && source == optionsButton) {
            // Opens the options dialog at the section named by ConfigKeys.getOptionsSection().
            iIM.showOptions(ConfigKeys.getOptionsSection());
        } else if (Config.pollEnabled && source == pollButton) {
            parent.sendPoll();
        } else if (Config.topicEnabled && source == topicButton) {
            iIM.showTopics();
        }
        
        //remove wait cursor
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
     
    public final MessengerAppContext getAppContext() {
       // Plugin beans get the application context from the shared iIM.appContext.
       return iIM.appContext;
    }
    
    public final Component getComponent(){
       // Plugins are given this panel as their parent component.
       return this;
    }
    
    public final void outputError(String errorMessage){
        // Shows the plugin's error in a modal dialog centred on this panel.
        JOptionPane.showMessageDialog(this,errorMessage);
    }
    
    public final void setServerArchive(boolean enabled){
    
    }
}
