/*
 * Starts Launch or SoundFilePlayer in a separate JVM on the test's class path, so that ending the
 * JVM stops only that child. The tests check the exit code, standard output and error, and the
 * files the child leaves in the test folder.
 */
package org.brilevia.qaparadigm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The paths that end the JVM run in a child JVM, with its preferences kept in the test's folder. */
class ProgramTest {

    @TempDir
    Path dir;

    /**
     * Runs the named main in a child JVM and blocks until it exits. Preferences go to a prefs
     * folder through the java.util.prefs.userRoot property, and sound output goes to sound.raw
     * through an environment variable. Standard output and error go to the files out and err.
     */
    Process run(String main, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(
                System.getProperty("java.home") + "/bin/java",
                "-Djava.util.prefs.userRoot=" + dir.resolve("prefs"),
                "-cp", System.getProperty("java.class.path"), main));
        command.addAll(List.of(args));
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.environment().put("QAPARADIGM_SOUND_OUT", dir.resolve("sound.raw").toString());
        pb.redirectOutput(dir.resolve("out").toFile()).redirectError(dir.resolve("err").toFile());
        Process p = pb.start();
        p.waitFor();
        return p;
    }

    String read(String name) throws Exception {
        return Files.readString(dir.resolve(name));
    }

    @Test
    void quitSavesTheWindowPositionAndExits0() throws Exception {
        // Launch moves the window to 321,123 and then chooses Quit. The err file becomes the
        // failure message if the exit code is not 0.
        assertEquals(0, run("org.brilevia.qaparadigm.Launch", "321", "123").exitValue(), read("err"));
        // The saved position is read back from the file-based preference store, under the
        // package's node.
        String prefs = read("prefs/.java/.userPrefs/org/brilevia/qaparadigm/prefs.xml");
        assertTrue(prefs.contains("key=\"AppWin_X\" value=\"321\"")
                && prefs.contains("key=\"AppWin_Y\" value=\"123\""), prefs);
    }

    @Test
    void aMissingSoundIsReportedAlertedAndExits1() throws Exception {
        // Only q2.wav exists. Sounds 1 and 3 must therefore be reported on stderr with their full
        // paths, and q2 must not be mentioned.
        Files.write(dir.resolve("s.txt"), List.of("number\ttext", "1\tOne", "2\tTwo", "3\tThree"));
        SwingTest.wav(dir.resolve("q2.wav").toFile(), 0.1);
        Process p = run("org.brilevia.qaparadigm.Launch", "0", "0", dir.resolve("s.txt").toString());
        assertEquals(1, p.exitValue());
        String err = read("err");
        assertTrue(err.contains(Strings.res(Strings.CANT_READ) + " " + dir.resolve("q1.wav") + "\n")
                && err.contains(Strings.res(Strings.CANT_READ) + " " + dir.resolve("q3.wav") + "\n")
                && !err.contains("q2.wav"), err);
        assertEquals(Strings.res(Strings.CANT_FIND_ALL_SOUNDS) + "\n", read("out"));
    }

    @Test
    void soundFilePlayerPlaysTheFileForItsLength() throws Exception {
        File wav = dir.resolve("q1.wav").toFile();
        SwingTest.wav(wav, 2);
        long begin = System.currentTimeMillis();
        Process p = run("org.brilevia.qaparadigm.SoundFilePlayer", wav.getPath());
        long millis = System.currentTimeMillis() - begin;
        assertEquals(0, p.exitValue(), read("err"));
        // A 2 s clip has to take at least 2 s. The upper bound leaves room for the JVM to start.
        assertTrue(millis >= 2000 && millis < 6000, millis + " ms");
        // A non-empty sound.raw shows that the child wrote its output where the environment
        // variable pointed.
        assertTrue(Files.size(dir.resolve("sound.raw")) > 0);
    }
}
