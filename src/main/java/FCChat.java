/*
 * Runs the chat client as a browser applet. init reads the HTML parameters, sets the debug level
 * and the display charset, and loads sounds, icons and the background from URLs built on
 * getCodeBase. start opens one shared FCPConnection and hands it to an FCAppThread; stop only
 * hides the applet, and destroy disconnects through FCStopProc. The connection, thread, applet,
 * sounds and icons live in static fields, so other classes reach them through FCChat and every
 * instance in the same class loader shares them. paint draws the background and any error text.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class FCChat extends Applet
{
	/*=================================================================================================
	'Class Members
	=================================================================================================*/
    public static FCAppThread FCChatThread = null;
    /**
     * Set to the running applet at the start of init, so other classes can reach it without
     * holding a reference.
     */
    public static FCChat gApplet = null;
    /**
     * A non-null value means a connection exists: start connects only while this is null, and
     * FCStopProc resets it so a later start reconnects.
     */
    public static FCPConnection fcp = null;

    /**
     * Loaded by setBackgroundImage from img/ under the code base; paint reads it only after
     * imageLoader has been set.
     */
    private static Image backgroundImage = null;
    private static String backgroundImageName = null;
    /**
     * Taken from GUIObjectParams.getEnable in init: true repeats the image over the whole bounds,
     * false draws it once at the two offsets below.
     */
    private boolean	tileBackground = false;
    private int background_Xoffset = 0;
    private int background_Yoffset = 0;
    private Color backgroundColor = null;
    /**
     * Created by setBackgroundImage; while it is null, paint draws no background at all.
     */
    private FCImageLoader imageLoader = null;

    // Set while a disconnect is in progress; init() waits for it to clear
    public static boolean DisconnectWait = false;

    // Character set to be used on display
    public static String LocaleCharSet = "8859_1";
    public static String SysCharSet = "20000";

    // Parameters from HTML
    private String m_url = "";
    private String m_login = "";
    private String m_password = "";
    private String m_md5challenge = "";
    private String m_md5digest = "";
    private String m_privilage = "";
    private String m_port = "510";
    private String m_codebase = "";
    private String m_debuglevel = "0";
    /**
     * Static so getLanguage can return it; init replaces the parameter value with the applet
     * locale's language code.
     */
    private static String m_language = "en";
    private String m_documentbase = "";
    /**
     * Public and static; init passes a non-empty value through FCUtil.DeWebString before storing
     * it.
     */
    public static String m_invite = "";

    // Parameter names, case sensitive
    private final String PARAM_url = "url";
    private final String PARAM_login = "login";
    private final String PARAM_password = "password";
    private final String PARAM_md5challenge = "md5challenge";
    private final String PARAM_md5digest = "md5digest";
    private final String PARAM_privilage = "privilage";
    private final String PARAM_port = "port";
    private final String PARAM_codebase = "codebase";
    private final String PARAM_debuglevel = "debuglevel";
    private final String PARAM_language = "language";
    private final String PARAM_documentbase = "documentbase";
    private final String PARAM_invite = "invite";

    // Sound resources
    public static AudioClip snd129 = null;
    public static AudioClip snd130 = null;
    public static AudioClip snd131 = null;
    public static AudioClip snd132 = null;

    /**
     * Has 20 slots, but loadCICN fills only indices 0 to 16, matching ids 9200 to 9216 in getCICN.
     */
    private static Image[] cicn = null;
    /**
     * Set by start when Connect fails; paint then draws the refusal message.
     */
    private boolean connectionRefused = false;
    /**
     * Set by the constructor from checkJavaVersion; while it is true, start skips connecting and
     * paint shows an error.
     */
    private boolean javaTooOld = false;
    /**
     * Cleared by checkJavaVersion for the version strings 1.1 and 1.1.0; paint then shows a
     * warning in the status bar.
     */
    public static boolean doTranslate = true;

    private String m_java_version = "";
    private String m_java_class_version = "";
    private String m_java_vendor = "";
    private String m_os_name = "";
    private String m_os_arch = "";
    private String m_os_version = "";

    /*=================================================================================================
    'Methods
    =================================================================================================*/
    public FCChat()
    {
        // Get Java information
        m_java_version = System.getProperty("java.version");
        m_java_class_version = System.getProperty("java.class.version");
        m_java_vendor = System.getProperty("java.vendor");
        m_os_name = System.getProperty("os.name");
        m_os_arch = System.getProperty("os.arch");
        m_os_version = System.getProperty("os.version");
        Debug.Print(0, "*** FCChat(6.166) ***"+"\n");
        Debug.Print(0, "java.version       :"+m_java_version+"\n");
        Debug.Print(0, "java.class.version :"+m_java_class_version+"\n");
        Debug.Print(0, "java.vendor        :"+m_java_vendor+"\n");
        Debug.Print(0, "os.name            :"+m_os_name+"\n");
        Debug.Print(0, "os.arch            :"+m_os_arch+"\n");
        Debug.Print(0, "os.version         :"+m_os_version+"\n");
        Debug.Print(0, "********************"+"\n");
        if (!checkJavaVersion()) {
            javaTooOld = true;
            Debug.Print(0, "WARNING: Java Version Insufficient."+"\n");
        }
        if (!doTranslate) {
            Debug.Print(0, "WARNING: This Java Version don't support Translation."+"\n");
        }
        cicn = new Image[20];
    }
    /*=================================================================================================
    =================================================================================================*/
    private void FCStopProc()
    {
        // Hides the applet first, so nothing is drawn against a connection that is being torn
        // down.
        setVisible(false);			// Hide FCChat applet if visible
        if (fcp != null)
        {
            // Opened objects are purged while the connection still exists, before Disconnect ends
            // it.
            fcp.PurgeOpenedObject();
            // Raised around Disconnect so that an init running in another applet instance loops
            // until the teardown finishes.
            DisconnectWait = true;
			Debug.Print(1, "**** Send Disconnect request ****"+"\n");
			fcp.Disconnect();
            // Clearing the shared reference lets the next start open a fresh connection.
            fcp = null;
        }
        // No thread exists when the connection was refused or the Java version was too old.
        if (FCChatThread != null) FCChatThread.stop();
        // Cleared only after the thread is stopped, which releases any init that is waiting on it.
        DisconnectWait = false;
    }
    /*=================================================================================================
    =================================================================================================*/
    private boolean checkJavaVersion()
    {
        boolean b = true;
        // Compares only the first three characters, so 1.0 and 1.0.2 both count as too old while
        // 1.1 and later, and short strings such as 17, pass.
        if (m_java_version.startsWith("1.0")) {
            b = false;
        }
        // Only the exact strings 1.1 and 1.1.0 turn translation off; 1.1.5, for example, keeps
        // doTranslate true.
        if ((m_java_version.equalsIgnoreCase("1.1")) || (m_java_version.equalsIgnoreCase("1.1.0"))) {
            doTranslate = false;
        }
        return b;
    }
    /*=================================================================================================
    '- destroy is a Java Applet method
    =================================================================================================*/
    public void destroy()
    {
        Debug.Print(1, "**** destroy() ****"+"\n");
        // Tears down the connection and thread before marking stopRun.
        FCStopProc();
        stopRun = true;
    }
    /*=================================================================================================
    =================================================================================================*/
    private String fetchParameter(String strName, String strDefault)
    {
        String thisParam;
        // A missing parameter gives null and an empty one a zero-length string; both fall back to
        // strDefault, so an empty HTML value cannot override a default.
        thisParam = getParameter(strName);		// Get applet parameter, if specified
        if(thisParam == null) {                 // if null, set to default
            thisParam = strDefault;
        } else {                                // else check for length
            if (thisParam.length() == 0) {      // if zero length,
                thisParam = strDefault;         // set to default
            }
        }
        return thisParam;
    }
    /*=================================================================================================
    =================================================================================================*/
    public String getAppletInfo()
    {
        String InfoStr = "Name: FCChat\r\n" + "Copyright (c) 1998-2002 Example Software Inc. Ver. 6.1\r\n" + "All rights reserved.\r\n";
        return InfoStr;
    }
    /*=================================================================================================
    =================================================================================================*/
    public static Image getCICN(int resId)
    {
        Image im = null;
        // Ids 9200 through 9216 map to indices 0 through 16, e.g. 9203 returns cicn[3]; any other
        // id, or an image that failed to load, yields null.
        if (resId >= 9200 && resId <= 9216) {
            im = cicn[resId - 9200];
        }
        return im;
    }
    /*=================================================================================================
    =================================================================================================*/
    public URL getCodeBase()
    {
        URL returnURL = null;
        String hostName;

        // The else clause does same thing as super()
        hostName = getDocumentBase().getHost();
        if (m_codebase.length() > 0) {									// m_codebase set
            String codeBase; 
            if (m_codebase.indexOf("http://") == 0) {					// starts with http://
                codeBase = m_codebase;
            } else {													// does not start with http://
                codeBase = "http://"+hostName+m_codebase;
            }
            try {														// URL created
                returnURL = new URL(codeBase);
            } catch (MalformedURLException e) {
            	FCException.handleException(e);
            }
        } else {														// if codebase not set
            returnURL = super.getCodeBase();							// return super
        }
        String urlString = returnURL.toString();
        if (urlString.length() > 0) {
            char[] uChar = urlString.toCharArray();
            if (uChar[urlString.length() - 1] != '/') {
                String temp = urlString+"/";
                try {
                    returnURL = new URL(temp);
                } catch (MalformedURLException e) {
                    FCException.handleException(e);
                }
            }
        }
        return returnURL;
    }
    /*=================================================================================================
    =================================================================================================*/
    public URL getDocumentBase()
    {
        URL docURL = null;
        if (m_documentbase.length() > 0) {
            String documentName;
            if (m_documentbase.indexOf("http://") == 0) {
                documentName = m_documentbase;
            } else {
                documentName = "http://"+m_documentbase;
            }
            try {
                docURL = new URL(documentName);
            } catch (MalformedURLException e) {
                FCException.handleException(e);
            }
        } else {
            docURL = super.getDocumentBase();
        }
        return docURL;
    }
    /*=================================================================================================
    =================================================================================================*/
    public static String getLanguage()
    {
        return m_language;
    }
    /*=================================================================================================
    =================================================================================================*/
    public void init()
    {
		getAppletContext().showStatus("Loading Chat...Wait...");
		// Loops while another instance's FCStopProc is disconnecting, so this init does not
		// overwrite gApplet and the shared state in the middle of a teardown.
		while (DisconnectWait)
		{
		}
		FCChat.gApplet = this;
		// start calls this again before each new connection.
		ChatObject.setInstance(0);
        // Parameters are read before any loading because getCodeBase and getDocumentBase depend on
        // m_codebase and m_documentbase.
        m_url = fetchParameter(PARAM_url, m_url);							// Get login URL, if specified
        m_login = fetchParameter(PARAM_login, m_login);						// Get login name, if specified
        m_password = fetchParameter(PARAM_password, m_password);			// Get login password, if specified
        m_md5challenge = fetchParameter(PARAM_md5challenge, m_md5challenge);
        m_md5digest = fetchParameter(PARAM_md5digest, m_md5digest);			
        m_privilage = fetchParameter(PARAM_privilage, m_privilage);
        m_port = fetchParameter(PARAM_port, m_port);
        m_codebase = fetchParameter(PARAM_codebase, m_codebase);
        m_debuglevel = fetchParameter(PARAM_debuglevel, m_debuglevel);
        m_language = fetchParameter(PARAM_language, m_language);
        m_documentbase = fetchParameter(PARAM_documentbase, m_documentbase);
        m_invite = fetchParameter(PARAM_invite, m_invite);
        if (!m_invite.equals(""))
        {
        	m_invite = FCUtil.DeWebString(m_invite); 
        }
		try 
		{
			// A non-numeric debuglevel makes parseInt throw, and the exception goes
			// to FCException.handleException; setDebugLevel and the init banner are then skipped
			// while loading continues.
			Debug.setDebugLevel(Integer.parseInt(m_debuglevel));
    		Debug.Print(1, "**** init() ****"+"\n");
		}
		catch (Exception e)
		{
			FCException.handleException(e);
		}
        Debug.Print(2, "m_url             :"+m_url+"\n");
        Debug.Print(2, "m_login           :"+m_login+"\n");
        // The password is masked in the log, unlike the other parameters.
        Debug.Print(2, "m_password        :"+"********"+"\n");
        Debug.Print(2, "m_md5challenge    :"+m_md5challenge+"\n");
        Debug.PrintHexBytes(8, m_md5challenge.getBytes());
        Debug.Print(8, "\n");
        Debug.Print(2, "m_md5digest       :"+m_md5digest+"\n");
        Debug.PrintHexBytes(8, m_md5digest.getBytes());
        Debug.Print(8, "\n");
        Debug.Print(2, "m_privilage       :"+m_privilage+"\n");
        Debug.Print(2, "m_port            :"+m_port+"\n");
        Debug.Print(2, "m_codebase        :"+m_codebase+"\n");
        Debug.Print(2, "m_debuglevel      :"+m_debuglevel+"\n");
        Debug.Print(2, "m_documentbase    :"+m_documentbase+"\n");
        // Overwrites the language parameter read above, so getLanguage returns the locale's
        // language code, such as en.
        m_language = getLocale().getLanguage();
        Debug.Print(1, "Language           :"+getLocale().getLanguage()+"\n");
        Debug.Print(1, "Country            :"+getLocale().getCountry()+"\n");
        Debug.Print(1, "Variant            :"+getLocale().getVariant()+"\n");
        Debug.Print(1, "*Language          :"+getLocale().getDisplayLanguage()+"\n");
        Debug.Print(1, "*Country           :"+getLocale().getDisplayCountry()+"\n");
        Debug.Print(1, "*Variant           :"+getLocale().getDisplayVariant()+"\n");

        // Uses the default encoding name reported by a reader on System.in as the display charset.
        LocaleCharSet = new InputStreamReader(System.in).getEncoding();
        Debug.Print(1, "CharacterEncoding  :"+LocaleCharSet+"\n");
	
		// loading audio clips
        Debug.Print(2, "**** init() - loading audio clips ****"+"\n");
		// Each clip comes from snd/<id>.au under the code base; a failed load leaves that field
		// null.
		snd129 = loadAudioClip("129");
        snd130 = loadAudioClip("130");
        snd131 = loadAudioClip("131");
        snd132 = loadAudioClip("132");
        Debug.Print(2, "**** init() - done audio ****"+"\n");

		// loading icons	   
        Debug.Print(2, "**** init() - loading images ****"+"\n");
        // Fills the static icon table that getCICN serves.
        loadCICN();
        Debug.Print(2, "**** init() - done images ****"+"\n");
		
		// Setup GUI Parameters
        Debug.Print(2, "**** params - loading  ****"+"\n");
			try
			{
               	// Resource 1 with chat key 100 supplies the applet's own background settings.
               	GUIObjectParams params = new GUIObjectParams(1,100);
                Debug.Print(2, "**** params - done  ****"+"\n");
                String backgroundPictName = params.getBackgroundImage();
				boolean enabled = params.getEnable();
				tileBackground = enabled;
				// Extention1 and Extention2 must be integer strings; a parse failure, like any
				// other exception in this block, jumps to the catch, so setLayout(null) is not
				// applied and the status message is shown instead.
				background_Xoffset = Integer.parseInt(params.getExtention1());
				background_Yoffset = Integer.parseInt(params.getExtention2());
				backgroundColor = params.getBackgroundColor();
				if (backgroundPictName != null)
				{
					// Starts loading the background, which also creates imageLoader and so turns
					// on background drawing in paint.
					setBackgroundImage(backgroundPictName);
				}
				if (backgroundColor != null)
				{
					setBackground(backgroundColor);
				}
				// Absolute layout: child components place themselves with setLocation, as
				// FCCheckBox does from its resource rectangle.
				setLayout(null);
			}
		
			catch (Exception e)
		    {
		        getAppletContext().showStatus("Resourse file can not be opened.");
		    }
    }
    /*=================================================================================================
    =================================================================================================*/
    private AudioClip loadAudioClip(String id)
    {
        AudioClip aClip = null;
        URL url;

        url = null;
        // getCodeBase ends in a slash, so id 129 yields <codebase>snd/129.au.
        String name = getCodeBase()+"snd/"+id+".au";
        Debug.Print(2, "fetching "+name+"\n");
        try
        {
            url = new URL(name);
            aClip = getAudioClip(url);
        }

        catch (Exception e)
        {
            FCException.handleException(e);
        }
        return aClip;
    }
    /*=================================================================================================
    =================================================================================================*/
    private void loadCICN()
    {
        Image aImage;
        
        // Loads 17 images, ids 9200 to 9216 from img/<id>.gif, into cicn[0] through cicn[16].
        for (int i = 0; i <= 16; i++) {
            String id = Integer.toString(9200+i);
            aImage = loadImage(id);
            cicn[i] = aImage;
        }
    }
    /*=================================================================================================
    =================================================================================================*/
    private Image loadImage(String id)
    {
        Image aImage = null;
        URL url = null;
        String name = getCodeBase()+"img/"+id+".gif";
        Debug.Print(2, "fetching "+name+"\n");
        try
        {
            url = new URL(name);
            // getImage returns without waiting for the image data; only the background goes
            // through FCImageLoader.
            aImage = getImage(url);
        }

        catch (Exception e)
        {
            FCException.handleException(e);
        }
        return aImage;
    }
    /*=================================================================================================
    '- paint is a Java Applet method
    =================================================================================================*/
    public void paint(Graphics g)
    {
		if (imageLoader != null) 
		{
			// Blocks until the background has loaded, since getWidth and getHeight return -1 while
			// an image's size is still unknown.
			imageLoader.waitForImage(backgroundImage);
			int iWidth = backgroundImage.getWidth(this);
			int iHeight = backgroundImage.getHeight(this);
			Rectangle ln = getBounds();
			if (tileBackground) 
			{
				// The +1 covers the partly visible tile at each edge: bounds of 300 by 200 with a
				// 64 by 64 image draw 4 rows and 5 columns, filling 320 by 256.
				for (int i = 0; i < (ln.height / iHeight + 1); i++) 
				{
					for (int j = 0; j < (ln.width / iWidth + 1); j++) 
					{
						g.drawImage(backgroundImage, j * iWidth, i * iHeight, iWidth, iHeight,this);
					}
				}
			}
			else 
			{
				g.drawImage(backgroundImage,background_Xoffset,background_Yoffset, this);
			}
		}
        if (!doTranslate) {
             getAppletContext().showStatus("WARNING: Java Version does not support charset translation.");
        }
        // Both error texts are drawn at 100,50 on top of the background and repeated in the status
        // bar on every repaint.
        if (javaTooOld) {
            String str = "ERROR: Java Version is too old.";
            g.drawString(str, 100,50);
            getAppletContext().showStatus(str);
        }
        if (connectionRefused) {
            String str = "ERROR: FCP Connection Refused.";
            g.drawString(str, 100,50);
            getAppletContext().showStatus(str);
        }
    }
	
	// image loading supporting code
	
	public void setBackgroundImage(String localImage) 
	{

	    try 
	    { 
	        // Resolved against the slash-terminated code base, so fcdialog.gif becomes
	        // <codebase>img/fcdialog.gif.
	        URL urlBackground = new URL(getCodeBase(), "img/"+localImage);
	        backgroundImageName = localImage;
	        backgroundImage = getImage(urlBackground);
	    } 

	    catch (MalformedURLException e) 
	    {
	    	FCException.handleException(e);
	    } 
	    catch (SecurityException e) 
	    {
	    	FCException.handleException(e);
	    }

	    // construct new image loader
	    imageLoader = new FCImageLoader(this);
	    // start loading the image
	    imageLoader.loadImage(backgroundImage);
	}
	
	
    /*=================================================================================================
    '- start is a Java Applet method
    =================================================================================================*/
    public void start()
    {
		Debug.Print(1, "**** start() ****"+"\n");
		// An old runtime never connects; paint reports the error instead.
		if (!javaTooOld)
		{
			// The connection outlives stop: a later start with fcp still set only shows the applet
			// again.
			if (fcp == null)
			{
                ChatObject.setInstance(0);
				fcp = new FCPConnection();
				// The server host always comes from getDocumentBase, so the documentbase parameter
				// selects it; the port defaults to 510.
				if (fcp.Connect(getDocumentBase().getHost(), m_login, m_password, m_md5challenge, m_md5digest, m_url, m_port))
				{
					connectionRefused = false;
					setVisible(true);
					// The thread receives the connection it drives and is stopped only by
					// FCStopProc.
					FCChatThread = new FCAppThread(fcp);
                    FCChatThread.start();
					stopRun = false;
				}
				else
				{
					connectionRefused = true;
					// No connection exists, so a later start tries again.
					fcp = null;
					// Made visible even on failure, so paint can draw the refusal message.
					setVisible(true);
				}
			}
	    	else
	    	{
				setVisible(true);
	    	}
	    }
    }
    /*=================================================================================================
    '- stop is a Java Applet method
    =================================================================================================*/
    public void stop()
    {
        Debug.Print(1, "**** stop() ****"+"\n");
        // Only hides the applet; the connection and thread keep running until destroy.
        setVisible(false);
    }
    /*=================================================================================================
    'Class fields
    =================================================================================================*/
    boolean stopRun = true;

}
