package org.brilevia.qaparadigm;

import java.awt.Frame;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Runs the program in a child JVM of a test, where it may exit: prints and hides each dialog it
 * shows (on the tick after the one that first saw it), then moves the main window to x,y and chooses File > Quit.  Arguments: x y [sentence-file].
 */
public final class Launch {

    public static void main(String[] args) throws Exception {
        Set<Window> seen = new HashSet<>();
        new Timer(60, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !seen.add(w)) {
                    System.out.println(SwingTest.text(w));
                    w.setVisible(false);
                }
            }
        }).start();
        Class.forName("QAParadigm").getMethod("main", String[].class)
                .invoke(null, (Object) (args.length > 2 ? new String[] { args[2] } : new String[0]));
        Application app = (Application) Frame.getFrames()[0];
        SwingUtilities.invokeAndWait(() ->
                app.setLocation(Integer.parseInt(args[0]), Integer.parseInt(args[1])));
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> app.getJMenuBar().getMenu(0).getItem(4).doClick());
    }
}
