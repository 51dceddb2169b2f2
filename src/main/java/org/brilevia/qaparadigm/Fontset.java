package org.brilevia.qaparadigm;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers only; the private constructor prevents instances.
 */
class Fontset {

	private Fontset() { }
	
	/**
	 * Returns the fonts that can show every sentence. The list is seeded from the first sentence
	 * and then trimmed by every sentence, the first included. An empty input returns an empty list
	 * without throwing.
	 */
	static List<Font> supporting(SentenceFile.NumberedSentences sentences) throws SupportException {
        List<Font> goodFonts = new ArrayList<Font>();
        if (sentences.size() > 0) goodFonts = buildListOfFontsSupporting(sentences.get(0));
        for (SentenceFile.NumberedSentence s : sentences) {
            trimListOfFontsToSupport(goodFonts, s);
        }
        return goodFonts;
    }
	
	/*
	 * Private helper that accesses the GraphicsEnvironment and builds up 
	 * the initial list of fonts that can display the given sentence.
	 */    

    private static GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    private static List<Font> buildListOfFontsSupporting(SentenceFile.NumberedSentence s) throws SupportException {

        ArrayList<Font> goodFonts = new ArrayList<Font>();
        
        String[] allFamilies = ge.getAvailableFontFamilyNames();

        int position = -1;
        //Iterate through all available fonts
        for (String family : allFamilies) {
            Font font = Font.decode(family);
            position = font.canDisplayUpTo(s.sentence);
            // canDisplayUpTo returns -1 when the whole string can be shown. The logical families
            // are skipped so that only real families are offered.
            if ((position == -1)
                    && !"Dialog".equals(family)
                    && !"DialogInput".equals(family)
                    && !"Serif".equals(family)
                    && !"SansSerif".equals(family)
                    && !"Monospaced".equals(family)) {
                goodFonts.add(font);
            }
        }
        
        if (goodFonts.isEmpty()) {
            // The reported position is the one from the last family tested.
            complain(s.number, position);
        }
        
        return goodFonts;
        
    }

    // Helper method to weed out fonts that don't support 
    // a given sentence
    private static void trimListOfFontsToSupport(List<Font> goodFonts, SentenceFile.NumberedSentence s) throws SupportException {
        // Walk along the fonts, trimming out any font that can't represent 
        // the sentence.
        int position = -1;
        Iterator<Font> it = goodFonts.iterator();
        while (it.hasNext()) {
            Font font = it.next();
            
            position = fontHasGlyphsUpTo(font, s.sentence);
            // A font is dropped at its first missing glyph. If the list empties, the position
            // reported belongs to the last font removed.
            if (position != -1) it.remove();

        }
        if (goodFonts.isEmpty()) {
            complain(s.number, position);
        }
    }
    
    /*
     * Much more mysterious code that relates to the somewhat spotty support
     * for Unicode that exists in Java *for Macs*.  
     * On a Mac, we use the slightly slower glyph-vector work-around code. 
     */
    static final boolean IS_MAC = System.getProperty("os.name").equals("Mac OS X");
    /**
     * Built only on macOS, where the glyph-vector test uses it; it stays null elsewhere.
     */
    static FontRenderContext myFRC = null;
    static {
        if (IS_MAC) {
             BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
             Graphics2D g2D = ge.createGraphics(bi);
             myFRC = g2D.getFontRenderContext();
        }
    }
    private static int fontHasGlyphsUpTo(Font font, String s) {
        if (IS_MAC) {
            int firstFailure = -1;
            GlyphVector gv = font.createGlyphVector(myFRC, s);
            int n = gv.getNumGlyphs();
            for (int i = 0; i < n; i++) {
                // A negative glyph code counts as missing. The value returned is a glyph index,
                // which need not equal a character index.
                if (gv.getGlyphCode(i) < 0) {
                    firstFailure = i;
                    break;
                }
            }
            return firstFailure;
        } else {
            return font.canDisplayUpTo(s);
        }
    }

    private static void complain(int sentenceNumber, int charPosition) throws SupportException {
        throw new SupportException(Strings.res(Strings.NO_FONT_SUPPORTS_SENTENCE) + sentenceNumber + Strings.res(Strings.CHARACTER_AT) + charPosition + Strings.res(Strings.POSITION));
    }

	
	static class SupportException extends Exception {
		SupportException(String msg) {
			super(msg);
		}
	}

}
