/*
 * Checks how Float parses and displays numbers, and what each Math operation returns, always
 * through the text that toString writes. The display precision is a single static setting, so
 * every check sets it through text just before reading.
 */
package com.garnera.iden.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The rules of Float's text and of each Math operation.
 */
public class MathTest
{
    private static String text(Float f, int precision) {
        Float.setPrecision(precision);
        return f.toString();
    }

    private static Float f(String text) {
        return new Float(text);
    }

    @Test
    public void toStringWritesExactlyThePrecisionCutNotRounded() {
        // "0." parses to mantissa 0 and exponent 0. At precision 2 the digits become "000", are
        // stripped to nothing and padded back to "000", and the point then gives 0.00.
        assertEquals("0.00", text(f("0."), 2));
        assertEquals("12", text(f("12."), 0));
        assertEquals("-0.500", text(f("-0.5"), 3));
        assertEquals("-1.9", text(f("-1.99"), 1));
        // -0.5 is mantissa -5 with exponent -1, so shift is -1 and no digit is left; a zero gets
        // no sign.
        assertEquals("0", text(f("-0.5"), 0));
        assertEquals("0.0", text(f("-0.01"), 1));
    }

    @Test
    public void addAndSubtractAreExact() {
        assertEquals("0.300000000000", text(Math.add(f("0.1"), f("0.2")), 12));
        assertEquals("-2.25", text(Math.subtract(f("5"), f("7.25")), 2));
    }

    @Test
    public void multiplyIsExactAndKeepsTheWholeIntegerPart() {
        assertEquals("2469135.782", text(Math.multiply(f("1234567.891"), f("2")), 3));
        assertEquals("-6.25", text(Math.multiply(f("-2.5"), f("2.5")), 2));
        // The exact square has 26 digits. multiply keeps the first 18 and raises the exponent by
        // 8, so the tail is cut but the length stays.
        String big = text(Math.multiply(f("9999999999999"), f("9999999999999")), 0);
        assertEquals(26, big.length());
        assertEquals("999999999999800000", big.substring(0, 18));
    }

    @Test
    public void divideAndSqrtAreExactWhereTheResultEndsAndCutOtherwise() {
        // The display precision is left at 0, as formatResult may leave it.
        Float.setPrecision(0);
        Float quotient = Math.divide(f("6"), f("4"));
        // 1 / 8 feeds 10, 20 and 40 through the long division for the digits 1, 2 and 5, ending at
        // mantissa -125 and exponent -3.
        Float eighth = Math.divide(f("1"), f("-8"));
        // 1 / 3 never leaves a zero remainder, so the quotient stops at 18 threes and is cut, not
        // rounded, on display.
        Float third = Math.divide(f("1"), f("3"));
        Float root = Math.sqrt(f("6.25"));
        assertEquals("1.5", text(quotient, 1));
        assertEquals("-0.125", text(eighth, 3));
        assertEquals("0.33333333333", text(third, 11));
        assertEquals("3", text(Math.sqrt(f("9")), 0));
        assertEquals("2.5", text(root, 1));
        assertEquals("1.41421356237", text(Math.sqrt(f("2")), 11));
        assertEquals("31.622776601683", text(Math.sqrt(f("1000")), 12));
    }

    @Test
    public void divisionByZeroAndTheRootOfANegativeThrow() {
        try {
            Math.divide(f("1"), f("0."));
            fail();
        } catch (ArithmeticException expected) {
        }
        try {
            Math.sqrt(f("-4"));
            fail();
        } catch (ArithmeticException expected) {
        }
    }
}
