/*
 * Builds a borderless window on a given screen, sized to its display mode minus the screen insets,
 * and fills it with a display panel chosen by the application's sentence file type. The
 * application is stored before the panel is built, because building it reads the application
 * through this frame; a file of neither type leaves the window without a panel.
 */
package org.brilevia.qaparadigm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * This class represents the privileged window that displays the 
 * sentences to the subject in their "full" size. This window is 
 * undecorated and fills the screen, less the screen insets.
 */
public class FullFrame extends JFrame {

    public FullFrame(Application app, GraphicsDevice gd) throws Fontset.SupportException {
        super(gd.getDefaultConfiguration());
        myApp = app;
        GraphicsConfiguration gc = gd.getDefaultConfiguration();
        Toolkit tk = Toolkit.getDefaultToolkit();
        Insets si = tk.getScreenInsets(gc);
        DisplayMode dm = gd.getDisplayMode();
        Dimension sz = new Dimension(dm.getWidth(), dm.getHeight());
        // For example, a 1920 by 1080 mode with a 25-pixel top inset gives a 1920 by 1055 window.
        setSize(sz.width - si.left - si.right, sz.height - si.top - si.bottom);
        setUndecorated(true);
        
        myDisplayPanel = makeDisplayPanel();
        // The instanceof test is false for null, so a panel is added only when a type matched.
        if (myDisplayPanel instanceof DisplayPanel) {
        	add(myDisplayPanel, BorderLayout.CENTER);
        }
    }
	
    private DisplayPanel makeDisplayPanel() throws Fontset.SupportException {
    	if (myApp.getSentenceFile().isType(SentenceFile.TEXT)) {
    		return new TextDisplayPanel(this);
    	}
		else if (myApp.getSentenceFile().isType(SentenceFile.PICTURE)) {
			return new PictureDisplayPanel(this);
		}
    	return null;
    }
	
	private final Application myApp;
	public Application getApp() {
		return myApp;
	}

	private final DisplayPanel myDisplayPanel;
    public DisplayPanel getDisplayPanel() {
    	return myDisplayPanel;
    }

}
