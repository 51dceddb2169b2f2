package org.brilevia.qaparadigm;

import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * A small panel that pops up at the bottom of the DisplayPanel 
 * and gives progress data and visual feedback on playing the 
 * audio and other features of a running experiment.
 * 
 */
class InfoPanel extends InsetPanel {

    private static final int WIDTH = 220;
    private static final int HEIGHT = 110;

    private class TextField extends JTextField {
        /**
         * Keys typed in the field are sent to the display panel and never handled by the field.
         * Experiment shortcuts therefore still work while it holds focus.
         */
        public TextField() {}
        
        /**
         * Overrides the JTextField's default method for handling 
         * key events. Makes sure that the method comes back on 
         * to the displayPanel.
         */
        @Override
        public void processKeyEvent(KeyEvent e) {
            myDisplay.passKeyEvent(e);
        }
    }
    
		// parent displayPanel
    private final DisplayPanel myDisplay;
    
    // the textField where the sentences are displayed
    private final JTextField myTextField = new TextField();
    
    // progress bar for whole experiment progress
    private final JProgressBar myExperProgressBar;
    
    // progress bar for audio playback
    private final JProgressBar myAudioProgressBar;
    
    /**
     * Creates a small panel showing the current sentence in a read-only 
     * text field, a progress bar for the position in the experiment, and 
     * a progress bar for the audio being played.
     * 
     * @param display The display panel this panel reports on
     */
    InfoPanel(DisplayPanel display) {
        super(true);
        myDisplay = display;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        myTextField.setEditable(false);
        add(myTextField);
        
        add(new JLabel(Strings.res(Strings.EXPERIMENT_PROGRESS)));
        
        // The maximum starts at 0 and is set from the sentence count on each sequenceIndexChanged.
        myExperProgressBar = new JProgressBar(0, 0);
        myExperProgressBar.setStringPainted(true);
        add(myExperProgressBar);

        add(new JLabel(Strings.res(Strings.AUDIO_PROGRESS)));
        
        myAudioProgressBar = new JProgressBar(0, WIDTH);
        myAudioProgressBar.setStringPainted(true);
        add(myAudioProgressBar);
                
        // The size is fixed here because the DisplayPanel layout positions this panel by its
        // height but never sizes it.
        setSize(WIDTH, HEIGHT);
        
    }

    /**
     * Sequence index has been changed; have to redraw.
     */
    void sequenceIndexChanged() {
        updateText();
        myExperProgressBar.setMaximum(numberOfSentences());
        setExperimentProgressValue();
    }
    
    /**
     * Sets the value of the JProgressBar that shows the current 
     * index in the order of sentences, as a fraction of all 
     * sentences.
     */
    final void setExperimentProgressValue() {
        // The bar shows a 1-based position: index 2 gives value 3.
        myExperProgressBar.setValue(sequenceIndex() + 1);
        myExperProgressBar.setString(getExperimentProgress());
    }
    
    /**
     * Returns the current progress through the sentences as 
     * a string of the form "3 / 75" (currentIndex + 1 / numberOfSentences).
     * Past the end, it shows "n / n".
     * 
     * @return A string showing the current position in the experiment sequence: for 3 of 75, "3 / 75".
     */
    final String getExperimentProgress() {
        int i = sequenceIndex();
        int n = numberOfSentences();
        // Past the last sentence the text is held at "n / n" rather than showing n + 1.
        if (i < n) {
            return (i + 1) + " / " + n;
        }
        else {
            return n + " / " + n;
        }
    }
    
	private int numberOfSentences() {
		return myDisplay.numberOfSentences();
	}
	private int sequenceIndex() {
		return myDisplay.sequenceIndex();
	}
    private void updateText() {
        myTextField.setText(myDisplay.getCurrentSentence());        
    }

    /**
     * Set the audio graphic for playing audio.
     * 
     * @param val Fraction of the audio played so far
     */
    final void showSoundProgress(float val) {
        // The audio bar's maximum is WIDTH, so val 0.5 sets 110 of 220. The empty string hides the
        // default percentage text.
        myAudioProgressBar.setValue((int)(val*WIDTH));
        myAudioProgressBar.setString("");
    }
    
    /**
     * The audio player is finished with file; show 
     * no status, for now.
     */
    final void showSoundFinished() {
        myAudioProgressBar.setValue(0);
    }
    
}
