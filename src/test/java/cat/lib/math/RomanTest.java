/*
 * Tests Roman's static conversions between ints and numeral strings and its behaviour as a number.
 * It also checks the exact Spanish messages of the NumberFormatException thrown for each kind of
 * bad input.
 */
package cat.lib.math;

import org.junit.Test;

import static org.junit.Assert.*;

public class RomanTest {

  @Test
  public void convertsBothWays() {
    assertEquals("MCMXCIV", Roman.parseRoman(1994));
    assertEquals(1994, Roman.parseInt(" mcmxciv "));
    // Round trip over every value from MIN_VALUE to MAX_VALUE.
    for (int n = Roman.MIN_VALUE; n <= Roman.MAX_VALUE; n++) assertEquals(n, Roman.parseInt(Roman.parseRoman(n)));
    assertEquals("XIV", Roman.parseRoman("14"));
    // The radix forms go through the number. XIV is 14, which is e in hex, 16 in octal and 1110 in
    // binary.
    assertEquals("e", Roman.toHexString("XIV"));
    assertEquals("16", Roman.toOctalString("XIV"));
    assertEquals("1110", Roman.toBinaryString("XIV"));
    // Parsing accepts Z as 10000, above the 3999 limit that parseRoman("4000") enforces.
    assertEquals(10000, Roman.parseInt("Z"));
  }

  @Test
  public void numberAndOrder() {
    Roman xiv = new Roman("xiv");
    // toString keeps the case the numeral was given in, while equality goes by the number.
    assertEquals("xiv", xiv.toString());
    assertEquals(new Roman(14), xiv);
    assertEquals(14.0, xiv.doubleValue(), 0);
    assertTrue(xiv.compareTo(Roman.valueOf(15)) < 0);
  }

  @Test
  public void errorMessages() {
    fails("Número fuera de rango, los números romanos no pueden codificar el número cero", () -> Roman.parseRoman(0));
    fails("Número fuera de rango, los números romanos no pueden codificar números negativos", () -> new Roman(-1));
    fails("Número fuera de rango, los números romanos no pueden codificar núeros superiores a \"3999\"", () -> Roman.parseRoman("4000"));
    fails("Numero invalido \"x\"", () -> Roman.parseRoman("x"));
    fails("Número fuera de rango, un puntero nulo no és un valor codificable", () -> Roman.parseInt(null));
    fails("Número fuera de rango, la cadena en blanco no és un valor codificable", () -> Roman.toString(" "));
    // Each string uses only known letters but repeats or orders them in a way the rules forbid.
    for (String bad : new String[] {"IIII", "IM", "VV", "IVI", "XCXC", "IXX", "MMMM"}) {
      fails("Combinación incorrecta \"" + bad + "\"", () -> Roman.parseInt(bad));
    }
    // An unknown letter reports the whole input upper-cased.
    fails("Caracter no reconocido \"XIB\"", () -> Roman.valueOf("xib"));
  }

  private static void fails(String message, Runnable r) {
    assertEquals(message, assertThrows(NumberFormatException.class, r::run).getMessage());
  }
}
