/*
 * Display panel that treats each sentence line as a picture file name, looked up in the sentence
 * file's own directory. showStimulus shows the current entry through the PictureDisplay and then
 * writes a log line, and once the sentences are finished it does neither. The menu is built once
 * and shared by makeMenu and getPopupMenu.
 */
package org.brilevia.qaparadigm;

import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class PictureDisplayPanel extends DisplayPanel {

    private ControlMenu myMenu;
    private final PictureDisplay myPictureDisplay;
    
    public PictureDisplayPanel(FullFrame frame) {
        super(frame);
        myPictureDisplay = new PictureDisplay(getSentenceFile().getParentFile());
        add(myPictureDisplay);
    }

    @Override
    protected void sizeToFit() {
    }

    @Override
    public GraphicDisplay getGraphicDisplay() {
        return myPictureDisplay;
    }

    final void showPicture(String s) {
        try {
            myPictureDisplay.setFileName(s);
            doLayout();
        } catch (IOException e) {
            // The alert reports the failure, but showStimulus still logs the entry afterwards.
            new Alert(Strings.res(Strings.PICTURE_FILE_UNREADABLE) + ": '" + s + "'\n" + e.getMessage(), getFrame());
        }
    }
    
    @Override
    protected void showStimulus() {
        if (!sentencesAreFinished()) {
            showPicture(getCurrentSentence());
            getLogFile().log(sequenceIndex(), getCurrentSentenceNumber(), getCurrentSentence());
        }
    }

    @Override
    public JMenu makeMenu() {
        if (!(myMenu instanceof JMenu))
            myMenu = new ControlMenu();
        return myMenu;
    }

    @Override
    public JPopupMenu getPopupMenu() {
        makeMenu();
        return myMenu.getPopupMenu();
    }
    
}
