/*
 * Runs the postcard headless through Phone and checks what the canvas draws and prints. The tests
 * cover how the text is split into lines, scrolling with stopped ticks, when the slider appears,
 * and how pause, start and exit treat the animation thread and the tune.
 */
package example.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PostcardTest
{
    @Test
    public void startShowsTheMessageWithExit() throws Exception
    {
        PostcardMIDlet midlet = Phone.start();
        PostcardCanvas canvas = Phone.canvas(midlet);
        Phone.Painted painted = Phone.paint(canvas);
        List<String> shown = painted.strings;
        String text = "";
        for (int i = 0; i < shown.size(); i++) {
            text += shown.get(i);
        }
        assertTrue(shown.size() > 1);
        // Each line fits beside the slider.
        assertTrue(painted.font.stringWidth(shown.get(0)) <= canvas.getWidth() - 2 - 4);
        // The drawn lines, joined, form a prefix of the message, so splitting drops or adds no
        // characters.
        assertTrue(midlet.getAppProperty("Postcard-Text").startsWith(text));
        assertEquals("Exit", ((Command)Phone.get(canvas, "exitCommand")).getLabel());
    }


    @Test
    public void downScrollsALinePerTickToTheLastLineAndUpBackToTheFirst() throws Exception
    {
        PostcardMIDlet midlet = Phone.start();
        PostcardCanvas canvas = Phone.canvas(midlet);
        canvas.stop();
        String message = midlet.getAppProperty("Postcard-Text");
        int perLine = Phone.paint(canvas).strings.get(0).length();
        // This treats every line as holding perLine characters. For example, 100 characters at 10
        // per line gives 9, the last line that can sit on top.
        int lastLine = message.length() / perLine - 1;

        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        // Each tick with DOWN held moves one line, and the two extra ticks check that scrolling
        // stops at lastLine.
        for (int tick = 1; tick <= lastLine + 2; tick++) {
            Phone.tick(canvas);
            String top = Phone.paint(canvas).strings.get(0);
            assertTrue(message.startsWith(top, Math.min(tick, lastLine) * perLine));
        }
        canvas.keyReleased(canvas.getKeyCode(Canvas.DOWN));
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        // lastLine plus one ticks with UP held are enough to return from the bottom to the first
        // line.
        for (int tick = 0; tick <= lastLine; tick++) {
            Phone.tick(canvas);
        }
        assertTrue(message.startsWith(Phone.paint(canvas).strings.get(0)));
    }


    @Test
    public void theSliderShowsOnlyWhenTheMessageHasMoreLinesThanFit() throws Exception
    {
        PostcardMIDlet midlet = Phone.start();
        PostcardCanvas canvas = Phone.canvas(midlet);
        int perLine = Phone.paint(canvas).strings.get(0).length();
        // Built from fit copies of one drawn line, screenful fills the screen exactly.
        int fit = ((Integer)Phone.get(canvas, "maxDisplayableLines")).intValue();
        String line = midlet.getAppProperty("Postcard-Text").substring(0, perLine);
        String screenful = "";
        for (int i = 0; i < fit; i++) {
            screenful += line;
        }
        // Slider drawing is counted through drawLine: none for a screenful, some once one more
        // line is added.
        assertEquals(0, Phone.paint(new PostcardCanvas(midlet, screenful, null, null, false)).lines);
        assertTrue(Phone.paint(new PostcardCanvas(midlet, screenful + line, null, null, false)).lines > 0);
    }


    @Test
    public void pauseEndsTheAnimationThreadAndStartMakesANewOne() throws Exception
    {
        PostcardMIDlet midlet = Phone.start();
        PostcardCanvas canvas = Phone.canvas(midlet);
        MIDletAccess phone = MIDletBridge.getMIDletAccess(midlet);
        Thread first = (Thread)Phone.get(canvas, "animationThread");
        phone.pauseApp();
        // The join gives the thread up to two seconds to leave its loop after the pause.
        first.join(2000);
        assertFalse(first.isAlive());
        phone.startApp();
        Thread second = (Thread)Phone.get(canvas, "animationThread");
        assertNotSame(first, second);
        assertTrue(second.isAlive());
    }


    @Test
    public void exitStopsEverythingAndEndsTheMIDlet() throws Exception
    {
        PostcardMIDlet midlet = Phone.start();
        PostcardCanvas canvas = Phone.canvas(midlet);
        Thread thread = (Thread)Phone.get(canvas, "animationThread");
        // Clearing the output here means the later check sees only what exit prints.
        Phone.printed();
        // Exit while the thread waits for its next tick: MicroEmulator ends the MIDlet's event
        // dispatcher without waking a thread that waits in serviceRepaints.
        while (thread.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(1);
        }
        canvas.commandAction((Command)Phone.get(canvas, "exitCommand"), canvas);
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertTrue(Phone.printed().contains("Sound: stopped"));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
