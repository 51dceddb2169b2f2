/*
 * Runs a picture experiment with one readable 120 by 80 PNG and one missing file. It checks that
 * the first picture is drawn at its own size and centred on the display. It then checks that
 * moving on to the missing picture raises an alert, while both pictures are still logged as
 * stimuli.
 */
package org.brilevia.qaparadigm;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class PictureExperimentTest extends SwingTest {

    @Test
    void picturesShowAtTheirSizeAndAnUnreadableOneAlerts() throws Exception {
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png",
                dir.resolve("cat.png").toFile());
        Application app = start(experiment("number\tpicture", "1\tcat.png", "2\tmissing.png"));
        DisplayPanel display = go(app);
        assertTrue(display instanceof PictureDisplayPanel);
        Rectangle picture = display.getGraphicDisplay().getBounds();
        assertEquals(new Dimension(120, 80), picture.getSize());
        assertEquals(display.getWidth() / 2.0, picture.getCenterX(), 1);
        assertEquals(display.getHeight() / 2.0, picture.getCenterY(), 1);

        // The sound has to be played before Enter moves on to the next picture.
        playAndWait(display);
        key(display, KeyEvent.VK_ENTER, 0);
        assertTrue(text(dialogs.get(0)).startsWith(
                Strings.res(Strings.PICTURE_FILE_UNREADABLE) + ": 'missing.png'"));
        assertEquals(List.of("1 1 cat.png", "2 2 missing.png"), stimuli());
    }
}
