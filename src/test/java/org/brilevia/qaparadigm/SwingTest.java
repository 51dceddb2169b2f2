package org.brilevia.qaparadigm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program as QAParadigm.main does, on Xvfb, and answers its modal dialogs from a
 * Swing timer: each dialog shown is recorded in {@link #dialogs} and handed to {@link #answer},
 * which hides it unless a test says otherwise.  A dialog is answered on the tick after the one
 * that first saw it, once the thread that shows it has entered its modal loop.
 */
abstract class SwingTest {

    @TempDir
    Path dir;

    final List<JDialog> dialogs = new CopyOnWriteArrayList<>();
    Consumer<JDialog> answer = d -> d.setVisible(false);
    private final List<Window> seen = new ArrayList<>();
    private final Timer answerer = new Timer(60, e -> {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && !dialogs.contains(w)) {
                if (seen.contains(w)) {
                    dialogs.add((JDialog) w);
                    answer.accept((JDialog) w);
                } else {
                    seen.add(w);
                }
            }
        }
    });

    final Preferences prefs = Preferences.userNodeForPackage(Application.class);

    @BeforeEach
    void setUpSwing() throws Exception {
        prefs.clear();
        prefs.putBoolean("Randomize", false);
        prefs.putLong("Delay_MS", 100);
        answerer.start();
    }

    @AfterEach
    void tearDownSwing() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        answerer.stop();
    }

    /** Writes sentences.txt and a 0.2 s q<n>.wav for each sentence line. */
    File experiment(String header, String... lines) throws Exception {
        List<String> all = new ArrayList<>();
        all.add(header);
        for (String line : lines) {
            all.add(line);
            wav(dir.resolve("q" + line.split("\t")[0] + ".wav").toFile(), 0.2);
        }
        Files.write(dir.resolve("sentences.txt"), all);
        return dir.resolve("sentences.txt").toFile();
    }

    static void wav(File file, double seconds) throws IOException {
        AudioFormat fmt = new AudioFormat(16000, 16, 1, true, false);
        int frames = (int) (16000 * seconds);
        AudioInputStream ais = new AudioInputStream(
                new ByteArrayInputStream(new byte[frames * 2]), fmt, frames);
        AudioSystem.write(ais, AudioFileFormat.Type.WAVE, file);
    }

    /** Runs QAParadigm.main with the sentence file, if any, and returns its main window. */
    Application start(File sentences) throws Exception {
        String[] args = sentences == null ? new String[0] : new String[] { sentences.getPath() };
        Class.forName("QAParadigm").getMethod("main", String[].class).invoke(null, (Object) args);
        return get(() -> (Application) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof Application && f.isDisplayable()).findFirst().get());
    }

    /** Clicks Go and returns the display that shows the experiment. */
    DisplayPanel go(Application app) throws Exception {
        click(app.getJMenuBar().getMenu(0).getItem(2));
        return get(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof FullFrame && w.isShowing())
                .map(w -> ((FullFrame) w).getDisplayPanel()).findFirst().get());
    }

    void click(JMenuItem item) throws Exception {
        edt(() -> item.doClick(0));
    }

    /** A key pressed on the display, as the info panel's text field hands it on. */
    void key(DisplayPanel display, int code, int modifiers) throws Exception {
        edt(() -> display.passKeyEvent(new KeyEvent(display, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Space, then waits until the sound and its delay are over. */
    void playAndWait(DisplayPanel display) throws Exception {
        key(display, KeyEvent.VK_SPACE, 0);
        waitUntil(() -> isPlaying(display));
        waitUntil(() -> !isPlaying(display));
    }

    /** Next sentence is refused exactly while a sound plays. */
    static boolean isPlaying(DisplayPanel display) {
        return !((Action) display.makeMenu().getItem(1).getActionListeners()[0]).isEnabled();
    }

    static JProgressBar audioBar(InfoPanel ip) {
        return (JProgressBar) ip.getComponent(4);
    }

    /** The lines of the newest log beside the sentence file. */
    List<String> log() throws IOException {
        try (var files = Files.list(dir.resolve("logs"))) {
            return Files.readAllLines(files.max(Comparator.comparing(Path::toString)).get());
        }
    }

    /** Every component of the type in the tree below c, in depth-first order. */
    static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                found.addAll(all(child, type));
        return found;
    }

    static JButton button(Component c, Strings.Key key) {
        return all(c, JButton.class).stream()
                .filter(b -> b.getText().equals(Strings.res(key))).findFirst().get();
    }

    /**
     * Whether the dialog's centre lies on its parent's centre; null where it stands at 0,0, where
     * X now and then puts a new window when there is no window manager, and a new try is needed.
     */
    static Boolean centred(JDialog d) {
        Rectangle p = d.getParent().getBounds();
        Rectangle b = d.getBounds();
        if (b.x == 0 && b.y == 0)
            return null;
        return Math.abs(p.getCenterX() - b.getCenterX()) <= 1
                && Math.abs(p.getCenterY() - b.getCenterY()) <= 1;
    }

    /** The stimulus lines of the newest log as "position number text", without the time. */
    List<String> stimuli() throws IOException {
        List<String> lines = log();
        List<String> result = new ArrayList<>();
        for (String line : lines.subList(8, lines.size())) {
            String[] f = line.split("\t");
            result.add(f[0] + " " + f[1] + " " + f[3]);
        }
        return result;
    }

    static String text(Component c) {
        StringBuilder sb = new StringBuilder(c instanceof JTextArea ? ((JTextArea) c).getText() : "");
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                sb.append(text(child));
        return sb.toString();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(10);
        }
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static <T> T get(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }
}
