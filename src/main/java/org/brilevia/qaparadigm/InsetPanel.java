package org.brilevia.qaparadigm;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * A JPanel that uses a vertical BoxLayout, for convenience, and that insets its 
 * contents four pixels all around.
 * 
 * @see UpDnLayout
 */
class InsetPanel extends JPanel {

    private float myAlignmentX = 0.5f;
    
	/**
	 * alignmentX becomes the container's layout alignment; the one-argument constructor keeps the
	 * default 0.5.
	 */
	InsetPanel(boolean border, float alignmentX) {
        myAlignmentX = alignmentX;
        setLayout(new UpDnLayout(BoxLayout.Y_AXIS));
        if (border) {
            setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        }
	}
	
	InsetPanel(boolean border) {
        setLayout(new UpDnLayout(BoxLayout.Y_AXIS));
        if (border) {
            setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        }
	}
	
    /**
     * Usually, vertical BoxLayout yields left-justified 
     * components.  This makes it truly centering.
     */
    class UpDnLayout extends BoxLayout {
        UpDnLayout(int axis) {
            super(InsetPanel.this, axis);
        }
        /**
         * BoxLayout normally reports its own alignment; here the panel's chosen value is returned
         * instead.
         */
        public float getLayoutAlignmentX(final Container target) {
            return myAlignmentX;
        }
    }

    //FIXME Hard-coding these values might not be the most effective solution?
	/**
	 * An inset of 4 to make things nice and visually apparent between
	 * components.
	 */
    public Insets getInsets() {
    	// The insets are always 4 pixels, even when an etched border is set; the border's own
    	// insets are not added.
    	return new Insets(4, 4, 4, 4);
    }
   
}
