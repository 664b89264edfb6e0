/*
 * Opens the selected entry of a ContactList when its primary or secondary view is double-clicked,
 * through ContactList's static open methods.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter
{
	DoubleClickListener (ContactList parent_entity) 
        {
		this.parent_entity = parent_entity;
	}
	
	/* MouseListener Implementation */
	public final void mouseClicked(MouseEvent e) 
        {
          if(e.getSource() == parent_entity.primaryView)
            {
                // getClickCount() above 1 also matches a third or later quick click, so each of
                // these clicks opens the selection again.
                if(e.getClickCount() > 1)
                {
                   ContactList.openPrimarySelection(parent_entity);
                }
            }
          else if (e.getSource() == parent_entity.secondaryView)
            {
                if(e.getClickCount() > 1)
                {
                    ContactList.openSecondarySelection(parent_entity);
                }
            }
        }

        private final ContactList parent_entity;

}
