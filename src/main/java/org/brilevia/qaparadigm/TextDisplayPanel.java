/*
 * A display panel that shows each sentence as text, together with a Font menu entry and dialog
 * limited to fonts that can render every sentence. The starting font comes from the preferred
 * family in the app's preferences, else from the first supporting font. showStimulus draws the
 * current sentence and logs it. Resizing fits the font so that the widest sentence fills the frame
 * width, and the size, name and style setters forward to the TextDisplay, which holds the only
 * font state.
 */
package org.brilevia.qaparadigm;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class TextDisplayPanel extends DisplayPanel {
    
    private FontControlMenu myMenu;
    private final TextDisplay myTextDisplay;
    
    public TextDisplayPanel(FullFrame frame) throws Fontset.SupportException {
        super(frame);
        myTextDisplay = new TextDisplay(getInitialFont());
        add(myTextDisplay);
        add(myMenu);
    }

    private Font getInitialFont() throws Fontset.SupportException {
        Font font = null;
        final String fontName = myApp.getPrefs().preferredFontFamily();
        // An empty preference means no choice was made, so the supported-font list decides
        // instead.
        if (fontName.length() != 0) {
            font = Font.decode(fontName);
        }
                
        // Reached when no family was set; if no font supports the sentences either, null is
        // returned.
        if (!(font instanceof Font)) {
            List<Font> supported = fontsSupportingSentences();
            if (!supported.isEmpty())
                return supported.get(0);
        }
        return font;
    }
    
    protected final List<Font> fontsSupportingSentences() throws Fontset.SupportException {
        return Fontset.supporting(getSentenceFile().getNumberedSentences());        
    }
    
    
    @Override
    protected void sizeToFit() {
        sizeFontToFit();
    }
    
    final int sizeFontToFit() {
        int size = myTextDisplay.sizeFontToFit(getSentenceFile().getNumberedSentences(),
                getFrameWidth());
        myTextDisplay.setFontSize(size);
        return size;
    }
    
    public GraphicDisplay getGraphicDisplay() {
        return myTextDisplay;
    }
    
    final void showString(String s) {
        myTextDisplay.setString(s);
        // Layout is redone because setString has changed the display's size.
        doLayout();
    }

    protected void showStimulus() {
        // Once the sentences are finished nothing is drawn or logged.
        if (!sentencesAreFinished()) {
            // Resetting to plain black undoes any style or colour set through setFontStyle, while
            // the font name and size are kept.
            setFontStyle(Font.PLAIN, Color.BLACK);
            showString(getCurrentSentence());
            getLogFile().log(sequenceIndex(), getCurrentSentenceNumber(), getCurrentSentence());
        }
    }
    
    final void setFontStyle(int style, Color color) {
        Font fnt = myTextDisplay.getFont();
        Font newfnt = new Font(fnt.getName(), style, fnt.getSize());
        myTextDisplay.setFont(newfnt);
        myTextDisplay.setForeground(color);
    }
    
    /**
     * Only an action command made wholly of digits counts as a size, e.g. "24" sets 24, while
     * "24pt" or an empty command is ignored.
     */
    private final Pattern numPattern = Pattern.compile("^\\d+$");
    
    class SetFontSizeAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            String c = e.getActionCommand();
            Matcher numberMatch = numPattern.matcher(c);
            if (numberMatch.find()) {
                setFontSize(Integer.parseInt(c));
            }
        }
    }

    private void fillFontDisplay(FontDialog dialog, List<Font> fonts) {
        ArrayList<String> names = new ArrayList<String>();
        for (Font font : fonts) {
            names.add(font.getName());
        }
        
        dialog.setFontNames(names);
        // The current font is selected in the dialog, so it opens on the font already in use.
        dialog.setSelectedFont(getFontName());
    }
    
    String getFontName() {
        return myTextDisplay.getFont().getName();
    }
    
    void setFontName(String name) {
        myTextDisplay.setFontName(name);
    }

    int getFontSize() {
        return myTextDisplay.getFont().getSize();
    }
    
    void setFontSize(int size) {
        myTextDisplay.setFontSize(size);
    }
    
    public JMenu makeMenu() {
        // The menu is built on the first call and then reused, so makeMenu and getPopupMenu share
        // one instance.
        if (! (myMenu instanceof JMenu)) {
            myMenu = new FontControlMenu();
        }
        return myMenu;
    }

    public JPopupMenu getPopupMenu() {
        makeMenu();
        return myMenu.getPopupMenu();
    }

    private class FontControlMenu extends DisplayPanel.ControlMenu {
        FontControlMenu() {
            super();
            // The separator and Font item go in at positions 4 and 5 of the base control menu, so
            // they follow its first four entries.
            add(new JPopupMenu.Separator(), 4);
            add(Strings.FONT_, new ShowFontDialog(), 5);
        }
    }
    
    class ShowFontDialog extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            FontDialog fd = new FontDialog(getFrame(), TextDisplayPanel.this);
            try {
                // The list is rebuilt each time the dialog opens, from the sentence file current
                // at that moment.
                List<Font> fonts = fontsSupportingSentences();
                fillFontDisplay(fd, fonts);
                fd.setVisible(true);
            } catch (Fontset.SupportException ex) {
                // without supported fonts the dialog is not shown, and the user is told why
                new Alert(ex, getFrame());
            }
        }
    }
}
