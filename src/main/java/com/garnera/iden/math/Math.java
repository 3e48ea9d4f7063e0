package com.garnera.iden.math;

/**
 * Arithmetic on Float, kept to about 18 significant digits. Each operation returns a new Float
 * and leaves its arguments unchanged; none depends on Float's display precision.
 */
public class Math
{
    private Math() {}

    /**
     * Exact while the result fits in 18 digits; otherwise the digits of the operand with the
     * smaller exponent are cut.
     */
    public static Float add(Float a, Float b)
    {
        // hi has the larger exponent; its mantissa moves left while there is room, then lo's moves
        // right until the two exponents meet.
        Float hi = a.exponent >= b.exponent ? a : b;
        Float lo = hi == a ? b : a;
        long hiMantissa = hi.mantissa, loMantissa = lo.mantissa;
        int exponent = hi.exponent;
        while (exponent > lo.exponent
                && hiMantissa < Float.LIMIT / 10 && hiMantissa > -Float.LIMIT / 10) {
            hiMantissa *= 10;
            --exponent;
        }
        for (int e = lo.exponent; e < exponent; ++e)
            loMantissa /= 10;
        return new Float(hiMantissa + loMantissa, exponent);
    }

    public static Float subtract(Float a, Float b)
    {
        return add(a, new Float(-b.mantissa, b.exponent));
    }

    /**
     * Multiplies the mantissas digit by digit, so the product is exact before it is cut to 18
     * digits.
     */
    public static Float multiply(Float a, Float b)
    {
        String x = Long.toString(a.mantissa < 0 ? -a.mantissa : a.mantissa);
        String y = Long.toString(b.mantissa < 0 ? -b.mantissa : b.mantissa);
        int[] product = new int[x.length() + y.length()];
        for (int i = 0; i < x.length(); ++i)
            for (int j = 0; j < y.length(); ++j)
                product[i + j + 1] += (x.charAt(i) - '0') * (y.charAt(j) - '0');
        for (int k = product.length - 1; k > 0; --k) {
            product[k - 1] += product[k] / 10;
            product[k] %= 10;
        }
        long mantissa = 0;
        int exponent = a.exponent + b.exponent;
        for (int k = 0; k < product.length; ++k) {
            if (mantissa < Float.LIMIT / 10)
                mantissa = mantissa * 10 + product[k];
            else
                ++exponent;
        }
        return new Float((a.mantissa < 0) != (b.mantissa < 0) ? -mantissa : mantissa, exponent);
    }

    /**
     * Long division, one decimal at a time until the remainder is 0 or the quotient has 18
     * digits.
     * @throws ArithmeticException when b is zero
     */
    public static Float divide(Float a, Float b)
    {
        if (b.mantissa == 0)
            throw new ArithmeticException("division by zero");
        long divisor = b.mantissa < 0 ? -b.mantissa : b.mantissa;
        long remainder = a.mantissa < 0 ? -a.mantissa : a.mantissa;
        long quotient = remainder / divisor;
        remainder %= divisor;
        int exponent = a.exponent - b.exponent;
        while (remainder != 0 && quotient < Float.LIMIT / 10) {
            // 10 * remainder can pass a long, so it is built by adding remainder ten times and
            // taking the divisor off each time it is reached.
            long next = 0;
            int digit = 0;
            for (int i = 0; i < 10; ++i) {
                next += remainder;
                if (next >= divisor) {
                    next -= divisor;
                    ++digit;
                }
            }
            quotient = quotient * 10 + digit;
            remainder = next;
            --exponent;
        }
        return new Float((a.mantissa < 0) != (b.mantissa < 0) ? -quotient : quotient, exponent);
    }

    /**
     * The square root, digit by digit as on paper, until the remainder is 0 or the root has 17
     * digits.
     * @throws ArithmeticException when a is negative
     */
    public static Float sqrt(Float a)
    {
        if (a.mantissa < 0)
            throw new ArithmeticException("square root of a negative number");
        long mantissa = a.mantissa;
        int exponent = a.exponent;
        // The digits are taken in pairs, so the exponent must be even.
        if (exponent % 2 != 0) {
            if (mantissa < Float.LIMIT / 10) {
                mantissa *= 10;
                --exponent;
            } else {
                mantissa /= 10;
                ++exponent;
            }
        }
        String digits = Long.toString(mantissa);
        if (digits.length() % 2 != 0)
            digits = "0" + digits;
        exponent /= 2;
        long root = 0, remainder = 0;
        // After the given digits, pairs of zeros follow while a remainder is left and the root is
        // short of 17 digits; past that, remainder * 100 could pass a long.
        for (int i = 0; i < digits.length() || (remainder != 0 && root < Float.LIMIT / 100);
                i += 2) {
            if (i < digits.length())
                remainder = remainder * 100 + Integer.parseInt(digits.substring(i, i + 2));
            else {
                remainder *= 100;
                --exponent;
            }
            // The next digit is the largest d with (20 * root + d) * d <= remainder.
            int d = 0;
            while ((20 * root + d + 1) * (d + 1) <= remainder)
                ++d;
            remainder -= (20 * root + d) * d;
            root = root * 10 + d;
        }
        return new Float(root, exponent);
    }
}
