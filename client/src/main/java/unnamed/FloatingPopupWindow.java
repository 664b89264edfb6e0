/*
 * Shows a borderless popup window at a fixed screen point, with the given component inside an
 * etched, coloured panel; the constructor makes it visible at once. Each change of the showing
 * flag from false to true starts one HideTask thread. The static accessors give package code
 * access to that flag, the shared hide delay and the popup size. close() detaches the mouse
 * listener, hides the window and disposes it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.EtchedBorder;

public class FloatingPopupWindow extends JWindow
{
    
    private Component content;
    private MouseHandler mouseHandler;
    private Point location;
    EtchedBorder border = new EtchedBorder(4, Color.green.darker(), Color.black);
    private JPanel panel = new JPanel();
    private static long hideDelay = 8;
    private Dimension popupSize = new Dimension( 200, 45 );
    /**
     * Set by the first setVisible(true) and cleared by hiding or close(); while it is true,
     * further setVisible(true) calls start no second HideTask thread.
     */
    private boolean showing = false;
    public long displayTime = 20000L;
    int marginX = 6;
    int marginY = 6;
    /**
     * Gate for the overridden hide(); setVisible(true) resets it to false.
     */
    private boolean hideAllowed = false;
    
    
    /**
     * Creates a new instance of FloatingPopupWindow
     * The window displays the component passed as a parameter at the
     * location identified by the point passed as a parameter.
     */
    
    public FloatingPopupWindow(JFrame owner, Component content, Point location, Color backg)
    {
        this.content = content;
        this.location = location;
        
        getContentPane().setLayout(new GridBagLayout());
        // ipadx 5 and ipady 26 add to the panel's minimum size, and the 1-pixel insets leave a
        // thin margin between the window edge and the border.
        getContentPane().add(panel,
        new GridBagConstraints(
        GridBagConstraints.RELATIVE,
        0,
        1,
        1,
        1.0,
        1.0,
        GridBagConstraints.WEST,
        GridBagConstraints.BOTH,
        new Insets(1, 1, 1, 1),
        5,
        26) );
        
        panel.setLayout(new GridBagLayout());
        panel.add(content,
        new GridBagConstraints(
        GridBagConstraints.RELATIVE,
        0,
        1,
        1,
        1.0,
        1.0,
        GridBagConstraints.WEST,
        GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5),
        5,
        26) );
        
        mouseHandler = new MouseHandler(this);
        addMouseListener(mouseHandler);
        
        // The window becomes visible here, before the border and background below are set, so
        // those two calls restyle a panel that is already showing.
        showAtLocation();
        panel.setBorder(border);
        panel.setBackground(backg);
    }
    
    
    
    public final void close()
    {
        removeMouseListener(mouseHandler);
        setVisible( false );
        showing = false;
        dispose();
    }
    
    /**
     * Showing clears hideAllowed and starts a HideTask thread only when showing changes from false
     * to true; hiding first shrinks the window to 1 by 1 pixel.
     */
    public final void setVisible( boolean shouldShow ) 
    {
        if (shouldShow) 
        {
            hideAllowed = false;
            if (!showing) 
            {
                showing = true;
                Thread hideTask = new Thread(new HideTask(this));
                hideTask.start();
            }
        }
        else 
        {
            showing = false;
            setSize(1,1);
        }
        
        super.setVisible( shouldShow );
        
        // Hides through super.hide() directly, because the overridden hide() does nothing unless
        // hideAllowed is true.
        if (showing == false) super.hide();
        else
        {
            validate();
            invalidate();
        }
    }
    
    
    public final void hide()
    {
        if (hideAllowed) super.hide();
    }
    
    public final void show()
    {
        super.show();
    }
    
    
    
    public final void showAtLocation()
    {
        setLocation(location);
        setVisible(true);
    }
    
    static final boolean isShowingOf( FloatingPopupWindow window )
    {
        return window.showing;
    }
    
    static final long getHideDelay()
    {
        return hideDelay;
    }
    
    static final Dimension getPopupSizeOf( FloatingPopupWindow window )
    {
        return window.popupSize;
    }
    
    /**
     * Assigns the flag and returns the value just assigned.
     */
    static final boolean setShowingOf( FloatingPopupWindow window, boolean value )
    {
        return window.showing = value;
    }
}
