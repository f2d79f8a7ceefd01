/*
 * Checks that Trees.getListOfTaxaNames keeps only labels right after an opening bracket, cut at
 * the slash.
 */
package padre;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TreesTest {

	@Test
	void readsTheLabelsThatFollowAnOpeningBracket() {
		assertEquals(Arrays.asList("HUMAN_1", "ECOLI_2"),
				Trees.getListOfTaxaNames("((HUMAN_1/1-9:0.1,MOUSE_3/2-8:0.2),(ECOLI_2/4-7:0.3,YEAST/1-2));"));
	}
}
