package org.brilevia.qaparadigm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog to let user select the font, the font size, or to choose 
 * to size the font to fit.
 */
class FontDialog extends Dialog implements ListSelectionListener, ChangeListener, ActionListener {

    private final TextDisplayPanel myTextDisplayPanel;
    private final JList myFontList = new JList();
    private final NumberSpinner mySizeSpinner;
    /**
     * The dialog edits the given TextDisplayPanel live; list and spinner changes apply at once,
     * and OK only hides the dialog.
     */
    public FontDialog(FullFrame parent, TextDisplayPanel displayPanel) {
        super(parent, Strings.res(Strings.FONT));
        myTextDisplayPanel = displayPanel;
        setContentPane(new InsetPanel(false));
        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        myFontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane fontScroller = new JScrollPane();
        fontScroller.setViewportView(myFontList);
        int currSize = myTextDisplayPanel.getFontSize();
        // The spinner starts at the panel's current size and accepts sizes from 1 to MAX_FONT_SIZE.
        mySizeSpinner = new NumberSpinner(currSize, 1, TextDisplay.MAX_FONT_SIZE);
        mySizeSpinner.setNumberOfColumns(3);
        mySizeSpinner.addChangeListener(this);
        
        JButton okButton = new JButton(Strings.res(Strings.OK));
        getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(this);
        
        add(fontScroller);
        

        InsetPanel ipanel = new InsetPanel(false);
        ipanel.setLayout(new BoxLayout(ipanel, BoxLayout.X_AXIS));
        JButton fitButton = new JButton(Strings.res(Strings.FIT_FONT));
        ipanel.add(new JLabel(Strings.res(Strings.FONT_SIZE)));
        ipanel.add(mySizeSpinner);
        ipanel.add(Box.createGlue());
        fitButton.addActionListener(this);
        ipanel.add(fitButton);
        add(ipanel);

        ipanel = new InsetPanel(false);
        ipanel.setLayout(new BoxLayout(ipanel, BoxLayout.X_AXIS));
        ipanel.add(Box.createGlue());
        ipanel.add(okButton);
        add(ipanel);
        
        setResizable(true);
        
        pack();
        
        center();
        
    }
    
    public void setFontNames(List<String> names) {
        // The listener is removed while the list data is replaced, so resetting the list does not
        // push a font change. setSelectedFont adds it back.
        myFontList.removeListSelectionListener(this);
        myFontList.setListData(names.toArray());
    }
    
    public void setSelectedFont(String name) {
        // Call this once after setFontNames. Each call adds the listener, so calling it again
        // without setFontNames would register it twice.
        myFontList.setSelectedValue(name, true);
        myFontList.addListSelectionListener(this);
    }
    
    public String getSelectedFont() {
        // Requires a selected entry; with no selection getSelectedValue returns null.
        return myFontList.getSelectedValue().toString();
    }

    public void valueChanged(ListSelectionEvent e) {
        // A deselected entry leaves the font as it is.
        if (e.getSource() == myFontList && myFontList.getSelectedValue() != null) {
            myTextDisplayPanel.setFontName(getSelectedFont());
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand() == Strings.res(Strings.OK)) {
            setVisible(false);
        }
        if (e.getActionCommand() == Strings.res(Strings.FIT_FONT)) {
            int size = myTextDisplayPanel.sizeFontToFit();
            // Setting the spinner fires stateChanged, which applies the same fitted size to the
            // panel again.
            mySizeSpinner.setValue(size);
        }
    }

    public void stateChanged(ChangeEvent e) {
        try {
        	//FIXME I think that there is no need for this to throw
        	//I think it was intended to commit the edit on the 
        	//displayed value, and NumberSpinner should take care of
        	//that for us.
            mySizeSpinner.commitEdit();
            myTextDisplayPanel.setFontSize((Integer) mySizeSpinner.getValue());
        } catch (ParseException pe) {
            // If the typed text cannot be parsed, the spinner reverts to the size the panel
            // actually has.
            mySizeSpinner.setValue(myTextDisplayPanel.getFontSize());
        }
    }

    
}
