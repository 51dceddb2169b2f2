package org.brilevia.qaparadigm;

import java.util.ResourceBundle;

/* Method of getting translated strings:
 * Extract your strings and how to write them down in English into pairs,
 *   and make a Key object out of the keyword.
 * Get an equivalent string in the language you want to translate to
 * Put it inside a text file called Strings_xx.properties, where xx is an
 *   ISO 639 language code (search for that if you need to).
 * Call the method call
 *   Strings.res(Strings.STRING_CODE)
 */

class Strings {
    /**
     * Loaded once when the class is first used; a missing Strings bundle fails the class load, not
     * each lookup.
     */
    private static ResourceBundle theResources = ResourceBundle.getBundle("Strings");
    
    /**
     * Only static access; never instantiated.
     */
    private Strings() { }
    
    /**
     * A missing or failing key never throws. It logs to stderr on every call and returns the key
     * name itself, so the UI shows e.g. "OK" untranslated.
     */
    static String res(Key key) {
        try {
            return theResources.getString(key.toString());
        } catch (Exception e) {
            System.err.println("Resource missing, key = " + key.toString());
            System.err.println(e.toString());
            return(key.toString());
        }
    }
    
    /**
     * Wraps the property key so callers pass one of the constants below instead of a raw string.
     */
    static class Key {
        private final String myVal;
        Key(String val) {
            myVal = val;
        }
        
        @Override
        public String toString() {
            return myVal;
        }
    }
    
    /* These are common across multiple pages */
    static final Key TITLE  = new Key("TITLE");
    /**
     * Each constant's text must match a key in the Strings properties files exactly, or res()
     * falls back to that text.
     */
    static final Key OK     = new Key("OK");
    static final Key CANCEL = new Key("CANCEL");
    
    /* The menu bar */
    static final Key FILE        = new Key("FILE");
    static final Key OPEN        = new Key("OPEN");
    /**
     * PREFERENCES_ and PREFERENCES are separate keys and each needs its own entry.
     */
    static final Key PREFERENCES_= new Key("PREFERENCES_");
    static final Key QUIT        = new Key("QUIT");
    static final Key GO          = new Key("GO");
    /**
     * FONT_ and FONT are separate keys and each needs its own entry.
     */
    static final Key FONT_       = new Key("FONT_");
    static final Key HELP        = new Key("HELP");
    static final Key ABOUT       = new Key("ABOUT");
    
    /* Subject info */
    static final Key BY                    = new Key("BY");
    static final Key NAME                  = new Key("NAME");
    static final Key AGE                   = new Key("AGE");
    static final Key DIALECTS              = new Key("DIALECTS");
    static final Key STUDIED_LINGUISTICS   = new Key("STUDIED_LINGUISTICS");
    static final Key SEX                   = new Key("SEX");
    static final Key MALE                  = new Key("MALE");
    static final Key FEMALE                = new Key("FEMALE");
    
    /* Preferences dialog */
    static final Key PREFERENCES     = new Key("PREFERENCES");
    static final Key RANDOMIZE       = new Key("RANDOMIZE");
    static final Key DELAY_SEC       = new Key("DELAY_SEC");
    static final Key DISPLAY_DEV     = new Key("DISPLAY_DEV");
    
    /* Alert box */
    static final Key ALERT = new Key("ALERT");
    
    /* Font dialog */
    static final Key FONT                        = new Key("FONT");
    static final Key FONT_SIZE                   = new Key("FONT_SIZE");
    static final Key FIT_FONT                    = new Key("FIT_FONT");
    static final Key NO_FONT_SUPPORTS_SENTENCE   = new Key("NO_FONT_SUPPORTS_SENTENCE");
    static final Key CHARACTER_AT                = new Key("CHARACTER_AT");
    static final Key POSITION                    = new Key("POSITION");
    
    /* Error messages in the Sentence File */
    static final Key PLEASE_PLAY_SOUND          = new Key("PLEASE_PLAY_SOUND");
    static final Key FINISHED_THANKYOU          = new Key("FINISHED_THANKYOU");
    static final Key CANT_FIND_ALL_SOUNDS       = new Key("CANT_FIND_ALL_SOUNDS");
    static final Key CANT_READ                  = new Key("CANT_READ");
    static final Key CANT_OPEN                  = new Key("CANT_OPEN");
    static final Key PLEASE_PROVIDE_FILE        = new Key("PLEASE_PROVIDE_FILE");
    static final Key LOG_FILE_EXISTS            = new Key("LOG_FILE_EXISTS");
    static final Key NO_SENTENCES_FOUND         = new Key("NO_SENTENCES_FOUND");
    static final Key PICTURE_FILE_UNREADABLE    = new Key("PICTURE_FILE_UNREADABLE");
    
    /* Display Panel */
    static final Key DISPLAY             = new Key("DISPLAY");
    static final Key NEXT_SENTENCE       = new Key("NEXT_SENTENCE");
    static final Key PREV_SENTENCE       = new Key("PREV_SENTENCE");
    static final Key PLAY_SOUND          = new Key("PLAY_SOUND");
    static final Key SHOW_SENTENCE_NO    = new Key("SHOW_SENTENCE_NO");
    static final Key SENTENCE_NUMBER     = new Key("SENTENCE_NUMBER");
    static final Key CLOSE_WINDOW        = new Key("CLOSE_WINDOW");
    static final Key INFO                = new Key("INFO");
    static final Key EXPERIMENT_PROGRESS = new Key("EXPERIMENT_PROGRESS");
    static final Key AUDIO_PROGRESS      = new Key("AUDIO_PROGRESS");
}
