/*
 * Shows a modal message window with wrapped text above an OK button. The constructor builds,
 * sizes, centers and shows it, then waits until OK or the close box disposes it. A Throwable is
 * shown through its toString text.
 */
package org.brilevia.qaparadigm;

import static org.brilevia.qaparadigm.Strings.*;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

/** Display an alert.  The message may either be a Throwable, or a String. */
class Alert extends Dialog implements ActionListener
{
    public Alert(Throwable err, Frame parent)
    {
        this(err.toString(), parent);
        // This runs only after the modal constructor call returns, so the stack trace prints once
        // the user has closed the alert.
        err.printStackTrace();
    }

    public Alert(String msg, Frame parent)
    {
        super(parent, res(ALERT));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        getContentPane().setLayout(gridbag);

        JTextArea textArea = new JTextArea(msg);
        textArea.setFont(new Font("Dialog", Font.BOLD, 12));
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        textArea.setBorder(BorderFactory.createEtchedBorder(
                                EtchedBorder.RAISED));
        // The single constraints object is reused for the button, so its insets, internal padding
        // and weighty of 1 carry over to row 1.
        constraints.insets = new Insets(4, 4, 4, 4);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.ipadx = 4;
        constraints.ipady = 4;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 1;
        gridbag.setConstraints(textArea, constraints);
        add(textArea);

        JButton okButton = new JButton(res(OK));
        okButton.addActionListener(this);
        okButton.setEnabled(true);
        // The button keeps its natural size and stays centered in its cell, while the text area
        // above takes the spare width.
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridy = 1;
        constraints.weightx = 0;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(okButton, constraints);
        add(okButton);
        // Pressing Enter activates OK and closes the alert.
        getRootPane().setDefaultButton(okButton);
        setResizable(true);
        pack();
        // Replaces the packed size with a fixed 250 by 150 window. Long messages wrap at word
        // boundaries within that width.
        setSize(250, 150);
        center();
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Disposing ends the modal wait in the constructor and releases the window.
        if (e.getActionCommand() == res(OK))
            dispose();
    }
}
