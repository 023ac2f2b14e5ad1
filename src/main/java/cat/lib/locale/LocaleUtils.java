/*
 * Resolves and checks java.util.Locale values from language, country and variant codes, and from
 * HTTP Accept-Language headers. The validators compare a caller's code with every code form a
 * Locale reports, using the getters below. getLocale searches Locale.getAvailableLocales() with
 * those validators and can build a Locale when nothing matches. The ISO2 and ISO3 arrays are
 * parallel by index and give a second three-letter form for some languages.
 */
package cat.lib.locale;

import cat.lib.strings.ParamsList;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.util.Locale;
import java.util.MissingResourceException;

public class LocaleUtils {
    /**
     * Entries pair with ISO3 at the same index: getISO2Language looks the code up in ISO3 and
     * returns the ISO2 entry at that position.
     */
    private static String[] ISO2= {"alb", "arm", "baq", "bur", "chi", "cze", "dut", "fre", "geo", "ger", "ice", "mac", "may", "mao", "per", "rum", "slo", "tib", "wel"};
    private static String[] ISO3= {"sqi", "hye", "eus", "mya", "zho", "ces", "nld", "fra", "kat", "deu", "isl", "mkd", "msa", "mri", "fas", "ron", "slk", "bod", "cym"};

    /* Validacions */
    public static boolean isValidLanguageCode(Locale l,String lang) {
        if(l==null)
            return false;
        // A null code puts no constraint on the locale, so it counts as valid; a null locale never
        // does.
        if(lang==null)
            return true;
        lang = lang.toLowerCase();
        // A locale for German would accept "de", "deu" and "ger", the last through the ISO3 to
        // ISO2 mapping.
        return (getISO1Language(l).equals(lang) || getISO3Language(l).equals(lang) || getISO2Language(l).equals(lang));
    }

    public static boolean isValidCountryCode(Locale l,String country) {
        if(l==null)
            return false;
        if(country==null)
            return true;
        country = country.toUpperCase();
        return (getISO1Country(l).equals(country) || getISO3Country(l).equals(country));
    }

    public static boolean isValidVariantCode(Locale l,String variant) {
        if(l==null)
            return false;
        if(variant==null)
            return true;
        variant = variant.toLowerCase();
        return (getVariant(l).equalsIgnoreCase(variant));
    }

    public static boolean isValidLocaleCode(Locale l,String locale) {
        // Parts are split on '-' here, while getLocale(String, boolean) splits on '_'.
        ParamsList p=new ParamsList(locale,'-');
        String lang=p.getParam(0);
        String country=p.getParam(1);
        String vars=p.getParam(2);

        if(!isValidLanguageCode(l, lang))
            return false;
        if(!StringUtils.isEmpty(country) && !isValidCountryCode(l, country))
            return false;
        if(!StringUtils.isEmpty(vars) && !isValidVariantCode(l, vars))
            return false;

        return true;
    }

    /* Locale getters */
    public static Locale getLocale(String iso1Language, String iso1Country, String variant, boolean getByDefault) {
        Locale loc=null;

        if (!StringUtils.isEmpty(iso1Language)) {
            Locale[] locales = Locale.getAvailableLocales();
            // The loop stops at the first available locale whose language and country both match.
            // When country is null, any country matches and that locale's own country is taken.
            for (int i=0; loc==null && i < locales.length; i++) {
                if (isValidLanguageCode(locales[i], iso1Language)) {
                    // The language is normalised to the two-letter form even when the country then
                    // fails. The fallback below uses the form from the last matching locale.
                    iso1Language = getISO1Language(locales[i]);

                    if (isValidCountryCode(locales[i], iso1Country)) {
                        iso1Country = getISO1Country(locales[i]);
                        loc = new Locale(iso1Language, StringUtils.notNull(iso1Country), StringUtils.notNull(variant));
                    }
                }
            }
        }

        // Without getByDefault, no match gives null.
        if ((loc == null) && getByDefault) {
            loc = new Locale(iso1Language, StringUtils.notNull(iso1Country), StringUtils.notNull(variant));
        }

        return loc;
    }

    public static Locale getLocale(String locale, boolean getByDefault) {
        ParamsList p=new ParamsList(locale,'_');
        String lang=p.getParam(0);
        String country=p.getParam(1);
        String vars=p.getParam(2);

        return getLocale(lang, country, vars, getByDefault);
    }

    public static Locale[] getHttpLocales(String acceptLanguages) {
        ParamsList p=new ParamsList(acceptLanguages,',');
        Locale[] locales=new Locale[p.paramCount()];
        for(int i=0;i<p.paramCount();i++) {
            // Each comma-separated entry is cut at ';' and then at '-' before lookup.
            // "en-US;q=0.8" therefore resolves by language "en" only.
            String loc=StringUtils.copy(StringUtils.copy(p.getParam(i), ';', false,false), '-', false,false);
            // getByDefault is true, so each entry yields a Locale even without an available match.
            locales[i] = getLocale(loc, true);
        }

        return locales;
    }

    public static Locale getHttpFavoriteLocale(String acceptLanguages) {
        Locale defa=null;
        ParamsList p=new ParamsList(acceptLanguages,',');

        // Only the first entry is used; q values are not compared. An empty header returns null.
        if(p.paramCount()>0) {
            String loc=p.getParam(0);

            loc = StringUtils.copy(loc, ';', false,false);
            String lang=StringUtils.getParam(loc,'-',0);
            String country=StringUtils.getParam(loc,'-',1);
            // Sense país, l'espanyol es resol com a Espanya
            if(lang.equalsIgnoreCase("es") && country.isEmpty()) {
                // "es" becomes "es_ES". For any other language the parsed country is dropped
                // before getLocale.
                lang+="_ES";
            }

            defa = getLocale(lang, true);
        }

        return defa;
    }

    /* Utilitats idioma*/
    public static String getISO1Language(Locale loc) {
        String iso1Language = null;

        if (loc!=null) {
            iso1Language = loc.getLanguage();
        }

        return iso1Language;
    }

    public static String getISO2Language(Locale loc) {
        String iso3Language = getISO3Language(loc);
        String iso2Language = iso3Language;
        // Languages missing from the ISO3 table keep their three-letter code.
        int pos = SetUtils.searchStringInArray(iso3Language, false, ISO3);
        if (pos != -1) {
            iso2Language = ISO2[pos]; // devolvemos el codigo iso2
        }

        return iso2Language;
    }

    public static String getISO3Language(Locale loc) {
        String iso3Language = null;
        try {
            if (loc!=null) {
                iso3Language = loc.getISO3Language();
            }
        } catch (MissingResourceException mr) {
            // The exception comes only from getISO3Language, so loc is non-null here; the
            // two-letter code stands in for the three-letter one.
            iso3Language = loc.getLanguage();
        }

        return iso3Language;
    }

    /* Utilitats pais */
    public static String getISO1Country(Locale loc) {
        String iso1Country = null;

        if (loc!=null) {
            iso1Country = loc.getCountry();
        }

        return iso1Country;
    }

    public static String getISO3Country(Locale loc) {
        String iso3Country=null;

        try {
            if (loc!=null) {
                iso3Country = loc.getISO3Country();
            }
        } catch (MissingResourceException mr) {
            // Same fallback as getISO3Language: the two-letter country is returned when no
            // three-letter code exists.
            iso3Country = loc.getCountry();
        }

        return iso3Country;
    }

    /* Utilitats Variant*/
    public static String getVariant(Locale loc) {
        String variant = null;

        if (loc!=null) {
            variant = loc.getVariant();
        }

        return variant;
    }

    /* Utilitats Noms*/
    public static String getLanguageName(Locale language, Locale displayLanguage) {
        String name = null;

        if (language!=null && displayLanguage!=null) {
            name = StringUtils.firstCharToUpperCase ( language.getDisplayLanguage(displayLanguage) );
        }

        return name;
    }

    public static String getLanguageName(String language, Locale displayLanguage) {
        String name ;

        // getByDefault is false, so an unresolved code gives null and the raw input, capitalised,
        // is returned instead.
        Locale loc = getLocale(language, false);
        if (loc!=null && displayLanguage!=null) {
            name = StringUtils.firstCharToUpperCase ( loc.getDisplayLanguage(displayLanguage) );
        } else {
            name = StringUtils.firstCharToUpperCase (language);
        }

        return name;
    }
}
