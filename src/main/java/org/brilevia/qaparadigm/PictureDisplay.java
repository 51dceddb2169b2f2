/*
 * Displays one image file, resolved against a fixed directory, at its natural size from the
 * top-left corner. setFileName loads the image and resizes the component, and getSize and
 * getPreferredSize both report the image size, or 1x1 while no image is loaded.
 */
package org.brilevia.qaparadigm;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

class PictureDisplay extends GraphicDisplay implements ImageObserver {

    private final File myDirectory;
    private Image myImage;
    
    PictureDisplay(File directory) {
        myDirectory = directory;
    }
    
    void setFileName(String fileName) throws IOException {
        File myFile = new File(myDirectory, fileName);
        // ImageIO.read returns null when no reader recognises the file, which leaves the display
        // empty at 1x1 instead of throwing.
        myImage = ImageIO.read(myFile);
        setSize(getPreferredSize());
        repaint();
    }
    
    @Override
    public Dimension getSize() {
        // The instanceof test also serves as the null check.
        if (myImage instanceof Image)
            return new Dimension(myImage.getWidth(this), myImage.getHeight(this));
        return new Dimension(1, 1);
    }
    
    @Override
    public Dimension getPreferredSize() {
        return getSize();
    }
    
    @Override
    public void paint(Graphics g) {
        g.setColor(getForeground());
        if (myImage instanceof Image && g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.drawImage(myImage, 0, 0, this);
        }
    }
    
    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
        return true;
    }

}
