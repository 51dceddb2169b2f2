/*
 * Dialog that lets the user jump to a position in the sentence sequence. A spinner bounded by the
 * sentence count shows the current zero-based sequence index as a one-based number. OK converts
 * the chosen number back and asks the display panel to show the stimulus at that index, while
 * Cancel only hides the dialog. The dialog is laid out and shown from its constructor.
 */
package org.brilevia.qaparadigm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SequenceIndexDialog extends Dialog implements ChangeListener, ActionListener {
    
    private final DisplayPanel myDisplay;
    private final JSpinner mySpinner;
    
    SequenceIndexDialog(FullFrame fFrame) {
        super(fFrame, Strings.res(Strings.SENTENCE_NUMBER));
        myDisplay = fFrame.getDisplayPanel();
        final SentenceFile sf = fFrame.getApp().getSentenceFile();
        final int nSentences = sf.numberOfSentences();
        // Index 4 is shown as 5; SpinnerNumberModel requires 1 <= this value <= nSentences.
        final int currSentenceNo = sf.sequenceIndex() + 1;
        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        mySpinner = new JSpinner(new SpinnerNumberModel(currSentenceNo, 1, nSentences, 1));
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(mySpinner);
        // The "0" pattern shows plain integers without grouping separators.
        editor.getFormat().applyPattern("0");
        mySpinner.setEditor(editor);
        mySpinner.addChangeListener(this);
        InsetPanel iPanel = new InsetPanel(true);
        iPanel.add(mySpinner);
        add(iPanel);
        JPanel bPanel = new JPanel();
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));
        JButton cancelBtn = new JButton(Strings.res(Strings.CANCEL));
        bPanel.add(cancelBtn);
        JButton okButton = new JButton(Strings.res(Strings.OK));
        bPanel.add(okButton);
        add(bPanel);
        cancelBtn.addActionListener(this);
        okButton.addActionListener(this);
        pack();
        setSize(200, getSize().height); // sizing, width is somewhat arbitrary
        center();
        setVisible(true);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        try {
            mySpinner.commitEdit();
        } catch (ParseException pe) {
            JComponent editor = mySpinner.getEditor();

            if (editor instanceof JSpinner.NumberEditor) {
                JSpinner.NumberEditor neditor = (JSpinner.NumberEditor) editor;
                Object val = mySpinner.getValue();
                neditor.getTextField().setValue(val);
            } else {
                mySpinner.setValue(1);
            }
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The buttons are told apart by their action command, which defaults to the button's label
        // text.
        if (e.getActionCommand() == Strings.res(Strings.CANCEL))
            setVisible(false);
        if (e.getActionCommand() == Strings.res(Strings.OK)) {
            SpinnerModel model = mySpinner.getModel();
            if (model instanceof SpinnerNumberModel) {
                SpinnerNumberModel nModel = (SpinnerNumberModel) model;
                setSentenceNoFromSpinner(nModel);
            }
            setVisible(false);
        }
    }

    private void setSentenceNoFromSpinner(SpinnerNumberModel nModel) {
        // Back to zero-based: choosing 10 shows the stimulus at index 9.
        int i = nModel.getNumber().intValue() - 1;
        myDisplay.showStimulusIndexed(i);
    }

}
