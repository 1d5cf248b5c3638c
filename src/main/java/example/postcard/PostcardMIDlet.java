/*
 * Entry point: builds the postcard from application properties and a frame set under /images, then
 * maps the MIDlet lifecycle onto the canvas, starting it in startApp() and stopping it on pause or
 * destroy.
 */
package example.postcard;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class PostcardMIDlet
    extends MIDlet
{
    private final PostcardCanvas canvas;


    public PostcardMIDlet()
    {
        AnimationSequence animationSequence;
        try {
            animationSequence =
                new AnimationSequence("/images", 40, 40);
        }
        catch (Exception e) {
            // Without frames, the card shows text only.
            animationSequence = null;
        }
        String onTop =
            getAppProperty("Postcard-KeepAnimationOnTop");
        canvas = new PostcardCanvas(
                     this,
                     getAppProperty("Postcard-Text"),
                     getAppProperty("Postcard-RingingTone"),
                     animationSequence,
                     onTop != null && onTop.equals("true"));
    }


    public void startApp()
    {
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }


    public void pauseApp()
    {
        canvas.stop();
    }


    public void destroyApp(boolean unconditional)
    {
        canvas.stop();
    }


    public void exitRequested()
    {
        // notifyDestroyed() does not call destroyApp(), so cleanup runs first.
        destroyApp(false);
        notifyDestroyed();
    }
}
