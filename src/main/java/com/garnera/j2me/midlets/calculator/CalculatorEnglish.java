/*
 * Fills every string field inherited from CalculatorLanguage with English text when the object is
 * constructed.
 */
package com.garnera.j2me.midlets.calculator;

/**
 * English strings, set on the inherited CalculatorLanguage fields.
 */
class CalculatorEnglish extends CalculatorLanguage
{
	// //////////////////////////////////////////////////////////////////////////////////
	// constructors
	// //////////////////////////////////////////////////////////////////////////////////
	CalculatorEnglish()
	{
		TITLE = "Calculator";
		BASIC = "Basic";
		MEMORY = "Memory";
		EXTENDED = "Extended";
		MODE = "MODE";
		DECIMAL = "[  \u00B7  ]";
		ERROR = "ERROR";
		// CalculatorTest expects these Basic and EXIT strings for the German locale too.
		EXIT = "EXIT";
	};
}
