/*
 * Checks the main window as the program starts it: its saved position, its menus and their
 * shortcut keys, and its subject form. It also checks the Open, Preferences and About dialogs.
 * Each test first sets preferences or an answer callback, then triggers a menu item on the event
 * thread. It inspects the results once SwingTest's timer has answered and hidden the modal dialog.
 */
package org.brilevia.qaparadigm;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class MainWindowTest extends SwingTest {

    /**
     * Returns the key name of the item's accelerator, or an empty string when it has none, so
     * items without a shortcut are listed with a trailing space.
     */
    static String accel(JMenuItem item) {
        KeyStroke ks = item.getAccelerator();
        return ks == null ? "" : KeyEvent.getKeyText(ks.getKeyCode());
    }

    @Test
    void startShowsTheMainWindowAtTheSavedPosition() throws Exception {
        // The main window's position is read from these two preference keys at start.
        prefs.putInt("AppWin_X", 150);
        prefs.putInt("AppWin_Y", 120);
        Application app = start(null);
        assertEquals("QAParadigm", app.getTitle());
        assertEquals(new Point(150, 120), app.getLocation());
        JMenuBar bar = app.getJMenuBar();
        List<String> items = new ArrayList<>();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenu menu = bar.getMenu(m);
            items.add(menu.getText() + ":");
            // Items are read from each menu's popup and recorded as text plus shortcut key, for
            // example "Go G".
            for (JMenuItem item : all(menu.getPopupMenu(), JMenuItem.class))
                items.add(item.getText() + " " + accel(item));
        }
        assertEquals(List.of("File:", "Open... O", "Preferences... ", "Go G", "Quit Q", "Help:",
                "About "), items);
        List<String> labels = new ArrayList<>();
        for (JLabel label : all(app.getContentPane(), JLabel.class))
            labels.add(label.getText());
        // AbstractButton matches the two radio buttons, the check box and Go, which are listed
        // after all the labels.
        for (AbstractButton button : all(app.getContentPane(), AbstractButton.class))
            labels.add(button.getText());
        assertEquals(List.of("Name", "Age", "Sex", "Dialects", "Female", "Male",
                "Studied linguistics", "Go"), labels);
        // Go, as both the button and File's third item, stays disabled while no sentence file is
        // open.
        assertFalse(button(app, Strings.GO).isEnabled());
        assertFalse(bar.getMenu(0).getItem(2).isEnabled());
    }

    @Test
    void openFromTheFileMenuRemembersTheFolder() throws Exception {
        File file = experiment("number\ttext", "1\tOne.");
        Application app = start(null);
        List<File> startedIn = new ArrayList<>();
        // The callback runs on the timer, that is on the event thread, while the chooser dialog is
        // modal. It records the folder the chooser started in and approves the file.
        answer = d -> {
            JFileChooser fc = all(d, JFileChooser.class).get(0);
            startedIn.add(fc.getCurrentDirectory());
            fc.setSelectedFile(file);
            fc.approveSelection();
        };
        click(app.getJMenuBar().getMenu(0).getItem(0));
        assertEquals(1, app.getSentenceFile().numberOfSentences());
        assertTrue(button(app, Strings.GO).isEnabled());
        // Approving a file stores its folder as the current directory preference.
        assertEquals(dir.toFile().getCanonicalPath(), app.getPrefs().getCurrentDirPath());
        answer = d -> {
            startedIn.add(all(d, JFileChooser.class).get(0).getCurrentDirectory());
            all(d, JFileChooser.class).get(0).cancelSelection();
        };
        click(app.getJMenuBar().getMenu(0).getItem(0));
        // The second Open starts in the folder remembered from the first. Canonical files are
        // compared so that different spellings of the same path match.
        assertEquals(dir.toFile().getCanonicalFile(), startedIn.get(1).getCanonicalFile());
    }

    @Test
    void preferencesAreSavedAndUsedByTheNextOpen() throws Exception {
        Application app = start(null);
        List<Object> seen = new ArrayList<>();
        // Ticking Randomize is stored at once. The delay field starts at 0.1 because setUp stores
        // 100 ms. After typing 1.5, then abc, then pressing Enter, 1500 ms is stored and the
        // NumberSpinner is disabled. The field is then emptied and OK pressed, after which the
        // delay reads 2000 ms.
        answer = d -> {
            all(d, JCheckBox.class).get(0).doClick();
            seen.add(prefs.getBoolean("Randomize", false));
            JTextField delay = all(d, JTextField.class).get(0);
            seen.add(delay.getText());
            delay.setText("1.5");
            delay.setText("abc");
            delay.postActionEvent();
            seen.add(prefs.getLong("Delay_MS", 0));
            seen.add(all(d, NumberSpinner.class).get(0).isEnabled());
            try {
                delay.getDocument().remove(0, delay.getDocument().getLength());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            button(d, Strings.OK).doClick();
        };
        click(app.getJMenuBar().getMenu(0).getItem(1));
        assertEquals(List.of(true, "0.1", 1500L, false), seen);
        assertEquals(2000, app.getPrefs().getDelayAfterPlayingMillisec());
        assertFalse(dialogs.get(0).isVisible());

        // Uses thirty sentences with Randomize on. The order must differ from the sorted one, yet
        // still hold thirty distinct numbers with 30 as the largest.
        String[] lines = new String[30];
        for (int i = 0; i < lines.length; i++)
            lines[i] = (i + 1) + "\tSentence " + (i + 1);
        app.openSentenceFile(experiment("number\ttext", lines));
        List<Integer> order = new ArrayList<>();
        for (SentenceFile.NumberedSentence s : app.getSentenceFile().getNumberedSentences())
            order.add(s.number);
        List<Integer> sorted = new ArrayList<>(order);
        sorted.sort(null);
        assertNotEquals(sorted, order);
        assertEquals(30, sorted.get(29));
        assertEquals(30, new HashSet<>(order).size());
    }

    @Test
    void aboutShowsNameVersionAndCopyright() throws Exception {
        Application app = start(null);
        // Help's only item opens About. Its text is gathered from the dialog's text areas only.
        click(app.getJMenuBar().getMenu(1).getItem(0));
        assertEquals("About", dialogs.get(0).getTitle());
        assertTrue(dialogs.get(0).isModal());
        String text = text(dialogs.get(0));
        assertTrue(text.startsWith("QAParadigmv. 1.2"), text);
        assertTrue(text.contains("\u00A9 2007, 2009 by"), text);
    }
}
