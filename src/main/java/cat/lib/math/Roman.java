package cat.lib.math;

import java.util.Locale;

/**
 * Classe per contenir un nombre Romà
 *
 */
public final class Roman extends Number implements Comparable<Roman> {

    /************************************ CONSTANTS ******************************/
    /**
     * Lletres romanes per unitats, desenes, centenes i milers (sistema MARC).
     */
    static String lletres_MARC[][] = {
        {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"},
        {"", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC"},
        {"", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM"},
        {"", "M", "MM", "MMM"}
    };

    /**
     * Parallel to valors and ordered by falling value, with the two-letter subtractive pairs in
     * between; the greedy pass in intToRoman and the repeat check in romanToInt both depend on
     * this order. Entries above M are reachable only when parsing, so parseInt("Z") gives 10000
     * although MAX_VALUE is 3999.
     */
    private static String lletres[] = {"Z", "MZ", "R", "MR", "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
    private static int valors[] = {10000, 9000, 5000, 4000, 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    /**
     * Nombre mpinim que es pot codificar en números
     */
    public final static int MIN_VALUE = 1;
    /**
     * Nombre màxim que es pot codificar en números.
     */
    public final static int MAX_VALUE = 3999;
    /**
     * La Classe que identifica el tipus primitiu int.
     */
    public final static Class<Integer> TYPE = int.class;
    /*********************************** MÈTODES *****************************************/
    /**
     * Retroba un caracter dins del array de romanos simples
     *
     * @param s Cadena a buscar
     *
     * @return La posició de la lletra dins del array o -1 si no es troba.
     */
    private static int searchLletra(String s) {
        s = s.toUpperCase();
        int found = -1;
        for (int i = 0; found == -1 && i < lletres.length; i++) {
            if (lletres[i].equals(s)) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Retroba un caracter dins del array de romanos simples
     *
     * @param c lletra a buscar
     *
     * @return La posició de la lletra dins del array o -1 si no es troba.
     */
    private static int searchLletra(char c) {
        c = Character.toUpperCase(c);
        int found = -1;
        for (int i = 0; found == -1 && i < lletres.length; i++) {
            // Only single-letter entries are considered, so a char never matches a pair such as
            // "IV".
            if (lletres[i].length() == 1 && lletres[i].charAt(0) == c) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Converteix un número decimal en el seu valor romà segons el sistema de numeració romana definida per la MARC
     *
     * @param num número que s'ha de convertir
     *
     * @return un String amb la formulació del número en caràcters romans
     * @throws NumberFormatException si el número és un valor fora de l'escala de valors.
     */
    private static String intToRoman_Marc(int num) throws NumberFormatException {
        String result = "";
        // Each decimal digit indexes its row of lletres_MARC, e.g. 1994 gives M + CM + XC + IV;
        // the thousands row stops at 3, matching MAX_VALUE.
        if (num >= MIN_VALUE && num <= MAX_VALUE) {//virem si es correspont a un número de la escala romana
            //fem la conversió
            result = lletres_MARC[3][num / 1000] + lletres_MARC[2][num % 1000 / 100] + lletres_MARC[1][num % 100 / 10] + lletres_MARC[0][num % 10];
        } else {
            if (num == 0) {
                throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar el número cero");
            } else if (num < 1) {
                throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar números negativos");
            } else if (num > MAX_VALUE) {
                throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar núeros superiores a \"" + MAX_VALUE + "\"");
            }
        }
        return result;
    }

    /**
     * Converteix un número decimal en el seu valor romà segons el sistema de numeració romana, usant la numeració romana
     * donada per {@link #lletres lletres romanes}.
     *
     * @param num Número que s'ha de conver tir
     *
     * @return un String amb la formulació del número en caràcters romans
     * @throws NumberFormatException si el número és un valor fora de l'escala de valors.
     */
    private static String intToRoman(int num) throws NumberFormatException {
        StringBuffer result = new StringBuffer(10);

        // Values outside 1..3999 throw, with the message telling zero, negatives and too-large
        // values apart.
        if (num >= MIN_VALUE && num <= MAX_VALUE) {
            int i = 0;
            // Greedy pass: i never moves back because values only fall, e.g. 1994 takes M, CM, XC,
            // IV giving MCMXCIV. Within 1..3999 the entries above M are never used.
            while (num > 0) {
                boolean found = false;
                while (i < lletres.length && !found) {
                    if (num >= valors[i]) {
                        num -= valors[i];
                        result.append(lletres[i]);
                        found = true; //sortim
                    } else {
                        i++; //passem a una potncia inferior
                    }
                }
            }
        } else {
            if (num == 0) {
                throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar el número cero");
            } else if (num < 1) {
                throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar números negativos");
            } else if (num > MAX_VALUE) {
                throw new NumberFormatException("Número fuera de rango, los números romanos no pueden codificar núeros superiores a \"" + MAX_VALUE + "\"");
            }
        }
        return result.toString();
    }

    /**
     * Converteix un número Romà en un enter.
     *
     * @param rom número a convertir
     *
     * @return număro decimal
     * @throws NumberFormatException si el caracter no és un valor romà.
     */
    private static int romanToInt(String rom) throws NumberFormatException {
        int nombre = 0;
        int errors = 0;
        if (rom != null) {//virem la validesa d'argument(pot donar un not found de pointer)
            // Lowercase and surrounding spaces are accepted here, but callers that keep the string
            // keep it as given.
            rom = rom.trim().toUpperCase(Locale.ROOT); //fixem la cadena
            if (rom.length() > 0) { //virem la cadena en blanc
                int lastpos = -1;
                // Starts above every table value; the check below is skipped for the first symbol
                // since lastpos is still -1.
                int intconf = valors[0] + 1;
                // Steps two characters when they form a pair entry, otherwise one, so "IV" is read
                // as 4 and not as 1 then 5. At the last character the substring has one letter,
                // and a step of two just ends the loop.
                for (int pos = 0; errors == 0 && pos < rom.length(); pos += searchLletra(rom.substring(pos, Math.min(pos + 2, rom.length()))) != -1 ? 2 : 1) {
                    int i = rom.length() > (pos + 1) ? searchLletra(rom.substring(pos, pos + 2)) : -1; //virem lletres dobles
                    if (i == -1) {
                        i = searchLletra(rom.charAt(pos));
                    }
                    if (i != -1) {
                        int valor = valors[i];
                        // A symbol is rejected when its value plus the current run of the symbol
                        // before it reaches the table value just above that earlier symbol. This
                        // caps repeats, as "IIII" gives 1+3 reaching IV's 4, and rejects a larger
                        // symbol after a smaller one, as "IM" gives 1000+1 against 4.
                        if (lastpos > 0 && valor + intconf >= valors[lastpos - 1]) {
                            errors = 3;
                        }
                        // intconf sums consecutive identical entries; any other entry starts a new
                        // run.
                        if (i == lastpos) {
                            intconf += valor; //es una muntas
                        } else {
                            intconf = valor;
                        }
                        nombre += valor;

                        lastpos = i;
                    } else {
                        errors = 4; //lletra no reconeguda
                    }
                }
            } else {
                errors = 2;
            }
        } else {
            errors = 1;
        }

        //excepcions possibles
        if (errors == 1) {
            throw new NumberFormatException("Número fuera de rango, un puntero nulo no és un valor codificable");
        } else if (errors == 2) {
            throw new NumberFormatException("Número fuera de rango, la cadena en blanco no és un valor codificable");
        } else if (errors == 3) {
            throw new NumberFormatException("Combinación incorrecta \"" + rom + "\"");
        } else if (errors == 4) {
            throw new NumberFormatException("Caracter no reconocido \"" + rom + "\"");
        }

        return nombre;

    }

    /**
     * Valida una cadena com a nombre romà, el retorna si és corecte o retorna la excepció NumberFormatException
     *
     * @param s el string a validar
     *
     * @return El string si és corecte
     * @throws NumberFormatException si el numero romà no és correcte
     */
    public static String toString(String s) throws NumberFormatException {
        // Returns the argument unchanged, not trimmed or uppercased, once it parses.
        romanToInt(s);
        return s;
    }

    /**
     * Converteix un string romà a decimal
     *
     * @param s el string a convertir
     *
     * @return El string decimal
     * @throws NumberFormatException si el numero romà no és correcte
     */
    public static String toDecimanString(String s) throws NumberFormatException {
        return Integer.toString(romanToInt(s));
    }

    /**
     * Converteix un string romà a hexadecimal
     *
     * @param s el string a convertir
     *
     * @return El string hexadecimal
     * @throws NumberFormatException si el numero romà no és correcte
     */
    public static String toHexString(String s) throws NumberFormatException {
        return Integer.toHexString(romanToInt(s));
    }

    /**
     * Converteix un string romà a octal
     *
     * @param s el string a convertir
     *
     * @return El string octal
     * @throws NumberFormatException si el numero romà no és correcte
     */
    public static String toOctalString(String s) throws NumberFormatException {
        return Integer.toOctalString(romanToInt(s));
    }

    /**
     * Converteix un string romà a binari
     *
     * @param s el string a convertir
     *
     * @return El string binari
     * @throws NumberFormatException si el numero romà no és correcte
     */
    public static String toBinaryString(String s) throws NumberFormatException {
        return Integer.toBinaryString(romanToInt(s));
    }

    /**
     * Parses a String containing a decimal number and returns it written in roman
     *
     * @param s, The string that has to be decoded
     *
     * @return Roman representation of the decoded number
     * @throws NumberFormatException. If the string does not contain a parsable number in range
     */
    public static String parseRoman(String s) throws NumberFormatException {
        int num;
        try {
            num = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Only parse failures are rewrapped; range errors from intToRoman propagate with their
            // own message.
            throw new NumberFormatException("Numero invalido \"" + s + "\"");
        }
        return intToRoman(num);
    }

    /**
     * Converteix un enter en un string romà
     *
     * @param i el enter a convertir
     *
     * @return El string en romà
     * @throws NumberFormatException si el numero romà no és correcte o es 0
     */
    public static String parseRoman(int i) throws NumberFormatException {
        return intToRoman(i);
    }

    /**
     * Translates a Roman number encoded in a {@link String} into an int.
     *
     * @param s a <code>String</code> containing the roman representation to be parsed
     *
     * @return the decoded value
     * @throws NumberFormatException if the string is not a valid roman number
     */
    public static int parseInt(String s) throws NumberFormatException {
        return romanToInt(s);
    }

    /**
     * Crea una nova instancia de Roman a partir d'un String.
     *
     * @param s String en representació romana
     *
     * @return L'instancia
     * @throws NumberFormatException si el numero romà no és correcte
     */
    public static Roman valueOf(String s) throws NumberFormatException {
        return new Roman(s);
    }

    /**
     * Crea una nova instancia de Roman a partir d'un int.
     *
     * @param s int en representació romana
     *
     * @return L'instancia
     * @throws NumberFormatException si el numero romà no és correcte
     */
    public static Roman valueOf(int s) throws NumberFormatException {
        return new Roman(s);
    }

    /************************************** Atributs ****************************************/
    private final int value; //valor
    private final String romanValue; // valor del romà;

    /**
     * Crea una nova instancia de Roman a partir d'un int.
     *
     * @param value int en representació romana
     *
     * @throws NumberFormatException si el numero romà no és correcte
     */
    public Roman(int value) throws NumberFormatException {
        // Converted first, so an out-of-range value throws before any field is set.
        this.romanValue = intToRoman(value);
        this.value = value;
    }

    /**
     * Crea una nova instancia de Roman a partir d'un String.
     *
     * @param roman int en representació romana
     *
     * @throws NumberFormatException si el numero romà no és correcte
     */
    public Roman(String roman) throws NumberFormatException {
        // Keeps the caller's text as given, so new Roman("xiv").toString() is "xiv" while new
        // Roman(14) gives "XIV"; the two are equal since equality uses only the value. This
        // constructor also accepts values above MAX_VALUE.
        this.romanValue = roman;
        this.value = romanToInt(roman);
    }

    /*************************************** GETTERS ************************************************/
    public byte byteValue() {
        // Narrowing cast: values over 127 wrap, e.g. 300 gives 44.
        return (byte) value;
    }

    public short shortValue() {
        return (short) value;
    }

    public int intValue() {
        return value;
    }

    public long longValue() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }

    /******************************** OBJECT INHERITANCE SECTION ***************************************/
    /**
     * Torna la representació en forma de string del número romà
     */
    public String toString() {
        return romanValue;
    }


    /**
     * Retorna el código de dispersión de l'objecte amb la representació en decimal del número romà
     */
    public int hashCode() {
        // Uses the decimal value, consistent with equals.
        return value;
    }

    /**
     * Compara aquesta instancia amb el objecte especificat, per a que sigui cert ha de ser una instancia de Roman amb el mateix
     * valor
     */
    public boolean equals(Object obj) {
        return obj instanceof Roman ? this.intValue() == ((Roman) obj).intValue() : false;
    }

    public int compareTo(Roman roman) {
        // The argument must not be null.
        return Integer.compare(value, roman.intValue());
    }
}
