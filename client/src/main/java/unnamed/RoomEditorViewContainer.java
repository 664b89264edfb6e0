/*
 * Builds a chat room's message-entry panel: a formatting toolbar and a right-aligned button panel
 * on one row, with a RoomEditor filling the space below. The container registers itself as the
 * editor's listener, so caret moves and attribute changes update the bold, italic and underline
 * buttons and the two font combos from the text at the caret. All toolbar widgets share one
 * ActionHandler, and the package-level on… handlers and static accessors give package code access
 * to the editor, the action map and the emoticon items. One pending file attachment is held in
 * attachmentName and attachmentData; the attach button adds it or, after confirmation, removes it.
 */
package unnamed;

import com.meltatra.im.util.SafeResourceBundle;
import com.meltatra.im.util.StringUtility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.StyledEditorKit;

public class RoomEditorViewContainer extends JPanel
  implements RoomEditorListener ,PopupMenuListener
{
  private RoomEditor editor;
  /**
   * Name and full contents of the chosen file; both are null when nothing is attached, and
   * onAttachButton uses that null to choose between attaching and removing.
   */
  public String attachmentName=null;
  public byte[] attachmentData=null;
  public JPanel buttonPanel = new JPanel();
  JToolBar toolBar = new JToolBar();
  JComboBox fontSizeCombo= new JComboBox();
  JComboBox fontFamilyCombo = new JComboBox();
  JToggleButton boldButton = new JToggleButton();
  JToggleButton italicButton = new JToggleButton();
  JToggleButton underlineButton = new JToggleButton();
  JButton attachButton = new JButton();
  JButton smileyButton = new JButton();
  JList attachList = new JList();
  private EmoticonPopupMenu emoticonPopup;
  ActionHandler actionHandler=new ActionHandler(this);
  private static SafeResourceBundle resources = ClientResources.bundle;
  /**
   * Backing list for AttachListModel; attachFile appends the file name and clearAttachment empties
   * it.
   */
  private Vector attachNames= new Vector(1);
  private AttachListModel attachListModel;
  /**
   * Stays null when the emoticon registry is empty, because the array is only built after that
   * count is checked.
   */
  private EmoticonItem[] emoticonItems;
  private JFrame frame;
  /**
   * Maps each action's NAME value to the action of the editor's text pane, so applyFontSize can
   * find actions by name.
   */
  private Hashtable actionMap=null;
  
  public RoomEditorViewContainer(JFrame frame, ChatContext room)
  {
    this.frame=frame;
    // The editor must exist before initComponents, which reads its font size and font family to
    // set the initial combo selections.
    this.editor = new RoomEditor(this.frame, this, room);
    editor.addRoomEditorListener(this);
    
    actionMap = new Hashtable();
    // Hashtable.put replaces earlier entries, so if two actions share a name, the last one wins.
    for( Action a: getEditor().getTextPane().getActions() )
    {
      actionMap.put(a.getValue(Action.NAME), a);
    }
    
    Config.trace("RoomEditorViewContainer.<init>");
    initComponents();
    this.editor.requestDefaultFocus();
  }
  private final void initComponents()
  {
    
    emoticonPopup = new EmoticonPopupMenu();
    
    setLayout(new GridBagLayout());
    
    toolBar.setFloatable(false);
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
    add(toolBar, new GridBagConstraints(
    GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0,
    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
    new Insets(2, 5, 2, 5), 0, 0));
    // Grid width REMAINDER makes the button panel end the first row. The editor below starts a new
    // row, spans the full width and takes all extra height (weighty 1.0).
    add(buttonPanel, new GridBagConstraints(
    GridBagConstraints.RELATIVE, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
    GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
    new Insets(0, 0, 0, 0), 0, 0));
    
    add(editor,new GridBagConstraints(
    0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
    new Insets(0, 0, 0, 0), 0, 0));
    
    // setAction copies the action's name into the button text, which is why setText(null) follows
    // the icon so that only the icon shows.
    boldButton.setAction(new StyledEditorKit.BoldAction());
    boldButton.setMinimumSize(new Dimension(25, 25));
    boldButton.setPreferredSize(new Dimension(25, 25));
    boldButton.setIcon(ImageLoader.loadIcon( "/com/meltatra/im/client/images/bold.gif", this));
    boldButton.setText(null);
    toolBar.add(boldButton);
    
    
    underlineButton.setAction(new StyledEditorKit.UnderlineAction());
    underlineButton.setMinimumSize(new Dimension(25, 25));
    underlineButton.setPreferredSize(new Dimension(25, 25));
    underlineButton.setIcon(ImageLoader.loadIcon( "/com/meltatra/im/client/images/underline.gif", this));
    underlineButton.setText(null);
    toolBar.add(underlineButton);
    
    italicButton.setAction(new StyledEditorKit.ItalicAction());
    italicButton.setMinimumSize(new Dimension(25, 25));
    italicButton.setPreferredSize(new Dimension(25, 25));
    italicButton.setIcon(ImageLoader.loadIcon( "/com/meltatra/im/client/images/italic.gif", this));
    italicButton.setText(null);
    toolBar.add(italicButton);
    toolBar.addSeparator();
    
    fontFamilyCombo.setMinimumSize(new Dimension(50, 25));
    fontFamilyCombo.setPreferredSize(new Dimension(50, 25));
    fontFamilyCombo.setMaximumRowCount(10);
    toolBar.add(fontFamilyCombo);
    
    fontSizeCombo.setMinimumSize(new Dimension(50, 25));
    fontSizeCombo.setPreferredSize(new Dimension(50, 25));
    fontSizeCombo.setMaximumRowCount(5);
    toolBar.add(fontSizeCombo);
    toolBar.addSeparator();
    
    smileyButton.setMinimumSize(new Dimension(25, 25));
    smileyButton.setPreferredSize(new Dimension(25, 25));
    smileyButton.setIcon(ImageLoader.loadIcon("/com/sun/im/desktop/emoticons/Smiley_16.gif", this));
    
    if (EmoticonRegistry.getCount() > 0)
    {
      //add smiley button only if the emoticon pack is available
      toolBar.add(smileyButton);
      
      // emoticonItems is filled in the order of the registry keys, and showEmoticonMenu and
      // removeListeners depend on its length matching getCount().
      String[] keys = EmoticonRegistry.getKeys();
      emoticonItems = new EmoticonItem[EmoticonRegistry.getCount()];
      
      for (int i=0; i < EmoticonRegistry.getCount(); i++)
      {
        emoticonItems[i]= new EmoticonItem() ;
        emoticonItems[i].menuItem = new JMenuItem(EmoticonRegistry.getEmoticon(keys[i]));
        emoticonItems[i].menuItem.addActionListener(actionHandler);
        emoticonItems[i].key = keys[i];
      }
    }
    
    if (Config.attachmentsEnabled)
    {
      toolBar.addSeparator();
      attachButton.setMinimumSize(new Dimension(25, 25));
      attachButton.setPreferredSize(new Dimension(25, 25));
      attachButton.setIcon(ImageLoader.loadIcon("/com/meltatra/im/client/images/attach.gif", this));
      attachButton.setToolTipText(resources.getString("btnAddLink_toolTipText" ) );
      toolBar.add(attachButton);
      toolBar.add(attachList);
      attachList.setVisible(false);
    }
    
    // The combos are filled and their selections set before their listeners are added, so the
    // initial selection does not reach actionHandler.
    populateFontSizes();
    populateFontFamilies();
    fontSizeCombo.addActionListener(actionHandler);
    fontFamilyCombo.addActionListener(actionHandler);
    boldButton.addActionListener(actionHandler);
    italicButton.addActionListener(actionHandler);
    underlineButton.addActionListener(actionHandler);
    // The listener is added even when the smiley button was not placed on the toolbar.
    smileyButton.addActionListener(actionHandler);
    emoticonPopup.addPopupMenuListener(this);
    
    if (Config.attachmentsEnabled)
    {
      attachButton.addActionListener(actionHandler);
      attachListModel = new AttachListModel(this,attachList,attachNames);
      attachList.setModel(attachListModel);
      
      AttachCellRenderer attachCellRenderer = new AttachCellRenderer(this,attachListModel);
      attachList.setCellRenderer(attachCellRenderer);
    }
    
  }
  /**
   * Called to enable/disable the attachment button
   * @param state the state to set
   */
  public final void setAttachEnabled(boolean state)
  {
    if (attachButton != null)
    {
      // frame must be a ChatFrame here, or this cast throws ClassCastException.
      attachButton.setEnabled(state);
      ((ChatFrame)frame).setAttachmentEnabled( state );
    }
  }
  
  /**
   * Turns on or off the tool bar.
   * @param show
   */
  public final void setToolBarVisible(boolean show)
  {
    toolBar.setVisible(show);
  }
  
  public final boolean isToolBarVisible()
  {
    return toolBar.isVisible();
  }
  
  public final RoomEditor getEditor()
  {
    return editor;
  }
  private final void showEmoticonMenu(Component caller)
  {
    // Items are added each time the menu opens, and popupMenuWillBecomeInvisible removes them all
    // again, so every showing starts from an empty menu.
    if(caller == smileyButton)
    {
      for (int i=0; i < EmoticonRegistry.getCount(); i++)
      {
        emoticonPopup.add(emoticonItems[i].menuItem);
      }
      emoticonPopup.showAt(smileyButton, new Point(20,20));
    }
  }
  
  private final void removeListeners()
  {
    for (int i = 0 ; i<EmoticonRegistry.getCount() ; i++)
    {
      emoticonItems[i].menuItem.removeActionListener(actionHandler);
    }
    emoticonPopup.removePopupMenuListener(this);
    fontSizeCombo.removeActionListener(actionHandler);
    fontFamilyCombo.removeActionListener(actionHandler);
    boldButton.removeActionListener(actionHandler);
    italicButton.removeActionListener(actionHandler);
    underlineButton.removeActionListener(actionHandler);
    smileyButton.removeActionListener(actionHandler);
  }
  
  public final void dispose()
  {
    // Listeners are detached before the editor is cleaned up.
    removeListeners();
    editor.cleanup();
  }
  private final void populateFontSizes()
  {
    fontSizeCombo.addItem( "10" );
    fontSizeCombo.addItem( "12" );
    fontSizeCombo.addItem( "14" );
    fontSizeCombo.addItem( "18" );
    fontSizeCombo.addItem( "24" );
    fontSizeCombo.addItem( "36" );
    // The combo is not editable, so a size missing from the list, such as 16, leaves the first
    // item, "10", selected, since the first addItem selected it.
    fontSizeCombo.setSelectedItem( String.valueOf( editor.getFontSize()));
  }
  
  private final void populateFontFamilies()
  {
    int i;
    for (i=0; i < FontList.fonts.length; i++)
    {
      fontFamilyCombo.addItem(FontList.fonts[i]);
    }
    // Combo indexes match FontList.fonts positions because the loop adds the fonts in array order,
    // and applyFontFamily relies on this.
    fontFamilyCombo.setSelectedIndex(FontList.indexOf(FontList.fonts, editor.getFontFamily()));
  }
  
  public final void attachFile( )
  {
    File file;
    try
    {
      String s = resources.getString( "Attach_File" );
      FileChooserDialog d = new FileChooserDialog( frame, null, null, s, FileDialog.LOAD);
      d.setVisible(true);
      
      // stop if cancelled or if no file or directory is selected
      String path = d.getDirectory();
      // A null directory means the dialog was cancelled, so the method returns before commit() is
      // called.
      if( path == null ) return;
      // commit the selection
      d.commit();
      String fn = d.getFile();
      if (fn == null) return;
      
      file = new File(path, fn);
      if (file == null) return;
      
      // Directories and paths that no longer exist stop the attach here, before any attachment
      // state is changed.
      if( !file.isFile() ) return;
    }
    catch( Exception ex )
    {
      JOptionPane.showMessageDialog(frame, resources.getString("Error_while_attaching_file") );
      return;
    }
    
    // clear any attachment that may have been added by clipboard copy/paste
    editor.clearPastedAttachment();
    
    // The whole file is read into memory, with the buffer sized to the file's length.
    attachmentData = new byte[ (int)file.length() ];
    TextFormat.readFile( null, file, attachmentData );
    attachmentName = file.getName();
    
    attachButton.setIcon(ImageLoader.loadIcon( "/com/meltatra/im/client/images/attach_delete.gif", this) );
    String ttt = StringUtility.substitute( resources.getString( "btnRemoveLink_toolTipText" ), "__MACRO__", file.getName() );
    attachButton.setToolTipText( ttt );
    
    attachList.setVisible( true );
    // The list width grows with the name, for example 10 px per character, so "a.txt" gets 50 px
    // at x 260.
    attachList.setBounds( 260, 2, file.getName().length() * 10, 18);
    
    String attTT = StringUtility.substitute(resources.getString("AttachFileToolTip"), "__MACRO__", file.getName());
    attachList.setToolTipText(attTT);
    
    attachNames.addElement( file.getName() );
    
    // The list is refreshed only after the name has been added to attachNames, which the model
    // wraps.
    attachListModel.refresh();
    
    editor.requestDefaultFocus();
  }
  
  /**
   * Returns the button, list and fields to the no-attachment state; once attachmentData is null,
   * the next attach click picks a file again.
   */
  private final void clearAttachment()
  {
    attachButton.setIcon(ImageLoader.loadIcon( "/com/meltatra/im/client/images/attach.gif", this));
    attachButton.setToolTipText( resources.getString( "btnAddLink_toolTipText" ) );
    
    attachList.clearSelection();
    attachNames.removeAllElements();
    attachList.setVisible( false );
    
    toolBar.updateUI();
    
    attachmentName=null;
    attachmentData=null;
  }
  
  private final void applyFontSize()
  {
    // The key looks like "font-size-14" and must match the name of an action the text pane's
    // editor kit provides, or the lookup gives null.
    String actionName = "font-size-" + fontSizeCombo.getSelectedItem();
    StyledEditorKit.StyledTextAction a = (StyledEditorKit.StyledTextAction)actionMap.get(actionName);
    a.actionPerformed(new ActionEvent(fontSizeCombo, ActionEvent.ACTION_PERFORMED, actionName));
    editor.requestDefaultFocus();
  }
  
  private final void applyFontFamily()
  {
    int i = fontFamilyCombo.getSelectedIndex();
    // An index of -1 means no selection, and the guard keeps it from indexing FontList.fonts.
    if (i > -1)
    {
      FontItem fi = FontList.fonts[i];
      editor.setFontFamily(fi.getFamily());
    }
    editor.requestDefaultFocus();
  }
  
  public final void updateToolBarState()
  {
    if ( TextFormat.isBold( editor.getTextPane() ) )
    {
      boldButton.setSelected( true );
    }
    else
    {
      boldButton.setSelected( false );
    }
    
    if ( TextFormat.isItalic( editor.getTextPane() ) )
    {
      italicButton.setSelected( true );
    }
    else
    {
      italicButton.setSelected( false );
    }
    
    if ( TextFormat.isUnderline( editor.getTextPane() ) )
    {
      underlineButton.setSelected( true );
    }
    else
    {
      underlineButton.setSelected( false );
    }
    
    // Each listener is detached while the selection is set from the caret's attributes, so the
    // sync does not reach actionHandler as a user choice and apply the font back to the text.
    fontFamilyCombo.removeActionListener(actionHandler);
    fontFamilyCombo.setSelectedIndex( FontList.indexOf( FontList.fonts, TextFormat.getFontFamily( editor.getTextPane() ) ) );
    fontFamilyCombo.addActionListener(actionHandler);
    
    fontSizeCombo.removeActionListener(actionHandler);
    fontSizeCombo.setSelectedItem( String.valueOf( TextFormat.getFontSize( editor.getTextPane() ) ) );
    fontSizeCombo.addActionListener(actionHandler);
  }
  
  public final void resetAttachment()
  {
    clearAttachment();
  }
  
  public final void handleStateEvent( StateEvent e )
  {
    // Only caret moves and attribute changes resync the toolbar; all others are ignored.
    switch (e.getEventType())
    {
      // These constant labels must differ from CARET_MOVED and ATTRIBUTES_CHANGED, or the switch
      // does not compile.
      case 0:
      case 1:
      case 2:
      case 4:
      case 6:
        break;
      case StateEvent.CARET_MOVED:
        updateToolBarState();
        break;
      case StateEvent.ATTRIBUTES_CHANGED:
        updateToolBarState();
        break;
      default:
        return;
    }
  }
  
  final void onFontSizeChanged(ActionEvent e)
  {
    editor.requestDefaultFocus();
  }
  
  final void onFontFamilyChanged(ActionEvent e)
  {
    editor.requestDefaultFocus();
    
  }
  
  final void onFormatAction(ActionEvent e)
  {
    editor.requestDefaultFocus();
  }
  
  final void onEmoticonButton(ActionEvent e)
  {
    showEmoticonMenu(smileyButton);
  }
  
  final void onAttachButton(ActionEvent e)
  {
    // With no data held, the click attaches a file; otherwise it asks before clearing, and any
    // answer other than Yes keeps the attachment.
    if( attachmentData == null )
    {
      attachFile( );
    }
    else
    {
      String title = resources.getString( "chatPanel_Confirm_Remove" );
      if( JOptionPane.showConfirmDialog( this,
      StringUtility.substitute( resources.getString( "chatPanel_Remove_Attachment" ),
      "__MACRO__",
      attachmentName ),
      title,
      JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION )
      {
        clearAttachment();
      }
    }
  }
  
  public final void addEditorListener(RoomEditorListener l)
  {
    editor.addRoomEditorListener(l);
  }
  public final void removeEditorListener(RoomEditorListener l)
  {
    editor.removeRoomEditorListener(l);
  }
  public final void insertItem(Object item, int index, String role)
  {
    editor.insertItem(item, index, role);
  }
  
  public final boolean requestDefaultFocus()
  {
    return editor.requestDefaultFocus();
  }
  //######################################### LISTENERS ##################//
  public final void popupMenuCanceled(PopupMenuEvent e)
  {}
  
  public final void popupMenuWillBecomeInvisible(PopupMenuEvent e)
  {
    // Empties the menu on close so showEmoticonMenu can add the items again next time.
    emoticonPopup.removeAll();
  }
  
  public final void popupMenuWillBecomeVisible(PopupMenuEvent e)
  {
  }
  /**
   * Static accessors give package code, such as ActionHandler's callers, access to this
   * container's private state.
   */
  static final Hashtable getActionMap( RoomEditorViewContainer activeViewContainer )
  {
    return activeViewContainer.actionMap;
  }
  
  static final RoomEditor getEditorOf( RoomEditorViewContainer container )
  {
    return container.editor;
  }
  
  static final void applyFontFamilyOf( RoomEditorViewContainer container )
  {
    container.applyFontFamily();
  }
  
  static final EmoticonItem[] getEmoticonItemsOf( RoomEditorViewContainer container )
  {
    return container.emoticonItems;
  }
}
