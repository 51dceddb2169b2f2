package org.brilevia.qaparadigm;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This class represents the panel which is displayed during an experiment, 
 * and which supports popup and file menus, the control buttons used during 
 * experiments, and an info panel which provides feedback on progress etc.
 * 
 * @see GraphicDisplay
 * 
 */
abstract class DisplayPanel extends JPanel {

    /**
     * Mouse events are enabled so processMouseEvent runs even with no listener attached; that is
     * how the popup menu is reached.
     */
    public DisplayPanel(FullFrame frame) {
        myFrame = frame;
        myApp = frame.getApp();
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        setBackground(Color.WHITE);
        
        JMenu menu = makeMenu();
        // The popup of the menu built by the subclass is attached to this panel so it can be shown
        // here without a menu bar.
        JPopupMenu popup = menu.getPopupMenu();
        popup.setInvoker(this);
        add(popup);
        popup.addPopupMenuListener(new PopupReturner(popup));
        
        // LeaveIt only places children and never sizes them, so each child must already have its
        // size when layout runs.
        LeaveIt layout = new LeaveIt();
        setLayout(layout);
        
    }
    
    /**
     * Swing leaves a hidden popup in its own container, outside this panel, and the items'
     * accelerators go with it; putting it back once it has hidden keeps them live. It goes back
     * with no size and its items laid out to that, as the constructor added it: a shortcut clicks
     * its item, which paints itself at its own size, and so would be drawn on the display. Its
     * invoker goes back to the menu as well, which only opens a popup that it invokes itself.
     */
    private class PopupReturner implements PopupMenuListener {
        private final JPopupMenu myPopup;
        PopupReturner(JPopupMenu popup) {
            myPopup = popup;
        }
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    add(myPopup);
                    myPopup.setSize(0, 0);
                    myPopup.validate();
                    myPopup.setInvoker(makeMenu());
                }
            });
        }
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
        public void popupMenuCanceled(PopupMenuEvent e) {}
    }

    public abstract JPopupMenu getPopupMenu();
    public abstract GraphicDisplay getGraphicDisplay();

    // frame holding this panel
    private final FullFrame myFrame;
    FullFrame getFrame() {
        return myFrame;
    }

    int getFrameWidth() {
        return myFrame.getWidth();
    }
    
    // top level application
    protected final Application myApp;
    
    // audio player
    private final SoundFilePlayer myPlayer = new SoundFilePlayer();
    
    // flag to notice if user has played current sound
    private boolean userPlayedSound = false;
    
    // a flag that gets turned off the first time experiment finishes
    private boolean iHaventSaidThankYou = true;

    // info panel below display panel, controlling display
    InfoPanel getInfoPanel() {
        return myApp.getInfoPanel();
    }

    /**
     * Returns the first InfoPanel child of this panel, or null when none has been added. This can
     * differ from getInfoPanel, which asks the application.
     */
    InfoPanel getContainedInfoPanel() {
        for (Component c : getComponents()) {
            if (c instanceof InfoPanel) return (InfoPanel)c;
        }
        return null;
    }
    
    /**
     * Method used by the InfoPanel to pass a keyStroke on to the 
     * DisplayPanel to be processed as it would be for a keyStroke created 
     * on the DisplayPanel.
     * 
     * @param e The KeyEvent created by the InfoPanel
     */
    void passKeyEvent(KeyEvent e) {
        // Exceptions from the forwarded key event are printed and dropped, so a bad keystroke from
        // the InfoPanel never reaches the caller.
        try {
            // I don't actually know why I need the try here.
            // might be a BadLocation exception somewhere in AWT ...
            processKeyEvent(e);
        }
        catch (Exception err) {
            System.err.println(err);  // can't do much about these anyway
        }
    }    
    
    protected abstract void sizeToFit();

    /**
     * A custom layout manager for the DisplayPanel that is not quite so 
     * opinionated as the GridBagLayout manager. This keeps the GraphicDisplay
     * at the center of the window and the InfoPanel near the bottom left. 
     * On the first layout, it sizes the GraphicDisplay to fit first.
     */
    class LeaveIt implements LayoutManager {

        public void layoutContainer(Container parent) {
            Dimension sz = parent.getSize();
            Insets i = parent.getInsets();
            // Centre of the area inside the insets. For example, width 1000 with left 10 and right
            // 30 gives cx = (1000 + 10 - 30) / 2 = 490.
            int cx = (sz.width + i.left - i.right) / 2;
            int cy = (sz.height + i.top - i.bottom) / 2;
            // sizeToFit runs once, on the first layout only. Later resizes re-centre the display
            // at its existing size.
            if (isFirstLayout) {
                sizeToFit();
                isFirstLayout = false;
            }
            Dimension tsz = getGraphicDisplay().getSize();
            int ix = cx - tsz.width/2;
            int iy = cy - tsz.height/2;
            getGraphicDisplay().setLocation(ix, iy);
            
            InfoPanel ip = getContainedInfoPanel();
            if (ip instanceof InfoPanel) {
                // Pins the InfoPanel 5 pixels in from the left and bottom insets, using the height
                // it already has.
                ip.setLocation(i.left + 5, sz.height - ip.getHeight() - i.bottom - 5);
            }
        }

        /**
         * Kept per layout instance, so setting a new LeaveIt triggers sizeToFit again.
         */
        private boolean isFirstLayout = true;
        
        public void addLayoutComponent(String name, Component comp) {}

        public Dimension minimumLayoutSize(Container parent) {
            return parent.getMinimumSize();
        }

        public Dimension preferredLayoutSize(Container parent) {
            return parent.getPreferredSize();
        }

        public void removeLayoutComponent(Component comp) {}
        
    } // End custom LayoutManager

    
    
    /**
     * The facade to the sentences being presented in this 
     * experiment.
     * 
     * @return The facade to the sentences being presented
     */
    protected SentenceFile getSentenceFile() {
        return myApp.getSentenceFile();
    }
    
    protected LogFile getLogFile() {
        return myApp.getLogFile();
    }
    
    protected abstract void showStimulus();
    
    protected void showStimulusIndexed(int n) {
        // Requests outside 0 to numberOfSentences() - 1, or equal to the current index, are
        // ignored.
        if (!(n >= 0 && n < numberOfSentences() && n != sequenceIndex())) return;
        getSentenceFile().goToSentenceIndexed(n);
        if (getInfoPanel() instanceof InfoPanel) {
            getInfoPanel().sequenceIndexChanged();
        }
        // After any jump the subject must play the new sound before doNextSentence will advance.
        userPlayedSound = false;
        showStimulus();
    }
    
    /**
     * Overrides the method in the super class in order to 
     * make sure that the current sentence is displayed, if 
     * panel is visible.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            // The stimulus is drawn before the panel becomes visible, so the first paint already
            // shows the current sentence.
            showStimulus();
            if (getInfoPanel() instanceof InfoPanel) {
                getInfoPanel().sequenceIndexChanged();
            }
        }
        super.setVisible(b);
    }
    
   
    /**
     * How many sentences in this experiment?
     * @return The number of sentences in the experiment.
     */
    int numberOfSentences() {
        return getSentenceFile().numberOfSentences();
    }
    
    protected boolean sentencesAreFinished() {
        return getSentenceFile().isFinished();
    }
    
    /**
     * Reports the current sentence's index in the sequence, so the 
     * infoPanel can show a progress bar.
     */
    final int sequenceIndex() {
        return getSentenceFile().sequenceIndex();
    }
    
    /**
     * Provide thanks to the subject after the experiment 
     * finishes.
     */
    final void showThankYou() {
        new Alert(Strings.res(Strings.FINISHED_THANKYOU), myFrame);
    }
    
    @Override
    public void processMouseEvent(MouseEvent e) {
        // Only popup triggers are handled. super is not called, so other mouse events never reach
        // registered MouseListeners.
        if (e.isPopupTrigger()) {
            showPopupMenu(e);
        }
    }
    
    /**
     * This method is called when a popup menu is triggered.  
     * It does what you would expect, i.e. it pops up the menu.
     */
    protected void showPopupMenu(MouseEvent e) {
        JPopupMenu popup = getPopupMenu();
        // The popup is re-added on each show, because the menu may come from getPopupMenu rather
        // than the one added in the constructor.
        add(popup);
        popup.show(e.getComponent(), e.getX(), e.getY());
        popup.setVisible(true);
    }
    
    /**
     * Constructs the popup menu for this DisplayPanel.
     */
    public abstract JMenu makeMenu();

    protected void playSoundNumber(int n) {
        File soundFile = getSentenceFile().getFileForSoundNumber(n);
        myPlayer.play(soundFile, this);
    }
    
    /**
     * The platform's menu modifier, so the shortcuts below use the usual command key on each
     * system.
     */
    final private static int SHORTCUT = 
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    protected class ControlMenu extends JMenu {
        
        ControlMenu() {
            super(Strings.res(Strings.DISPLAY));
            add(Strings.PLAY_SOUND, KeyEvent.VK_SPACE, 0, new PlaySound());
            add(Strings.NEXT_SENTENCE, KeyEvent.VK_ENTER, 0, new NextSentence());
            add(Strings.PREV_SENTENCE, KeyEvent.VK_LEFT, SHORTCUT, new PrevSentence());
            add(Strings.SHOW_SENTENCE_NO, KeyEvent.VK_N, SHORTCUT, new ShowSequenceIndex());
            add(new JPopupMenu.Separator());
            add(Strings.CLOSE_WINDOW, KeyEvent.VK_ESCAPE, 0, new CloseDisplay()); // this closes one display
            add(Strings.QUIT, KeyEvent.VK_Q, SHORTCUT, new Quit()); // quit the whole app
        }

        /**
         * Binds the keystroke as the item's accelerator; a modifier of 0 means the bare key.
         */
        public final JMenuItem add(Strings.Key nameKey, int key, int shortcut, Action action) {
            KeyStroke ks = KeyStroke.getKeyStroke(key, shortcut);
            JMenuItem item = add(nameKey, action);
            item.setAccelerator(ks);
            return item;
        }
        public final JMenuItem add(Strings.Key nameKey, Action action) {
            // Position -1 appends the item at the end of the menu.
            return add(nameKey, action, -1);
        }
        public final JMenuItem add(Strings.Key nameKey, Action action, int position) {
           String name = Strings.res(nameKey);
           JMenuItem item = new JMenuItem(name);
           item.addActionListener(action);
           super.add(item, position);
           return item;
        }
        
        @Override
        public final Component add(Component c, int position) {
            return super.add(c, position);
        }
    } // end ControlMenu

    class PlaySound extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // Actions are attached as plain listeners, so the item's enabled state does not follow
            // isEnabled. The check has to be repeated here.
            if (isEnabled()) {
                int sn = getCurrentSentenceNumber();
                playSoundNumber(sn);
                userPlayedSound = true;
            }
        }
        @Override
        public boolean isEnabled() {
            // Playback is refused while a sound is still playing or once the sentences are
            // finished.
            return !myPlayer.isPlaying() && !sentencesAreFinished();
        }
    }

    protected int getCurrentSentenceNumber() {
        return getSentenceFile().getCurrentSentenceNumber();
    }
    
    String getCurrentSentence() {
        return getSentenceFile().getCurrentSentence();
    }
    
    class NextSentence extends AbstractAction {
        
        @Override
        public boolean isEnabled() {
            return !myPlayer.isPlaying();
        }
        
        public void actionPerformed(ActionEvent e) {
            // Advancing is blocked while audio plays, so a sound is never cut off by Enter.
            if (isEnabled()) doNextSentence();
        }
    }
    
    /**
     * Goes on to the next sentence, after checking with the SentenceFile
     * to make sure that a next sentence is actually ready, and making sure 
     * that the user has played the current sound. This method is usually 
     * called in the event that the NextSentence action is triggered.
     * 
     * @see NextSentence#actionPerformed(ActionEvent)
     */
    protected void doNextSentence() {
        // There are three outcomes. With sentences left, the next one is shown only if the current
        // sound was played. The first time nothing is left, the subject is thanked once. On any
        // later request the display closes and the application resets.
        if (getSentenceFile().moreSentencesYet()) {
            if (userPlayedSound) {
                getSentenceFile().doNextSentence();
                if (getInfoPanel() instanceof InfoPanel) {
                    getInfoPanel().sequenceIndexChanged();
                }
                userPlayedSound = false;
                showStimulus();
            }
            else {
                new Alert(Strings.res(Strings.PLEASE_PLAY_SOUND), myFrame);
            }
        }
        else if (iHaventSaidThankYou) {
            // The InfoPanel is hidden and removed before the thank-you alert appears.
            if (getInfoPanel() instanceof InfoPanel) {
                getInfoPanel().setVisible(false);
            }
            
            myApp.removeInfoPanel();
            
            showThankYou();
            iHaventSaidThankYou = false;
        }
        else {
            closeDisplayWithoutFinishing();
            myApp.resetForNewExperiment();
        }
    }
    
    /**
     * Goes back to the previous sentence. This method is usually 
     * called in the event that the PrevSentence action is triggered.
     * Doesn't require checking that the user played the sound.
     * 
     * @see PrevSentence#actionPerformed(ActionEvent)
     */
    protected void doPrevSentence() {
        // There is no range check here; PrevSentence only enables this when sequenceIndex() is
        // above 0.
        getSentenceFile().doPrevSentence();
        if (getInfoPanel() instanceof InfoPanel) {
            getInfoPanel().sequenceIndexChanged();
        }
        userPlayedSound = false;
        showStimulus();        
    }
    
    class PrevSentence extends AbstractAction {
        @Override
        public boolean isEnabled() {
            return !myPlayer.isPlaying() && sequenceIndex() > 0;
        }
        
        public void actionPerformed(ActionEvent e) {
            if (isEnabled()) doPrevSentence();
        }
    }
    
    class ShowSequenceIndex extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            new SequenceIndexDialog(myFrame);
        }
    }
    
    class CloseDisplay extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            closeDisplayWithoutFinishing();
        }
    }

    class Quit extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            myApp.quit();
        }
    }
    
    protected void closeDisplayWithoutFinishing() {
        // The display frame is hidden first. The display menu and info panel are then taken down
        // before the main window returns and is marked ready for a new start.
        myFrame.setVisible(false);
        myApp.removeDisplayMenu();
        myApp.removeInfoPanel();
        myApp.setVisible(true);
        myApp.setReadyToStart(true);
        myApp.enableDisplay(true);
    }

    /**
     * val is the fraction of the current sound already played, passed straight to the InfoPanel.
     */
    void showProgress(float val) {
        if (getInfoPanel() instanceof InfoPanel) {
            getInfoPanel().showSoundProgress(val);
        }
    }

    void showFinished() {
        if (getInfoPanel() instanceof InfoPanel) {
            getInfoPanel().showSoundFinished();
        }
    }
    
    long getDelayAfterPlayingMillisec() {
        return myApp.getPrefs().getDelayAfterPlayingMillisec();
    }

}
