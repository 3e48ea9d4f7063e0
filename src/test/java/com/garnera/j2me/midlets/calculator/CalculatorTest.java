package com.garnera.j2me.midlets.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * One test a job, through the MIDlet as MicroEmulator starts it. Keys are written as characters:
 * digits, '*' and '#' as themselves, '.' the right soft key, 'o' the OK key, U D L R the arrows
 * and '=' select.
 */
public class CalculatorTest
{
    private static MIDlet first;

    /**
     * Records the strings paint draws; result is the one in the result field.
     */
    static class Screen extends Graphics
    {
        final List<String> strings = new ArrayList<String>();
        String result;

        public void drawString(String s, int x, int y, int anchor) {
            strings.add(s);
            if (y == 104)
                result = s;
        }
        public void setColor(int color) {}
        public void setFont(Font font) {}
        public void fillRect(int x, int y, int w, int h) {}
        public void drawRect(int x, int y, int w, int h) {}
        public void drawLine(int x1, int y1, int x2, int y2) {}
        public void drawImage(Image image, int x, int y, int anchor) {}
    }

    @BeforeClass
    public static void startEmulator() {
        Headless.main(new String[] {"--appclassloader", "system", Calculator.class.getName()});
        first = MIDletBridge.getCurrentMIDlet();
    }

    private static Calculator.MainCanvas canvasOf(MIDlet midlet) throws InterruptedException {
        for (int i = 0; i < 100 && !(Display.getDisplay(midlet).getCurrent() instanceof Canvas); ++i)
            Thread.sleep(20);
        return (Calculator.MainCanvas) Display.getDisplay(midlet).getCurrent();
    }

    private static Screen paint(Calculator.MainCanvas canvas) {
        Screen screen = new Screen();
        canvas.paint(screen);
        return screen;
    }

    /**
     * Starts another calculator and paints it once, as the phone would, which starts its splash.
     */
    private static Calculator.MainCanvas start() throws Exception {
        Calculator calculator = new Calculator();
        // As the emulator does after it creates a MIDlet, so the next one gets a context of its own.
        MIDletBridge.setThreadMIDletContext(null);
        MIDletBridge.getMIDletAccess(calculator).startApp();
        Calculator.MainCanvas canvas = canvasOf(calculator);
        paint(canvas);
        return canvas;
    }

    /**
     * Waits until the canvas draws more than the splash.
     */
    private static Calculator.MainCanvas pastSplash(Calculator.MainCanvas canvas)
            throws InterruptedException {
        for (int i = 0; i < 100 && paint(canvas).strings.isEmpty(); ++i)
            Thread.sleep(50);
        return canvas;
    }

    private static Screen press(Calculator.MainCanvas canvas, String keys) {
        for (int i = 0; i < keys.length(); ++i) {
            char key = keys.charAt(i);
            int code = key;
            switch (key) {
                case '.': code = Calculator.KEY_RIGHTSOFT; break;
                case 'o': code = Calculator.KEY_OK; break;
                case 'U': code = canvas.getKeyCode(Canvas.UP); break;
                case 'D': code = canvas.getKeyCode(Canvas.DOWN); break;
                case 'L': code = canvas.getKeyCode(Canvas.LEFT); break;
                case 'R': code = canvas.getKeyCode(Canvas.RIGHT); break;
                case '=': code = canvas.getKeyCode(Canvas.FIRE); break;
            }
            canvas.keyPressed(code);
        }
        return paint(canvas);
    }

    private static String result(Calculator.MainCanvas canvas, String keys) {
        return press(canvas, keys).result;
    }

    @Test
    public void startShowsTheSplashThenBasicAndAResumeKeepsTheScreen() throws Exception {
        Calculator.MainCanvas canvas = canvasOf(first);
        assertTrue(paint(canvas).strings.isEmpty());
        Thread.sleep(Calculator.SPLASH_TIMER / 2);
        assertTrue(paint(canvas).strings.isEmpty());
        Screen screen = paint(pastSplash(canvas));
        assertEquals("Basic", screen.strings.get(0));
        assertEquals("0", screen.result);
        assertEquals("5", result(canvas, "o5"));
        MIDletBridge.getMIDletAccess(first).startApp();
        assertSame(canvas, Display.getDisplay(first).getCurrent());
        screen = paint(canvas);
        assertEquals("Memory", screen.strings.get(0));
        assertEquals("5", screen.result);
    }

    @Test
    public void numberEntry() throws Exception {
        Calculator.MainCanvas canvas = pastSplash(start());
        assertEquals("0.", result(canvas, "."));
        assertEquals("0.5", result(canvas, "5."));
        assertEquals("0.52", result(canvas, "2"));
        assertEquals("7", result(canvas, "*007"));
        assertEquals("7123456789012", result(canvas, "1234567890123"));
        assertEquals("7123456789012", result(canvas, "."));
        assertEquals("0.12345678901", result(canvas, "*.123456789012"));
    }

    @Test
    public void basicOperations() throws Exception {
        Calculator.MainCanvas canvas = pastSplash(start());
        assertEquals("5", result(canvas, "2U3="));
        assertEquals("8", result(canvas, "="));
        assertEquals("20", result(canvas, "#2U3R4="));
        assertEquals("5", result(canvas, "#9UD4="));
        assertEquals("0.125", result(canvas, "#1L8="));
        assertEquals("6.25", result(canvas, "#2.5R2.5="));
        assertEquals("-0.5", result(canvas, "#1D1.5="));
    }

    @Test
    public void errorsShowUntilErrorTimerAfterTheLastKey() throws Exception {
        Calculator.MainCanvas canvas = pastSplash(start());
        assertEquals("ERROR", result(canvas, "5L0="));
        Thread.sleep(Calculator.ERROR_TIMER / 2);
        press(canvas, "7");
        Thread.sleep(Calculator.ERROR_TIMER * 3 / 4);
        assertEquals("ERROR", paint(canvas).result);
        for (int i = 0; i < 100 && paint(canvas).strings.contains("ERROR"); ++i)
            Thread.sleep(50);
        assertEquals("0", paint(canvas).result);
        assertEquals("ERROR", result(canvas, "9999999999999R9999999="));
    }

    @Test
    public void memoryPanel() throws Exception {
        Calculator.MainCanvas canvas = pastSplash(start());
        Screen screen = press(canvas, "o5U");
        assertEquals("Memory", screen.strings.get(0));
        assertTrue(screen.strings.contains("M"));
        assertEquals("6", result(canvas, "3U2DR"));
        assertEquals("7", result(canvas, "ooU1="));
        screen = press(canvas, "oL");
        assertFalse(screen.strings.contains("M"));
        assertEquals("0", result(canvas, "R"));
    }

    @Test
    public void extendedPanel() throws Exception {
        Calculator.MainCanvas canvas = pastSplash(start());
        assertEquals("Extended", press(canvas, "oo").strings.get(0));
        assertEquals("3", result(canvas, "9U"));
        assertEquals("0.25", result(canvas, "4D"));
        assertEquals("1.5", result(canvas, "o15U10ooL"));
        assertEquals("16.5", result(canvas, "="));
        assertEquals("-8", result(canvas, "o5U3=ooR"));
        assertEquals("-6", result(canvas, "oU2="));
        assertEquals("ERROR", result(canvas, "oo0D"));
    }

    @Test
    public void okCyclesThePanels() throws Exception {
        Calculator.MainCanvas canvas = pastSplash(start());
        assertEquals("Memory", press(canvas, "o").strings.get(0));
        assertEquals("Extended", press(canvas, "o").strings.get(0));
        assertEquals("Basic", press(canvas, "o").strings.get(0));
    }

    @Test
    public void starClearsTheEntryAndPoundAllButMemory() throws Exception {
        Calculator.MainCanvas canvas = pastSplash(start());
        assertEquals("16", result(canvas, "7U8*9="));
        Screen screen = press(canvas, "o5Uoo3U4#");
        assertEquals("0", screen.result);
        assertTrue(screen.strings.contains("M"));
        assertEquals("2", result(canvas, "2="));
    }

    @Test
    public void theLocaleChoosesTheLanguage() throws Exception {
        String[][] languages = {
            {"es", "B\u00E1sica", "SALIR"}, {"pt", "B\u00E1sica", "SAIR"},
            {"fr", "De base", "QUITTER"}, {"de", "Basic", "EXIT"}};
        Calculator.MainCanvas[] canvases = new Calculator.MainCanvas[languages.length];
        try {
            for (int i = 0; i < languages.length; ++i) {
                System.setProperty("microedition.locale", languages[i][0]);
                canvases[i] = start();
            }
        } finally {
            System.clearProperty("microedition.locale");
        }
        for (int i = 0; i < languages.length; ++i) {
            List<String> strings = paint(pastSplash(canvases[i])).strings;
            assertEquals(languages[i][1], strings.get(0));
            assertTrue(strings.contains(languages[i][2]));
        }
    }

    @Test
    public void leftSoftKeyExits() throws Exception {
        Calculator.MainCanvas canvas = pastSplash(start());
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        canvas.keyPressed(Calculator.KEY_LEFTSOFT);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
