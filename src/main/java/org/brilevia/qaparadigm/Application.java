package org.brilevia.qaparadigm;

import static org.brilevia.qaparadigm.Strings.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/** The program's main window.  Lets the user choose a sentence file
using a File Dialog or the File menu.  The remaining configuration
may be done with preferences.  After setting configuration, the
experiment can be started, both by selecting the equivalent menu
item, or by clicking on the button in the main window. */
public class Application extends JFrame
{
    public Application()
    {
        // Field initializers, including myMenuBar and goButton, run as soon as this call returns.
        super(res(TITLE));

        myPrefs = new Prefs(getClass());

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setResizable(true);
        // The content pane is set before BoxLayout is built on it, because BoxLayout must target
        // the container it lays out.
        setContentPane(new InsetPanel(false));
        setJMenuBar(myMenuBar);

        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        Dimension size = new Dimension(5, 5);
        add(new SubjectInfo());
        add(new Box.Filler(size, size, size));

        goButton.addActionListener(new GoListener());
        InsetPanel ipanel = new InsetPanel(false);
        ipanel.setLayout(new BoxLayout(ipanel, BoxLayout.X_AXIS));
        ipanel.add(Box.createGlue());
        ipanel.add(goButton);
        add(ipanel);

        // Go stays disabled until a sentence file whose sounds are all readable has been opened.
        enableDisplay(false);

        setPreferredPosition();
        pack();
    }

    /* The JButton and the Go! menu item are enabled/disabled
       at the same time... */
    final void enableDisplay(boolean yes)
    {
        goButton.setEnabled(yes);
        myMenuBar.goMenu.setEnabled(yes);
    }

    public void openSentenceFile(File file)
    {
        sentenceFile = new SentenceFile(this, file);
        // If any sound is missing, the modal alert is shown and the program exits with status 1,
        // so no partial experiment can start.
        if (allCorrespondingSoundsReadable() == true) {
            enableDisplay(true);
            getRootPane().setDefaultButton(goButton);
        } else {
            new Alert(res(CANT_FIND_ALL_SOUNDS), this);
            System.exit(1);
        }
    }

    public void resetForNewExperiment()
    {
	// Drops both files so Go cannot rerun with old data. This also re-enables the File menu and
	// removes any display menu and info panel.
	sentenceFile = null;
	logFile = null;
	enableDisplay(false);
	setReadyToStart(true);
    }

    public String getSubjectName()
    {
        return subjectName.getText();
    }

    /** Return subject's age, or 0 if there is any error in the data entered. */
    public int getSubjectAge()
    {
        try {
            // Empty or non-numeric text yields 0. A negative number is returned as is.
            return Integer.parseInt(subjectAge.getText());
        } catch(Exception e) {
            return 0;
        }
    }

    public String getSubjectDialects()
    {
        return subjectDialects.getText();
    }

    public boolean isSubjectLinguist()
    {
        return subjectLinguist.isSelected();
    }

    public Sex getSubjectSex()
    {
	// Stays NONE until a radio button is pressed. The button group offers no way back to NONE.
	return sex;
    }

    public String sentenceFileCanonicalPath()
    {
        // Returns an empty string, not an exception, when the path cannot be resolved.
        try {
            return sentenceFile.getCanonicalPath();
	} catch (IOException e) {
            System.err.println(e);
            return "";
        } catch (SecurityException e) {
            System.err.println(e);
            return "";
        }
    }

    void quit()
    {
        // Saved before exit, because System.exit ends the JVM without running window handlers.
        saveScreenLocation();
        System.exit(0);
    }

    /* The components of the menu... */

    /** Manage this window's menu and assign its listeners. */
    private class MenuBar extends JMenuBar
    {
        MenuBar()
        {
            super();

            String str;
            JMenuItem item;

            str = res(FILE);
            fileMenu = new JMenu(str);

            /* Open: CMD-O (shortcutKey) */
            str = res(OPEN);
            item = new JMenuItem(str);
            item.setAccelerator(accel(KeyEvent.VK_O));
            item.addActionListener(new OpenListener());
            fileMenu.add(item);

            /* Preferences: show the preferences dialog */
            str = res(PREFERENCES_);
            item = new JMenuItem(str);
            item.addActionListener(new PrefsListener());
            fileMenu.add(item);

            /* Go: CMD-G (shortcutKey) */
            goMenu = new JMenuItem(res(GO));
            goMenu.setAccelerator(accel(KeyEvent.VK_G));
            goMenu.addActionListener(new GoListener());
            fileMenu.add(goMenu);

            fileMenu.add(new JSeparator());

            /* Quit: (CMD-Q) */
            str = res(QUIT);
            item = new JMenuItem(str);
            item.setAccelerator(accel(KeyEvent.VK_Q));
            item.addActionListener(new QuitListener());
            fileMenu.add(item);

            add(fileMenu);

            str = res(HELP);
            JMenu helpMenu = new JMenu(str);

            /* Help -> About */
            str = res(ABOUT);
            item = new JMenuItem(str);
            item.addActionListener(new AboutListener());
            helpMenu.add(item);

            add(helpMenu);
        }

        // Accelerator for mac/windows/etc...
        private final int shortcutKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        private KeyStroke accel(int key)
        {
            return KeyStroke.getKeyStroke(key, shortcutKey);
        }

        public final JMenu fileMenu;
        private final JMenuItem goMenu;
    }

    // listeners for events in the menu...
    class QuitListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) { quit(); }
    }
    class OpenListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) { userChoosesSentenceFile(); }
    }
    class PrefsListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) { new PrefsDialog(Application.this); }
    }
    class AboutListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) { new About(Application.this); }
    }
    class GoListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // instanceof is also false for null, so Go does nothing before a sentence file is
            // opened.
            if (sentenceFile instanceof SentenceFile)
                doExperiment();
        }
    }

    /* The components of the info panel... */

    /** This is the top panel with the user info: User, Age, sex, etc. */
    private class SubjectInfo extends InsetPanel
    {
        SubjectInfo()
        {
            super(true);

            addFiller();
            addLabel(NAME);
            add(subjectName);

            addFiller();
            addLabel(AGE);
            add(subjectAge);

            addFiller();
            add(new SexButtons());

            addFiller();
            addLabel(DIALECTS);
            add(subjectDialects);

            addFiller();
            add(subjectLinguist);
        }

        private void addLabel(Strings.Key key)
        {
            JLabel label = new JLabel(res(key));
            add(label);
        }

        private void addFiller()
        {
            Dimension size = new Dimension(5, 5);
            add(new Box.Filler(size, size, size));
        }

    } // class SubjectInfo

    /** Small panel with two radio buttons: female and male. */
    class SexButtons extends InsetPanel
    {
	SexButtons()
	{
	    super(false);
	    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

	    add(new JLabel(res(SEX)));
	    ButtonGroup bg = new ButtonGroup();

	    bg.add(female);
	    add(female);

	    bg.add(male);
	    add(male);

	    SexListener sl = new SexListener();
	    female.addActionListener(sl);
	    male.addActionListener(sl);
	}

	class SexListener implements ActionListener
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if (e.getSource() == female)
		    sex = Sex.FEMALE;
		else if (e.getSource() == male)
		    sex = Sex.MALE;
		else
		    sex = Sex.NONE;
	    }
	}

	/**
	 * Left alignment lines this panel up with the labels and fields in the vertical layout.
	 */
	public float getAlignmentX() { return Component.LEFT_ALIGNMENT; }

	private final JRadioButton female = new JRadioButton(res(FEMALE));
	private final JRadioButton male = new JRadioButton(res(MALE));
    }

    private void setPreferredPosition()
    {
        setLocation(myPrefs.getPreferredWinPosition());
    }

    public final Prefs getPrefs()
    {
        return myPrefs;
    }

    public void saveScreenLocation()
    {
        try {
            // Throws if the window is not showing. The previously saved position is then kept.
            Point loc = getLocationOnScreen();
            myPrefs.setPreferredWinPosition(loc);
        } catch (IllegalComponentStateException e) {
            ; // if this window isn't on screen, we don't need to save.
        }
    }

    private void setCurrentDir(File curr)
    {
        try {
            myPrefs.setCurrentDirPath(curr.getCanonicalPath());
        } catch (IOException e) {
            // On failure, the stored directory stays unchanged.
            ;
        }
    }

    private File getCurrentDir()
    {
        return new File(myPrefs.getCurrentDirPath());
    }

    /** Determines whether the File menu is active (as opposed to
     *  e.g. during an experiment.)  That menu must also be disabled
     *  during an experiment, else the user could start it again
     *  or even do nasty things like choose new sentence file(s).
     */
    public void setReadyToStart(boolean b)
    {
        // Disabling blocks a restart or a file change mid-experiment. Only re-enabling tears down
        // the display menu and info panel.
        myMenuBar.fileMenu.setEnabled(b);
	if (b == true) {
	    removeDisplayMenu();
	    removeInfoPanel();
	}
    }

    GraphicsDevice[] getScreenDevices()
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return ge.getScreenDevices();
    }

    void addDisplayMenu(JMenu menu)
    {
        myDisplayMenu = menu;
        // A null menu just clears the reference without adding anything. The display took the
        // menu's popup for its right-click menu, so the menu is made its invoker again.
        if (myDisplayMenu instanceof JMenu) {
            menu.getPopupMenu().setInvoker(menu);
            myMenuBar.add(menu);
        }
    }

    void removeDisplayMenu()
    {
        if (myDisplayMenu instanceof JMenu)
            myMenuBar.remove(myDisplayMenu);
        myDisplayMenu = null;
    }

    private JMenu myDisplayMenu;

    /** Open full-screen window and execute the sentence test
        protocol.  Reports any errors. */
    private void doExperiment()
    {
	// The log is created in the sentence file's directory.
	logFile = new LogFile(this, sentenceFile.getParentFile());

        try {
            GraphicsDevice[] gdList = getScreenDevices();
            int prefDevice = prefDisplayDevice();
            // prefDisplayDevice clamps the preference to the last screen.
            GraphicsDevice gd = gdList[prefDevice];
            FullFrame fullFrame = new FullFrame(this, gd);
            DisplayPanel display = fullFrame.getDisplayPanel();

            myInfoPanel = new InfoPanel(display);
            // With one screen, the info panel goes inside the full-screen display and this window
            // hides. With several, this window keeps the panel and display menu, and File and Go
            // are disabled.
            if (numDisplayDevices() == 1) {
                display.add(myInfoPanel);
                setVisible(false);
            } else {
                addInfoPanel(myInfoPanel);
                setReadyToStart(false);
                enableDisplay(false);

                addDisplayMenu(display.makeMenu());
            }
            display.setVisible(true);
            fullFrame.setVisible(true);
        } catch (Fontset.SupportException err) {
            // After a font error the state is reset, so a sentence file must be opened again.
            // Other errors only alert and keep the current state.
            new Alert(err, this);
            resetForNewExperiment();
        } catch (Exception err) {
            new Alert(err, this);
        }
    }

    private InfoPanel myInfoPanel;

    public InfoPanel getInfoPanel()
    {
        return myInfoPanel;
    }

    private void addInfoPanel(InfoPanel ip)
    {
        Dimension size = getSize();
        // The window grows by the panel's current height, read before it is added.
        int ipHeight = ip.getHeight();
        add(ip);

        /* Add the info panel to the window size: */
        setSize(size.width, size.height + ipHeight);

        myInfoPanel = ip;
    }

    void removeInfoPanel()
    {
        // Removes every InfoPanel found and shrinks the window by each one's height. Nothing
        // changes if there is none.
        for (Component c : getContentPane().getComponents()) {
            if (c instanceof InfoPanel) {
                InfoPanel ip = (InfoPanel)c;
                Dimension size = getSize();
                int ipHeight = ip.getHeight();
                setSize(size.width, size.height - ipHeight);
                remove(ip);
            }
        }
        myInfoPanel = null;
    }

    private void userChoosesSentenceFile()
    {
        JFileChooser fc = new JFileChooser(getCurrentDir());
        int status = fc.showOpenDialog(this);
        if (status == JFileChooser.APPROVE_OPTION)
            openSentenceFile(fc.getSelectedFile());
        // The directory is remembered even when the dialog is cancelled.
        setCurrentDir(fc.getCurrentDirectory());
    }

    /** Check whether all of the sound files listed in the sentence
        file are readable.  Return whether they are.  If any file
        cannot be read from, then a report is printed on stderr. It
        is better to do this before starting the experiment, because
        it could be so disappointing to discover there is a missing
        sound file only at the very end. */
    private boolean allCorrespondingSoundsReadable()
    {
        boolean allFound = true;
        SentenceFile.NumberedSentences numberedSentences = sentenceFile.getNumberedSentences();
        // Checks every sentence rather than stopping early, so all unreadable files are reported
        // at once.
        for (SentenceFile.NumberedSentence s : numberedSentences) { // for each sentence:
            File file = sentenceFile.getFileForSoundNumber(s.number);
            if (file.canRead() == false) {
                System.err.println(res(CANT_READ) + " " + file.getPath());
                allFound = false;
            }
        }
        return allFound;
    }

    SentenceFile getSentenceFile()
    {
        return sentenceFile;
    }

    LogFile getLogFile()
    {
        return logFile;
    }

    int prefDisplayDevice()
    {
        GraphicsDevice[] gdList = getScreenDevices();
        int n = myPrefs.displayDeviceNum();
        // Out-of-range preferences fall back to the last screen, e.g. preference 2 with two
        // screens gives index 1.
        if (n < gdList.length)
            return n;
        else
            return gdList.length - 1;
    }

    int numDisplayDevices()
    {
        return getScreenDevices().length;
    }

    // ------------------ Begin Data Members -------------

    private SentenceFile sentenceFile = null;
    private LogFile logFile = null;

    private final Prefs myPrefs;

    /**
     * Width of the subject text fields, in columns.
     */
    private static final int FWIDTH = 24;

    /** Subject characteristics: */
    private final JTextField subjectName = new JTextField("", FWIDTH);
    private final JTextField subjectAge = new JTextField("", FWIDTH);
    private final JTextField subjectDialects = new JTextField("", FWIDTH);
    private final JCheckBox subjectLinguist = new JCheckBox(res(STUDIED_LINGUISTICS));
    private final JButton goButton = new JButton(res(GO));
    private Sex sex = Sex.NONE;

    /** The window's menu bar */
    private final MenuBar myMenuBar = new MenuBar();
}
