/*
 * Assigns Portuguese text to all eight CalculatorLanguage strings in the constructor, so each one
 * is set once the object exists.
 */
package com.garnera.j2me.midlets.calculator;

/**
 * Portuguese strings, set on the inherited CalculatorLanguage fields.
 */
class CalculatorPortuguese extends CalculatorLanguage
{
	// //////////////////////////////////////////////////////////////////////////////////
	// constructors
	// //////////////////////////////////////////////////////////////////////////////////
	CalculatorPortuguese()
	{
		TITLE = "Calculadora";
		BASIC = "B\u00E1sica";
		MEMORY = "Mem\u00F3ria";
		EXTENDED = "Estendida";
		MODE = "MODO";
		DECIMAL = "[  \u00B7  ]";
		ERROR = "ERRO";
		EXIT = "SAIR";
	};
}
