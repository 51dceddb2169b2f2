/*
 * Builds and shows a preferences dialog whose controls write to the user preferences node of this
 * class's package. The randomize box is stored on every toggle and the display spinner on every
 * change. The delay field is shown in seconds but stored in milliseconds, and it is saved when
 * Enter is pressed in it or when OK is clicked, which also hides the dialog. The delay field
 * accepts only edits that leave its text parsable as a double.
 */
package org.brilevia.qaparadigm;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class PrefsDialog extends Dialog implements ActionListener, ChangeListener {

    private final Preferences thePrefs;
    private final NumberSpinner myDeviceNoSpinner;
    private final JButton myOKButton;
    private final JCheckBox myRandomizeBox;
    private final NumberField myDelayField;

    public PrefsDialog(Application app) {
        super(app, Strings.res(Strings.PREFERENCES));
        thePrefs = Preferences.userNodeForPackage(getClass());
        myOKButton = new JButton(Strings.res(Strings.OK));
        myRandomizeBox = new JCheckBox(Strings.res(Strings.RANDOMIZE), thePrefs.getBoolean("Randomize", true));
        // Stored milliseconds are shown as seconds: 2000 becomes "2.0".
        myDelayField = new NumberField((double) thePrefs.getLong("Delay_MS", 2000) / 1000);
        // The content pane is replaced before the BoxLayout is made, because a BoxLayout only lays
        // out the container it was created for.
        setContentPane(new InsetPanel(false));
        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        InsetPanel ipanel = new InsetPanel(true);
        ipanel.setLayout(new BoxLayout(ipanel, BoxLayout.Y_AXIS));
        myRandomizeBox.addActionListener(this);
        addUnLabeled(ipanel, myRandomizeBox);
        myDelayField.addActionListener(this);
        addLabeled(ipanel, myDelayField, Strings.DELAY_SEC);
        ipanel.add(Box.createGlue());
        // Device numbers run from 0 to one less than the device count; with a single device the
        // spinner is disabled.
        myDeviceNoSpinner = new NumberSpinner(app.prefDisplayDevice(), 0, app.numDisplayDevices() - 1);
        myDeviceNoSpinner.setNumberOfColumns(2);
        myDeviceNoSpinner.setEnabled(app.numDisplayDevices() > 1);
        myDeviceNoSpinner.addChangeListener(this);
        addLabeled(ipanel, myDeviceNoSpinner, Strings.DISPLAY_DEV);
        add(ipanel);
        myOKButton.addActionListener(this);
        
        getRootPane().setDefaultButton(myOKButton);
        InsetPanel opanel = new InsetPanel(false);
        opanel.setLayout(new BoxLayout(opanel, BoxLayout.X_AXIS));
        opanel.add(Box.createGlue());
        opanel.add(myOKButton);
        add(opanel);
        setResizable(true);
        // pack sizes the dialog to its contents before it is centred and shown.
        pack(); // sizing
        center();
        setVisible(true);
    }

    private void addLabeled(InsetPanel p, JComponent c, Strings.Key key) {
        final InsetPanel ipanel = new InsetPanel(false, 0);
        ipanel.setLayout(new BoxLayout(ipanel, BoxLayout.X_AXIS));
        ipanel.add(c);
        ipanel.add(new JLabel(Strings.res(key)));
        ipanel.add(Box.createGlue());
        p.add(ipanel);
    }

    private void addUnLabeled(InsetPanel p, JComponent c) {
        final InsetPanel ipanel = new InsetPanel(false, 0);
        ipanel.setLayout(new BoxLayout(ipanel, BoxLayout.X_AXIS));
        ipanel.add(c);
        ipanel.add(Box.createGlue());
        p.add(ipanel);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == myOKButton) {
            double val = myDelayField.getValue();
            // Seconds are multiplied by 1000 and truncated: 1.5 becomes 1500, and 0.0019 becomes
            // 1.
            long ms = (long) (val * 1000);
            thePrefs.putLong("Delay_MS", ms);
            setVisible(false);
        }
        if (e.getSource() == myRandomizeBox) {
            thePrefs.putBoolean("Randomize", myRandomizeBox.isSelected());
        }
        if (e.getSource() == myDelayField) {
            double val = myDelayField.getValue();
            long ms = (long) (val * 1000);
            thePrefs.putLong("Delay_MS", ms);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        try {
            myDeviceNoSpinner.commitEdit();
            thePrefs.putInt("DisplayDevice", (Integer) myDeviceNoSpinner.getValue());
        } catch (ParseException pe) {
            // Text the editor cannot parse resets the spinner to device 0.
            myDeviceNoSpinner.setValue(0);
        }
    }

    class NumberField extends JTextField {

        private static final int NCOLS = 5;

        NumberField(double sec) {
            super(NCOLS);
            setText(String.valueOf(sec));
            setHorizontalAlignment(TRAILING);
        }

        @Override
        public Dimension getMaximumSize() {
            int height = getPreferredSize().height;
            int width = super.getPreferredSize().width;
            return new Dimension(width, height);
        }

        @Override
        public float getAlignmentX() {
            return LEFT_ALIGNMENT;
        }

        @Override
        protected Document createDefaultModel() {
            return new DoubleDocument();
        }

        double getValue() {
            try {
                String txt = getText();
                return Double.parseDouble(txt);
            } catch (NumberFormatException nfe) {
                // Text that does not parse, such as an empty field, falls back to 2 seconds,
                // matching the stored default.
                return 2.0;
            }
        }
    }

    /**
     * Document that keeps an edit only if the whole resulting text parses as a double; otherwise
     * it puts back the previous text.
     */
    class DoubleDocument extends PlainDocument {

        @Override
        public void replace(int offset, int nchars, String str, AttributeSet a)
                throws BadLocationException {
            // A null replacement is ignored entirely, even when it would delete characters.
            if (str == null) {
                return;
            }
            int len = getLength();
            String oldtxt = getText(0, len);
            // The edit is applied first so the complete new text can be checked: typing "x" into
            // "2.0" gives "2.0x", which fails and restores "2.0".
            super.replace(offset, nchars, str, a);
            len = getLength();
            try {
                String txt = getText(0, len);
                Double.parseDouble(txt);
            } catch (NumberFormatException nfe) {
                super.replace(0, len, oldtxt, a);
            }
        }
    }
}
