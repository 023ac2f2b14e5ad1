/*
 * Checks LocaleUtils through static calls: parsing HTTP Accept-Language headers, validating codes
 * against a Locale's two- and three-letter forms, finding locales from codes, and naming
 * languages.
 */
package cat.lib.locale;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.*;

public class LocaleUtilsTest {

  @Test
  public void readsAcceptLanguage() {
    String header = "ca-ES, fr;q=0.8, de-AT;q=0.5";
    // Each of the three comma-separated entries yields one Locale, in header order. Here that
    // order is also descending q.
    Locale[] all = LocaleUtils.getHttpLocales(header);
    assertEquals(3, all.length);
    assertEquals("ca", all[0].getLanguage());
    assertEquals("fr", all[1].getLanguage());
    assertEquals("de", all[2].getLanguage());
    assertEquals("ca", LocaleUtils.getHttpFavoriteLocale(header).getLanguage());
  }

  @Test
  public void favouriteSpanishWithoutCountryIsSpain() {
    // A bare Spanish favourite gets country ES, while es-MX stays Spanish. A null header gives
    // null, and an empty one gives no locales.
    assertEquals(new Locale("es", "ES"), LocaleUtils.getHttpFavoriteLocale("es;q=0.9, en"));
    assertEquals("es", LocaleUtils.getHttpFavoriteLocale("es-MX").getLanguage());
    assertNull(LocaleUtils.getHttpFavoriteLocale(null));
    assertEquals(0, LocaleUtils.getHttpLocales("").length);
  }

  @Test
  public void validatesCodes() {
    Locale de = new Locale("de", "DE");
    // A language code passes in any case as the two-letter form or either three-letter form. A
    // null code also passes, but a null locale does not.
    for (String code : new String[] {"DE", "deu", "ger", null}) assertTrue(code, LocaleUtils.isValidLanguageCode(de, code));
    assertFalse(LocaleUtils.isValidLanguageCode(de, "fr"));
    assertFalse(LocaleUtils.isValidLanguageCode(null, null));
    assertTrue(LocaleUtils.isValidCountryCode(de, "deu"));
    assertTrue(LocaleUtils.isValidLocaleCode(de, "ger-de"));
    // A full code must match every part, so de-AT fails on the country against de-DE.
    assertFalse(LocaleUtils.isValidLocaleCode(de, "de-AT"));
    Locale valencia = new Locale("ca", "ES", "VALENCIA");
    assertTrue(LocaleUtils.isValidLocaleCode(valencia, "ca-ES-valencia"));
    // The variant matches without regard to case, so valencia passes and posix fails.
    assertFalse(LocaleUtils.isValidVariantCode(valencia, "posix"));
  }

  @Test
  public void findsLocales() {
    // Three-letter language and country codes map to the two-letter Locale. With the flag false an
    // unknown language gives null. With it true the unknown parts are kept as given.
    assertEquals(new Locale("de", "AT"), LocaleUtils.getLocale("deu", "aut", null, false));
    assertEquals(new Locale("de", "AT"), LocaleUtils.getLocale("ger_AT", false));
    assertNull(LocaleUtils.getLocale("xx", false));
    assertEquals(new Locale("xx", "YY"), LocaleUtils.getLocale("xx_YY", true));
    assertEquals(new Locale("de", "XX"), LocaleUtils.getLocale("deu_XX", true));
    assertEquals("Catalan", LocaleUtils.getLanguageName("ca", Locale.ENGLISH));
    // An unknown language code falls back to the code with its first letter upper-cased.
    assertEquals("Xx", LocaleUtils.getLanguageName("xx", Locale.ENGLISH));
    assertEquals("Alemán", LocaleUtils.getLanguageName(Locale.GERMAN, new Locale("es")));
  }
}
