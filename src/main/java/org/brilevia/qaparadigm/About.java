package org.brilevia.qaparadigm;

import static org.brilevia.qaparadigm.Strings.*;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

/** Display a title and copyright message. */
class About extends Dialog
{
    About(Frame owner)
    {
        super (owner, res(ABOUT));
        getContentPane().setLayout(new BorderLayout());

        JTextArea titleTA = new JTextArea("QAParadigm");
        Font titleFont = new Font("Dialog", Font.BOLD, 16);
        titleTA.setFont(titleFont);
        titleTA.setCaret(new NonCaret());
        getContentPane().add(titleTA, BorderLayout.NORTH);

        String text =
            "v. 1.2 " + "\n\n" +
            "question-answer paradigm test program" + "\n\n" +
            COPYRIGHT + " 2007, 2009 " + res(BY) + " " + "Alex Example";
        JTextArea textTA = new JTextArea(text);
        Font textFont = new Font("Dialog", Font.BOLD, 14);
        textTA.setFont(textFont);
        textTA.setCaret(new NonCaret());
        getContentPane().add(textTA, BorderLayout.CENTER);

        setResizable(false);
        pack();
        // center() uses the dialog's own width and height, so pack() must run first to give them
        // real values.
        center();
        setVisible(true);
    }

    public Insets getInsets()
    {
        Insets i = super.getInsets();
        // Adds a margin inside the frame decorations: 10 pixels above and 5 on the left, bottom
        // and right.
        return new Insets(i.top+10, i.left+5, i.bottom+5, i.right+5);
    }

    class NonCaret extends DefaultCaret
    {
        public void paint(Graphics g) {}
    }

    private static final String COPYRIGHT = "\u00A9";
}
