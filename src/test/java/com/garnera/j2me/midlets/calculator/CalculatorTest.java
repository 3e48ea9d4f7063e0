/*
 * Runs whole calculators in a headless MicroEmulator and checks the strings their canvas paints.
 * startEmulator runs once and waits out the first splash. Each test then gets a calculator of its
 * own from start and waits for it with settled. It sends key strings with press or result and
 * reads back what the paint drew. press blocks on a latch until its task has run, so every
 * assertion sees the screen as it stands after the last key.
 */
package com.garnera.j2me.midlets.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
 * digits, '*' and '#' as themselves, '.' the right soft key, 'x' the left one, 'o' the OK key,
 * U D L R the arrows and '=' select. Keys and paints run on the MIDlet's event thread, as on the
 * phone, and each test waits for its calculator's timers to end.
 */
public class CalculatorTest
{
    /**
     * Records the strings paint draws; result is the one in the result field.
     */
    static class Screen extends Graphics
    {
        /**
         * Every string paint draws, in order; the tests read index 0 as the panel name.
         */
        final List<String> strings = new ArrayList<String>();
        String result;

        public void drawString(String s, int x, int y, int anchor) {
            strings.add(s);
            // Only a string drawn at y 104 counts as the result; result stays null if no string is
            // drawn there.
            if (y == 104)
                result = s;
        }
        /**
         * These drawing calls do nothing, so a paint needs no real surface.
         */
        public void setColor(int color) {}
        public void setFont(Font font) {}
        public void fillRect(int x, int y, int w, int h) {}
        public void drawRect(int x, int y, int w, int h) {}
        public void drawLine(int x1, int y1, int x2, int y2) {}
        public void drawImage(Image image, int x, int y, int anchor) {}
    }

    @BeforeClass
    public static void startEmulator() throws Exception {
        // Runs MicroEmulator without a window and loads the MIDlet with the system class loader,
        // so its Calculator classes are the ones this test casts to.
        Headless.main(new String[] {"--appclassloader", "system", Calculator.class.getName()});
        // The first calculator's splash timer ends before any test starts another calculator.
        settled(MIDletBridge.getCurrentMIDlet());
    }

    /**
     * Starts another calculator, as the emulator starts a MIDlet, and waits for its canvas.
     */
    private static Calculator start() throws Exception {
        Calculator calculator = new Calculator();
        // As the emulator does after it creates a MIDlet, so the next one gets a context of its own.
        MIDletBridge.setThreadMIDletContext(null);
        // startApp is protected on MIDlet, so it is reached through the emulator's MIDletAccess.
        MIDletBridge.getMIDletAccess(calculator).startApp();
        canvasOf(calculator);
        return calculator;
    }

    /**
     * Waits for the canvas: setCurrent is asynchronous.
     */
    private static Calculator.MainCanvas canvasOf(MIDlet midlet) throws InterruptedException {
        // Up to 100 polls 20 ms apart, about 2 seconds in all; if no Canvas is current by then,
        // the cast below fails or yields null.
        for (int i = 0; i < 100 && !(Display.getDisplay(midlet).getCurrent() instanceof Canvas); ++i)
            Thread.sleep(20);
        return (Calculator.MainCanvas) Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Presses the keys, then paints, on the MIDlet's event thread.
     */
    private static Screen press(MIDlet midlet, final String keys) throws InterruptedException {
        final Calculator.MainCanvas canvas = canvasOf(midlet);
        final Screen screen = new Screen();
        final CountDownLatch done = new CountDownLatch(1);
        // All the keys and the paint run in one task, so the screen shows the state after the last
        // key; the latch lets the test thread wait for that task.
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                for (int i = 0; i < keys.length(); ++i) {
                    char key = keys.charAt(i);
                    // Any other character is its own key code: digits, '*' and '#' are 48 to 57,
                    // 42 and 35, which are MIDP's KEY_NUM0 to KEY_NUM9, KEY_STAR and KEY_POUND.
                    int code = key;
                    switch (key) {
                        case '.': code = Calculator.KEY_RIGHTSOFT; break;
                        case 'x': code = Calculator.KEY_LEFTSOFT; break;
                        case 'o': code = Calculator.KEY_OK; break;
                        // The arrows and select go through getKeyCode, because their key codes
                        // differ between devices.
                        case 'U': code = canvas.getKeyCode(Canvas.UP); break;
                        case 'D': code = canvas.getKeyCode(Canvas.DOWN); break;
                        case 'L': code = canvas.getKeyCode(Canvas.LEFT); break;
                        case 'R': code = canvas.getKeyCode(Canvas.RIGHT); break;
                        case '=': code = canvas.getKeyCode(Canvas.FIRE); break;
                    }
                    canvas.keyPressed(code);
                }
                canvas.paint(screen);
                done.countDown();
            }
        });
        // A task that has not finished within 5 seconds fails the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return screen;
    }

    private static String result(MIDlet midlet, String keys) throws InterruptedException {
        return press(midlet, keys).result;
    }

    /**
     * Waits while the screen shows the splash, which draws no string, or ERROR.
     */
    private static MIDlet settled(MIDlet midlet) throws InterruptedException {
        // Up to 100 tries 50 ms apart; if the screen never settles, the MIDlet is still returned
        // and the caller's assertions fail.
        for (int i = 0; i < 100; ++i) {
            List<String> strings = press(midlet, "").strings;
            if (!strings.isEmpty() && !strings.contains("ERROR"))
                break;
            Thread.sleep(50);
        }
        return midlet;
    }

    @Test
    public void startShowsTheSplashThenBasicAndAResumeKeepsTheScreen() throws Exception {
        MIDlet calculator = start();
        // Both checks fall inside the splash; the second comes half of SPLASH_TIMER after start.
        assertTrue(press(calculator, "").strings.isEmpty());
        Thread.sleep(Calculator.SPLASH_TIMER / 2);
        assertTrue(press(calculator, "").strings.isEmpty());
        Screen screen = press(settled(calculator), "");
        assertEquals("Basic", screen.strings.get(0));
        assertEquals("0", screen.result);
        Canvas canvas = canvasOf(calculator);
        assertEquals("5", result(calculator, "o5"));
        // A second startApp, as on a resume, must keep the same canvas with its panel and its
        // result.
        MIDletBridge.getMIDletAccess(calculator).startApp();
        assertSame(canvas, Display.getDisplay(calculator).getCurrent());
        screen = press(calculator, "");
        assertEquals("Memory", screen.strings.get(0));
        assertEquals("5", screen.result);
    }

    @Test
    public void numberEntry() throws Exception {
        MIDlet calculator = settled(start());
        assertEquals("0.", result(calculator, "."));
        assertEquals("0.5", result(calculator, "5."));
        assertEquals("0.52", result(calculator, "2"));
        // '*' clears the entry, and the leading zeros are dropped.
        assertEquals("7", result(calculator, "*007"));
        // Entry stops at 13 digits, so the last 3 is ignored, and a point pressed after them
        // changes nothing.
        assertEquals("7123456789012", result(calculator, "1234567890123"));
        assertEquals("7123456789012", result(calculator, "."));
        // After the point, 11 decimals are taken and the 12th digit is ignored.
        assertEquals("0.12345678901", result(calculator, "*.123456789012"));
    }

    @Test
    public void basicOperations() throws Exception {
        MIDlet calculator = settled(start());
        assertEquals("5", result(calculator, "2U3="));
        assertEquals("8", result(calculator, "="));
        // Operations run left to right: (2 + 3) * 4 gives 20, not 14.
        assertEquals("20", result(calculator, "#2U3R4="));
        // A second arrow replaces the pending operation, so 9 - 4 is computed.
        assertEquals("5", result(calculator, "#9UD4="));
        assertEquals("0.125", result(calculator, "#1L8="));
        assertEquals("6.25", result(calculator, "#2.5R2.5="));
        assertEquals("-0.5", result(calculator, "#1D1.5="));
    }

    @Test
    public void errorsShowUntilErrorTimerAfterTheLastKey() throws Exception {
        MIDlet calculator = settled(start());
        assertEquals("ERROR", result(calculator, "5L0="));
        // A key pressed at half of ERROR_TIMER restarts the count, so ERROR still shows 1.25
        // timers after the division.
        Thread.sleep(Calculator.ERROR_TIMER / 2);
        press(calculator, "7");
        Thread.sleep(Calculator.ERROR_TIMER * 3 / 4);
        assertEquals("ERROR", result(calculator, ""));
        assertEquals("0", press(settled(calculator), "").result);
        // ERROR is expected for this product of about 10^20, which has 20 integer digits.
        assertEquals("ERROR", result(calculator, "9999999999999R9999999="));
        // Waits out this error timer as well, so the test ends with no timer running.
        settled(calculator);
    }

    @Test
    public void memoryPanel() throws Exception {
        MIDlet calculator = settled(start());
        Screen screen = press(calculator, "o5U");
        assertEquals("Memory", screen.strings.get(0));
        assertTrue(screen.strings.contains("M"));
        // As these keys expect, on Memory U adds the display to memory, D subtracts it and R
        // recalls it: 5 + 3 - 2 gives 6.
        assertEquals("6", result(calculator, "3U2DR"));
        // Two OK presses pass through Extended and back to Basic, where U adds 1 to the recalled
        // 6.
        assertEquals("7", result(calculator, "ooU1="));
        // L on Memory clears the memory, so the M mark goes away and R then recalls 0.
        assertFalse(press(calculator, "oL").strings.contains("M"));
        assertEquals("0", result(calculator, "R"));
    }

    @Test
    public void extendedPanel() throws Exception {
        MIDlet calculator = settled(start());
        assertEquals("Extended", press(calculator, "oo").strings.get(0));
        // On Extended, U takes the square root of 9 and D takes the reciprocal of 4.
        assertEquals("3", result(calculator, "9U"));
        assertEquals("0.25", result(calculator, "4D"));
        // With 15 + 10 pending, L on Extended shows 1.5, which is 10 percent of 15, and = then
        // finishes 15 + 1.5 as 16.5.
        assertEquals("1.5", result(calculator, "#o15U10ooL"));
        assertEquals("16.5", result(calculator, "="));
        // R on Extended changes the sign of 8.
        assertEquals("-8", result(calculator, "o5U3=ooR"));
        assertEquals("-6", result(calculator, "oU2="));
        // The reciprocal of 0 shows ERROR.
        assertEquals("ERROR", result(calculator, "oo0D"));
        settled(calculator);
    }

    @Test
    public void okCyclesThePanels() throws Exception {
        MIDlet calculator = settled(start());
        // OK steps from Basic to Memory to Extended and back to Basic.
        assertEquals("Memory", press(calculator, "o").strings.get(0));
        assertEquals("Extended", press(calculator, "o").strings.get(0));
        assertEquals("Basic", press(calculator, "o").strings.get(0));
    }

    @Test
    public void starClearsTheEntryAndPoundAllButMemory() throws Exception {
        MIDlet calculator = settled(start());
        // '*' drops the 8, so 7 + 9 is computed.
        assertEquals("16", result(calculator, "7U8*9="));
        // '#' clears the entry and the pending sum, yet the memory mark stays; 2 = then gives a
        // plain 2.
        Screen screen = press(calculator, "o5Uoo3U4#");
        assertEquals("0", screen.result);
        assertTrue(screen.strings.contains("M"));
        assertEquals("2", result(calculator, "2="));
    }

    @Test
    public void theLocaleChoosesTheLanguage() throws Exception {
        // German is expected to show the English strings.
        String[][] languages = {
            {"es", "B\u00E1sica", "SALIR"}, {"pt", "B\u00E1sica", "SAIR"},
            {"fr", "De base", "QUITTER"}, {"de", "Basic", "EXIT"}};
        MIDlet[] calculators = new MIDlet[languages.length];
        try {
            for (int i = 0; i < languages.length; ++i) {
                // Each calculator takes its language from the locale when it starts, so the
                // property is set just before start and is cleared in finally for the later tests.
                System.setProperty("microedition.locale", languages[i][0]);
                calculators[i] = start();
            }
        } finally {
            System.clearProperty("microedition.locale");
        }
        for (int i = 0; i < languages.length; ++i) {
            List<String> strings = press(settled(calculators[i]), "").strings;
            assertEquals(languages[i][1], strings.get(0));
            assertTrue(strings.contains(languages[i][2]));
        }
    }

    @Test
    public void leftSoftKeyExits() throws Exception {
        MIDlet calculator = settled(start());
        assertSame(calculator, MIDletBridge.getCurrentMIDlet());
        press(calculator, "x");
        // Leaving the MIDlet brings the emulator back to its Launcher.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
