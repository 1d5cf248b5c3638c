/*
 * Loads numbered frames path/0.png, path/1.png and so on until one is missing, checking each
 * against the size limits. It records the largest width and height so callers can treat every
 * frame as one shared bounding box.
 */
package example.postcard;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

class AnimationSequence
{
    private final Vector vector = new Vector();
    private int widest = 0;
    private int tallest = 0;


    AnimationSequence(String path, int maxWidth, int maxHeight)
        throws Exception
    {
        int i = 0;
        try {
            // The loop ends only when Image.createImage throws IOException for the next index; a
            // null image or a size failure escapes as Exception and aborts the whole load.
            while (true) {
                Image image =
                    Image.createImage(path + "/" + i + ".png");
                if (image == null) {
                    throw new Exception("Invalid image: null");
                }
                int w = image.getWidth();
                if (w <= 0 || w > maxWidth) {
                    throw new Exception("Invalid image width");
                }
                if (w > widest) {
                    widest = w;
                }

                int h = image.getHeight();
                if (h <= 0 || h > maxHeight) {
                    throw new Exception("Invalid image height");
                }
                if (h > tallest) {
                    tallest = h;
                }

                vector.addElement(image);
                i++;
            }
        } catch (IOException e) {
            // A missing first frame means an empty sequence, which is reported as an error instead
            // of returned.
            if (i == 0) {
                throw new Exception("No images found");
            }
        }
    }


    int size()
    {
        return vector.size();
    }


    Image elementAt(int index)
    {
        return (Image)vector.elementAt(index);
    }


    int getMaxImageWidth()
    {
        return widest;
    }


    int getMaxImageHeight()
    {
        return tallest;
    }
}
