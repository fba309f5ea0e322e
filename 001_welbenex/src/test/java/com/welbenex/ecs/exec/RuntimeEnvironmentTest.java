/*
 * Sets LANG to de_DE, has XOpenInternational.init fill its static symbols and collator, and
 * compares them with the JDK's German locale data; LANG is cleared before asserting, so init must
 * have kept its results.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Currency;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class RuntimeEnvironmentTest {

	@Test
	void langSetsTheLocaleSymbolsAndCollator() {
		RuntimeEnvironment.setGlobalParameter("LANG", "de_DE");
		try {
			XOpenInternational.init();
		} finally {
			RuntimeEnvironment.setGlobalParameter("LANG", null);
		}
		assertEquals(',', XOpenInternational.decimalSymbol);
		assertEquals(Currency.getInstance(Locale.GERMANY).getSymbol(Locale.GERMANY).charAt(0), XOpenInternational.currencySymbol);
		assertEquals("EUR", XOpenInternational.intlCurrencySymbol);
		assertTrue(XOpenInternational.collator != null);
	}
}
