/*
 * Assigns Spanish text to all eight CalculatorLanguage strings in the constructor; only MEMORY,
 * EXTENDED, ERROR and EXIT differ from the Portuguese values.
 */
package com.garnera.j2me.midlets.calculator;

/**
 * Spanish strings, set on the inherited CalculatorLanguage fields.
 */
class CalculatorSpanish extends CalculatorLanguage
{
	// //////////////////////////////////////////////////////////////////////////////////
	// constructors
	// //////////////////////////////////////////////////////////////////////////////////
	CalculatorSpanish()
	{
		TITLE = "Calculadora";
		BASIC = "B\u00E1sica";
		MEMORY = "Memoria";
		EXTENDED = "Extendida";
		MODE = "MODO";
		DECIMAL = "[  \u00B7  ]";
		ERROR = "ERROR";
		EXIT = "SALIR";
	};
}
