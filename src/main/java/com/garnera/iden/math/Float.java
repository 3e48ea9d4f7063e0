package com.garnera.iden.math;

/**
 * A decimal number for CLDC 1.0, which has no float, no double and no java.math: the value is
 * mantissa * 10^exponent, with fewer than 19 digits in the mantissa. A Float never changes; the
 * operations in Math return new ones.
 */
public class Float
{
    /**
     * 10^18: every mantissa stays below it, so the sum of two still fits in a long.
     */
    static final long LIMIT = 1000000000000000000L;

    /**
     * The number of decimals toString writes; one setting for the whole program.
     */
    private static int precision;

    final long mantissa;
    final int exponent;

    /**
     * Parses display text: an optional '-', digits, and an optional '.' with or without digits
     * after it, such as "-0.5", "12." or "0.".
     */
    public Float(String text)
    {
        int point = text.indexOf('.');
        if (point < 0) {
            mantissa = Long.parseLong(text);
            exponent = 0;
        } else {
            mantissa = Long.parseLong(text.substring(0, point) + text.substring(point + 1));
            exponent = point + 1 - text.length();
        }
    }

    /**
     * Builds mantissa * 10^exponent, cutting the digits past the 18th and dropping trailing
     * zeros.
     */
    Float(long mantissa, int exponent)
    {
        while (mantissa >= LIMIT || mantissa <= -LIMIT) {
            mantissa /= 10;
            ++exponent;
        }
        while (mantissa != 0 && mantissa % 10 == 0) {
            mantissa /= 10;
            ++exponent;
        }
        this.mantissa = mantissa;
        this.exponent = exponent;
    }

    public static void setPrecision(int decimals)
    {
        precision = decimals;
    }

    public static int getPrecision()
    {
        return precision;
    }

    /**
     * Writes the value with exactly getPrecision() decimals, and no '.' at precision 0. Digits
     * past the precision are cut, not rounded; the integer part is written whole, however long,
     * and a value that is zero at this precision gets no '-'.
     */
    public String toString()
    {
        String digits = Long.toString(mantissa < 0 ? -mantissa : mantissa);
        // shift is how many places the mantissa moves left to become the value times 10^precision
        int shift = exponent + precision;
        StringBuffer text = new StringBuffer();
        if (shift >= 0) {
            text.append(digits);
            for (int i = 0; i < shift; ++i)
                text.append('0');
        } else if (digits.length() + shift > 0) {
            text.append(digits.substring(0, digits.length() + shift));
        }
        // Strips leading zeros, then pads to one digit before the point.
        while (text.length() > 0 && text.charAt(0) == '0')
            text.deleteCharAt(0);
        boolean zero = text.length() == 0;
        while (text.length() <= precision)
            text.insert(0, '0');
        if (precision > 0)
            text.insert(text.length() - precision, '.');
        if (mantissa < 0 && !zero)
            text.insert(0, '-');
        return text.toString();
    }
}
