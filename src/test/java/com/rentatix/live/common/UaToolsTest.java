/*
 * Fixes how UaTools turns loose values into numbers, flags and text, with the given default taking
 * over whenever the input is null, blank or not numeric.
 */
package com.rentatix.live.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Preference strings, task results and server flags read with their defaults. */
public class UaToolsTest {

	@Test
	public void valuesFallBackToTheDefault() {
		assertEquals(7, UaTools.getValue(null, 7));
		assertEquals(12, UaTools.getValue("12", 0));
		// Surrounding spaces are tolerated, so " -1000 " parses; "auto" on the next line is not a
		// number and yields the default 3.
		assertEquals(-1000, UaTools.getValue(" -1000 ", 0));
		assertEquals(3, UaTools.getValue("auto", 3));
		assertEquals(42, UaTools.getValue(Integer.valueOf(42), 0));
		// With a long default, a Long beyond the int range comes back whole.
		assertEquals(5000000000L, UaTools.getValue(Long.valueOf(5000000000L), 0L));
		assertEquals(-1L, UaTools.getValue("", -1L));
	}

	@Test
	public void ynFlagsAndTexts() {
		assertTrue(UaTools.isYn2Bool("Y", false));
		assertFalse(UaTools.isYn2Bool("N", true));
		assertTrue(UaTools.isYn2Bool(null, true));
		assertEquals("Y", UaTools.boolean2Yn(true));
		assertTrue(UaTools.isNull(""));
		assertEquals("1,234,567", UaTools.addComma(1234567L));
	}
}
