/*
 * Integer spinner with step 1, shown without grouping or decimals through the "0" pattern. Its
 * maximum size is pinned to its preferred size and it aligns left, so box layouts neither stretch
 * nor centre it.
 */
package org.brilevia.qaparadigm;

import java.awt.Dimension;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class NumberSpinner extends JSpinner {

    private final NumberEditor myEditor = new NumberEditor(this);
    
    NumberSpinner(int curr_val, int min_val, int max_val) {
        super(new SpinnerNumberModel(curr_val, min_val, max_val, 1));
        myEditor.getFormat().applyPattern("0");
        setEditor(myEditor);
    }

    public void setNumberOfColumns(int n) {
        myEditor.getTextField().setColumns(n);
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

}
