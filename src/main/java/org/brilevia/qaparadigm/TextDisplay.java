/*
 * Draws a single string in one font, centred horizontally with its top at the top of the
 * component, and can work out a font size at which a whole set of sentences fits a given width.
 * The font size and name setters rebuild the Font and repaint. Measurements go through a
 * FontRenderContext captured when the object is built, so sizes can be computed before anything is
 * painted.
 */
package org.brilevia.qaparadigm;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

class TextDisplay extends GraphicDisplay {
    public static final int MAX_FONT_SIZE = 600;
    private String myString = "";
    
    TextDisplay(Font font) {
        setFont(font);
    }
    
    void setString(String s) {
        myString = s;
        // The preferred size follows the string's width and the font's line height, so the
        // component grows or shrinks to the new text.
        setSize(getPreferredSize());
        repaint();
    }
    
    void setFontSize(int size) {    
        Font f = getFont();
        Font newfont = new Font(f.getName(), f.getStyle(), size);  
        setFont(newfont);
        setSize(getPreferredSize());
        repaint();
    }
    
    void setFontName(String name) {
        Font font = getFont();
        int size = font.getSize();
        // The style is reset to plain here, whereas setFontSize keeps the current style.
        setFont(new Font(name, Font.PLAIN, size));
        repaint();
    }
    
    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(fm.stringWidth(myString), fm.getHeight());
    }
    
    /**
     * Scales the current size by the ratio of target width to each sentence's measured width and
     * keeps the smallest, capped at MAX_FONT_SIZE. For example, size 20, width 800 and a widest
     * sentence of 1000 gives 16. With no sentences the result is 600; a zero width gives an
     * infinite ratio, which the cap absorbs.
     */
    int sizeFontToFit(SentenceFile.NumberedSentences sentences, float w) {
        final Font font = getFont();
        final double fsize = font.getSize();
        
        double size = MAX_FONT_SIZE;
        for (SentenceFile.NumberedSentence s : sentences) {
            Dimension2D d = getStringDisplaySize(s.sentence);
            double val = fsize * w / d.getWidth();
            if (val > 0)
                size = Math.min(size, val);
        }
        return (int) size;        
    }
    
    @Override
    public void paint(Graphics g) {
        
        g.setColor(getForeground());
        Font font = getFont();
        g.setFont(font);
        final Dimension size = getSize();
        final int cx = size.width / 2;
        final int cy = 0;
        
        final Dimension2D d = getStringDisplaySize(myString);
        FontMetrics fm = g.getFontMetrics();
        // Centring example: a 400-pixel-wide component and 100-pixel text give x = 150; y at the
        // ascent puts the text's top at the component's top.
        int x = cx - (int) (d.getWidth() / 2.0);
        int y = cy + fm.getAscent();
        
        // TextLayout refuses an empty string, which drawString draws as nothing.
        if (g instanceof Graphics2D && myString.length() > 0) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            FontRenderContext frc = g2d.getFontRenderContext();
            TextLayout tl = new TextLayout(myString, font, frc);
            tl.draw(g2d, x, y);
        } else {
            g.drawString(myString, x, y);
        }
    }
    
    /**
     * Field initialisers run after the superclass constructor and in this order, so the render
     * context is ready before any measuring call.
     */
    private final Graphics2D myG2D = getGraphics2D();
    private final FontRenderContext myFRC = myG2D.getFontRenderContext();
    
    private Dimension2D getStringDisplaySize(String s) {
        Rectangle2D r = getFont().getStringBounds(s, myFRC);
        Dimension d = new Dimension();
        d.setSize(r.getWidth(), r.getHeight());
        return d;
    }
}
