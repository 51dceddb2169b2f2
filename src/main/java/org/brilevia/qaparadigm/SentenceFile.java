/*
 * Loads a UTF-8 sentence file and keeps a cursor over its numbered entries. The constructor reads
 * the first line as a header that may switch the type to PICTURE and turns each later line of the
 * form number, tab, text into an entry. It shuffles the entries when the preference asks for it.
 * Callers move the zero-based sequence index with doNextSentence, doPrevSentence and
 * goToSentenceIndexed and read the current entry; past the end, the current sentence is "" and its
 * number 0. The object is also a File for the sentence file, so files beside it can be found
 * through its parent directory.
 */
package org.brilevia.qaparadigm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SentenceFile extends File {

    private final Application myApp;
    private final NumberedSentences numberedSentences;
    /**
     * Zero-based position in numberedSentences; a value equal to or above the count means
     * finished.
     */
    private int mySequenceIndex = 0;
    
    /* the typeSpecs are optional and, if absent, they will be treated
    * as text type */
    public static final int TEXT = 1;
    public static final int PICTURE = 2;
    private int myType = TEXT;
    private final void setType(int type) {
        myType = type;
    }
    public final boolean isType(int type) {
        return type == myType;
    }
    
    class NumberedSentence {

        /**
         * The number written in the file, kept through shuffling and independent of the entry's
         * position.
         */
        int number;
        String sentence;

        NumberedSentence(int i, String s) {
            number = i;
            sentence = s;
        }
    }

    class NumberedSentences extends ArrayList<NumberedSentence> {

        NumberedSentences() {
            super();
        }
        
        NumberedSentences(List<NumberedSentence> ns) {
            super(ns);
        }

        void add(int i, String s) {
            add(new NumberedSentence(i, s));
        }
    }

    int sequenceIndex() {
        return mySequenceIndex;
    }

    String getCurrentSentence() {
        final NumberedSentence ns = currentNumberedSentence();
        if (ns instanceof NumberedSentence) {
            return ns.sentence;
        }
        return "";
    }

    int getCurrentSentenceNumber() {
        final NumberedSentence ns = currentNumberedSentence();
        if (ns instanceof NumberedSentence) {
            return ns.number;
        }
        return 0;
    }

    void doNextSentence() {
        mySequenceIndex++;
    }

    private NumberedSentence currentNumberedSentence() {
        if (mySequenceIndex < numberOfSentences()) {
            return numberedSentences.get(mySequenceIndex);
        }
        return null;
    }

    boolean isFinished() {
        // Also true for an empty list, where index 0 already equals the count.
        return (mySequenceIndex >= numberOfSentences());
    }

    boolean moreSentencesYet() {
        // True only if an entry follows the current one: with 3 entries, index 1 gives true and
        // index 2 gives false.
        return (mySequenceIndex + 1 < numberOfSentences());
    }

    void doPrevSentence() {
        if (mySequenceIndex > 0) {
            mySequenceIndex--;
        }
    }

    void goToSentenceIndexed(int n) {
        // Out-of-range indexes are ignored and leave the position unchanged.
        if (n >= 0 && n < numberOfSentences()) {
            mySequenceIndex = n;
        }
    }

    final int numberOfSentences() {
        return numberedSentences.size();
    }

    public NumberedSentences getNumberedSentences() {
        return numberedSentences;
    }

    /**
     * Swaps each position i with a random position j in 0..i, so every order is equally likely.
     * Zero or one sentence stays unchanged.
     */
    private void randomize(NumberedSentences randomized) {
        int n = randomized.size();
        for (int i = 0; i < n; i++) {
            NumberedSentence ns = randomized.get(i);
            int j = (int) Math.floor(Math.random() * (i + 1));
            randomized.set(i, randomized.get(j));
            randomized.set(j, ns);
        }
    }

    public SentenceFile(Application app, File file) {
        // File.toURI gives an absolute URI, so even a relative name like "s.txt" yields an
        // absolute path whose getParentFile is not null.
        super(file.toURI());
        myApp = app;
        final BufferedReader br = openFileAsText(file);
        numberedSentences = new NumberedSentences();
        // A file that cannot be opened has been alerted and gives no sentences.
        if (br != null) {
            fillNumberedSentencesFromFileLines(br);
        }
        // A null app, as in main, skips shuffling and keeps file order.
        if (app != null && app.getPrefs().shouldRandomizeSentences()) {
            randomize(numberedSentences);
        }
    }

    private BufferedReader openFileAsText(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            return new BufferedReader(isr);
        } catch (IOException e) {
            new Alert(Strings.res(Strings.CANT_OPEN) + " " + e, myApp);
        }
        return null;
    }

    File getFileForSoundNumber(int n) {
        final File directory = getParentFile();
        // Sound number 7 maps to "q7.wav" in the sentence file's directory.
        final String soundFileName = "q" + n + ".wav";
        return new File(directory, soundFileName);
    }

    private void fillNumberedSentencesFromFileLines(BufferedReader br) {
        // The reader is closed once the lines are read.
        try (BufferedReader reader = br) {
            String s = reader.readLine();
            if (s != null) {
                // The first line is always consumed as the header, so it never becomes an entry,
                // even if it looks like one.
                interpretHeaderLine(s);
                while ((s = reader.readLine()) != null) {
                    addMatchingLineToNumberedSentences(s);
                }
            } // else file is empty
            // An IOException while reading jumps past this check and keeps the entries read so
            // far.
            if (numberOfSentences() == 0) {
                new Alert(Strings.res(Strings.NO_SENTENCES_FOUND), myApp);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Matches a whole line of two tokens made of letters, digits, underscores or dots, separated
     * by one tab, e.g. "number\tpicture"; any other header leaves the type at TEXT.
     */
    private final Pattern HEADER_PATTERN = Pattern.compile("^([\\w\\.]+)\\t([\\w\\.]+)$");
    
    /* interpret header lines like number \t picture | text */
    private void interpretHeaderLine(String s) {
        Matcher matcher = HEADER_PATTERN.matcher(s);
        if (matcher.find()) {
            if (matcher.groupCount() == 2) {
                String col1 = matcher.group(1);
                String col2 = matcher.group(2);
                if ("number".equals(col1)) {
                    if ("picture".equals(col2)) {
                        setType(PICTURE);
                    } else if ("text".equals(col2)) {
                        setType(TEXT);
                    }
                }
            }
        }
    }
    
    /**
     * A line needs leading digits, one tab and at least one more character: "12\tThe dog barks."
     * gives number 12 and that text. Lines that do not match are skipped.
     */
    private final Pattern LINE_PATTERN = Pattern.compile("^(\\d+)\\t(.+)$");
    
    private void addMatchingLineToNumberedSentences(String s) {
        Matcher matcher = LINE_PATTERN.matcher(s);
        if (matcher.find()) {
            if (matcher.groupCount() == 2) {
                String number = matcher.group(1);
                String sentence = matcher.group(2);
                int n = Integer.parseInt(number);
                numberedSentences.add(n, sentence);
            }
        }
    }

    private void printAllNumberedSentences() {
        for (NumberedSentence ns : numberedSentences) {
            System.out.println(ns.number + " " + ns.sentence);
        }
    }

    /**
     * @param arg the command line arguments
     */
    public static void main(String[] arg) {
        // Prints the entries of the file named by the single argument, one "number sentence" per
        // line, with no Application given.
        if (arg.length == 1) {
            final File file = new File(arg[0]);
            SentenceFile sfr = new SentenceFile(null, file);
            sfr.printAllNumberedSentences();
        } else {
            System.err.println(Strings.res(Strings.PLEASE_PROVIDE_FILE));
        }
    }
}
