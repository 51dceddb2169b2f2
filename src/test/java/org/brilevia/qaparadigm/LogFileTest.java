/*
 * Checks the log that pressing Go writes into a logs folder next to the sentence file. The log's
 * file name, its header of subject details and its stimulus lines are all checked, and so is the
 * case where that log name is already taken. Each test fills in the main window's form on the
 * event thread, presses Go through SwingTest, and reads the newest log back.
 */
package org.brilevia.qaparadigm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class LogFileTest extends SwingTest {

    @Test
    void goLogsTheSubjectAndEachStimulus() throws Exception {
        File file = experiment("number\ttext", "7\tSeven.");
        Application app = start(file);
        // Components are found in depth-first order, so the three text fields are name, age and
        // dialects. Radio button 1 is Male, which gives sex M. Check box 0 is Studied linguistics.
        edt(() -> {
            List<JTextField> fields = all(app.getContentPane(), JTextField.class);
            fields.get(0).setText("Ann");
            fields.get(1).setText("41");
            fields.get(2).setText("Bavarian");
            all(app.getContentPane(), JRadioButton.class).get(1).doClick();
            all(app.getContentPane(), JCheckBox.class).get(0).doClick();
        });
        go(app);
        File[] logs = dir.resolve("logs").toFile().listFiles();
        assertEquals(1, logs.length);
        // The log name is made of the subject's name, a dot, a run of digits and then .log.
        assertTrue(logs[0].getName().matches("Ann\\.\\d+\\.log"), logs[0].getName());
        List<String> lines = log();
        assertTrue(lines.get(0).startsWith("QAParadigm log "));
        // The seven lines after the title line are the subject header, ending with the column
        // heading for the stimulus lines.
        assertEquals(List.of("Subject name \"Ann\"", "Subject age: 41", "Subject sex: M",
                "Subject speaks dialects: Bavarian", "Subject studies Linguistics? true",
                "Sentence file path: " + file.getCanonicalPath(), "\tnumber\tmillisec\tsentence"),
                lines.subList(1, 8));
        // The first stimulus line holds the position 1, the sentence number 7, a millisecond count
        // and the sentence text, separated by tabs.
        assertTrue(lines.get(8).matches("1\t7\t\\d+\tSeven\\."), lines.get(8));
    }

    @Test
    void blankNameAgeThatIsNoNumberAndNoSexAreLeftBlank() throws Exception {
        Application app = start(experiment("number\ttext", "1\tOne."));
        // Age is given text that is not a number, name and dialects stay empty, and no sex is
        // chosen.
        edt(() -> all(app.getContentPane(), JTextField.class).get(1).setText("forty"));
        go(app);
        // When the name is empty, the log is named anonymous followed by the digits.
        assertTrue(dir.resolve("logs").toFile().listFiles()[0].getName().startsWith("anonymous."));
        assertEquals(List.of("Subject name \"\"", "Subject age: ", "Subject sex: "),
                log().subList(1, 4));
    }

    @Test
    void anExistingLogAlertsAndIsNotWritten() throws Exception {
        Application app = start(experiment("number\ttext", "1\tOne."));
        File logs = dir.resolve("logs").toFile();
        logs.mkdir();
        long now = System.currentTimeMillis();
        // Creates an empty anonymous.<t>.log for every millisecond of the next three seconds.
        // Whatever digits Go puts in the name during that time, a file of that name already
        // exists.
        for (long t = now; t < now + 3000; t++)
            new File(logs, "anonymous." + t + ".log").createNewFile();
        go(app);
        assertTrue(text(dialogs.get(0)).startsWith(Strings.res(Strings.LOG_FILE_EXISTS) + " 'anonymous."));
        // Every file still has size zero, so no log was written over an existing one.
        for (File log : logs.listFiles())
            assertEquals(0, Files.size(log.toPath()));
    }
}
