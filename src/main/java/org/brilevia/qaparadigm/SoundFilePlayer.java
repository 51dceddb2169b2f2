/*
 * Plays one sound file on a background thread and, when a display is attached, reports the playing
 * progress to it until the clip's length plus the display's post-play delay has passed. play opens
 * the whole file into a Clip, stores the clip and display in fields, and starts a thread whose run
 * method reads those fields, so the fields are the hand-off between the caller's thread and the
 * player thread. The caller gets control back at once and can poll isPlaying, which is true from
 * just before the clip starts until after it has been closed. Open failures are reported through
 * an Alert instead of being thrown.
 */
package org.brilevia.qaparadigm;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SoundFilePlayer implements Runnable {
    private DisplayPanel myDisplay = null;
    private Clip myClip = null;
    private boolean iAmPlaying = false;
    
    public boolean isPlaying() {
        return iAmPlaying;
    }
    
    /**
     * The display may be null, as main passes it; then failures still raise an Alert with no owner
     * frame, and no progress is shown.
     */
    public void play(File file, DisplayPanel display) {
        try {
            Clip clip = openFileAsSoundClip(file);
            myDisplay = display;
            playClip(clip);
            
        } catch (IOException e) {
            new Alert(e, display == null ? null : display.getFrame());
        } catch (UnsupportedAudioFileException e) {
            new Alert(e, display == null ? null : display.getFrame());
        } catch (LineUnavailableException e) {
            new Alert(e, display == null ? null : display.getFrame());
        }
    }
    
    private Clip openFileAsSoundClip(File file)
    throws IOException, UnsupportedAudioFileException, LineUnavailableException {
        // Format errors and unreadable files surface here as UnsupportedAudioFileException or
        // IOException, before any line is claimed.
        AudioInputStream ais = AudioSystem.getAudioInputStream(file);
        AudioFormat fmt = ais.getFormat();
        // The line request uses the file's own format, so a system that has no Clip for that
        // format fails with LineUnavailableException instead of converting.
        DataLine.Info info = new DataLine.Info(Clip.class, fmt);
        Clip clip = (Clip) AudioSystem.getLine(info);
        clip.open(ais);
        // The clip holds all the samples now, so the file can be released.
        ais.close();
        return clip;
    }
    
    private void playClip(Clip clip) {
        // Stored in a field because run takes no arguments; the new thread picks the clip up from
        // here.
        myClip = clip;
        
        // This starts the work in a thread, and returns immediately
        Thread thread = new Thread(this);
        thread.start();
    }
    
    public void run() {
        
        //  This is the new thread
        
        if (myClip == null)
            return;
        
        // For example, 2,500,000 microseconds becomes 2500 milliseconds; integer division drops
        // any part of a millisecond.
        long lenInMicrosec = myClip.getMicrosecondLength();
        long clipDurationMillisec = lenInMicrosec / 1000;
        
        iAmPlaying = true;
        myClip.start();
        
        Calendar calendar = Calendar.getInstance();
        long startTime = calendar.getTimeInMillis();
        // Without a display no pause follows the sound, so the wait ends once the clip's length
        // has passed.
        long delay = (myDisplay != null) ? myDisplay.getDelayAfterPlayingMillisec() : 0;
        
        try {
            waitAndDisplayProgress(startTime, clipDurationMillisec, delay);
            
        } catch (InterruptedException e) {
            printAndExit(e);
        }
        if (myDisplay != null) {
            myDisplay.showFinished(); 
        }
        
        // The clip has played, so its line is released once its last samples are out.
        myClip.drain();
        myClip.close();
        iAmPlaying = false;
        myClip = null;
    }

    private void waitAndDisplayProgress(long startTime, long clipDuration, long delay) throws InterruptedException {
        Calendar calendar;
        long nowTime = startTime;
        // Elapsed time is compared with length plus delay, e.g. 2000 ms plus 1000 ms gives 3000 ms
        // in all; a zero-length clip with zero delay skips the loop entirely.
        while (nowTime - startTime < clipDuration + delay) {
            calendar = Calendar.getInstance();
            nowTime = calendar.getTimeInMillis();
            // The time is read before the 50 ms sleep, so the report lags by one sleep, and the
            // final pass reports a fraction at or just above 1.0, e.g. 1500 ms of 3000 ms shows
            // 0.5.
            float diff = nowTime - startTime;
            float dur = clipDuration + delay;
            Thread.sleep(50);
            Thread.yield();
            if (myDisplay != null) {
                // Skipping a zero total avoids a float division giving NaN or infinity.
                if (dur > 0)
                    myDisplay.showProgress(diff / dur);
            }
        }
    }
    
    private void printAndExit(Exception e) {
        System.err.println(e);
        System.exit(1);
    }
    
    public static void main(String[] arg) {
        SoundFilePlayer sfp = new SoundFilePlayer();
        if (arg.length == 1)
            sfp.play(new File(arg[0]), null);
        else
            System.err.println(Strings.res(Strings.PLEASE_PROVIDE_FILE));
    }    
}
