/*
 * Paints a white rectangle of the panel's fixed 215 by 305 size, then draws the image from
 * padreabout.jpg at the top-left corner. If reading fails, the stack trace is printed and only the
 * white background remains.
 */
package padre;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Draws the about image. Currently just links to a jpg on the filesystem.
 */
class AboutPanel extends JPanel {

    public static final int WIDTH = 215;
    public static final int HEIGHT = 305;

    public void paintComponent(Graphics g) {

        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, WIDTH, HEIGHT);

        try {
            // The relative path resolves against the process's working directory, and the file is
            // read again on every repaint.
            Image im = ImageIO.read(new File("padreabout.jpg"));
            g2.drawImage(im, 0, 0, null);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
