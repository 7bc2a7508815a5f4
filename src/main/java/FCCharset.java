/*
 * Maps language tags to charset numbers, and server charset numbers to Java encoding names and
 * back, and keeps the current server charset in static state. Each table ends with an empty row,
 * and the lookup loops stop when they reach it. setServerCharset stores the number as a string and
 * derives the encoding through s2u, and getServerCharset and getServerEncoding return that pair.
 * Until setServerCharset is called, the pair is "10000" and "MacRoman".
 */
import java.io.UnsupportedEncodingException;

public class FCCharset {
	/**
	 * This default and serverEncoding must match, and setServerCharset always updates both
	 * together.
	 */
	private static String serverCharsetIndex = "10000";
	private static String serverEncoding = "MacRoman"; 

	/**
	 * Keys are matched case-insensitively and as whole strings, and the first match wins. For
	 * example, "EN-us" matches "en-US" and gives "1252", while "pt-PT" has no row and falls back
	 * to the default rather than using "pt".
	 */
	private static String[][] countryToCharsetMap =
	{
		{"af", "1252"}, 	// Afrikaans
		{"sq", "1250"}, 	// Albanian
		{"eu", "1252"}, 	// Basque
		{"bg", "1251"}, 	// Bulgarian
		{"be", "1251"}, 	// Byelorussian
		{"ca", "1252"}, 	// Catalan
		{"zh", "936"}, 	// Chinese
		{"zh-CN", "936"},	// Chinese-China		
		{"zh-TW", "936"},	// Chinese-Taiwan	 
		{"hr", "1250"},	// Croatian	
		{"cs", "1250"},	// Czech
		{"da", "1252"}, 	// Danish
		{"nl", "1252"}, 	// Dutch
		{"nl-BE", "1252"}, // Dutch-Belgian
		{"en", "1252"}, 	// English
		{"en-GB", "1252"}, // English-UK
		{"en-US", "1252"}, // English-US
		{"fo", "1252"}, 	// Faeroese
		{"fi", "1252"}, 	// Finnish
		{"fr", "1252"}, 	// French
		{"fr-BE", "1252"}, // French-Belgian
		{"fr-CA", "1252"}, // French-Canadian	
		{"fr-FR", "1252"}, // French-France
		{"fr-CH", "1252"}, // French-Swiss
		{"gl", "1252"}, 	// Galician	
		{"de", "1252"}, 	// German
		{"de-AU", "1252"}, // German-Austrian
		{"de-DE", "1252"}, // German-Germany	
		{"de-CH", "1252"}, // German-Swiss		
		{"el", "1253"}, 	// Greek		
		{"hu", "1250"}, 	// Hungarian
		{"is", "1252"}, 	// Icelandic
		{"id", "1252"}, 	// Indonesian
		{"ga", "1252"}, 	// Irish-Gaelic
		{"it", "1252"}, 	// Italian
		{"ja", "932"},	// Japanese
		{"ko", "949"}, // Korean 
		{"mk", "1251"}, 	// Macedonian			
		{"no", "1252"}, 	// Norwegian
		{"pl", "1250"}, 	// Polish
		{"pt", "1252"}, 	// Portuguese
		{"pt-BR", "1252"}, // Portuguese-Brazil
		{"ro", "1250"}, 	// Romanian
		{"ru", "1251"}, 	// Russian
		{"gd", "1252"}, 	// Scottish-Gaelic
		{"sr", "1250"}, 	// Serbian-Latin		
		{"sk", "1250"}, 	// Slovak	
		{"sl", "1250"},	// Slovenian
		{"es", "1252"}, 	// Spanish
		{"es-AR", "1252"}, // Spanish-Argentinian
		{"es-CO", "1252"}, // Spanish-Columbia
		{"es-MX", "1252"}, // Spanish-Mexico
		{"es-ES", "1252"}, // Spanish-Spain
		{"sv", "1252"}, 	// Swedish
		{"tr", "1254"}, 	// Turkish
		{"uk", "1251"},	// Ukrainian
		{"", ""}
    };
	
	/**
	 * Some numbers appear in more than one row, and s2u takes the first of them whose encoding the
	 * VM supports; for "936" it tries GB2312, then GBK, then EUC_CN. Repeated encodings matter to
	 * u2s, which takes the first row, so "SJIS" gives "932", "Cp1252" gives "20000" and "Cp949"
	 * gives "10003".
	 */
	private static String [][] serverToUnicodeMap =
	{
		{"20000", "Cp1252"},
		{"10000", "MacRoman"},
		{"1252",  "Cp1252"},
		{"437",   "Cp437"}, 
		{"850", "8859_1"},
		{"852", "8859_2"},
		{"932", "MS932"},
		{"932", "SJIS"},
		{"10001", "SJIS"},
		{"20001", "EUC_JP"},
		{"20002", "ISO2022JP"},	
		{"10003", "Cp949"},
		{"949", "Cp949"},
		{"936", "GB2312"},
		{"936", "GBK"},
		{"936", "EUC_CN"},
		{"10002", "EUC_CN"},
		{"20004", "ISO2022CN_GB"},				
		{"1253", "Cp1253"},
		{"10006", "MacGreek"},
		{"737", "Cp737"},
		{"851", "Cp869"},
		{"869", "Cp869"},
		{"1254", "Cp1254"},
		{"10081", "MacTurkish"},
		{"857", "Cp857"},
		{"1255", "Cp1255"},
		{"10005", "MacHebrew"},
		{"862", "Cp862"},		
		{"1256", "Cp1256"},
		{"10004", "MacArabic"},
		{"864", "Cp864"},		
		{"1257", "Cp1257"},
		{"775", "Cp775"},
		{"1251", "Cp1251"},
		{"10007", "MacCyrillic"},
		{"855", "Cp855"},
		{"874", "Cp874"},
		{"10021", "MacThai"},
		{"1250", "Cp1250"},
		{"10029", "MacCentralEurope"},
		{"860", "Cp860"},		
		{"863", "Cp863"},
		{"865", "Cp865"},
		{"866", "Cp866"},
		{"10079", "MacIceland"},
		{"861", "Cp861"},
		{"20005", "Cp850"},
		{"", ""}
    };
    
	///////////////////////////////////////////////////////////////////////////////
	// Country Code to Character Set
	private static String cc2cs(String language)
	{   
		int i = 0;
		String iso2char = "";
		// A language with no row in the table gets this value.
		String winLang = "1252"; 
		
		// The scan depends on the empty final row to stop; without it, a missing language would
		// run past the end of the array.
		for (i = 0; (iso2char = countryToCharsetMap[i][0]).length() > 0; ++i) {
			if (iso2char.equalsIgnoreCase(language)) {
				winLang = countryToCharsetMap[i][1];
				break;
			}
		}
    	Debug.Print(3, "cc2cs: " + language + " = " + winLang + "\n");    	
    	return (winLang);  
	} 
    
	///////////////////////////////////////////////////////////////////////////////
	// Current server character set index
	public static String getServerCharset()
	{   
    	return (serverCharsetIndex);  
	} 

	///////////////////////////////////////////////////////////////////////////////
	// Java encoding of the current server character set
	public static String getServerEncoding()
	{   
    	return (serverEncoding);  
	} 

	///////////////////////////////////////////////////////////////////////////////
	// Language to Character Set
	public static String languageToCharset(String language)
	{
    	return (cc2cs(language));    	
	}

	///////////////////////////////////////////////////////////////////////////////
	// Server Character Set to Unicode
	public static String s2u(String serverCharset)
	{   
		int i = 0;
		String unicode = "";
		// tword is only used to probe support: getBytes throws UnsupportedEncodingException for an
		// encoding name the VM does not know.
		String tword = "Test";				// test string 
		// This is returned when no row matches, or when every matching row names an unsupported
		// encoding.
		String scs = "Cp1252"; 				// default encoding = Western (Windows)
		
		for (i = 0; (unicode = serverToUnicodeMap[i][0]).length() > 0; ++i) {
			if (unicode.equalsIgnoreCase(serverCharset)) {
				// skip encodings not supported by this VM
				try {
					tword.getBytes(serverToUnicodeMap[i][1]);
				} catch (UnsupportedEncodingException ufe) {
					// The loop moves on to the next row, which may repeat the same number with
					// another encoding.
					continue;
				}
				scs = serverToUnicodeMap[i][1];
				break;
			}
		}
    	Debug.Print(3, "s2u: " + serverCharset + " = " + scs + "\n");    	
    	return (scs);	  
	} 

	///////////////////////////////////////////////////////////////////////////////
	// Set Server Character Set
	public static void setServerCharset(short scs)
	{   
    	Debug.Print(3, "setServerCharsetIndex:" + scs + "\n");    	
    	// The short is turned into its decimal text, so 10000 becomes "10000" and resolves to
    	// MacRoman if the VM supports it. A value with no row, such as -1, resolves to Cp1252.
    	serverCharsetIndex = Integer.toString(scs);
    	serverEncoding = s2u(serverCharsetIndex);	  
	} 
	
	///////////////////////////////////////////////////////////////////////////////
	// Unicode to Server Character Set
	public static String u2s(String ctext)
	{   
		int i = 0;
		String unicode = "";
		// Unlike s2u, this does not check whether the encoding is supported, and an unknown name
		// gives "10000".
		String scs = "10000"; 				// default server charset = Macintosh
		
		// The scan runs over the encoding column and stops at the same empty final row.
		for (i = 0; (unicode = serverToUnicodeMap[i][1]).length() > 0; ++i) {
			if (unicode.equalsIgnoreCase(ctext)) {
				scs = serverToUnicodeMap[i][0];
				break;
			}
		}
    	Debug.Print(3, "u2s: " + ctext + " = " + scs + "\n");    	
    	return (scs);	  
	} 
}
