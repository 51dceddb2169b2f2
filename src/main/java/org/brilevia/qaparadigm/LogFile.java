/*
 * Writes one session's log as a UTF-8 text file in the "logs" subfolder of the given directory.
 * The constructor builds the file name from the subject name and the current time and will not
 * overwrite an existing file. It then writes a header of subject details taken from the
 * Application, and each later log call appends one tab-separated line. Every line goes through
 * writeLine, which flushes at once and returns without writing when no writer was opened, so a
 * refused file silently drops the whole session. Write errors print the exception and end the
 * process.
 */
package org.brilevia.qaparadigm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

class LogFile {
    
    private final OutputStreamWriter myStreamWriter;
    private final Application myApp;
    /**
     * Construction time in ms; each logged line records the milliseconds elapsed since this
     * instant.
     */
    private final long myStartTime;
    
    LogFile(Application app, File directory) {
        Calendar calendar = Calendar.getInstance();
        myApp = app;
        myStartTime = calendar.getTimeInMillis();
        File logFileDir = new File(directory, "logs");
        if (!logFileDir.exists())
            logFileDir.mkdir();
        // One calendar instant feeds the file name, the start time and the header, so all three
        // agree.
        String fileName = assembleLogFileName(calendar);
        File file = new File(logFileDir, fileName);
        if (file.exists()) {
            new Alert(Strings.res(Strings.LOG_FILE_EXISTS) + " '" + file.getName() + "'", myApp);
            // With a null writer every writeLine returns at once, so nothing of this session is
            // written.
            myStreamWriter = null;
        } else {
            myStreamWriter = createOutputStreamWriter(file);
            writeLogFileHeader(calendar);
        }
    }
    
    private String assembleLogFileName(Calendar calendar) {
        final String name = myApp.getSubjectName().trim();
        // A subject named "  Ann " gives "Ann.<millis>.log", and a blank name gives
        // "anonymous.<millis>.log".
        return (name.length() == 0 ? "anonymous" : name) + "." + calendar.getTimeInMillis() + ".log";
    }

    private void writeLogFileHeader(final Calendar calendar) {
        writeLine("QAParadigm log " + calendar.getTime());
        writeLine("Subject name \"" + myApp.getSubjectName() + "\"");
        final int age = myApp.getSubjectAge();
        // An age of 0 is written as blank.
        writeLine("Subject age: " + (age == 0 ? "" : age));
        Sex sex = myApp.getSubjectSex();
        String sexStr;
        switch (sex) {
            case MALE: sexStr = "M"; break;
            case FEMALE: sexStr = "F"; break;
            default: sexStr = "";
        }
        writeLine("Subject sex: " + sexStr);
        writeLine("Subject speaks dialects: " + myApp.getSubjectDialects());
        writeLine("Subject studies Linguistics? " + myApp.isSubjectLinguist());
        writeLine("Sentence file path: " + myApp.sentenceFileCanonicalPath());
        writeLine("\tnumber\tmillisec\tsentence");
    }
    
    private OutputStreamWriter createOutputStreamWriter(File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            return new OutputStreamWriter(fos, "UTF-8");
        } catch (FileNotFoundException e) {
            printAndExit(e);
        } catch (SecurityException e) {
            printAndExit(e);
        }  catch (UnsupportedEncodingException e) {
            printAndExit(e);
        }
        return null;
    }
    
    public void log(int sequenceNumber, int sentenceNumber, String string) {
        Calendar cal = Calendar.getInstance();
        // 1+sequenceNumber is added before string concatenation, so the zero-based index is logged
        // one-based: index 4, sentence 17, 2350 ms elapsed and "dog" give "5\t17\t2350\tdog".
        writeLine(1+sequenceNumber + "\t" + sentenceNumber + "\t" + (cal.getTimeInMillis() - myStartTime) + "\t" + string);
    }
    
    private void writeLine(String line) {
        if (myStreamWriter == null)
            return;
        try {
            myStreamWriter.write(line, 0, line.length());
            myStreamWriter.write("\n", 0, 1);
            // Flushing after every line keeps the file complete up to the last trial if the
            // program stops.
            myStreamWriter.flush();
        } catch (IOException e) {
            printAndExit(e);
        }
    }

    private void printAndExit(Exception e) {
        System.err.println(e);
        System.exit(1);
    }

}
