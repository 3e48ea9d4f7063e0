package com.garnera.j2me.midlets.calculator;

/**
 * The strings paint draws, one subclass a language; each subclass sets all of them in its
 * constructor.
 */
abstract class CalculatorLanguage
{
	// //////////////////////////////////////////////////////////////////////////////////
	// fields
	// //////////////////////////////////////////////////////////////////////////////////
	String TITLE;
	String BASIC;
	String MEMORY;
	String EXTENDED;
	String MODE;
	String DECIMAL;
	String ERROR;
	String EXIT;
}
