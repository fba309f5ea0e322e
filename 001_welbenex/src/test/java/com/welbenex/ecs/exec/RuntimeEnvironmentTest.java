package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Currency;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class RuntimeEnvironmentTest {

	@Test
	void setValuesWinOverSystemPropertiesAndTruthIsRead() {
		System.setProperty("RTE-TEST", "yes");
		assertTrue(RuntimeEnvironment.isGlobalParameter("RTE-TEST"));
		RuntimeEnvironment.setGlobalParameter("RTE-TEST", "Off");
		assertEquals("Off", RuntimeEnvironment.getGlobalParameter("RTE-TEST"));
		assertFalse(RuntimeEnvironment.isGlobalParameter("RTE-TEST", true));
		RuntimeEnvironment.setGlobalParameter("RTE-TEST", null);
		assertTrue(RuntimeEnvironment.isGlobalParameter("RTE-TEST"));
		assertTrue(RuntimeEnvironment.isGlobalParameter("RTE-UNSET", true));
		assertFalse(RuntimeEnvironment.isGlobalParameter("RTE-UNSET"));
	}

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
