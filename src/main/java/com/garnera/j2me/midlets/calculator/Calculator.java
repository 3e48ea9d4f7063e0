/*
 * Runs a four-function calculator with memory and extended functions as a MIDP MIDlet. Key presses
 * reach the nested MainCanvas, which edits the display text arg, reparses it into float2 and
 * records the chosen operator. The next operator key or FIRE calls processOper, which combines
 * float1 and float2 and passes the result to formatResult to fit a 13-character field. The canvas
 * reads and writes the MIDlet's private fields directly, so both classes share one set of state,
 * and the Float precision is one static setting shared by every formatting call. Two MyTimer
 * instances receive the canvas as their TimerAction, and its actionPerformed hides the splash and
 * clears an error.
 */
package com.garnera.j2me.midlets.calculator;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import com.garnera.iden.math.Float;
import com.garnera.iden.math.Math;

/**
 * Holds all calculator state. The lifecycle methods only pick the language and show the canvas;
 * every calculation starts in MainCanvas.keyPressed.
 */
public class Calculator extends MIDlet
{
    private MainCanvas myCanvas;
    private Display myDisplay;
    /**
     * Left operand and running total; processOper copies each successful result into it.
     */
    private Float float1;
    /**
     * Current right operand or latest result. Key handlers reparse it from arg after edits, while
     * paint only ever shows arg.
     */
    private Float float2;
    /**
     * Right operand of the last evaluated operator, kept so repeated FIRE presses can apply it
     * again.
     */
    private Float prevFloat;
    private Float memory;
    /**
     * Text shown in the result field and the source every operand is parsed from; each clear key
     * sets it to "0".
     */
    private String arg;
    /**
     * operator is the binary operator waiting for its right operand, '=' when none; square root
     * and reciprocal set 'S' and 'R', which processOper has no case for. keyOperator is the
     * operation FIRE repeats, '=' when repetition is off.
     */
    private char operator, keyOperator;
    /**
     * zero means the next digit starts a new entry and that nothing has been typed since the last
     * operator, so processOper skips the arithmetic; decimal means the current entry already has a
     * point.
     */
    private boolean zero, decimal, pending;
    /**
     * decCount counts decimals typed in the current entry, up to PRECISION. decCountMax is the
     * precision formatResult uses; it is reset to 0 only by the constructor and the clear-all key,
     * and otherwise only rises or is set to PRECISION. memDecCount plays the same role for memory.
     */
    private int decCount, decCountMax, memDecCount;
    /**
     * startUp limits the setup in startApp to its first call; error makes paint show the error
     * text instead of arg.
     */
    private boolean startUp = true, error = false;

    static final boolean DEBUG        = false;   // define debug functionality
    static final int     KEY_LEFTSOFT = -20;     // device key code
    static final int     KEY_RIGHTSOFT= -21;     // device key code
    static final int     KEY_MENU     = -22;     // device key code
    static final int     KEY_OK       = -23;     // device key code
                                                 // define the color constants
    static final int     WHITE        = 0xffffff;
    static final int     LT_GREY      = 0xaaaaaa;
    static final int     BLACK        = 0x000000;
    static final int     BLUE         = 0x0000ff;
    static final int     TITLE_Y      = 3;       // define the Y coordinate for
                                                 // the title menu string
    static final int     UI_Y         = 16;      // define the Y coordinate for
                                                 // the panel image
    static final int     RESULT_X     = 2;       // define the X coordinate for
                                                 // the result field
    static final int     RESULT_Y     = 101;     // define the Y coordinate for
                                                 // the result field
    static final int     RESULT_W     = 125;     // define the width  for the
                                                 // result field
    static final int     RESULT_H     = 14;      // define the height for the
                                                 // result field
                                             
    static final short ERROR_TIMER = 2000, SPLASH_TIMER = 1500; 
    /**
     * PRECISION caps the decimals that can be typed and is the precision used for division,
     * multiplication, roots, reciprocals and percentages; DISPLAY_SIZE is the most characters arg
     * may hold.
     */
    static final int PRECISION = 12, DISPLAY_SIZE = 13;
    
    /**
     * Loaded once by the constructor; paint picks the panel image by panelFlag.
     */
    private Image basicImage, memoryImage, extendImage, splashImage;
    /**
     * Localized label strings; startApp assigns them before making the canvas current, so paint
     * has them once it leaves splash mode.
     */
    private CalculatorLanguage myLang;
    
    
    public Calculator()
    {
        // The canvas receives this MIDlet so its key handler can use the calculator fields
        // directly.
        myCanvas   = new MainCanvas(this);
        myDisplay  = Display.getDisplay(this);
        arg = "0";
        float1 = new Float("0");
        float2 = new Float("0");
        prevFloat = new Float("0");
        memory = new Float("0");
        // '=' in both fields means no operation is waiting and none will be repeated.
        operator = keyOperator = '=';
        zero = true;
        pending = decimal = false;
        decCount = decCountMax = memDecCount = 0;
        // Precision is a single static setting: formatResult changes it for each result and isZero
        // restores it after its own call, so this only sets the starting value.
        Float.setPrecision(PRECISION);
        // An IOException stops loading at the failing image, so that image and any image loaded
        // after it stay null.
        try {
            basicImage = Image.createImage("/basic.png");
            memoryImage = Image.createImage("/memory.png");
            extendImage = Image.createImage("/extend.png");
            splashImage = Image.createImage("/splash.png");
        } catch (IOException ioe) {
            System.err.println(ioe.toString());
        }
    }

    /**
     * startApp method invoked when Application is started to Run
     */
    public void startApp() throws MIDletStateChangeException
    {
        // startApp runs again after every resume from pause; the startUp flag keeps language
        // choice and setCurrent to the first call.
        if (startUp) {
            try {
                // If the property is absent, getProperty returns null and startsWith throws a
                // NullPointerException, which the catch turns into the English fallback; only the
                // two-letter prefix is compared, so "es-ES" and "es-MX" both pick Spanish.
                String language = System.getProperty("microedition.locale");
                if (language.startsWith("es"))
                    myLang = new CalculatorSpanish();
                else if (language.startsWith("pt"))
                    myLang = new CalculatorPortuguese();
                else if (language.startsWith("fr"))
                    myLang = new CalculatorFrench();
                else
                    myLang = new CalculatorEnglish();
            } catch (Exception e) {
                System.err.println("microedition.locale not available");
                myLang = new CalculatorEnglish();
            }
            myDisplay.setCurrent(myCanvas);
            startUp = false;
        }
    }

    /**
     * Pauses this Application
     */
    public void pauseApp(){}

    /**
     * Destroys this Application
     */
    public void destroyApp(boolean unconditional){}

    /**
     * Applies the waiting operator to float1 and the operand parsed from arg, then prepares for a
     * new entry. Example: after 12, '+', 30 it sets float2 and prevFloat to 30, float1 to 42 and
     * arg to "42". When zero is still set, as when '+' is followed by '-', no arithmetic runs and
     * the caller just stores the new operator, so a second operator key only changes the
     * operation.
     */
    public void processOper() {
        // pending marks a value produced by memory, square root, reciprocal or a sign change.
        // Clearing zero makes that value count as an entered operand, so the operator is applied
        // rather than skipped.
        if (pending) {
            zero = false;
            pending = false;
        }
        float2 = new Float(arg);
        // Captured before the arithmetic, so prevFloat keeps the right operand rather than the
        // result, which is what a FIRE repeat needs.
        prevFloat = float2;
        if (!zero) {
            // With operator '=' nothing is applied: the typed value just becomes the new left
            // operand and arg stays as typed.
            if (operator != '=') {
                switch (operator) {
                    case '+': float2 = Math.add(float1, float2); break;
                    case '-': float2 = Math.subtract(float1, float2); break;
                    case '*': float2 = Math.multiply(float1, float2); break;
                    case '/':
                        try {
                            float2 = Math.divide(float1, float2);
                        } catch (ArithmeticException ae) {
                            // A division that throws ArithmeticException zeroes all three
                            // operands; operator then becomes '=' so the failed operation is not
                            // carried on.
                            error = true;
                            float1 = new Float("0");
                            float2 = new Float("0");
                            prevFloat = new Float("0");
                        };
                        break;
                }
                if (!error) {
                    float1 = float2;
                } else {
                    operator = '=';
                }
                // Writes the result into arg, formatted with decCountMax as the precision.
                formatResult();
            }
            else float1 = float2;
        }
        // Closing the entry makes the next digit replace the result instead of appending to it.
        zero = true;
        decimal = false;
        decCount = 0;
        keyOperator = '=';
    }
 
    /**
     * Toggles a leading '-' on the display text and reparses it. The caller skips this for zero;
     * "-0" appears only for a nonzero value too small for the display, which shows as "0".
     * pending makes the next operator take the changed value.
     */
    private void switchSign() {
        if (arg.charAt(0) == '-') {
            arg = arg.substring(1, arg.length());
        }
        else {
            arg = "-" + arg;
        }
        // float2 is reparsed from the text, so the sign change applies to exactly what is shown,
        // including any rounding formatResult did.
        float2 = new Float(arg);
        pending = true;
    }
    
    /**
     * Turns float2 into arg so it fits DISPLAY_SIZE, or sets error when the integer part alone is
     * too long. Worked example: if the text is "12.500", i is 2 at the point and trailing zeros
     * are cut to "12.5"; text "7.000" is cut to "7." and then to "7".
     */
    private void formatResult() {
        Float.setPrecision(decCountMax);
        arg = float2.toString();
        int i;
        // i stops at the first '.', or at arg.length() when there is none, so it counts the sign
        // and the integer digits.
        for (i=0; i<arg.length() && arg.charAt(i)!='.'; ++i);
        // Dropping decimals cannot shorten the part before the point, so more than 13 characters
        // there, such as a 14-digit integer, is reported as an error with all operands zeroed.
        if (i > DISPLAY_SIZE) {
            error = true;
            arg = "0";
            float1 = new Float("0");
            float2 = new Float("0");
            prevFloat = new Float("0");
            return;
        }
        // Each pass lowers the shared static precision by one and reformats, trading decimals for
        // room; the lowered precision stays in effect until the next caller sets it.
        while(arg.length() > DISPLAY_SIZE) {
            Float.setPrecision(Float.getPrecision() - 1);
            arg = float2.toString();
        }
        // The lengths differ only when a point exists, so zeros are trimmed from a fractional part
        // only and never from an integer such as "100".
        if (arg.length() != i) {
            // max ends at the last character that is not '0', which is the point itself when all
            // decimals are zero.
            int max = 0;
            for (int j=0; j<arg.length(); ++j) {
                if (arg.charAt(j) != '0')
                    max = j;
            }
            arg = arg.substring(0, max+1);
        }
        // Cutting at i removes a point left last by the trimming above.
        if (arg.endsWith(".")) {
            arg = arg.substring(0, i);
        }
    }
    
    /**
     * Reports whether f prints as zero at full PRECISION, saving and restoring the shared
     * precision so the value last set by formatResult stays in effect. Any character other than
     * '0' or '.', a minus sign included, makes the answer false.
     */
    public boolean isZero(Float f) {
        int j = Float.getPrecision();
        Float.setPrecision(PRECISION);
        String fs = f.toString();
        Float.setPrecision(j);
        for (int i=0; i<fs.length(); i++) {
            if (fs.charAt(i) != '0' && fs.charAt(i) != '.')
                return false;
        }
        return true;
    }
    
    /*Main Canvas that will have key events*/
    static class MainCanvas extends Canvas implements TimerAction
    {
        /**
         * fntCalc draws the title and result field, fntCmd the softkey labels. panelFlag is 'B',
         * 'M' or 'E'; it selects both the image drawn and what the four direction keys do.
         */
        Font fntCalc, fntCmd;
        char panelFlag;                            //flag to indicate the state

        /**
         * errorThread is reused while it is still alive; splashThread is created once, on the
         * first splash paint.
         */
        private MyTimer    errorThread;
        private MyTimer    splashThread;
        /**
         * While true, paint draws only the splash image; actionPerformed is the only place it is
         * cleared.
         */
        private boolean    splash;

        private final Calculator calculator;

        /**
         * Main Canvas constructor
         */
        public MainCanvas(Calculator calculator)
        {
            this.calculator = calculator;
            fntCalc = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            fntCmd = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            panelFlag = 'B';   // 'B' for Basic Panel
            splash = true;
        } // constructor

        /**
         * Draws either the splash image or the full calculator: title bar with panel name and
         * memory marker, the panel image for panelFlag, the result field with arg or the error
         * text, and the two softkey labels.
         */
        public void paint(Graphics g)
        {
            clearCanvas(g);
            if (splash) {
                g.drawImage(calculator.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Every repaint during the splash passes here; the null check makes sure only one
                // splash timer is started.
                if (splashThread == null) {
                    splashThread = new MyTimer(SPLASH_TIMER, this);
                    splashThread.start();
                }
                return; 
            }
            g.setFont(fntCalc);
            g.setColor(BLUE);                        // Draw the blue title
            // The title bar is RESULT_H + 1 pixels tall, with a black rule drawn just under it.
            g.fillRect(0,0,getWidth(),RESULT_H+1);   // background rectangle.
            g.setColor(BLACK);
            g.drawLine(0,RESULT_H+1,getWidth()-1,RESULT_H+1);
            g.setColor(WHITE);                    // Draw the panel name
            if (panelFlag == 'B')
                g.drawString(calculator.myLang.BASIC, getWidth()/2, TITLE_Y, Graphics.TOP | Graphics.HCENTER);
            else if (panelFlag == 'M')
                g.drawString(calculator.myLang.MEMORY, getWidth()/2, TITLE_Y, Graphics.TOP | Graphics.HCENTER);
            else
                g.drawString(calculator.myLang.EXTENDED, getWidth()/2, TITLE_Y, Graphics.TOP | Graphics.HCENTER);
            
            // display the panel image            
            if (panelFlag == 'B') try {
                g.drawImage(calculator.basicImage, getWidth()/2, UI_Y, Graphics.TOP | Graphics.HCENTER);
            } catch (Exception e) {
                System.err.println(e.toString());
            } else if (panelFlag == 'M')
                try {
                    g.drawImage(calculator.memoryImage, getWidth()/2, UI_Y, Graphics.TOP | Graphics.HCENTER);
                } catch (Exception e) {
                    System.err.println(e.toString());
                } else try {
                    g.drawImage(calculator.extendImage, getWidth()/2, UI_Y, Graphics.TOP | Graphics.HCENTER);
                } catch (Exception e) {
                    System.err.println(e.toString());
                }
            // Drawn in white on the title bar whenever isZero finds memory nonzero; clearing
            // memory on the memory panel removes it.
            if (!calculator.isZero(calculator.memory)) {
                g.drawString("M", 105, TITLE_Y, Graphics.TOP | Graphics.HCENTER);
            }
            
            g.setColor(WHITE);
            // The text is right-aligned at x 122, inside the field's right edge at 127.
            g.fillRect(RESULT_X, RESULT_Y, RESULT_W, RESULT_H);
            g.setColor(BLACK);
            g.drawRect(RESULT_X, RESULT_Y, RESULT_W, RESULT_H);
            // While error is set the field shows the localized error text instead of arg, until
            // actionPerformed clears the flag.
            if (calculator.error)
                g.drawString(calculator.myLang.ERROR, 122, 104, Graphics.TOP | Graphics.RIGHT);
            else
                g.drawString(calculator.arg, 122, 104, Graphics.TOP | Graphics.RIGHT);
            g.setFont(fntCmd);
            // Labels for the two softkeys handled below: KEY_LEFTSOFT exits and KEY_RIGHTSOFT
            // types a decimal point.
            g.drawString(calculator.myLang.EXIT, 2, getHeight()-10, Graphics.TOP | Graphics.LEFT);
            g.drawString(calculator.myLang.DECIMAL, getWidth()-1, getHeight()-10, Graphics.TOP | Graphics.RIGHT);
        } // paint()
       
        /**
         * Method to clear the screen.
         * @param g: Graphics object used to clear the screen. (passed in from paint() ).
         */
        private void clearCanvas(Graphics g)
        {
            g.setColor(LT_GREY);             //sets color to a lite greyish color
            g.fillRect(0, 0, getWidth(), getHeight());
        } // clearCanvas

        /**
         * Dispatches each key: FIRE and the four directions by game action, anything else by raw
         * key code, then starts or extends the error timer if the key set error. The direction
         * keys depend on the panel: basic gives + / * -, memory gives add, clear, recall and
         * subtract, extended gives square root, percentage, sign change and reciprocal.
         */
        public void keyPressed(int keyCode)
        {
            // Map the key to a game action first:
            int gameKey = 0;
            try {
                // getGameAction throws IllegalArgumentException for an invalid key code; gameKey
                // then stays 0 and the key falls through to the raw key code switch.
                gameKey = getGameAction(keyCode);
            } catch (Exception e) {
                System.err.println(e.toString());
            }
            switch (gameKey)
            {
                case Canvas.FIRE: //OK button
                    // FIRE acts as '='. With an operator waiting, processOper evaluates it;
                    // otherwise, if an earlier FIRE left keyOperator set, the last operation is
                    // repeated.
                    if (calculator.operator != '=') {
                        calculator.processOper();
                    }
                    else if (calculator.keyOperator != '=') {
                        // Repeat the last operation with the previous operand:
                        switch (calculator.keyOperator) {
                            // Repeating uses the stored right operand: after 5 + 3 FIRE shows 8,
                            // another FIRE computes 8 + 3 = 11 and a third gives 14.
                            case '+': calculator.float2 =
                                    Math.add(calculator.float2, calculator.prevFloat);
                                    break;
                            case '-': calculator.float2 =
                                    Math.subtract(calculator.float2, calculator.prevFloat);
                                    break;
                            case '*': calculator.float2 =
                                    Math.multiply(calculator.float2, calculator.prevFloat);
                                    break;
                            case '/': try {
                                          calculator.float2 =
                                             Math.divide(calculator.float2, calculator.prevFloat);
                                      } catch (ArithmeticException ae) {
                                          calculator.error = true;
                                          calculator.float1 = new Float("0");
                                          calculator.float2 = new Float("0");
                                          calculator.prevFloat = new Float("0");
                                      }
                                      break;
                        }
                        calculator.float1 = calculator.float2;
                        calculator.formatResult();
                    }
                    calculator.zero = true;
                    calculator.decimal = false;
                    calculator.decCount = 0;
                    // Copying operator into keyOperator before clearing it is what makes a repeat
                    // possible; digit keys set keyOperator back to '=' so a new entry stops the
                    // repeat.
                    if (calculator.operator != '=')
                        calculator.keyOperator = calculator.operator;
                    calculator.operator = '=';
                    this.repaint();
                    break;

                //Up button
                case Canvas.UP:
                    // Evaluating before storing the new operator makes chained input work left to
                    // right: 2 + 3 + shows 5 before the second '+' is stored.
                    if (panelFlag == 'B') {
                        // '+' addition:
                        calculator.processOper();
                        calculator.operator = '+';
                    }
                    else if (panelFlag == 'M') {
                        try {
                            // Memory add uses float2, the value last typed or computed; if the add
                            // throws NumberFormatException, memory is reset to zero.
                            calculator.memory = Math.add(calculator.memory, calculator.float2);
                        } catch (NumberFormatException e) {
                            System.err.println(e.toString());
                            calculator.memory = new Float("0");
                        }
                        // Memory keeps the widest precision seen so far so that recall formats it
                        // with enough decimals.
                        calculator.memDecCount = java.lang.Math.max(calculator.memDecCount, calculator.decCountMax);
                        // The entry is closed so the next digit starts fresh, while pending lets
                        // an operator still take the displayed value.
                        calculator.zero = true;
                        calculator.decimal = false;
                        calculator.decCount = 0; 
                        calculator.pending = true;
                    }
                    else {
                        // 'v' square root
                        calculator.zero = true;
                        calculator.pending = true;
                        calculator.decimal = false;
                        calculator.decCount = 0;
                        try {
                            // The root is taken of float2; an ArithmeticException sets error and
                            // zeroes the operands.
                            calculator.float2 = Math.sqrt(calculator.float2);
                        } catch (ArithmeticException ae) {
                            calculator.error = true;
                            calculator.float1 = new Float("0");
                            calculator.float2 = new Float("0");
                            calculator.prevFloat = new Float("0");
                        };
                        // Setting 'S' drops any waiting binary operator; processOper has no case
                        // for 'S', so the next operator key simply takes the root as float1.
                        calculator.operator = 'S';
                        // A root can need every decimal, so it is formatted at full PRECISION.
                        calculator.decCountMax = PRECISION;
                        calculator.formatResult();
                    }
                    this.repaint();
                    break;
                    
                //Left button
                case Canvas.LEFT:
                    if (panelFlag == 'B') {
                        // '/' division:
                        calculator.processOper();
                        calculator.operator = '/';
                        // Raised only after processOper, so it applies when this division is later
                        // evaluated: 1 / 3 then formats with up to 12 decimals, which formatResult
                        // trims to fit the field.
                        calculator.decCountMax = PRECISION;
                    }
                    else if (panelFlag == 'M') {
                        // Clearing memory also resets its decimal count, so later memory adds
                        // count decimals afresh.
                        calculator.memory = new Float("0");
                        calculator.memDecCount = 0;
                    }
                    else {
                        // '%' percentage:
                        calculator.zero = false;
                        // Takes float2 percent of float1 whatever the waiting operator: with 200
                        // '+' 10, float2 becomes 200 × 10 / 100 = 20 and arg "20", so the next
                        // FIRE gives 220. zero is cleared above so that operator is then applied
                        // to the percentage.
                        Float hundred = new Float("100");
                        switch(calculator.operator) {
                            case '+': calculator.float2 =
                                    Math.multiply(calculator.float1,
                                       Math.divide(calculator.float2, hundred));
                                    break;
                            case '-': calculator.float2 =
                                    Math.multiply(calculator.float1,
                                       Math.divide(calculator.float2, hundred));
                                    break;
                            case '*': calculator.float2 =
                                    Math.multiply(calculator.float1,
                                       Math.divide(calculator.float2, hundred));
                                    break;
                            case '/': try {
                                          calculator.float2 =
                                             Math.multiply(calculator.float1,
                                                Math.divide(calculator.float2, hundred));
                                      } catch (ArithmeticException ae) {
                                          calculator.error = true;
                                          calculator.float1 = new Float("0");
                                          calculator.float2 = new Float("0");
                                          calculator.prevFloat = new Float("0");
                                      }
                                      break;
                            // With no waiting operator there is no base value, so the result is 0
                            // and the entry is closed.
                            default:  calculator.float2 = new Float("0");
                                      calculator.zero = true;
                                      calculator.decimal = false;
                                      calculator.decCount = 0;
                        }
                        // A percentage can have more decimals than its operands, as a product can.
                        calculator.decCountMax = PRECISION;
                        calculator.formatResult();
                    }
                    this.repaint();
                    break;
                    
                //Right button
                case Canvas.RIGHT:
                    if (panelFlag == 'B') {
                        // '*' multiplication:
                        calculator.processOper();
                        calculator.operator = '*';
                        // A product can have more decimals than either operand, so multiplication
                        // allows the full PRECISION too.
                        calculator.decCountMax = PRECISION;
                    }
                    else if (panelFlag == 'M') {
                        // Recall puts memory into float2 and arg, widening decCountMax so the
                        // stored decimals are shown; pending makes the next operator use it.
                        calculator.float2 = calculator.memory;
                        calculator.decCountMax = java.lang.Math.max(calculator.decCountMax, calculator.memDecCount);
                        calculator.formatResult();
                        calculator.zero = true;
                        calculator.pending = true;
                        calculator.decimal = false;
                        calculator.decCount = 0; 
                    }
                    else if (!calculator.isZero(calculator.float2)) {
                        // Switch sign:
                        calculator.switchSign();
                    }
                    this.repaint();
                    break;

                //Down button
                case Canvas.DOWN:
                    if (panelFlag == 'B') {
                        // '-' subtraction:
                        calculator.processOper();
                        calculator.operator = '-';
                    }
                    else if (panelFlag == 'M') {
                        // Memory subtract mirrors memory add above, taking float2 away from the
                        // stored value.
                        calculator.memory = Math.subtract(calculator.memory, calculator.float2);
                        calculator.memDecCount = java.lang.Math.max(calculator.memDecCount, calculator.decCountMax);
                        calculator.zero = true;
                        calculator.decimal = false;
                        calculator.decCount = 0; 
                        calculator.pending = true;
                    }
                    else {
                        // 'R' reciprocal:
                        calculator.zero = true;
                        calculator.pending = true;
                        calculator.decimal = false;
                        calculator.decCount = 0;
                        try {
                            // Divides 1 by float2, so 4 gives 0.25; an ArithmeticException from
                            // Math.divide sets error and zeroes the operands.
                            calculator.float2 = Math.divide(new Float("1"), calculator.float2);
                        } catch (ArithmeticException ae) {
                            calculator.error = true;
                            calculator.float1 = new Float("0");
                            calculator.float2 = new Float("0");
                            calculator.prevFloat = new Float("0");
                        };
                        // Like 'S' for square root, 'R' drops any waiting operator and lets the
                        // next operator key take the reciprocal as float1.
                        calculator.operator = 'R';
                        calculator.decCountMax = PRECISION;
                        calculator.formatResult();
                    }
                    this.repaint();
                    break;
                    
                //Default
                default:
                    // Check the system keycodes:
                    switch (keyCode)
                    {
                        // The OK key cycles the panels B, M, E and back to B; only panelFlag
                        // changes and all calculation state is kept.
                        case KEY_OK: //OK
                            if (panelFlag == 'B')
                                panelFlag = 'M';
                            else if (panelFlag == 'M')
                                panelFlag = 'E';
                            else
                                panelFlag = 'B';
                            this.repaint();
                            break;
                        
                        //Left Softkey
                        case KEY_LEFTSOFT:
                            // The left softkey ends the MIDlet through notifyDestroyed.
                            calculator.notifyDestroyed();

                            break;

                        //Right Softkey
                        case KEY_RIGHTSOFT:
                            // A fresh entry becomes "0."; otherwise a point is appended only if
                            // none was typed and there is room, and decimal is set in every case.
                            if (calculator.arg.equals("0") || calculator.zero) {
                                                  // Start a new number with '0.':
                                calculator.arg = "0.";
                                calculator.zero  = false;
                            }
                            else if (!calculator.decimal && calculator.arg.length() < DISPLAY_SIZE) {
                                                  // Append a decimal point '.':
                                calculator.arg += ".";
                            }
                            calculator.float2  = new Float(calculator.arg);
                            calculator.decimal = true;
                            this.repaint();
                            break;

                        // Each digit key works the same way: a fresh entry (arg "0" or zero set)
                        // is replaced by the digit, otherwise the digit is appended while arg is
                        // shorter than 13 characters and fewer than 12 decimals were typed. For 0,
                        // a fresh entry stays "0", so leading zeros never pile up: 0, 0, 7 shows
                        // "7".
                        case Canvas.KEY_NUM0:
                            if (calculator.arg.equals("0") || calculator.zero) {
                                calculator.arg = "0";
                                calculator.zero  = false;
                            }
                            else if (calculator.arg.length() < DISPLAY_SIZE && calculator.decCount < PRECISION) {
                                                  // Append a '0' to the display text:
                                calculator.arg += "0";
                                // Only digits after the point count toward decCount, and
                                // decCountMax keeps the largest count so + and - results show that
                                // many decimals.
                                if (calculator.decimal) {
                                    ++calculator.decCount;
                                    calculator.decCountMax = java.lang.Math.max(calculator.decCount, calculator.decCountMax);
                                }
                            }
                            // float2 is reparsed after every digit so it always matches the text,
                            // and keyOperator '=' keeps FIRE from repeating the previous operation
                            // onto the new entry.
                            calculator.float2  = new Float(calculator.arg);
                            calculator.keyOperator = '=';
                            this.repaint();
                            break;
                            
                        case Canvas.KEY_NUM1:
                            if (calculator.arg.equals("0") || calculator.zero) {
                                calculator.arg = "1";
                                calculator.zero  = false;
                            }
                            else if (calculator.arg.length() < DISPLAY_SIZE && calculator.decCount < PRECISION) {
                                                  // Append a '1' to the display text:
                                calculator.arg += "1";
                                if (calculator.decimal)
                                    ++calculator.decCount;
                                calculator.decCountMax = java.lang.Math.max(calculator.decCount, calculator.decCountMax);
                            }
                            calculator.float2  = new Float(calculator.arg);
                            calculator.keyOperator = '=';
                            this.repaint();
                            break;
                            
                        case Canvas.KEY_NUM2:
                            if (calculator.arg.equals("0") || calculator.zero) {
                                calculator.arg = "2";
                                calculator.zero  = false;
                            }
                            else if (calculator.arg.length() < DISPLAY_SIZE && calculator.decCount < PRECISION) {
                                                  // Append a '2' to the display text:
                                calculator.arg += "2";
                                if (calculator.decimal) {
                                    ++calculator.decCount;
                                    calculator.decCountMax = java.lang.Math.max(calculator.decCount, calculator.decCountMax);
                                }
                            }
                            calculator.float2  = new Float(calculator.arg);
                            calculator.keyOperator = '=';
                            this.repaint();
                            break;
                            
                        case Canvas.KEY_NUM3:
                            if (calculator.arg.equals("0") || calculator.zero) {
                                calculator.arg = "3";
                                calculator.zero  = false;
                            }
                            else if (calculator.arg.length() < DISPLAY_SIZE && calculator.decCount < PRECISION) {
                                                  // Append a '3' to the display text:
                                calculator.arg += "3";
                                if (calculator.decimal) {
                                    ++calculator.decCount;
                                    calculator.decCountMax = java.lang.Math.max(calculator.decCount, calculator.decCountMax);
                                }
                            }
                            calculator.float2  = new Float(calculator.arg);
                            calculator.keyOperator = '=';
                            this.repaint();
                            break;
                            
                        case Canvas.KEY_NUM4:
                            if (calculator.arg.equals("0") || calculator.zero) {
                                calculator.arg = "4";
                                calculator.zero  = false;
                            }
                            else if (calculator.arg.length() < DISPLAY_SIZE && calculator.decCount < PRECISION) {
                                                  // Append a '4' to the display text:
                                calculator.arg += "4";
                                if (calculator.decimal) {
                                    ++calculator.decCount;
                                    calculator.decCountMax = java.lang.Math.max(calculator.decCount, calculator.decCountMax);
                                }
                            }
                            calculator.float2  = new Float(calculator.arg);
                            calculator.keyOperator = '=';
                            this.repaint();
                            break;
                            
                        case Canvas.KEY_NUM5:
                            if (calculator.arg.equals("0") || calculator.zero) {
                                calculator.arg = "5";
                                calculator.zero  = false;
                            }
                            else if (calculator.arg.length() < DISPLAY_SIZE && calculator.decCount < PRECISION) {
                                                  // Append a '5' to the display text:
                                calculator.arg += "5";
                                if (calculator.decimal) {
                                    ++calculator.decCount;
                                    calculator.decCountMax = java.lang.Math.max(calculator.decCount, calculator.decCountMax);
                                }
                            }
                            calculator.float2  = new Float(calculator.arg);
                            calculator.keyOperator = '=';
                            this.repaint();
                            break;
                            
                        case Canvas.KEY_NUM6:
                            if (calculator.arg.equals("0") || calculator.zero) {
                                calculator.arg = "6";
                                calculator.zero  = false;
                            }
                            else if (calculator.arg.length() < DISPLAY_SIZE && calculator.decCount < PRECISION) {
                                                  // Append a '6' to the display text:
                                calculator.arg += "6";
                                if (calculator.decimal) {
                                    ++calculator.decCount;
                                    calculator.decCountMax = java.lang.Math.max(calculator.decCount, calculator.decCountMax);
                                }
                            }
                            calculator.float2  = new Float(calculator.arg);
                            calculator.keyOperator = '=';
                            this.repaint();
                            break;
                            
                        case Canvas.KEY_NUM7:
                            if (calculator.arg.equals("0") || calculator.zero) {
                                calculator.arg = "7";
                                calculator.zero  = false;
                            }
                            else if (calculator.arg.length() < DISPLAY_SIZE && calculator.decCount < PRECISION) {
                                                  // Append a '7' to the display text:
                                calculator.arg += "7";
                                if (calculator.decimal) {
                                    ++calculator.decCount;
                                    calculator.decCountMax = java.lang.Math.max(calculator.decCount, calculator.decCountMax);
                                }
                            }
                            calculator.float2  = new Float(calculator.arg);
                            calculator.keyOperator = '=';
                            this.repaint();
                            break;
                            
                        case Canvas.KEY_NUM8:
                            if (calculator.arg.equals("0") || calculator.zero) {
                                calculator.arg = "8";
                                calculator.zero  = false;
                            }
                            else if (calculator.arg.length() < DISPLAY_SIZE && calculator.decCount < PRECISION) {
                                                  // Append a '8' to the display text:
                                calculator.arg += "8";
                                if (calculator.decimal) {
                                    ++calculator.decCount;
                                    calculator.decCountMax = java.lang.Math.max(calculator.decCount, calculator.decCountMax);
                                }
                            }
                            calculator.float2  = new Float(calculator.arg);
                            calculator.keyOperator = '=';
                            this.repaint();
                            break;
                            
                        case Canvas.KEY_NUM9:
                            if (calculator.arg.equals("0") || calculator.zero) {
                                calculator.arg = "9";
                                calculator.zero  = false;
                            }
                            else if (calculator.arg.length() < DISPLAY_SIZE && calculator.decCount < PRECISION) {
                                                  // Append a '9' to the display text:
                                calculator.arg += "9";
                                if (calculator.decimal) {
                                    ++calculator.decCount;
                                    calculator.decCountMax = java.lang.Math.max(calculator.decCount, calculator.decCountMax);
                                }
                            }
                            calculator.float2  = new Float(calculator.arg);
                            calculator.keyOperator = '=';
                            this.repaint();
                            break;

                        // Clear entry keeps float1 and operator: 5 + 7, clear, 3, FIRE gives 8.
                        case Canvas.KEY_STAR:
                            // Clear one element:
                            calculator.arg     = "0";
                            calculator.float2  = new Float(calculator.arg);
                            calculator.zero    = true;
                            calculator.decimal = false;
                            calculator.decCount = 0;
                            this.repaint();
                            break;
                            
                        // Clear all resets both operands, both operator fields, the decimal counts
                        // and the static precision; memory is kept, and prevFloat is kept but goes
                        // unused until the next evaluation sets it again.
                        case Canvas.KEY_POUND:
                            // Clear everything:
                            calculator.arg     = "0";
                            calculator.float1  = new Float(calculator.arg);
                            calculator.float2  = new Float(calculator.arg);
                            calculator.zero    = true;
                            calculator.decimal = false;
                            calculator.decCount = 0;
                            calculator.decCountMax = 0;
                            Float.setPrecision(PRECISION);
                            
                            calculator.operator = calculator.keyOperator = '=';
                            this.repaint();
                            break;

                        default:
                            break;
                    } // switch (keyCode)
                    break;
            } // switch (gameKey)
            
            // Any branch above may have set error. A timer still running gets ERROR_TIMER written
            // back into its delay field instead of a second timer being started; otherwise a new
            // timer is created.
            if (calculator.error) {
                if (errorThread != null && errorThread.isAlive()) {
                    errorThread.delay = ERROR_TIMER;
                } else {
                    errorThread = new MyTimer(ERROR_TIMER, this);
                    errorThread.start();
                }
            }
        } // keyPressed

        /**
         * TimerAction callback shared by the splash and error timers, since both receive this
         * canvas: it clears error, puts "0" back into arg and float2, leaves splash mode and
         * repaints, while float1, operator and memory stay as they are.
         */
        public void actionPerformed()
        {
            calculator.arg     = "0";
            calculator.float2  = new Float(calculator.arg);
            calculator.error   = false;
            splash = false;
            this.repaint();
        } // actionPerformed

    } // class MainCanvas
}
