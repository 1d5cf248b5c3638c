/*
 * Checks the postcard's animation by painting the canvas into Phone's recording Graphics. The
 * tests cover where the shipped frames may land, which plane the keep-on-top flag puts the image
 * in, and how AnimationSequence reads numbered PNG frames from a resource folder.
 */
package example.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AnimationTest
{
    @Test
    public void theShippedFramesBounceInsideTheScreenOverAndUnderTheText() throws Exception
    {
        PostcardCanvas canvas = Phone.canvas(Phone.start());
        // With the thread stopped, Phone.tick is the only thing that advances the animation, so
        // each paint follows exactly one step.
        canvas.stop();
        Set<Image> frames = new HashSet<Image>();
        Set<String> places = new HashSet<String>();
        Set<Boolean> over = new HashSet<Boolean>();
        // Over 500 ticks the image keeps a margin of 2 at the top and left and stays 4 short of
        // the right edge. Across all ticks, three frames, more than one position and both planes
        // must show up.
        for (int tick = 0; tick < 500; tick++) {
            Phone.tick(canvas);
            Phone.Painted painted = Phone.paint(canvas);
            assertTrue(painted.x >= 2 && painted.y >= 2);
            assertTrue(painted.x + painted.image.getWidth() <= canvas.getWidth() - 4);
            assertTrue(painted.y + painted.image.getHeight() <= canvas.getHeight());
            frames.add(painted.image);
            places.add(painted.x + "," + painted.y);
            // An imageAt above 0 means text was drawn before the image, so the image lies over it;
            // 0 means under.
            over.add(Boolean.valueOf(painted.imageAt > 0));
        }
        assertEquals(3, frames.size());
        assertTrue(places.size() > 1);
        assertEquals(2, over.size());
    }


    @Test
    public void keepAnimationOnTopKeepsItOverTheTextAndNoFramesMeansTextOnly() throws Exception
    {
        PostcardMIDlet midlet = Phone.start();
        AnimationSequence frames = new AnimationSequence("/images", 40, 40);
        PostcardCanvas under = new PostcardCanvas(midlet, "text", null, frames, false);
        PostcardCanvas onTop = new PostcardCanvas(midlet, "text", null, frames, true);
        // With the plane field forced to -1 on both canvases, only the flag differs, so the image
        // comes before or after the single string.
        Phone.set(under, "animationPlane", -1);
        Phone.set(onTop, "animationPlane", -1);
        assertEquals(0, Phone.paint(under).imageAt);
        assertEquals(1, Phone.paint(onTop).imageAt);
        // Without a frame sequence drawImage is never called, so imageAt keeps its initial -1.
        assertEquals(-1, Phone.paint(new PostcardCanvas(midlet, "text", null, null, false)).imageAt);
    }


    @Test
    public void framesAreReadUpToTheFirstMissingOneAndRefusedWhenTooLargeOrNone() throws Exception
    {
        Phone.start();
        File folder = new File("target/test-classes/frames");
        folder.mkdirs();
        // Frame 2 is skipped. The files go into the test class output, which the class path serves
        // as /frames.
        int[][] sizes = {{10, 30}, {20, 5}, {}, {40, 40}};
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i].length > 0) {
                BufferedImage frame =
                    new BufferedImage(sizes[i][0], sizes[i][1], BufferedImage.TYPE_INT_RGB);
                ImageIO.write(frame, "png", new File(folder, i + ".png"));
            }
        }
        AnimationSequence sequence = new AnimationSequence("/frames", 40, 40);
        // Reading stops at the missing 2.png, so the 40 by 40 frame is never seen. That leaves
        // width 20 from frame 1 and height 30 from frame 0.
        assertEquals(2, sequence.size());
        assertEquals(20, sequence.getMaxImageWidth());
        assertEquals(30, sequence.getMaxImageHeight());
        try {
            new AnimationSequence("/frames", 19, 40);
            fail("a frame wider than the maximum");
        }
        catch (Exception e) {}
        try {
            new AnimationSequence("/no-frames", 40, 40);
            fail("no frame");
        }
        catch (Exception e) {}
    }
}
