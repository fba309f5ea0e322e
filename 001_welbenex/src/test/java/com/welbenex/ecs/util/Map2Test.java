/*
 * Checks the two text forms of a map of lists. The key-value form writes one "key : value" line
 * per element, so a key with an empty list disappears. The other form writes each key once with
 * every value followed by " | ", with no newline after the last key. A null map gives "null".
 */
package com.welbenex.ecs.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class Map2Test {
	@Test
	void formatsAMapOfListsAsKeyValueLinesAndAsOneLinePerKey() {
		Map<String, List<String>> ml = new LinkedHashMap<>();
		ml.put("a", List.of("1", "2"));
		ml.put("b", new ArrayList<>());
		ml.put("c", List.of("3"));
		assertEquals("a : 1\na : 2\nc : 3\n", Map2.mapListToStringKV(ml));
		assertEquals("a : 1 | 2 | \nb : \nc : 3 | ", Map2.mapListToStringKVV(ml));
		assertEquals("null", Map2.mapListToStringKV(null));
		assertEquals("null", Map2.mapListToStringKVV(null));
	}
}
