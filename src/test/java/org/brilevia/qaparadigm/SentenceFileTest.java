/*
 * Tests SentenceFile: how a tab-separated file is parsed, how the position moves through it, how
 * randomizing orders it, and what its command-line tools print. Files are written into the test
 * folder. read builds a SentenceFile with no application. The randomize test passes one, whose
 * Randomize preference then applies.
 */
package org.brilevia.qaparadigm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SentenceFileTest extends SwingTest {

    /**
     * Writes the lines to s.txt and parses that file without an application.
     */
    SentenceFile read(String... lines) throws Exception {
        File file = dir.resolve("s.txt").toFile();
        Files.write(file.toPath(), List.of(lines));
        return new SentenceFile(null, file);
    }

    static List<String> sentences(SentenceFile sf) {
        List<String> result = new ArrayList<>();
        for (SentenceFile.NumberedSentence s : sf.getNumberedSentences())
            result.add(s.number + " " + s.sentence);
        return result;
    }

    @Test
    void theHeaderSetsTheTypeAndOnlyNumberedLinesAreSentences() throws Exception {
        assertTrue(read("number\tpicture", "1\ta.png").isType(SentenceFile.PICTURE));
        assertTrue(read("number\ttext", "1\tOne").isType(SentenceFile.TEXT));
        // The first line is taken as the header even though it is numbered. The line "x" has no
        // number, "2 No tab" has no tab, "3\t" has no text, and the empty line has none of these.
        // That leaves sentences 12 and 4, and text after a second tab belongs to the sentence.
        SentenceFile sf = read("1\tA first line is the header", "x\tNo", "2 No tab", "3\t", "",
                "12\tTwelve", "4\tFour\twith a tab");
        assertTrue(sf.isType(SentenceFile.TEXT));
        assertEquals(List.of("12 Twelve", "4 Four\twith a tab"), sentences(sf));
        // The sound for sentence 12 is q12.wav, in the sentence file's folder.
        assertEquals(new File(dir.toFile(), "q12.wav"), sf.getFileForSoundNumber(12));
    }

    @Test
    void navigationStaysWithinTheSentences() throws Exception {
        SentenceFile sf = read("number\ttext", "1\tOne", "2\tTwo");
        // Going back from the first sentence, or jumping to 2 or -1, which lie outside indexes 0
        // and 1, leaves the index at 0.
        sf.doPrevSentence();
        sf.goToSentenceIndexed(2);
        sf.goToSentenceIndexed(-1);
        assertEquals(0, sf.sequenceIndex());
        assertTrue(sf.moreSentencesYet());
        sf.doNextSentence();
        assertEquals("Two", sf.getCurrentSentence());
        // On the last sentence moreSentencesYet is already false, while isFinished is still false.
        assertFalse(sf.moreSentencesYet());
        assertFalse(sf.isFinished());
        sf.goToSentenceIndexed(0);
        assertEquals(1, sf.getCurrentSentenceNumber());
    }

    @Test
    void aFileWithoutSentencesOrThatCannotBeOpenedAlerts() throws Exception {
        // A header with no sentences raises an alert at start. A missing file then raises a second
        // alert and leaves a sentence file with no sentences.
        Application app = start(experiment("number\ttext"));
        assertEquals(Strings.res(Strings.NO_SENTENCES_FOUND), text(dialogs.get(0)));
        app.openSentenceFile(new File(dir.toFile(), "missing.txt"));
        assertTrue(text(dialogs.get(1)).startsWith(Strings.res(Strings.CANT_OPEN)));
        assertEquals(0, app.getSentenceFile().numberOfSentences());
    }

    @Test
    void randomizeGivesEveryOrderAsOften() throws Exception {
        prefs.putBoolean("Randomize", true);
        Application app = start(null);
        File file = experiment("number\ttext", "1\tOne", "2\tTwo", "3\tThree");
        Map<List<String>, Integer> counts = new HashMap<>();
        // Shuffles three sentences 6000 times. All 3! = 6 orders must appear, each within 150 of
        // the expected 1000.
        for (int i = 0; i < 6000; i++)
            counts.merge(sentences(new SentenceFile(app, file)), 1, Integer::sum);
        assertEquals(6, counts.size());
        for (int count : counts.values())
            assertTrue(Math.abs(count - 1000) < 150, counts.toString());
    }

    @Test
    void listPrintsTheSentencesInFileOrder() throws Exception {
        // Even with Randomize on, main prints the sentences in file order.
        prefs.putBoolean("Randomize", true);
        String[] args = { experiment("number\ttext", "2\tTwo", "1\tOne", "3\tThree").getPath() };
        assertEquals("2 Two\n1 One\n3 Three\n", printed(false, () -> SentenceFile.main(args)));
    }

    @Test
    void theToolsWithoutAnArgumentAskForAFile() {
        String message = Strings.res(Strings.PLEASE_PROVIDE_FILE) + "\n";
        // Both tools, run without an argument, print the request on standard error.
        assertEquals(message, printed(true, () -> SentenceFile.main(new String[0])));
        assertEquals(message, printed(true, () -> SoundFilePlayer.main(new String[0])));
    }

    /** What a tool's main prints on standard output, or on standard error. */
    static String printed(boolean stderr, Runnable main) {
        // Both streams are saved and restored in finally, so a failing main cannot leave the
        // test's output redirected.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (stderr)
            System.setErr(new PrintStream(bytes, true));
        else
            System.setOut(new PrintStream(bytes, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }
}
