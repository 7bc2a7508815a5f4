/*
 * Loads one language-specific property bundle and looks up display strings in it by numeric
 * resource and index. The first FCResource construction builds a URL under the applet code base
 * from the two-letter language code, falls back to the plain file when the URL or its stream
 * cannot be had, and keeps the parsed bundle in a static field. The static lookups read that
 * shared bundle; they return the key text itself until a bundle is loaded or when a key is absent.
 */
import java.io.InputStream;
import java.net.URL;
import java.util.PropertyResourceBundle;

  public class FCResource
  {
    /**
     * Shared by all instances and the static lookups; stays null until a constructor loads it.
     */
    private static PropertyResourceBundle bundle = null;

    FCResource()
    {
      // Only the first successful load fills the bundle; later constructions skip all network
      // work.
      if ( bundle == null ) {
        String shortJava2BundleName = "str/str";
        String firstTryBundleName;
        InputStream tryPropertyIS = null;
        URL tryNewPropertyURL = null;

        String javaLanguage = FCChat.getLanguage();
        Debug.Print( 2,
                 "FCResource -- Language is " +
                     javaLanguage + "\n" );

        if ( javaLanguage.length() > 2 ) {
          // keep only the two-letter language code
          javaLanguage = javaLanguage.substring( 0, 2 );
        }

        // With no language the name is str/str.properties under the code base; "fr" gives
        // str/str_fr.properties.
        if ( javaLanguage.equals( "" ) ) {
          firstTryBundleName = FCChat.gApplet.getCodeBase() + shortJava2BundleName + ".properties";
        }
        else {
          firstTryBundleName = FCChat.gApplet.getCodeBase() + shortJava2BundleName + "_" +
              javaLanguage + ".properties";
        }

        Debug.Print( 2, "FCResource -- " + firstTryBundleName + "\n" );

        try {
          tryNewPropertyURL = new URL( firstTryBundleName );
        }
        catch ( Exception e ) {
          String defaultBundleName = FCChat.gApplet.getCodeBase() +
              shortJava2BundleName + ".properties";
          try {
            tryNewPropertyURL = new URL( defaultBundleName );
          }
          catch ( Exception e3 ) {
            FCException.handleException( e3 );
          }
        }

        // A language file that does not exist on the server fails here when opened, so this catch
        // is the usual path to the default file.
        try {
          tryPropertyIS = tryNewPropertyURL.openStream();
        }
        catch ( Exception e2 ) {
          // fall back to the default (language-less) property file
          Debug.Print( 2,
                       "Failed to aquire desired properties -- using default" + "\n" );
          String defaultBundleName = FCChat.gApplet.getCodeBase() +
              shortJava2BundleName + ".properties";
          try {
            tryNewPropertyURL = new URL( defaultBundleName );

          }
          catch ( Exception e3 ) {
            FCException.handleException( e3 );
          }
          try {
            tryPropertyIS = tryNewPropertyURL.openStream();
          }
          catch ( Exception ex ) {
            FCException.handleException( ex );
          }
        }

        // If both attempts failed the stream is null and the bundle stays null, so lookups fall
        // back to returning their keys.
        try {
          if ( tryPropertyIS != null ) {
            bundle = new PropertyResourceBundle( tryPropertyIS );
          }
          else {
            Debug.Print( 1,
                         "Unable to get property bundle().\n" );
          }
        }
        catch ( Exception p ) {
          FCException.handleException( p );
        }
        finally {
          // The stream is closed whether or not the bundle could be read from it.
          try {
            if ( tryPropertyIS != null ) {
              tryPropertyIS.close();
            }
          }
          catch ( Exception c ) {
            FCException.handleException( c );
          }
        }
      }
    }

    /**
     * Hundreds select the resource and the last two digits the index: 1234 gives resource 120,
     * index 34, key "str#120.34".
     */
    public static String SAErrorToString( int errNo )
    {
      return ( SAGetIndString( ( errNo / 100 ) * 10, ( errNo % 100 ) ) );
    }

    /**
     * Builds "str#<resID>.<index>"; a missing key makes getString throw, which is handled here by
     * returning the key itself.
     */
    public static String SAGetIndString( int resID, int index )
    {
      String key = ( "str#" + resID + "." + index );
      String theValue = new String();

      if ( bundle != null ) {
        try {
          theValue = bundle.getString( key );
        }
        catch ( Exception e ) {
          FCException.handleException( e );
          theValue = key;
        }
      }
      else {
        theValue = key;
      }
      // A value wrapped in double quotes is unwrapped, so "\"Hi\"" becomes "Hi"; a lone quote
      // character is kept because the length must exceed one.
      if ( theValue.startsWith( "\"" ) &&
          theValue.endsWith( "\"" ) &&
          theValue.length() > 1 ) {
        // strip surrounding quotes
        theValue = theValue.substring( 1, theValue.length() - 1 );
      }
      return theValue;
    }

    /**
     * Indexes are zero-based here but one-based in resource 1: getString(0) reads "str#1.1".
     */
    public static String getString( int index )
    {
      return SAGetIndString( 1, index + 1 );
    }
  }
