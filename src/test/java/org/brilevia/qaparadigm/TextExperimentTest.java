/*
 * Drives a text experiment through its display window. Key presses are handed to the display as
 * its info panel would, and dialogs are answered by SwingTest's timer. Most tests open three
 * sentences, press Go, then play sounds, step forward and back, jump by number, change the font or
 * close the window. They check the sequence index, the window layout, the menus and the stimulus
 * lines of the log. One test fakes two screens to check the layout in which the main window stays
 * open beside the display.
 */
package org.brilevia.qaparadigm;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;
import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

class TextExperimentTest extends SwingTest {

    /**
     * Modifier mask of the platform's menu shortcut key, sent with Left and N.
     */
    static final int CTRL = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    /**
     * Sentence 2 is the widest, which the font-fitting checks rely on.
     */
    Application threeSentences() throws Exception {
        return start(experiment("number\ttext", "1\tShort one.",
                "2\tThis is the widest sentence of them all.", "3\tMiddle sized."));
    }

    /**
     * Zero-based position in the sequence, not the sentence number: after a jump to number 3 it
     * reads 2.
     */
    int index(Application app) {
        return app.getSentenceFile().sequenceIndex();
    }

    @Test
    void textExperimentOnOneScreen() throws Exception {
        Application app = threeSentences();
        DisplayPanel display = go(app);
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration();
        Insets si = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        Rectangle screen = gc.getBounds();
        // With one screen, the display fills the screen minus its insets. The main window hides,
        // and its info panel moves into the display.
        assertEquals(new Dimension(screen.width - si.left - si.right,
                screen.height - si.top - si.bottom), display.getFrame().getSize());
        assertFalse(app.isVisible());
        InfoPanel info = display.getContainedInfoPanel();
        assertSame(app.getInfoPanel(), info);
        assertTrue(info.isShowing());
        assertEquals("Short one.", ((JTextField) info.getComponent(0)).getText());
        // The progress bar shows the position over the count.
        assertEquals("1 / 3", ((JProgressBar) info.getComponent(2)).getString());

        Rectangle text = display.getGraphicDisplay().getBounds();
        assertEquals(display.getWidth() / 2.0, text.getCenterX(), 1);
        assertEquals(display.getHeight() / 2.0, text.getCenterY(), 1);
        Font font = display.getGraphicDisplay().getFont();
        // The default font is the first one Fontset returns as able to show every sentence.
        assertEquals(Fontset.supporting(app.getSentenceFile().getNumberedSentences()).get(0)
                .getName(), font.getName());
        // The font size was fitted so that the widest sentence fills more than 90% of the frame
        // width without going past it.
        int widest = display.getGraphicDisplay().getFontMetrics(font)
                .stringWidth("This is the widest sentence of them all.");
        assertTrue(widest <= display.getFrameWidth() && widest > display.getFrameWidth() * 0.9,
                widest + " for " + display.getFrameWidth());
    }

    @Test
    void withSeveralScreensTheMainWindowKeepsInfoPanelAndDisplayMenu() throws Exception {
        File file = experiment("number\ttext", "1\tOne.", "2\tTwo.");
        // This subclass returns the default screen twice, so the program sees two screens. It is
        // built on the event thread.
        Application app = get(() -> new Application() {
            @Override
            GraphicsDevice[] getScreenDevices() {
                GraphicsDevice gd = super.getScreenDevices()[0];
                return new GraphicsDevice[] { gd, gd };
            }
        });
        app.setVisible(true);
        app.pack();
        app.openSentenceFile(file);
        DisplayPanel display = go(app);
        assertTrue(app.isVisible());
        // With two screens, the info panel stays in the main window, which gains a Display menu.
        // File and its Go item are disabled.
        assertSame(app.getContentPane(), app.getInfoPanel().getParent());
        assertNull(display.getContainedInfoPanel());
        assertEquals(Strings.res(Strings.DISPLAY), app.getJMenuBar().getMenu(2).getText());
        assertFalse(app.getJMenuBar().getMenu(0).isEnabled());
        assertFalse(app.getJMenuBar().getMenu(0).getItem(2).isEnabled());

        JMenu menu = app.getJMenuBar().getMenu(2);
        edt(() -> menu.doClick(0));
        assertTrue(menu.isPopupMenuVisible());
        // Closes the open Display menu before the sound is played.
        edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        playAndWait(display);
        // After playing by shortcut, no menu item has been painted onto the display.
        assertNoMenuDrawn(display);
        rightClick(display);
        assertTrue(display.getPopupMenu().isVisible());
        edt(() -> display.getPopupMenu().setVisible(false));
        edt(() -> menu.doClick(0));
        assertTrue(menu.isPopupMenuVisible());
        // Item index 7 of the Display menu closes the display window, after which File and Go are
        // enabled again.
        click(menu.getItem(7));
        assertFalse(display.getFrame().isVisible());
        assertTrue(app.getJMenuBar().getMenu(0).isEnabled());
        assertTrue(app.getJMenuBar().getMenu(0).getItem(2).isEnabled());
    }

    void rightClick(DisplayPanel display) throws Exception {
        // Sends a right-button press at 200,200 straight to the display, without going through the
        // system event queue.
        edt(() -> display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 200, 200, 1, true,
                MouseEvent.BUTTON3)));
    }

    @Test
    void playSoundShowsAudioProgressForClipAndDelay() throws Exception {
        DisplayPanel display = go(threeSentences());
        // The audio bar is the info panel's fifth component.
        JProgressBar audio = audioBar(display.getInfoPanel());
        long begin = System.currentTimeMillis();
        key(display, VK_SPACE, 0);
        waitUntil(() -> audio.getValue() > 0);
        assertTrue(isPlaying(display));
        // Play sound, item 0, is disabled while playing, just as Next is.
        assertFalse(((Action) display.makeMenu().getItem(0).getActionListeners()[0])
                .isEnabled(), "Play sound is refused while playing");
        waitUntil(() -> !isPlaying(display));
        // The wait covers the 0.2 s clip plus the 100 ms delay stored in setUp.
        assertTrue(System.currentTimeMillis() - begin >= 300, "0.2 s clip and 0.1 s delay");
        assertEquals(0, audio.getValue());
        // No mixer still has a source line open, so the clip's line was released.
        for (Mixer.Info mixer : AudioSystem.getMixerInfo())
            assertEquals(0, AudioSystem.getMixer(mixer).getSourceLines().length, "line released");
    }

    @Test
    void nextSentenceNeedsThePlayedSoundAndEndsTheExperiment() throws Exception {
        Application app = threeSentences();
        DisplayPanel display = go(app);
        Boolean centred = null;
        // Enter before any sound brings up "please play sound". Each try adds one dialog, so
        // dialog i belongs to try i. The loop retries up to five times because centred returns
        // null when X placed the dialog at 0,0.
        for (int i = 0; i < 5 && centred == null; i++) {
            key(display, VK_ENTER, 0);
            centred = centred(dialogs.get(i));
        }
        assertTrue(centred);
        assertEquals(Strings.res(Strings.PLEASE_PLAY_SOUND), text(dialogs.get(0)));
        // The refused Enter leaves the index at 0.
        assertEquals(0, index(app));

        playAndWait(display);
        key(display, VK_ENTER, 0);
        playAndWait(display);
        key(display, VK_ENTER, 0);
        assertEquals("3 / 3", ((JProgressBar) display.getInfoPanel().getComponent(2)).getString());
        List<Boolean> infoShowing = new ArrayList<>();
        // Records whether the info panel is visible while the thank-you dialog is up; it must be
        // hidden.
        answer = d -> {
            infoShowing.add(display.getContainedInfoPanel().isVisible());
            d.setVisible(false);
        };
        key(display, VK_ENTER, 0);
        assertEquals(Strings.res(Strings.FINISHED_THANKYOU), text(dialogs.get(dialogs.size() - 1)));
        assertEquals(List.of(false), infoShowing);

        // Enter after the last sentence ends the run. The display closes, the main window returns,
        // the sentence file is cleared and Go is disabled.
        key(display, VK_ENTER, 0);
        assertFalse(display.getFrame().isVisible());
        assertTrue(app.isVisible());
        assertNull(app.getSentenceFile());
        assertFalse(app.getJMenuBar().getMenu(0).getItem(2).isEnabled());
        assertEquals(List.of("1 1 Short one.", "2 2 This is the widest sentence of them all.",
                "3 3 Middle sized."), stimuli());
    }

    @Test
    void previousSentenceGoesBackButNotBeforeTheFirstNorWhilePlaying() throws Exception {
        Application app = threeSentences();
        DisplayPanel display = go(app);
        // Ctrl+Left on the first sentence does nothing.
        key(display, VK_LEFT, CTRL);
        assertEquals(0, index(app));
        playAndWait(display);
        key(display, VK_ENTER, 0);
        key(display, VK_SPACE, 0);
        waitUntil(() -> isPlaying(display));
        // While the second sound plays, Previous is ignored. Once the sound ends, Previous goes
        // back, and revisiting sentence 1 logs a third stimulus line.
        key(display, VK_LEFT, CTRL);
        assertEquals(1, index(app));
        waitUntil(() -> !isPlaying(display));
        key(display, VK_LEFT, CTRL);
        assertEquals(0, index(app));
        assertEquals(List.of("1 1 Short one.", "2 2 This is the widest sentence of them all.",
                "1 1 Short one."), stimuli());
    }

    /**
     * Sets the answer for the sentence-number dialog: put the number in its spinner and press the
     * named button.
     */
    void answerSentenceNumber(int number, Strings.Key button) {
        answer = d -> {
            all(d, JSpinner.class).get(0).setValue(number);
            button(d, button).doClick();
        };
    }

    @Test
    void goToSentenceNumberJumpsThereAndCancelChangesNothing() throws Exception {
        Application app = threeSentences();
        DisplayPanel display = go(app);
        answerSentenceNumber(3, Strings.OK);
        key(display, VK_N, CTRL);
        // Sentence number 3 is index 2.
        assertEquals(2, index(app));
        answerSentenceNumber(1, Strings.OK);
        key(display, VK_N, CTRL);
        assertEquals(0, index(app));
        answerSentenceNumber(2, Strings.CANCEL);
        key(display, VK_N, CTRL);
        assertEquals(0, index(app));
        // The cancelled dialog is still counted, but it logs no stimulus and keeps the index.
        assertEquals(3, dialogs.size());
        assertEquals(List.of("1 1 Short one.", "3 3 Middle sized.", "1 1 Short one."), stimuli());
    }

    @Test
    void fontDialogSetsFamilyAndSizeAndFits() throws Exception {
        // The display starts with the family stored under the Font preference.
        prefs.put("Font", "DejaVu Serif");
        DisplayPanel display = go(threeSentences());
        TextDisplayPanel panel = (TextDisplayPanel) display;
        assertEquals("DejaVu Serif", panel.getFontName());
        List<Object> listed = new ArrayList<>();
        int[] sizes = new int[3];
        // Inside the modal font dialog: record the listed families, pick the second one and set
        // size 33. The panel takes 33 at once, before OK. The size that fitting would give is then
        // computed and compared with what Fit font sets.
        answer = d -> {
            JList<?> list = all(d, JList.class).get(0);
            for (int i = 0; i < list.getModel().getSize(); i++)
                listed.add(list.getModel().getElementAt(i));
            list.setSelectedIndex(1);
            all(d, JSpinner.class).get(0).setValue(33);
            sizes[0] = panel.getFontSize();
            sizes[2] = ((TextDisplay) panel.getGraphicDisplay()).sizeFontToFit(
                    panel.getSentenceFile().getNumberedSentences(), panel.getFrameWidth());
            button(d, Strings.FIT_FONT).doClick();
            sizes[1] = panel.getFontSize();
            button(d, Strings.OK).doClick();
        };
        JMenuItem item = display.makeMenu().getItem(5);
        assertEquals(Strings.res(Strings.FONT_), item.getText());
        click(item);
        List<Object> supported = new ArrayList<>();
        for (Font f : Fontset.supporting(display.getSentenceFile().getNumberedSentences()))
            supported.add(f.getName());
        assertEquals(supported, listed);
        // Dialog, a logical font, is not offered.
        assertFalse(listed.contains("Dialog"));
        assertEquals(listed.get(1), panel.getFontName());
        assertEquals(33, sizes[0]);
        assertEquals(sizes[2], sizes[1]);
        assertFalse(dialogs.get(0).isVisible());
        Boolean centred = null;
        // A new FontDialog on the display frame must sit centred on it, with a retry while it is
        // placed at 0,0.
        for (int i = 0; i < 5 && centred == null; i++)
            centred = get(() -> centred(new FontDialog(display.getFrame(), panel)));
        assertTrue(centred);
    }

    @Test
    void rightClickMenuKeepsTheShortcutsWorking() throws Exception {
        DisplayPanel display = go(threeSentences());
        rightClick(display);
        JPopupMenu popup = display.getPopupMenu();
        assertTrue(popup.isVisible());
        List<String> items = new ArrayList<>();
        for (JMenuItem item : all(popup, JMenuItem.class))
            items.add(item.getText());
        assertEquals(List.of("Play sound", "Next sentence", "Previous sentence",
                "Sentence number...", "Font...", "Close window", "Quit"), items);
        edt(() -> popup.setVisible(false));
        // An empty task waits for the events queued behind the popup's hiding to run.
        edt(() -> {});
        playAndWait(display);
        assertNoMenuDrawn(display);
    }

    /** The display's top left, where a shortcut's menu item would be drawn, is all background. */
    static void assertNoMenuDrawn(DisplayPanel display) throws Exception {
        // Lets queued events, such as repaints, run first. Then a 400 by 90 area at the display's
        // top left is captured, and every pixel must be white once alpha is masked off.
        edt(() -> {});
        Point at = get(display::getLocationOnScreen);
        BufferedImage corner = new Robot().createScreenCapture(new Rectangle(at.x, at.y, 400, 90));
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 90; y++)
                assertEquals(0xffffff, corner.getRGB(x, y) & 0xffffff, "menu drawn on the display");
    }

    @Test
    void closeWindowAndGoAgainContinuesWithANewLog() throws Exception {
        Application app = threeSentences();
        DisplayPanel display = go(app);
        playAndWait(display);
        key(display, VK_ENTER, 0);
        // Escape closes the display window in the middle of the experiment.
        key(display, VK_ESCAPE, 0);
        assertFalse(display.getFrame().isVisible());
        assertTrue(app.isVisible());
        assertTrue(app.getJMenuBar().getMenu(0).isEnabled());
        assertTrue(app.getJMenuBar().getMenu(0).getItem(2).isEnabled());

        // Waits two milliseconds so the second run's log gets other digits in its name and sorts
        // as the newest.
        Thread.sleep(2);
        DisplayPanel again = go(app);
        assertNotSame(display, again);
        // Going again resumes at the second sentence, and the new log holds only that stimulus.
        assertEquals(1, index(app));
        assertEquals(List.of("2 2 This is the widest sentence of them all."), stimuli());
    }
}
