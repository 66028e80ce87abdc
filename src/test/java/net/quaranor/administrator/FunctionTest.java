/*
 * Pins two string helpers: one turns a class name's leading Roman grade into digits, the other
 * groups amounts by thousands with dots.
 */
package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;

import net.quaranor.administrator.sTool.Function;
import org.junit.Test;

public class FunctionTest {

    @Test
    public void romanGradesBecomeDigitsAndOtherClassesStay() {
        // Leading spaces are trimmed and the result is uppercased, as " xii ipa 1" gives "12 IPA
        // 1". Names without a valid leading numeral, such as "XIIII" or "IPA 1", pass through
        // unchanged.
        assertEquals("7 A", Function.changeRomawiKelas("VII A"));
        assertEquals("12 IPA 1", Function.changeRomawiKelas(" xii ipa 1"));
        assertEquals("9-B", Function.changeRomawiKelas("IX-B"));
        assertEquals("10", Function.changeRomawiKelas("X"));
        assertEquals("7A", Function.changeRomawiKelas("7A"));
        assertEquals("IPA 1", Function.changeRomawiKelas("IPA 1"));
        assertEquals("XIIII", Function.changeRomawiKelas("XIIII"));
    }

    @Test
    public void amountsGetThousandDots() {
        // A leading minus sign stays outside the grouping, so "-25000" becomes "-25.000", and a
        // bare "-" is returned as is.
        assertEquals("150.000", Function.addDotOnCurrency("150000"));
        assertEquals("1.500.000", Function.addDotOnCurrency("1500000"));
        assertEquals("900", Function.addDotOnCurrency("900"));
        assertEquals("-25.000", Function.addDotOnCurrency("-25000"));
        assertEquals("-", Function.addDotOnCurrency("-"));
    }
}
