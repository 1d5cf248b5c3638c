package example.postcard;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the postcard in MicroEmulator without a window, as the phone does, and reads what the
 * canvas paints and what is printed (the Sound stand-in's lines among it).
 */
class Phone
{
    private static ByteArrayOutputStream out;


    static PostcardMIDlet start() throws Exception
    {
        out = new ByteArrayOutputStream();
        // Autoflushing System.out into a buffer lets printed() see the lines the Sound stub
        // prints.
        System.setOut(new PrintStream(out, true));
        // The system class loader keeps the MIDlet's classes the same as the tests', so the casts
        // and reflective access below work on them.
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", "postcard.jad",
                                    "example.postcard.PostcardMIDlet"});
        return (PostcardMIDlet)MIDletBridge.getCurrentMIDlet();
    }


    /** The current Displayable, once the phone has shown it. */
    static PostcardCanvas canvas(PostcardMIDlet midlet) throws Exception
    {
        // Waits at most 100 x 20 ms = 2 s. If nothing is shown by then, the result is null.
        for (int wait = 0; wait < 100 && Display.getDisplay(midlet).getCurrent() == null; wait++) {
            Thread.sleep(20);
        }
        return (PostcardCanvas)Display.getDisplay(midlet).getCurrent();
    }


    /** What was printed since start or the last call. */
    static String printed()
    {
        String printed = out.toString();
        // Resetting the buffer makes each call return only what was printed since the previous
        // one.
        out.reset();
        return printed;
    }


    static Object get(Object object, String name) throws Exception
    {
        return field(object, name).get(object);
    }


    static void set(Object object, String name, int value) throws Exception
    {
        field(object, name).setInt(object, value);
    }


    private static Field field(Object object, String name) throws Exception
    {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }


    /** One tick of the animation thread's loop, for a canvas whose thread was stopped. */
    static void tick(PostcardCanvas canvas) throws Exception
    {
        // tick is private, so it is reached by reflection. Its exceptions come wrapped in
        // InvocationTargetException.
        Method tick = PostcardCanvas.class.getDeclaredMethod("tick");
        tick.setAccessible(true);
        tick.invoke(canvas);
    }


    static Painted paint(PostcardCanvas canvas)
    {
        Painted painted = new Painted();
        // paint is called directly on a recording Graphics, so nothing reaches the emulator
        // screen.
        canvas.paint(painted);
        return painted;
    }


    /**
     * Records drawn strings, the number of lines and the last image with its place. Colours and
     * filled rectangles are ignored.
     */
    static class Painted extends Graphics
    {
        final List<String> strings = new ArrayList<String>();
        int lines = 0;
        Font font = null;
        Image image = null;
        int imageAt = -1;   // how many strings were drawn before the image
        int x;
        int y;

        public void setColor(int rgb) {}
        public void setFont(Font font)
        {
            this.font = font;
        }

        public void fillRect(int x, int y, int width, int height) {}

        public void drawString(String string, int x, int y, int anchor)
        {
            strings.add(string);
        }

        public void drawLine(int x1, int y1, int x2, int y2)
        {
            lines++;
        }

        public void drawImage(Image image, int x, int y, int anchor)
        {
            this.image = image;
            this.x = x;
            this.y = y;
            imageAt = strings.size();
        }
    }
}
