package org.brilevia.qaparadigm;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Provides a panel-like graphic space used by a DisplayPanel to 
 * communicate textually or graphically with the subject.
 * 
 * @see DisplayPanel
 */
abstract class GraphicDisplay extends JComponent {

	/**
	 * The constructor gives the display a white background.
	 */
	GraphicDisplay() {
        setBackground(Color.WHITE);
	}

    /**
     * This 1x1 offscreen image supplies a Graphics2D that exists before the component is shown. It
     * is shared for the component's whole lifetime.
     */
    private final BufferedImage myBImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    private final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();    
    private final Graphics2D myG2D = ge.createGraphics(myBImage);
    protected final Graphics2D getGraphics2D() {
    	return myG2D;
    }

}
