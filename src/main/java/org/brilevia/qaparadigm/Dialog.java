/*
 * Base for the modal dialogs: each blocks input to its parent frame while shown and is disposed
 * when closed. center() places it over the middle of that parent.
 */
package org.brilevia.qaparadigm;

import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

class Dialog extends JDialog
{
    public Dialog(Frame parent, String title)
    {
        super(parent, title, true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    protected void center()
    {
        Rectangle bounds = getParent().getBounds();
        setLocation(bounds.x + bounds.width/2 - getWidth()/2,
                    bounds.y + bounds.height/2 - getHeight()/2);
    }
}
