/*
 * Turns spreadsheet cell values into display text, adding locale-specific layouts on top of Apache
 * POI's DataFormatter for numeric cells whose format code describes an identity number, postal
 * code or telephone number, and for a few date cases. The first constructor call fills three
 * static tables under a lock: format-code section to Format, full format code to a list of locale
 * and category pairs, and locale to a short-date pattern. formatCellValue picks the section of the
 * cell's code that applies to its value and looks it up in the first table, and hands the cell to
 * the superclass when nothing applies. The static getFormatType and getDateFormatString read the
 * other two tables, so a constructor must have run before either is called. Each nested Format
 * prints a number through an integer DecimalFormat and then slices the digit string into groups
 * with separators.
 */
package com.ralrerix.Database.POI;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.MultiMap;
import org.apache.commons.collections4.map.MultiValueMap;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.ExcelStyleDateFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.util.LocaleUtil;

/**
 * Instances keep their own locale and weekday symbols, while the format tables are static and
 * shared by every instance once built.
 */
public class XSSFEventDataFormatter extends DataFormatter
{
    /**
     * Locale chosen at construction; it drives the short-date lookup, the check for Chinese
     * locales and the weekday names held in dateSymbols.
     */
    private final Locale mLocale;
    /**
     * Monitor for the one-time build of the static tables; it is static so every instance locks
     * the same object.
     */
    private static Object sLock = new Object();
    /**
     * Set after the first Initialization run and read or written only inside sLock, so later
     * constructors skip the rebuild.
     */
    private static boolean mIsNewFormatInitialized = false;
    /**
     * Maps one format-code section, in its exact spelling, to the Format that prints it;
     * getFromNewFormats is its only reader.
     */
    private static Map<String, Format> newFormats;
    /**
     * Maps a full format code to an ArrayList of FormatTypeWithLocale entries. MultiValueMap
     * appends on every put, so a code registered for several countries keeps all of them in
     * insertion order, and getFormatType depends on that order.
     */
    private static MultiMap mFormatTypes;
    /**
     * When true, getFromNewFormats strips '#' from the section chosen for a zero value if that
     * section has no '0'; it starts false.
     */
    private boolean emulateCsv = false;

    /**
     * Per-instance flag held for callers through its getter and setter.
     */
    private boolean languageNeutral = false;


    // Types of special formats
    public static final int FMT_SSN = 0;
    public static final int FMT_ZIPCODE = 1;
    public static final int FMT_ZIPCODE4 = 2;
    public static final int FMT_TELEPHONE = 3;
    /**
     * Returned by getFormatType when the code is in the table but no entry's language matches, and
     * when the code is not in the table at all.
     */
    public static final int FMT_OTHER = 4;
    /**
     * Returned by getFormatType for a null or empty pattern, before any table lookup.
     */
    public static final int FMT_GENERAL = 5;
    /**
     * Pairs a locale with one of the FMT_ codes; Initialization stores one per registration, so a
     * single format code can carry different categories for different countries. The no-argument
     * form yields ENGLISH with FMT_OTHER. As an inner class, each entry is created from a
     * formatter instance, which Initialization runs on.
     */
    private class FormatTypeWithLocale
    {
        private Locale mLocale = Locale.ENGLISH;
        private int mFormatType = FMT_OTHER;
        public FormatTypeWithLocale()
        {
        }

        public FormatTypeWithLocale(Locale l, int fmtType)
        {
            mLocale = l;
            mFormatType = fmtType;
        }

        public Locale getLocale()
        {
            return mLocale;
        }

        public int getFormatType()
        {
            return mFormatType;
        }
    }

    // find locale index based date format pattern string.
    private static Map<Locale, String> mDateFormatStrs;
    /**
     * Month and weekday names for mLocale, built once per instance; used by the short-date
     * formatter and by the ddd and dddd weekday lookup.
     */
    private final DateFormatSymbols dateSymbols;

    // Current default date format index
    public static int DEFAULT_DATEFORMAT_INDEX = 14;


    // pass in the locale to X-SSF
    public XSSFEventDataFormatter(Locale locale)
    {
        // The superclass gets the same locale, so cells it formats as a fallback follow it too.
        super(locale);
        mLocale = locale;
        dateSymbols = new DateFormatSymbols(mLocale);
        // Only the first constructor to reach this block builds the static tables; every later
        // one, on any thread, sees the flag and skips the rebuild, which would otherwise replace
        // the maps other instances are reading.
        synchronized (sLock) {
            if (!mIsNewFormatInitialized) {
                Initialization();
                mIsNewFormatInitialized = true;
            }
        }
    }

    // without locale, the default locale will be applied
    public XSSFEventDataFormatter()
    {
        // The superclass runs its own no-argument constructor here, while this class reads
        // Locale.getDefault() for its own lookups; the table build below matches the other
        // constructor.
        mLocale = Locale.getDefault();
        dateSymbols = new DateFormatSymbols(mLocale);
        synchronized (sLock) {
            if (!mIsNewFormatInitialized) {
                Initialization();
                mIsNewFormatInitialized = true;
            }
        }
    }



    // newFormat initialization.
    private void Initialization() {
        // Fills all three static tables, called only under sLock while the flag is false.
        // newFormats gets one entry per accepted spelling of a section, and mFormatTypes one entry
        // per code and country, so a code shared by several countries collects several entries.
        newFormats = new HashMap<String, Format>();
        mFormatTypes = new MultiValueMap();
        // ======== SSN & ZIPCODE
        Format fmt;
        String fmtCode;

        // ======== USA ====================

        // ZipCode4
        fmt = ZipPlusFourFormat_EN.instance;
        // Most layouts are stored twice, with backslash-escaped and with plain separators, so
        // either spelling of the style's format string finds the same Format; the assignment
        // inside the call keeps the first spelling in fmtCode for the mFormatTypes put below.
        newFormats.put(fmtCode = "00000\\-0000", fmt);
        newFormats.put("00000-0000", fmt);
        mFormatTypes.put(fmtCode, new FormatTypeWithLocale(Locale.ENGLISH, FMT_ZIPCODE4));
        mFormatTypes.put("00000-0000", new FormatTypeWithLocale(Locale.ENGLISH, FMT_ZIPCODE4));

        // Phone
        fmt = PhoneFormat_EN.instance;
        // The bracketed [<=9999999] condition is part of the key text and is matched as a string,
        // never evaluated. Four spellings, with and without the condition and the escapes, all map
        // to PhoneFormat_EN.
        newFormats.put(fmtCode = "[<=9999999]###\\-####;\\(###\\)\\ ###\\-####", fmt);
        newFormats.put("[<=9999999]###-####;(###) ###-####", fmt);
        newFormats.put("###\\-####;\\(###\\)\\ ###\\-####", fmt);
        newFormats.put("###-####;(###) ###-####", fmt);
        mFormatTypes.put("[<=9999999]###\\-####;\\(###\\)\\ ###\\-####", new FormatTypeWithLocale(Locale.ENGLISH, FMT_TELEPHONE));
        mFormatTypes.put("[<=9999999]###-####;(###) ###-####", new FormatTypeWithLocale(Locale.ENGLISH, FMT_TELEPHONE));
        mFormatTypes.put("###\\-####;\\(###\\)\\ ###\\-####", new FormatTypeWithLocale(Locale.ENGLISH, FMT_TELEPHONE));
        mFormatTypes.put("###-####;(###) ###-####", new FormatTypeWithLocale(Locale.ENGLISH, FMT_TELEPHONE));

        // SSN
        fmt = SSNFormat_EN.instance;
        // These two SSN codes get ITALIAN classification entries further down as well, so their
        // lists hold two locales.
        newFormats.put(fmtCode = "000\\-00\\-0000", fmt);
        newFormats.put("000-00-0000", fmt);
        mFormatTypes.put(fmtCode, new FormatTypeWithLocale(Locale.ENGLISH, FMT_SSN));
        mFormatTypes.put("000-00-0000", new FormatTypeWithLocale(Locale.ENGLISH, FMT_SSN));

        // ======== FRANCE =================

        // SSN
        fmt = SSNFormat_FR.instance;
        // The French code holds exactly one ';', so getFromNewFormats looks it up whole, condition
        // and literal '|' included.
        newFormats.put(fmtCode = "[>=3000000000000]#\" \"##\" \"##\" \"##\" \"###\" \"###\" | \"##;#\" \"##\" \"##\" \"##\" \"###\" \"###", fmt);
        mFormatTypes.put("[>=3000000000000]#\" \"##\" \"##\" \"##\" \"###\" \"###\" | \"##;#\" \"##\" \"##\" \"##\" \"###\" \"###", new FormatTypeWithLocale(Locale.FRENCH, FMT_SSN));

        // Phone
        fmt = PhoneFormat_FR.instance;
        newFormats.put(fmtCode = "0#\" \"##\" \"##\" \"##\" \"##", fmt);
        mFormatTypes.put("0#\" \"##\" \"##\" \"##\" \"##", new FormatTypeWithLocale(Locale.FRENCH, FMT_TELEPHONE));

        // ======== Poland ==============================

        // SSN
        fmt = SSNFormatNIP_PO.instance;
        // The NIP layout 000-000-00-00; the eleven-zero code registered three lines below is
        // classified as Polish SSN without a Format, so such cells fall back to the superclass.
        newFormats.put(fmtCode = "000-000-00-00", fmt);
        newFormats.put("000\\-000\\-00\\-00", fmt);
        mFormatTypes.put(fmtCode, new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_SSN));
        mFormatTypes.put("000\\-000\\-00\\-00", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_SSN));
        mFormatTypes.put("00000000000", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_SSN));

        // ZipCode
        fmt = ZipFormat_PO.instance;
        newFormats.put(fmtCode = "00-000", fmt);
        newFormats.put("00\\-000", fmt);
        mFormatTypes.put("00-000", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_ZIPCODE));
        mFormatTypes.put("00\\-000", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_ZIPCODE));

        // Phone
        fmt = PhoneFormat6Code_PO.instance;
        // Six- and seven-digit Polish phone layouts are separate Format classes under their own
        // codes, so the group widths in the code decide which one prints.
        newFormats.put(fmtCode = "[<=999999]###-###;(###) ###-###", fmt);
        newFormats.put("[<=999999]###\\-###;\\(###\\)\\ ###\\-###", fmt);
        newFormats.put("###-###;(###) ###-###", fmt);
        newFormats.put("###\\-###;\\(###\\)\\ ###\\-###", fmt);
        mFormatTypes.put("[<=999999]###-###;(###) ###-###", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_TELEPHONE));
        mFormatTypes.put("[<=999999]###\\-###;\\(###\\)\\ ###\\-###", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_TELEPHONE));
        mFormatTypes.put("###-###;(###) ###-###", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_TELEPHONE));
        mFormatTypes.put("###\\-###;\\(###\\)\\ ###\\-###", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_TELEPHONE));

        fmt = PhoneFormat7Code_PO.instance;
        newFormats.put(fmtCode = "[<=9999999]###-##-##;(###) ###-##-##", fmt);
        newFormats.put("[<=9999999]###\\-##\\-##;\\(###\\)\\ ###\\-##\\-##", fmt);
        newFormats.put("###-##-##;(###) ###-##-##", fmt);
        newFormats.put("###\\-##\\-##;\\(###\\)\\ ###\\-##\\-##", fmt);
        mFormatTypes.put("[<=9999999]###-##-##;(###) ###-##-##", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_TELEPHONE));
        mFormatTypes.put("[<=9999999]###\\-##\\-##;\\(###\\)\\ ###\\-##\\-##", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_TELEPHONE));
        mFormatTypes.put("###-##-##;(###) ###-##-##", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_TELEPHONE));
        mFormatTypes.put("###\\-##\\-##;\\(###\\)\\ ###\\-##\\-##", new FormatTypeWithLocale(new Locale("pl", "PL"), FMT_TELEPHONE));

        // ======== Sweden ==============================

        // SSN
        fmt = SSNFormat_SW.instance;
        newFormats.put(fmtCode = "######-####", fmt);
        newFormats.put("######\\-####", fmt);
        mFormatTypes.put(fmtCode, new FormatTypeWithLocale(new Locale("sv", "SE"), FMT_SSN));
        mFormatTypes.put("######\\-####", new FormatTypeWithLocale(new Locale("sv", "SE"), FMT_SSN));

        // ZipCode
        fmt = ZipFormat_SW.instance;
        // The plain 000 00 code maps to ZipFormat_SW, while the code with the literal "S-" prefix
        // maps to ZipFormatS_SW, which prints that prefix itself.
        newFormats.put(fmtCode = "000 00", fmt);
        newFormats.put("000\\ 00", fmt);
        fmt = ZipFormatS_SW.instance;
        newFormats.put(fmtCode = "\"S-\"000 00", fmt);
        newFormats.put("\"S-\"000\\ 00", fmt);
        mFormatTypes.put("000 00", new FormatTypeWithLocale(new Locale("sv", "SE"), FMT_ZIPCODE));
        mFormatTypes.put("000\\ 00", new FormatTypeWithLocale(new Locale("sv", "SE"), FMT_ZIPCODE));
        mFormatTypes.put("\"S-\"000 00", new FormatTypeWithLocale(new Locale("sv", "SE"), FMT_ZIPCODE));
        mFormatTypes.put("\"S-\"000\\ 00", new FormatTypeWithLocale(new Locale("sv", "SE"), FMT_ZIPCODE));

        // ======== Korean ==============================

        // SSN
        fmt = SSNFormat_KO.instance;
        newFormats.put(fmtCode = "000000-0000000", fmt);
        newFormats.put("000000\\-0000000", fmt);
        mFormatTypes.put(fmtCode, new FormatTypeWithLocale(Locale.KOREAN, FMT_SSN));
        mFormatTypes.put("000000\\-0000000", new FormatTypeWithLocale(Locale.KOREAN, FMT_SSN));

        // ZipCode
        fmt = ZipFormat_KO.instance;
        newFormats.put(fmtCode = "000-000", fmt);
        newFormats.put("000\\-000", fmt);
        mFormatTypes.put("000-000", new FormatTypeWithLocale(Locale.KOREAN, FMT_ZIPCODE));
        mFormatTypes.put("000\\-000", new FormatTypeWithLocale(Locale.KOREAN, FMT_ZIPCODE));

        fmt = PhoneFormat7Code_KO.instance;
        // The Korean phone codes differ only in the bracketed limit and the group widths; each
        // pair of spellings is routed to the seven- or eight-digit formatter.
        newFormats.put(fmtCode = "[<=9999999]###-####;(0##) ###-####", fmt);
        newFormats.put("[<=9999999]###\\-####;\\(0##\\)\\ ###\\-####", fmt);

        fmt = PhoneFormat8Code_KO.instance;
        newFormats.put(fmtCode = "[<=999999]####-####;(0##) ####-####", fmt);
        newFormats.put("[<=999999]####\\-####;\\(0##\\)\\ ####\\-####", fmt);

        mFormatTypes.put("[<=9999999]###-####;(0##) ###-####", new FormatTypeWithLocale(Locale.KOREAN, FMT_TELEPHONE));
        mFormatTypes.put("[<=9999999]###\\-####;\\(0##\\)\\ ###\\-####", new FormatTypeWithLocale(Locale.KOREAN, FMT_TELEPHONE));
        mFormatTypes.put("[<=999999]####-####;(0##) ####-####", new FormatTypeWithLocale(Locale.KOREAN, FMT_TELEPHONE));
        mFormatTypes.put("[<=999999]####\\-####;\\(0##\\)\\ ####\\-####", new FormatTypeWithLocale(Locale.KOREAN, FMT_TELEPHONE));

        // ======== JP ==============================

        fmt = ZipFormat_JP.instance;
        // Only two-section Japanese postal codes are Format keys, because getFromNewFormats cuts a
        // three-section code such as [<=999]000;[<=9999]000-00;000-0000 down to its first two
        // sections for a non-zero value, which gives the key on this line.
        newFormats.put(fmtCode = "[<=999]000;[<=9999]000-00", fmt);
        newFormats.put("[<=999]000;[<=9999]000\\-00", fmt);
        newFormats.put("[<=9999]000-00;000-0000", fmt);
        newFormats.put("[<=9999]000\\-00;000\\-0000", fmt);

        mFormatTypes.put("[<=999]000;[<=9999]000-00", new FormatTypeWithLocale(Locale.JAPANESE, FMT_ZIPCODE));
        mFormatTypes.put("[<=999]000;[<=9999]000\\-00", new FormatTypeWithLocale(Locale.JAPANESE, FMT_ZIPCODE));
        mFormatTypes.put("[<=9999]000-00;000-0000", new FormatTypeWithLocale(Locale.JAPANESE, FMT_ZIPCODE));
        mFormatTypes.put("[<=9999]000\\-00;000\\-0000", new FormatTypeWithLocale(Locale.JAPANESE, FMT_ZIPCODE));

        // The full three-section codes are classified only: getFormatType receives the code as
        // stored in the style, while formatting receives the reduced section.
        mFormatTypes.put("[<=999]000;[<=9999]000-00;000-0000", new FormatTypeWithLocale(Locale.JAPANESE, FMT_ZIPCODE));
        mFormatTypes.put("[<=999]000;[<=9999]000\\-00;000\\-0000", new FormatTypeWithLocale(Locale.JAPANESE, FMT_ZIPCODE));

        fmt = PhoneFormat8Code_JP.instance;
        newFormats.put(fmtCode = "[<=99999999]####-####;(00) ####-####", fmt);
        newFormats.put("[<=99999999]####\\-####;\\(00\\)\\ ####\\-####", fmt);

        mFormatTypes.put("[<=99999999]####-####;(00) ####-####", new FormatTypeWithLocale(Locale.JAPANESE, FMT_TELEPHONE));
        mFormatTypes.put("[<=99999999]####\\-####;\\(00\\)\\ ####\\-####", new FormatTypeWithLocale(Locale.JAPANESE, FMT_TELEPHONE));

        // This (0#) variant reuses PhoneFormat8Code_JP, since fmt is unchanged, while its
        // classification entries below name TRADITIONAL_CHINESE.
        newFormats.put(fmtCode = "[<=99999999]####-####;(0#) ####-####",fmt);
        newFormats.put("[<=99999999]####\\-####;\\(0#\\)\\ ####\\-####", fmt);

        mFormatTypes.put("[<=99999999]####-####;(0#) ####-####", new FormatTypeWithLocale(Locale.TRADITIONAL_CHINESE, FMT_TELEPHONE));
        mFormatTypes.put("[<=99999999]####\\-####;\\(0#\\)\\ ####\\-####", new FormatTypeWithLocale(Locale.TRADITIONAL_CHINESE, FMT_TELEPHONE));


        // ======== Taiwan ==============================

        fmt = PhoneFormat7Code_TW.instance;
        newFormats.put(fmtCode = "[<=9999999]###-####;(0#) ###-####", fmt);
        newFormats.put("[<=9999999]###\\-####;\\(0#\\)\\ ###\\-####", fmt);

        mFormatTypes.put("[<=9999999]###-####;(0#) ###-####", new FormatTypeWithLocale(Locale.TRADITIONAL_CHINESE, FMT_TELEPHONE));
        mFormatTypes.put("[<=9999999]###\\-####;\\(0#\\)\\ ###\\-####", new FormatTypeWithLocale(Locale.TRADITIONAL_CHINESE, FMT_TELEPHONE));

        // ======== Italy ============================
        /// Phones
        fmt = PhoneFormat8Code_IT.instance;
        // The Italian code pairs a four-digit bracketed area part with XXXX-XXXX; both spellings
        // map to PhoneFormat8Code_IT.
        newFormats.put(fmtCode = "[<=9999999]####-####;(0###) ####-####", fmt);
        newFormats.put("[<=9999999]####\\-####;\\(0###\\)\\ ####\\-####", fmt);

        mFormatTypes.put("[<=9999999]####-####;(0###) ####-####", new FormatTypeWithLocale(Locale.ITALIAN, FMT_TELEPHONE));
        mFormatTypes.put("[<=9999999]####\\-####;\\(0###\\)\\ ####\\-####", new FormatTypeWithLocale(Locale.ITALIAN, FMT_TELEPHONE));


        // ======== German ==========================

        fmt = SSNFormat_GE.instance;
        // German SSN layout 0000-00 00 00 in both spellings, printed by SSNFormat_GE.
        newFormats.put(fmtCode = "0000-00 00 00", fmt);
        newFormats.put("0000\\-00\\ 00\\ 00", fmt);
        mFormatTypes.put(fmtCode, new FormatTypeWithLocale(Locale.GERMAN, FMT_SSN));
        mFormatTypes.put("0000\\-00\\ 00\\ 00", new FormatTypeWithLocale(Locale.GERMAN, FMT_SSN));

        // ======== Brazil ==========================

        fmt = SSNFormat_BR.instance;
        newFormats.put(fmtCode = "000000000-00", fmt);
        newFormats.put("000000000\\-00", fmt);
        mFormatTypes.put(fmtCode, new FormatTypeWithLocale(new Locale("pt", "BR"), FMT_SSN));
        mFormatTypes.put("000000000\\-00", new FormatTypeWithLocale(new Locale("pt", "BR"), FMT_SSN));

        // Brazil shares the US telephone codes; these puts append pt_BR entries to the existing
        // lists, and the Format for those codes stays PhoneFormat_EN.
        mFormatTypes.put("[<=9999999]###\\-####;\\(###\\)\\ ###\\-####", new FormatTypeWithLocale(new Locale("pt", "BR"), FMT_TELEPHONE));
        mFormatTypes.put("[<=9999999]###-####;(###) ###-####", new FormatTypeWithLocale(new Locale("pt", "BR"), FMT_TELEPHONE));
        mFormatTypes.put("###\\-####;\\(###\\)\\ ###\\-####", new FormatTypeWithLocale(new Locale("pt", "BR"), FMT_TELEPHONE));
        mFormatTypes.put("###-####;(###) ###-####", new FormatTypeWithLocale(new Locale("pt", "BR"), FMT_TELEPHONE));

        fmt = ZipFormatPlus3_BR.instance;
        newFormats.put(fmtCode = "00000-000", fmt);
        newFormats.put("00000\\-000", fmt);

        mFormatTypes.put(fmtCode, new FormatTypeWithLocale(new Locale("pt", "BR"), FMT_ZIPCODE));
        mFormatTypes.put("00000\\-000", new FormatTypeWithLocale(new Locale("pt", "BR"), FMT_ZIPCODE));
        // The bare 00000 code gets classification entries here and below for pt_BR, ENGLISH and
        // FRENCH, but no Format, so formatting it is left to the superclass.
        mFormatTypes.put("00000", new FormatTypeWithLocale(new Locale("pt", "BR"), FMT_ZIPCODE));



        // ======== Denmark =========================

        fmt = SSNFormat_DE.instance;
        // The Denmark layouts use '#' places, so their Formats print without zero padding.
        newFormats.put(fmtCode = "## ## ##-####", fmt);
        newFormats.put("##\\ ##\\ ##\\-####", fmt);
        mFormatTypes.put(fmtCode, new FormatTypeWithLocale(new Locale("da", "DK"), FMT_SSN));
        mFormatTypes.put("##\\ ##\\ ##\\-####", new FormatTypeWithLocale(new Locale("da", "DK"), FMT_SSN));

        fmt = PhoneFormat_DE.instance;
        newFormats.put(fmtCode = "## ## ## ##", fmt);
        newFormats.put("##\\ ##\\ ##\\ ##", fmt);
        mFormatTypes.put(fmtCode, new FormatTypeWithLocale(new Locale("da", "DK"), FMT_TELEPHONE));
        mFormatTypes.put("##\\ ##\\ ##\\ ##", new FormatTypeWithLocale(new Locale("da", "DK"), FMT_TELEPHONE));

        // Classification-only entries: no Format is registered for these codes.
        mFormatTypes.put("000000", new FormatTypeWithLocale(Locale.CHINESE, FMT_ZIPCODE));
        mFormatTypes.put("000", new FormatTypeWithLocale(Locale.TRADITIONAL_CHINESE, FMT_ZIPCODE));
        mFormatTypes.put("####", new FormatTypeWithLocale(new Locale("da", "DK"), FMT_ZIPCODE));

        mFormatTypes.put("00000", new FormatTypeWithLocale(Locale.ENGLISH, FMT_ZIPCODE));

        mFormatTypes.put("00000", new FormatTypeWithLocale(Locale.FRENCH, FMT_ZIPCODE));

        // Appends ITALIAN to the lists of the US SSN codes, so getFormatType answers FMT_SSN for
        // Italian locales too.
        mFormatTypes.put("000\\-00\\-0000", new FormatTypeWithLocale(Locale.ITALIAN, FMT_SSN));
        mFormatTypes.put("000-00-0000", new FormatTypeWithLocale(Locale.ITALIAN, FMT_SSN));

        // ====== Russian ===========================

        mFormatTypes.put("000000", new FormatTypeWithLocale(new Locale("ru", "RU"), FMT_ZIPCODE));
        // The Russian entries only classify, and they add to lists that already hold ENGLISH
        // entries, which come first in the list.
        mFormatTypes.put("00000-0000", new FormatTypeWithLocale(new Locale("ru", "RU"), FMT_ZIPCODE));
        mFormatTypes.put("00000\\-0000", new FormatTypeWithLocale(new Locale("ru", "RU"), FMT_ZIPCODE));

         // phones
        mFormatTypes.put("[<=9999999]###-####;(###) ###-####", new FormatTypeWithLocale(new Locale("ru", "RU"), FMT_TELEPHONE));
        mFormatTypes.put("[<=9999999]###\\-####;\\(###\\)\\ ###\\-####", new FormatTypeWithLocale(new Locale("ru", "RU"), FMT_TELEPHONE));

        // ===========  index based date format =================


        mDateFormatStrs = new HashMap<Locale, String>();
        // Short-date patterns keyed by exact Locale value, used when a date cell's style index
        // equals DEFAULT_DATEFORMAT_INDEX. A locale with another country or variant, or a bare
        // language such as Locale.ENGLISH, finds nothing, and the superclass formats the date.
        mDateFormatStrs.put(Locale.US, "M/d/yyyy");
        mDateFormatStrs.put(Locale.UK, "dd/MM/yyyy");
        mDateFormatStrs.put(Locale.FRANCE, "dd/MM/yyyy");
        mDateFormatStrs.put(Locale.GERMANY, "dd.MM.yyyy");
        mDateFormatStrs.put(Locale.CHINA, "yyyy-M-d");
        mDateFormatStrs.put(Locale.TRADITIONAL_CHINESE, "yyyy/M/d");
        mDateFormatStrs.put(Locale.JAPAN, "yyyy/MM/dd");
        mDateFormatStrs.put(Locale.ITALY, "dd/MM/yyyy");
        mDateFormatStrs.put(Locale.KOREA, "yyyy-MM-dd");
        mDateFormatStrs.put(new Locale("pl", "PL"), "yyyy-MM-dd");
        mDateFormatStrs.put(new Locale("sv", "SE"), "yyyy-MM-dd");
        mDateFormatStrs.put(new Locale("pt", "BR"), "d/M/yyyy");
        mDateFormatStrs.put(new Locale("da", "DK"), "dd-MM-yyyy");
        mDateFormatStrs.put(new Locale("ru", "RU"), "dd.MM.yyyy");

        }

    // return current setting locale
    public Locale getLocale()
    {
        return mLocale;
    }

    public  boolean getLanguageNeutral() {
        return languageNeutral;
    }

    public void setLanguageNeutral(boolean languageNeutral) {
        this.languageNeutral = languageNeutral;
    }



    // returns "" for a null cell
    public String formatCellValue(Cell cell, FormulaEvaluator evaluator)
    {
        // A null cell yields empty text rather than an exception.
        if (cell == null) {
            return "";
        }
        // Only numeric cells get special handling; every other type, and every case below that
        // produces nothing, reaches the superclass call at the end.
        if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {

            // first, check if it is a date-format.
            if (!DateUtil.isCellDateFormatted(cell)) {
                // fmt and pattern both stay null when the cell has no style, which leads straight
                // to the superclass.
                Format fmt = null;
                String pattern = null;
                if (cell.getCellStyle() == null) {
                    fmt = null;
                } else {
                    short formatIndex = cell.getCellStyle().getDataFormat();
                    pattern = cell.getCellStyle().getDataFormatString();
                    // A blank format string, like a missing one, skips the table lookup.
                    if (pattern == null || pattern.trim().length() == 0)
                        fmt = null;
                    else {
                        // The raw value is passed so the right section of a multi-section code is
                        // chosen; the style index is passed along as well.
                        fmt = getFromNewFormats(cell.getNumericCellValue(),formatIndex, pattern);
                    }
                }
                // A hit prints the value with the locale layout; for example, code 000-00-0000
                // with value 123456789 gives 123-45-6789.
                if (fmt != null) {
                    double dblValue = cell.getNumericCellValue();
                    return fmt.format(new Double(dblValue));
                }
                else if (pattern != null ) {
                    // handle date/time format for Chinese
                    if ( mLocale.toString().contains("zh_"))  {
                        // Reached for locales whose string form contains zh_, such as zh_CN or
                        // zh_TW; the factory is asked for a formatter for this pattern and locale,
                        // and a null answer falls through to the superclass. A bare zh locale has
                        // no underscore and skips this step.
                        XSSFEventSpecializedDataFormatter sfcs = XSSFEventSpecializedDataFormatFactory.getFromSpecializedDateFormatter(pattern, mLocale);
                        if (  sfcs != null)
                            return (String)sfcs.Format(cell.getDateCellValue());
                    }
                }
            }
            else {

                // Date-formatted numeric cells: the branches below run in order and the first one
                // that produces text wins.
                if (cell.getCellStyle() != null) {
                    // Style index DEFAULT_DATEFORMAT_INDEX, 14, the short-date built-in in POI's
                    // format table, is redrawn with this locale's pattern from mDateFormatStrs;
                    // for Locale.GERMANY that is dd.MM.yyyy. The field is public and not final, so
                    // changing it changes this rule for every instance.
                    if (cell.getCellStyle().getDataFormat() == DEFAULT_DATEFORMAT_INDEX) {
                        String specialfmtStr = mDateFormatStrs.get(mLocale);
                        if (specialfmtStr != null) {
                            // A new ExcelStyleDateFormatter is built on each call with the
                            // locale's date symbols, and it is handed the raw serial value before
                            // the Date is formatted.
                            Format specialFormat = new ExcelStyleDateFormatter(specialfmtStr, dateSymbols);
                            ((ExcelStyleDateFormatter) specialFormat).setDateToBeFormatted(cell.getNumericCellValue());
                            return specialFormat.format(cell.getDateCellValue());

                        }
                    }

                    // Reached when the index differs or the locale has no short-date entry.
                    String dateFormatStr = cell.getCellStyle().getDataFormatString();


                    // Codes starting with [DBNum1], [DBNum2] or [DBNum3] go to the Chinese date
                    // formatter, which is built with LocaleUtil's user locale rather than mLocale.
                    if (dateFormatStr.startsWith("[DBNum1]") || dateFormatStr.startsWith("[DBNum2]") || dateFormatStr.startsWith("[DBNum3]")) {
                        return (new XSSFEventChineseDateFormatter(dateFormatStr, LocaleUtil.getUserLocale())).Format(cell.getDateCellValue()).toString();
                    }

                    // Codes that are exactly ddd or dddd show a weekday name for small serial
                    // numbers only; any other code falls through.
                    if (dateFormatStr.equals("dddd") || dateFormatStr.equals("ddd")) {
                        String[] displayWeekdays;
                        // The Java symbol arrays are indexed like Calendar fields: index 0 is
                        // empty, 1 is Sunday and 7 is Saturday, hence the length check of 8 below.
                        if (dateFormatStr.equals("ddd")) {
                            displayWeekdays = dateSymbols.getShortWeekdays();
                        } else {
                            displayWeekdays = dateSymbols.getWeekdays();
                        }

                        // The cast truncates toward zero, so 3.5 gives 3, and the tolerance test
                        // below then rejects the value because of its time part.
                        double dblDate = cell.getNumericCellValue();
                        int intDate = (int) dblDate;
                        // Only whole serial numbers, within one hundred-millionth, are named here;
                        // anything with a time part goes to the superclass.
                        if (Math.abs(dblDate - intDate) < 0.00000001) {
                            // Serials 0 to 7 map straight to symbol indexes, so 3 gives
                            // displayWeekdays[3], Tuesday in an English locale; larger serials
                            // skip this and reach the superclass.
                            if ((intDate >= 0) && (intDate <= 7) && (displayWeekdays.length == 8)) {
                                // Index 0 holds no name, so serial 0 shares index 7, Saturday,
                                // with serial 7.
                                if (intDate != 0 && intDate != 7)
                                    return displayWeekdays[intDate];
                                else
                                    return displayWeekdays[7]; // 0 and 7 show the same day
                            }
                        }
                    }
                }
            }
        }
        // The superclass formats everything not handled above, including all non-numeric cells.
        return super.formatCellValue(cell, evaluator);
    }

    /**
     * Selects the section of a ';'-separated code that this value would use and looks up that
     * exact text in newFormats, returning null on a miss. With one or two sections the whole code
     * is the key. With three, zero takes the text after the last ';' and anything else the text
     * before it. With four or more, zero takes the text between the second and last ';' and
     * anything else the first two sections. Only zero is singled out, so negative values follow
     * the non-zero path.
     */
    private Format getFromNewFormats(double d, int formatIndex, String pattern) {
        String fmtCode = pattern;
        int firstDelimiter = pattern.indexOf(';');
        int lastDelimiter = pattern.lastIndexOf(';');

        // Covers no ';' and exactly one ';'; for example [<=9999999]###-####;(###) ###-#### stays
        // whole.
        if(firstDelimiter == -1 || (firstDelimiter == lastDelimiter) )
        {
            fmtCode = pattern;
        }
        else  {
            // secondDelimiter is the next ';' after the first; when it is also the last one, the
            // code has exactly three sections.
            int secondDelimiter = pattern.indexOf(";", firstDelimiter+1);
            if( secondDelimiter == lastDelimiter) {
                // With [<=999]000;[<=9999]000-00;000-0000, value 5 gives
                // [<=999]000;[<=9999]000-00, a key in newFormats, while value 0 gives 000-0000,
                // which is not a key, so the result is null.
                if( d == 0.0){
                    fmtCode = pattern.substring(lastDelimiter+1);
                }
                else {
                    fmtCode = pattern.substring(0,lastDelimiter);
                }
            }
            else {
                if( d == 0.0)
                    fmtCode = pattern.substring(secondDelimiter+1, lastDelimiter);
                else
                    fmtCode = pattern.substring(0, secondDelimiter);
            }
        }

        // A zero whose section uses only '#' digit places has those signs removed, so ## becomes
        // empty text and no Format matches it.
        if(emulateCsv && d == 0 && fmtCode.contains("#") && !fmtCode.contains("0")) {
            fmtCode = fmtCode.replaceAll("#", "");
        }

        Format fmt = null;

        // A plain HashMap lookup, so the text must match a registered spelling exactly, including
        // spaces, escapes and bracketed conditions.
        fmt = newFormats.get(fmtCode);

        return fmt;
    }

    /**
     * Classifies a full format code for a locale as one of the FMT_ values. Entries are tried in
     * registration order, and the first whose language equals the locale's language, ignoring
     * case, decides; the country test only applies once the language matches, so entry order
     * rather than country picks between entries of one language. For 00000 and Locale.US the pt
     * entry is skipped and the ENGLISH entry gives FMT_ZIPCODE. The tables must already be built,
     * and loc must be non-null when the code is known.
     */
    public static int getFormatType(String pattern, Locale loc) {
        if (pattern == null || pattern.length() == 0)
            return FMT_GENERAL;

        // The cast relies on MultiValueMap's default value collection being an ArrayList; an
        // unknown code gives null here and FMT_OTHER below.
        ArrayList ar = (ArrayList) mFormatTypes.get(pattern);
        if (ar != null) {
            int size = ar.size();
            for (int i = 0; i < size; i++) {
                FormatTypeWithLocale format_loc = (FormatTypeWithLocale) ar.get(i);
                Locale l = format_loc.getLocale();
                if (l.getLanguage().equalsIgnoreCase(loc.getLanguage()) &&
                        l.getCountry().equalsIgnoreCase(loc.getCountry()))
                    return format_loc.getFormatType();
                else if (l.getLanguage().equalsIgnoreCase(loc.getLanguage()))
                    return format_loc.getFormatType();
            }
        }
        return FMT_OTHER;
    }
    /**
     * Returns the short-date pattern for this exact Locale, or null when it is not listed; the
     * tables must already be built by a constructor.
     */
    public static String getDateFormatString(Locale loc)
    {
        return mDateFormatStrs.get(loc);
    }

    /**
     * Only parsing is limited to integers; formatting follows the pattern, which has no fraction
     * digits, so 1234.6 prints as 1235 under DecimalFormat's default HALF_EVEN rounding. '0'
     * places pad with leading zeros and '#' places do not.
     */
    private static DecimalFormat createIntegerOnlyFormat(String fmt) {
        DecimalFormat result = new DecimalFormat(fmt);
        result.setParseIntegerOnly(true);
        return result;
    }

    /**
     * Prints da_DK phone numbers as four pairs, so 12345678 gives 12 34 56 78; the '#' pattern
     * adds no padding, so a leading zero stored in the number does not appear.
     */
    private static final class PhoneFormat_DE extends Format
    {
        public static final Format instance = new PhoneFormat_DE();
        private static final DecimalFormat df = createIntegerOnlyFormat("########");

        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            // Digits beyond eight are joined in front of the first pair without a space:
            // 4512345678 gives 4512 34 56 78.
            if(i > 8) {
                sb.append(phone.substring(0, i - 8));
                phone = phone.substring(i - 8);
                i = 8;
            }
            // Math.max keeps indexes at zero for short numbers, which leaves empty groups with
            // their spaces; 12345 gives a leading space followed by 1 23 45.
            sb.append(phone.substring(0, Math.max(0,i-6))).append(" ");
            sb.append(phone.substring(Math.max(0,i-6),Math.max(0,i-4))).append(" ");
            sb.append(phone.substring(Math.max(0,i-4),Math.max(0,i-2))).append(" ");
            sb.append(phone.substring(Math.max(0,i-2)));

            return sb.toString();
        }

        /**
         * Adapts the static method to Format; the argument must be a Number, such as the Double
         * built in formatCellValue, or the cast fails, and the FieldPosition is not used.
         */
        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        /**
         * Parsing goes through df and reads the text as a plain integer number.
         */
        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }
    /**
     * Prints ## ## ##-####: 1201901234 gives 12 01 90-1234. With no zero padding a nine-digit
     * value shifts left, 101901234 giving 1 01 90-1234.
     */
    private static final class SSNFormat_DE extends Format
    {
        public static final Format instance = new SSNFormat_DE();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            // Digits beyond ten lead the first group without a separator.
            if(i > 10) {
                sb.append(phone.substring(0, i - 10));
                phone = phone.substring(i - 10);
                i = 10;
            }
            sb.append(phone.substring(0, Math.max(0, i - 8))).append(" ");
            sb.append(phone.substring(Math.max(0, i - 8), Math.max(0, i - 6))).append(" ");
            sb.append(phone.substring(Math.max(0, i - 6), Math.max(0, i - 4))).append("-");
            sb.append(phone.substring(Math.max(0, i - 4)));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }


    // Zip 5 + 3 for special format extra 3 digits
    private static final class ZipFormatPlus3_BR extends Format
    {
        public static final Format instance = new ZipFormatPlus3_BR();
        private static final DecimalFormat df = createIntegerOnlyFormat("00000000");

        /**
         * Pads to eight digits and splits 5 + 3: 1310100 gives 01310-100; a longer value keeps its
         * extra leading digits in front, 123456789 giving 123456-789.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 8) {
                sb.append(phone.substring(0, i - 8));
                phone = phone.substring(i - 8);
                i = 8;
            }
            sb.append(phone.substring(0, 5)).append("-");
            sb.append(phone.substring(5, 8));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // SSN format Brazil
    private static final class SSNFormat_BR extends Format
    {
        public static final Format instance = new SSNFormat_BR();
        private static final DecimalFormat df = createIntegerOnlyFormat("00000000000");

        /**
         * Pads to eleven digits and puts a dash before the last two: 12345678909 gives
         * 123456789-09 and 1234 gives 000000012-34. Longer values keep the surplus digits in
         * front, and only the last eleven are split.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 11) {
                sb.append(phone.substring(0, i - 11));
                phone = phone.substring(i - 11);
            }
            sb.append(phone.substring(0, 9)).append("-");
            sb.append(phone.substring(9,11));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }
    /**
     * Pads to ten digits and prints 4-2-2-2 as 0000-00 00 00: 1234567890 gives 1234-56 78 90, and
     * 123 gives 0000-00 01 23.
     */
    private static final class SSNFormat_GE extends Format
    {
        public static final Format instance = new SSNFormat_GE();
        private static final DecimalFormat df = createIntegerOnlyFormat("0000000000");

        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 10) {
                sb.append(phone.substring(0, i - 10));
                phone = phone.substring(i - 10);
            }
            sb.append(phone.substring(0, 4)).append("-");
            sb.append(phone.substring(4,6)).append(" ");
            sb.append(phone.substring(6,8)).append(" ");
            sb.append(phone.substring(8,10));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // zip3dash4 format JPN
    private static final class ZipFormat_JP extends Format
    {
        public static final Format instance = new ZipFormat_JP();
        private static final DecimalFormat df = createIntegerOnlyFormat("000");

        /**
         * Width depends on the digit count. Up to three digits pad to three, 5 giving 005. Four
         * digits get a leading zero and a dash after the second digit, 1234 giving 012-34. Five to
         * seven digits pad to seven with a dash after the third, 12345 giving 001-2345 and 1000001
         * giving 100-0001. Beyond seven, the surplus leads the first group, 12345678 giving
         * 1234-5678.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i = phone.length();
            if (i > 4 ) {
                if(i > 7) {
                    sb.append(phone.substring(0, i - 7));
                    phone = phone.substring(i -7);
                    i = 7;
                }
                // The zeros are written before the digits while the slices still use the unpadded
                // length i, so the dash lands after the third printed digit.
                for (int j=0 ; j < 7 - i ;j++) { sb.append("0"); }
                sb.append(phone.substring(0, i-4)).append("-");
                sb.append(phone.substring(i-4));
            }

            else if (i == 4) {
                sb.append("0");
                sb.append(phone.substring(0, 2)).append("-");
                sb.append(phone.substring(2));


            }
            else { sb.append(phone.substring(0, 3)); }


            return sb.toString();

            }




        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // TEL_FORMAT_08_1(1) JPN
    private static final class PhoneFormat8Code_JP extends Format
    {
        public static final Format instance = new PhoneFormat8Code_JP();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        /**
         * The last eight digits print as XXXX-XXXX and anything in front becomes a bracketed area
         * code, with a 0 added when it is a single digit: 312345678 gives (03)1234-5678 and
         * 4512345678 gives (45)1234-5678. Short input keeps the dash with an empty left side, 123
         * giving -123.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 8)
            {
                if (i == 9) {
                    sb.append("(0").append(phone.substring(0,i-8)).append(")");
                }
                else
                    sb.append("(").append(phone.substring(0, i - 8)).append(")");

                phone = phone.substring(i-8);
                i = 8;
            }

            sb.append(phone.substring(0, Math.max(0, i - 4))).append("-");
            sb.append(phone.substring(Math.max(0, i - 4)));
            return sb.toString();
        }
        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // TEL_FORMAT_08_1(1)   ITALY  8digits
    private static final class PhoneFormat8Code_IT extends Format
    {
        public static final Format instance = new PhoneFormat8Code_IT();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        /**
         * From eight digits up, the digits before the last eight go in brackets, with a 0 added
         * while the total is under twelve: 12345678 gives (0)1234-5678, 612345678 gives
         * (06)1234-5678 and 33312345678 gives (0333)1234-5678. Seven digits or fewer print split
         * four from the right, 1234567 giving 123-4567.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i >= 8)    //  goal is (XYZ) XXXX-XXXX
            {
                if (i<12)
                    sb.append("(0").append(phone.substring(0, i - 8)).append(")");
                else
                    sb.append("(").append(phone.substring(0, i - 8)).append(")");

                phone = phone.substring(i-8);
                i = 8;
            }

            sb.append(phone.substring(0, Math.max(0, i - 4))).append("-");
            sb.append(phone.substring(Math.max(0, i - 4)));
            return sb.toString();
        }
        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // TEL_FORMAT_07_2(1)  TAIWAN  7 code
    private static final class PhoneFormat7Code_TW extends Format
    {
        public static final Format instance = new PhoneFormat7Code_TW();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        /**
         * The last seven digits print as XXX-XXXX. An eight-digit value's first digit becomes a
         * bracketed area code with 0 added, 22345678 giving (02)234-5678, while nine or more keep
         * their prefix as it is, 412345678 giving (41)234-5678.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 7)
            {
                if (i == 8) {
                    sb.append("(0").append(phone.substring(0,i-7)).append(")");
                }
                else
                    sb.append("(").append(phone.substring(0, i - 7)).append(")");

                phone = phone.substring(i-7);
                i = 7;
            }

            sb.append(phone.substring(0, Math.max(0, i - 4))).append("-");
            sb.append(phone.substring(Math.max(0, i - 4)));
            return sb.toString();
        }
        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // TEL_FORMAT_08_1(1)         Korea 8 code
    private static final class PhoneFormat8Code_KO extends Format
    {
        public static final Format instance = new PhoneFormat8Code_KO();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        /**
         * Seven or eight digits get an empty (0) area code and print whole, 1234567 giving
         * (0)123-4567. Nine or ten digits bracket their prefix with a 0 added, 212345678 giving
         * (02)1234-5678, and eleven or more bracket it without the 0. Fewer than seven digits have
         * no brackets, 123456 giving 12-3456.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i >= 7)
            {
                if (i == 7 || i == 8)
                {
                    sb.append("(0)");
                }
                else
                {
                    if (i > 8 && i < 11)
                        sb.append("(0").append(phone.substring(0, i - 8)).append(")");
                    else
                        sb.append("(").append(phone.substring(0, i - 8)).append(")");

                    phone = phone.substring(i-8);
                    i = 8;
                }
            }

            sb.append(phone.substring(0, Math.max(0, i - 4))).append("-");
            sb.append(phone.substring(Math.max(0, i - 4)));
            return sb.toString();
        }
        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // KOREA phone 2 case

    // TEL_FORMAT_07_1(1) Korea 7 code case
    private static final class PhoneFormat7Code_KO extends Format
    {
        public static final Format instance = new PhoneFormat7Code_KO();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        /**
         * Eight or nine digits bracket the prefix before the last seven with a 0 added, 21234567
         * giving (02)123-4567; ten or more bracket it unchanged. Seven or fewer print as XXX-XXXX
         * without brackets.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 7)
            {
                if (i < 10)
                    sb.append("(0").append(phone.substring(0, i - 7)).append(")");
                else
                    sb.append("(").append(phone.substring(0, i - 7)).append(")");

                phone = phone.substring(i-7);
                i = 7;
            }

            sb.append(phone.substring(0, Math.max(0, i - 4))).append("-");
            sb.append(phone.substring(Math.max(0, i - 4)));
            return sb.toString();
        }
        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // ZIPCODE format KOR
    private static final class ZipFormat_KO extends Format
    {
        public static final Format instance = new ZipFormat_KO();
        private static final DecimalFormat df = createIntegerOnlyFormat("000000");

        /**
         * Pads to six digits and splits 3 + 3: 12345 gives 012-345.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 6) {
                sb.append(phone.substring(0, i - 6));
                phone = phone.substring(i - 6);
            }
            sb.append(phone.substring(0, 3)).append("-");
            sb.append(phone.substring(3,6));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }


    // SSN format for korea
    private static final class SSNFormat_KO extends Format
    {
        public static final Format instance = new SSNFormat_KO();
        private static final DecimalFormat df = createIntegerOnlyFormat("0000000000000");

        /**
         * Pads to thirteen digits and prints six, dash, seven: 1234561234567 gives 123456-1234567.
         * Thirteen digits lie well inside a double's exact integer range, so the value reaches df
         * intact.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 13) {
                sb.append(phone.substring(0, i - 13));
                phone = phone.substring(i - 13);
            }
            sb.append(phone.substring(0, 6)).append("-");
            sb.append(phone.substring(6,13));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }



    // ZipCode Sweden S-NNN NN
    private static final class ZipFormatS_SW extends Format
    {
        public static final Format instance = new ZipFormatS_SW();
        private static final DecimalFormat df = createIntegerOnlyFormat("00000");

        /**
         * Starts with S- in every case, then the padded five digits as NNN NN: 11434 gives S-114
         * 34 and 1234 gives S-012 34.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();

            sb.append("S-");
            int i=phone.length();
            if(i > 5) {
                sb.append(phone.substring(0, i - 5));
                phone = phone.substring(i - 5);
            }
            sb.append(phone.substring(0, 3)).append(" ");
            sb.append(phone.substring(3,5));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    /**
     * Same split as ZipFormatS_SW without the prefix: 11434 gives 114 34.
     */
    private static final class ZipFormat_SW extends Format
    {
        public static final Format instance = new ZipFormat_SW();
        private static final DecimalFormat df = createIntegerOnlyFormat("00000");

        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 5) {
                sb.append(phone.substring(0, i - 5));
                phone = phone.substring(i - 5);
            }
            sb.append(phone.substring(0, 3)).append(" ");
            sb.append(phone.substring(3,5));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }
    // SSN format Sweden NNNNNN-NNNN
    private static final class SSNFormat_SW extends Format
    {
        public static final Format instance = new SSNFormat_SW();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        /**
         * Only inserts a dash before the last four digits, without padding: 8112189876 gives
         * 811218-9876, and a value of four digits or fewer gets a leading dash, 123 giving -123.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            sb.append(phone.substring(0, Math.max(0, i - 4))).append("-");
            sb.append(phone.substring(Math.max(0, i - 4)));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // NIP format Poland
    private static final class SSNFormatNIP_PO extends Format
    {
        public static final Format instance = new SSNFormatNIP_PO();
        private static final DecimalFormat df = createIntegerOnlyFormat("0000000000");

        /**
         * Pads to ten digits and prints 3-3-2-2: 1234563218 gives 123-456-32-18.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 10) {
                sb.append(phone.substring(0, i - 10));
                phone = phone.substring(i - 10);
            }
            sb.append(phone.substring(0, 3)).append("-");
            sb.append(phone.substring(3,6)).append("-");
            sb.append(phone.substring(6,8)).append("-");
            sb.append(phone.substring(8,10));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }



    // ZipCode Poland
    private static final class ZipFormat_PO extends Format
    {
        public static final Format instance = new ZipFormat_PO();
        private static final DecimalFormat df = createIntegerOnlyFormat("00000");
        /**
         * Pads to five digits and splits 2 + 3: 1234 gives 01-234.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 5) {
                sb.append(phone.substring(0, i - 5));
                phone = phone.substring(i - 5);
            }
            sb.append(phone.substring(0, 2)).append('-');
            sb.append(phone.substring(2,5));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // Phone Poland	7code
    private static final class PhoneFormat7Code_PO extends Format
    {
        public static final Format instance = new PhoneFormat7Code_PO();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        /**
         * The last seven digits print as XXX-XX-XX and any prefix is bracketed as it is: 221234567
         * gives (22)123-45-67. Short values keep both dashes, 123 giving -1-23.
         */
        public static String format(Number num) {
			String phone = df.format(num);
			StringBuffer sb = new StringBuffer();
			int i=phone.length();
			if(i > 7) {
				sb.append("(").append(phone.substring(0, i - 7)).append(")");
				phone = phone.substring(i - 7);
				i = 7;
			 }
			sb.append(phone.substring(0, Math.max(0,i - 4))).append("-");
			sb.append(phone.substring(Math.max(0,i - 4), Math.max(0,i - 2))).append("-");
			sb.append(phone.substring(Math.max(0,i - 2)));

			return sb.toString();
			}

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // Phone poland	6code
    private static final class PhoneFormat6Code_PO extends Format
    {
        public static final Format instance = new PhoneFormat6Code_PO();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        /**
         * The last six digits print as XXX-XXX with any prefix bracketed: 58123456 gives
         * (58)123-456 and 123456 gives 123-456.
         */
        public static String format(Number num) {
			String phone = df.format(num);
			StringBuffer sb = new StringBuffer();
			int i=phone.length();
			if(i > 6) {
				sb.append("(").append(phone.substring(0, i - 6)).append(")");
				phone = phone.substring(i - 6);
				i = 6;
			 }
			sb.append(phone.substring(0, Math.max(0,i - 3))).append("-");
			sb.append(phone.substring(Math.max(0,i - 3)));

			return sb.toString();
			}

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // French   SSN format with dash and bar char "|"
    private static final class SSNFormat_FR extends Format
    {
        public static final Format instance = new SSNFormat_FR();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        /**
         * From fourteen digits up, the leading digits are set apart with a space, the last two
         * become a key printed after '|', and the twelve between are grouped: 185057800608436
         * gives 1 85 05 78 006 084|36. Shorter values get no '|' part, 1850578006084 giving 1 85
         * 05 78 006 084.
         */
        public static String format(Number ssn) {

            String rawssn = df.format(ssn);
            StringBuffer sb = new StringBuffer();
            String sub_fmt = "";
            int lg = rawssn.length();

            // With exactly fourteen digits the leading part is empty, so the text starts with a
            // space.
            if (lg >= 14) {
                sb.append(rawssn.substring(0, lg-14)).append(" ");
                sub_fmt = rawssn.substring(lg-2, lg);
                rawssn = rawssn.substring(lg-14, lg-2);
                lg = 12;

            }

        /* if it's more then 6 digits then reformat with space-char as separator */
            if (lg > 6) {
                // An odd length prints its first digit alone so the rest splits evenly into pairs
                // up to the last six digits.
                int rm = lg % 2;
                if (rm == 1)
                    sb.append(rawssn.substring(0, rm)).append(" ");

                while (rm < lg - 6) {
                    sb.append(rawssn.substring(rm, rm + 2)).append(" ");
                    rm += 2;   /* move on with 2 digits */
                }
                rawssn = rawssn.substring(lg - 6);
                lg = 6;
            }


        /* reformat last three digits */
            if (lg > 3) {
                // The last six digits, or fewer, finish as two groups of up to three.
                sb.append(rawssn.substring(0, lg - 3)).append(" ");
            }
            sb.append(rawssn.substring(Math.max(0, lg-3)));
            if (sub_fmt != null && sub_fmt.trim().length() > 0)
                sb.append("|").append(sub_fmt);
            return sb.toString();

        }

        public StringBuffer format(Object phone, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)phone));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // French Phone format
    private static final class PhoneFormat_FR extends Format
    {
        public static final Format instance = new PhoneFormat_FR();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        /**
         * Under nine digits: a standalone 0, then the digits in pairs with an odd first digit
         * alone, 12345678 giving 0 12 34 56 78 and 12345 giving 0 1 23 45. Nine digits: the 0 is
         * joined to the first digit, 612345678 giving 06 12 34 56 78. Ten or more: the digits
         * before the last eight stay as they are, 3312345678 giving 33 12 34 56 78.
         */
        public static String format(Number num)
        {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();

            if( i < 9 )
            {
                sb.append("0").append(" ");

                int dc = i % 2;
                if(dc == 1)
                    sb.append(phone.substring(0,dc)).append(" ");

                for(;dc<i;dc+=2) {
                    sb.append(phone.substring(dc,dc+2));
                    if((dc+2)!=i)
                        sb.append(" ");
                }
                return sb.toString();
            }

            if( i > 9)
            {
                sb.append(phone.substring(0, i-8)).append(" ");
                phone = phone.substring(i-8);
            }
            else
            {
                sb.append("0");
                sb.append(phone.substring(0, i-8)).append(" ");
                phone = phone.substring(i-8);
            }
            sb.append(phone.substring(0,2)).append(" ");
            sb.append(phone.substring(2,4)).append(" ");
            sb.append(phone.substring(4,6)).append(" ");
            sb.append(phone.substring(6,8));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }
    // EN Zip PLus4. Pattern used "00000\-0000"
    private static final class ZipPlusFourFormat_EN extends Format
    {
        public static final Format instance = new ZipPlusFourFormat_EN();

        private static final DecimalFormat df = createIntegerOnlyFormat("000000000");

        /**
         * Pads to nine digits and splits 5 + 4: 1234567 gives 00123-4567; surplus leading digits
         * stay in front.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 9) {
                sb.append(phone.substring(0, i - 9));
                phone = phone.substring(i - 9);
            }
            sb.append(phone.substring(0, 5)).append('-');
            sb.append(phone.substring(5,9));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // EN SSN format 000-00-0000
    private static final class SSNFormat_EN extends Format
    {
        public static final Format instance = new SSNFormat_EN();

        private static final DecimalFormat df = createIntegerOnlyFormat("000000000");

        /**
         * Pads to nine digits and prints 3-2-4: 12345678 gives 012-34-5678.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();
            int i=phone.length();
            if(i > 9) {
                sb.append(phone.substring(0, i - 9));
                phone = phone.substring(i - 9);
            }
            sb.append(phone.substring(0, 3)).append('-');
            sb.append(phone.substring(3,5)).append('-');
            sb.append(phone.substring(5,9));

            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

    // English phone format
    private static final class PhoneFormat_EN extends Format
    {
        public static final Format instance = new PhoneFormat_EN();
        private static final DecimalFormat df = createIntegerOnlyFormat("##########");

        /**
         * Splits from the right into a four-digit line number, up to three digits before it, and
         * whatever remains as the bracketed area code; empty parts are left out with their
         * punctuation. 2125551234 gives (212) 555-1234, 5551234 gives 555-1234 and 51234 gives
         * 5-1234.
         */
        public static String format(Number num) {
            String phone = df.format(num);
            StringBuffer sb = new StringBuffer();

            int i=phone.length();

            // Four digits or fewer get a leading dash only: 1234 gives -1234.
            if(i <= 4)  // just XXXX
            {
                sb.append("-");
                sb.append(phone);
                return sb.toString();
            }


            String code = phone.substring(i-4, i);
            String local = phone.substring(Math.max(0,i-7), i-4);
            String exch = phone.substring(0, Math.max(0,i-7));


            if(exch!=null && exch.trim().length()>0)
                sb.append('(').append(exch).append(") ");

            if(local!=null && local.trim().length()>0)
                sb.append(local).append('-');

            sb.append(code);
            return sb.toString();
        }

        public StringBuffer format(Object num, StringBuffer result, FieldPosition fp){
            return result.append(format((Number)num));
        }

        public Object parseObject(String s, ParsePosition p) {
            return df.parseObject(s, p);
        }
    }

}
