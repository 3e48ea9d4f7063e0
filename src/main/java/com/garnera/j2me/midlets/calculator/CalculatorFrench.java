/*
 * Supplies French display text by setting the label fields inherited from CalculatorLanguage when
 * constructed.
 */
package com.garnera.j2me.midlets.calculator;

class CalculatorFrench extends CalculatorLanguage
{
	// //////////////////////////////////////////////////////////////////////////////////
	// constructors
	// //////////////////////////////////////////////////////////////////////////////////
	CalculatorFrench()
	{
		TITLE = "Calculatrice";
		BASIC = "De base";
		// Unicode escapes keep the accented letters intact whatever encoding the source file is
		// read with.
		MEMORY = "M\u00E9moire";
		EXTENDED = "\u00C9tendue";
		MODE = "MODE";
		DECIMAL = "[  \u00B7  ]";
		ERROR = "ERREUR";
		EXIT = "QUITTER";
	};
}
