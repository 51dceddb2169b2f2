import java.io.File;

import org.brilevia.qaparadigm.Application;

public final class QAParadigm
{
    private QAParadigm() {}

    public static void main(String[] args)
    {
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        Application application = new Application();
        application.setVisible(true);
        application.pack();

        // A single non-empty argument not starting with '-' is opened as the sentence file.
        if (args.length == 1 && args[0].length() > 0 && args[0].charAt(0) != '-')
            application.openSentenceFile(new File(args[0]));
    }
}
