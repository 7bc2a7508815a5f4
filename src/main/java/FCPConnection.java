/*
 * Runs a client connection to a server over a TCP socket, sending each request as an 8-byte header
 * (two 0xEA sync bytes, a sequence byte, a command byte, a two-byte checksum and a two-byte
 * big-endian data size) followed by command data. Connect opens the socket and sends a connection
 * request. Its reply, read by Run through ReadPacket and dispatched by HandleReply, triggers
 * SendLoginPacket, and a good login reply opens an object or the configured URL. Open replies
 * create server objects through NewByObjType and store them in FCObjTable, where update, data and
 * close replies are routed by object ID. Logout and getLoginState(int) pump Run themselves while
 * they wait for IsLoggedIn to change.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Base64;
import java.util.Hashtable;

/*
 *	Title:        FCPConnection
 *	Description:
 *	Connection to FCServer
 */

public class FCPConnection {

    /**
     * Sent by SendAuthData as the bytes 0xFF 0xFA, which MotorolaShort reads back as -6; a
     * cObjUpdate for this ID with no table entry is only logged.
     */
    private static final short AUTHENTICATEOBJID = (short)-6;
    private static final int MAXINNAME = 41;

    Socket fcskt=null;
    InputStream is = null;
    OutputStream os = null;
    /**
     * Maps Integer object IDs to FCServerObject instances; HandleReply adds entries on open
     * replies, replacing any earlier entry with the same ID, and CloseObject removes them.
     */
    Hashtable FCObjTable = new Hashtable();
    /**
     * Incremented once by each SendPacket call; only its low byte is written into header byte 2,
     * so the sequence on the wire wraps after 255.
     */
    int XmitSeq = 0;

    public String UserName="";
    public String UserPassword="";
    public String UserMD5Challenge="";
    public String UserMD5Digest="";
    public String UserURL="";
    /**
     * Kept unless Connect is given a non-empty port string that parses as an integer.
     */
    public int	  UserPort=510;

    FCUtil	Util = new FCUtil();
    
    /**
     * Set by login and logout replies in HandleReply; Logout and getLoginState(int) poll it while
     * running the read loop.
     */
    private boolean IsLoggedIn = false;

    /**
     * Chosen in Connect; SendLoginPacket uses it to set bit 0 of byte 47 and to decide whether
     * challenge and digest packets go out before the login.
     */
    private boolean md5_login = false;
    private String DigestStr;
    private String ChallengeStr;


    /**
     * Either 0 (waiting for a header) or 8 (header read, body pending); it persists between
     * ReadPacket calls so a body that has not fully arrived is picked up later without rereading
     * the header.
     */
    int HdrBytesRead = 0;
    /**
     * Body length from header bytes 6-7 of the packet being read, e.g. 0x01 0x9C gives 412.
     */
    int PktDataSize = 0;
    /**
     * Holds the most recent header; Run takes the command from byte 3 right after ReadPacket
     * returns, inside the same lock.
     */
    byte []hdr = new byte[8];
    byte []PktData = null;

    /******************************************************************************
     * Function:    CRAM_MD5_Compute()
     *
     * Parameters:  key       -  secret key
     *              text      -  data to digest
     *
     * Returns:     Digest
     *
     * Description: Create an digest for the authentication
     *
     ******************************************************************************/

    private String CRAM_MD5_Compute(String key,String text){

        byte [] k_pad = new byte[64];
        byte [] digest = new byte[16];
        byte [] k_ipad = new byte[65];
        byte [] k_opad = new byte[65];
        int i;

        int key_size = key.length();
        int text_size = text.length();

        // store key in pads
        Util.memcpy(k_pad,0,key.getBytes(),0,key_size);
        Util.memcpy(k_ipad,0,k_pad,0,key_size);
        Util.memcpy(k_opad,0,k_pad,0,key_size);

        // XOR ipad and opad values with keys 
        for(i=0; i < 64;i++){
            k_ipad[i] ^= 0x36;
            k_opad[i] ^= 0x5C;

        }    

        // perform inner MD5
        CMD5 MD5 = new CMD5();
        MD5.Update(k_ipad, 64);
        MD5.Update(text.getBytes(), text_size);
        MD5.Final();
        Util.memcpy(digest,0,MD5.Digest(),0,16);

        // perform outer MD5 
        CMD5 OuterMD5 = new CMD5();
        OuterMD5.Update(k_opad, 64);
        OuterMD5.Update(digest,16);

        return new String(OuterMD5.Final(),0,32);
    }




    /******************************************************************************
     * Function:    CalcCS4()
     *
     * Parameters:  data - data
     *
     * Returns:     Checksum
     *
     ******************************************************************************/
    
    int CalcCS4(byte[] data) {
        // Sums the data as big-endian 32-bit words, adds any 1-3 leftover bytes as the high bytes
        // of a zero-padded final word, then folds the upper 16 bits into the lower 16. Example:
        // bytes 00 00 00 01 02 give 0x00000001 + 0x02000000 = 0x02000001, then 0x0200 + 0x02000001
        // masked to 0x0201.
        int checksum;
        int len;
        int i;

        checksum = 0;
        len = data.length;
        i = 0;
        
        /* Generate a checksum over the packet.  This checksum is two
         * bytes long, which makes it weak but at least it'll catch
         * corrupted packets.
         */
        for(int j = len/4; j>0; j--) {
            // Overflow past 32 bits wraps silently in Java, which the final fold and mask
            // tolerate.
            checksum += MotorolaLong(data, i);
            i+=4;
        }
        
        if (i < len)
            checksum += Unsigned(data[i++]) << 24;

        if (i < len)
            checksum += Unsigned(data[i++]) << 16;

        if (i < len)
            checksum += Unsigned(data[i++]) << 8;

        // The arithmetic right shift can carry sign bits, but the 0xFFFF mask keeps only the low
        // 16 bits of the sum.
        return ((checksum >> 16) + checksum) & 0xFFFF; 
    } 


    /**
     * Sends cObjClose with the ID in data bytes 8-9 and then drops the table entry at once,
     * without waiting for the reply; a later cObjClose reply for this ID therefore finds no object
     * to forward to.
     */
    public void CloseObject(int ObjID) throws IOException
    {
        Debug.Print(3,"CloseObject ObjID:" + ObjID + "\n");
        int DestLen = 12;
        byte []data = new byte[DestLen];
        // header
        data[0]=(byte)0xEA;
        data[1]=(byte)0xEA;
        data[2]=2;
        data[3]=FCPDefs.cObjClose;
        data[4]=0;
        data[5]=0;
        data[6]=0;
        data[7]=4; // data size
        
        // cObjClose packet data
        data[8]  = (byte) (ObjID >> 8);
        data[9]  = (byte) ObjID;
        data[10] = 0;
        data[11] = 0;
        SendPacket(data);

        FCObjTable.remove(new Integer(ObjID));
    }
    
    /**
     * Returns true once the connection request has been written and false if any exception is
     * caught, such as a failed host lookup or socket connect. Login itself happens later, when the
     * reply to this request reaches HandleReply.
     */
    public boolean Connect(String UserHost,String Name,String Passwd,String Challenge,String Digest,String Url,String Port)
    {
        try{
            // An empty name skips credential setup, so whatever name, password and MD5 values are
            // already set stay in force for the login.
            if (Name.length()>0)
            {
                Debug.Print(2,"Connect using ");

                UserName=Name.trim();

                // Names are trimmed and then cut to at most 15 characters before the login packet
                // copies them.
                if (UserName.length()>15)
                    UserName = UserName.substring(0,15);

                // MD5 login needs both a challenge and a digest; if either is empty the base64
                // password path is used.
                if(Challenge.length()> 0 && Digest.length() > 0)
                {
                    Debug.Print(2,"MD5 ");
                    
                    md5_login=true;
                    UserMD5Challenge = Challenge;
                    UserMD5Digest = Digest;
                }
                else
                {
                    Debug.Print(2,"Password ");
                    
                    md5_login=false;
                    Base64.Decoder b64parser = Base64.getMimeDecoder();
                    
                    try {
                        // The password arrives base64-encoded and is decoded with the lenient MIME
                        // decoder; on failure the handler is called and UserPassword keeps its
                        // previous value.
                        byte [] buff = b64parser.decode(Passwd);
                        UserPassword = new String(buff,0,buff.length);
                    }
                    catch (Exception e)
                    {
                        FCException.handleException(e);
                    }
                    if (UserPassword.length()> 14)
                        UserPassword= UserPassword.substring(0,13);
                }

                Debug.Print(2," Authentication.\n");
            }
            InetAddress []adr = InetAddress.getAllByName(UserHost);
            Debug.Print(0,"server has "+adr.length+" addresses\n");
            for (int i=0; i<adr.length; i++)
            {
                Debug.Print(0,"address "+i+" is " + adr[i].getHostAddress()+"\n");
            }
            UserURL = Url;
            try{
                // An empty port string keeps the current UserPort, 510 by default, and a string
                // that does not parse leaves it unchanged after logging.
                if (Port.length()>0)
                    UserPort = Integer.parseInt(Port);
            }
            catch (Exception e)
            {
                FCException.handleException(e);
            }
            Debug.Print(2,"Connecting to Host " + UserHost + " on port " + UserPort + "\n");
            // Only the first resolved address is tried; the others are just logged.
            Socket sk = new Socket(adr[0],UserPort);
            Debug.Print(2,"Socket opened.\n");
            is = sk.getInputStream();
            os = sk.getOutputStream();
            if (is==null || os==null)
            {
                Debug.Print(2, "OutputStream (os) is " + (os != null) +" InputStream (is) is " + (is != null) + "\n");
            }

            // build the connection packet
            //
            byte []data = new byte[28];
            // SendPacket replaces the sequence byte and bytes 4-5 with the running sequence and
            // the checksum. The declared size 0x14 (20) matches the 28-byte buffer minus the
            // 8-byte header.
            int i=0;
            data[i++]=(byte)0xEA;
            data[i++]=(byte)0xEA;
            data[i++]=(byte)0x00; // sequence
            data[i++]=FCPDefs.cConnReq; // command
            data[i++]=(byte)0xB1; 
            data[i++]=(byte)0x5B;
            data[i++]=(byte)0x00;
            data[i++]=(byte)0x14; // Size
            data[i++]=(byte)0x81;
            data[i++]=(byte)0x67;
            data[i++]=(byte)0x5b;
            data[i++]=(byte)0x49;
            data[i++]=(byte)0x06;
            data[i++]=(byte)0x50;
            data[i++]=(byte)0x57;
            data[i++]=(byte)0xd4;
            data[i++]=(byte)0x68;
            data[i++]=(byte)0x58;
            data[i++]=(byte)0xe7;
            data[i++]=(byte)0xbf;
            data[i++]=(byte)0x8b;
            data[i++]=(byte)0x7b;
            data[i++]=(byte)0xde;
            data[i++]=(byte)0xaf;
            data[i++]=(byte)0xeb;
            data[i++]=(byte)0x5d;
            data[i++]=(byte)0xe5;
            data[i++]=(byte)0xb5;

            SendPacket(data);
            Debug.Print(2,"Connection Request  sent\n");

            return true;
        }
        catch (Exception e)
        {
            FCException.handleException(e);
        }
        return false;
    }

    /**
     * Logout runs first because it sends a packet and reads replies over the still-open streams;
     * the streams are nulled even if logout or close fails.
     */
    public void Disconnect()
    {
        Debug.Print(2,"Disconnect()");
        try{
            Logout();
            is.close();
            os.close();
        }
        catch (Exception e)
        {
            FCException.handleException(e);
        }
        is = null; 
        os = null;
    }
    
    /**
     * Sends a cWhosLoggedOn request for the object held by List, with its ID in data bytes 8-9 and
     * Index in bytes 12-13; the reply is turned into a directory list object by HandleReply.
     */
    public void DoDirectory(boolean Next,FCServerObject List,String Directory,int Index,int ExitID,int MyObjID)
    {
        // Command Specific:
        // Offset    Len    Type            Description
        // 8        2    ObjectID    Points to the object to enumerate
        // 12        2    UINT16        Index for enumeration

        int DestLen = 19;
        byte []data = new byte[DestLen];
        // header
        data[0]=(byte)0xEA;
        data[1]=(byte)0xEA;
        data[2]=2;
        data[3]=FCPDefs.cWhosLoggedOn; // DoDirectory
        data[4]=0;
        data[5]=0;
        data[6]=0;
        data[7]=11; // data size
        
        Debug.Print(3,"DoDirectory( index=" + Index + " ObjID=" + MyObjID + " LinkToObj.ObjID=" + List.GetObjID() + "\n");

        // packet data
        data[8]  = (byte) (List.GetObjID() >> 8);
        data[9]  = (byte) List.GetObjID();
        data[12] = (byte) (Index >> 8);
        data[13] = (byte) Index;
        try {
            SendPacket(data);
        }
        catch (Exception e) {
            FCException.handleException(e);
        }
    }
    
    /**
     * Dispatches one received packet body by command. Run has already cleared the high bit of the
     * command. Any exception thrown while handling is passed to FCException.handleException, so
     * one bad packet does not stop the read loop.
     */
    public void HandleReply(byte Command, byte []data)
    {
        Debug.Print(3,"FCPConnection::HandleReply Command :" + Command + "\n");
        try{
            switch (Command)
            {
                case FCPDefs.cLogin: // Login reply
                {
                    Debug.Print(3,"Login Reply...\n");
                    // A non-zero status makes login fail: the dialog blocks this thread in
                    // waitForAction until the user acts, so no other packets are read meanwhile.
                    short status = MotorolaShort(data,0);
                    if (status != 0)
                    {
                        IsLoggedIn = false;
                        FCErrorDialog box = new FCErrorDialog(status);
                        box.waitForAction();
                    }
                    else
                    {
                        // A successful login reply carries the server charset at data offset 32,
                        // which is stored globally before any object is opened.
                        short server_charset = MotorolaShort(data,32);
                        Debug.Print(2,"server charset = " + server_charset + "\n");
                        FCCharset.setServerCharset(server_charset);
                        IsLoggedIn = true;
        
                        // With no URL configured, object 7 at index 0 is opened; otherwise the URL
                        // is opened through a cObjOpenQuery, whose reply is handled below.
                        if (UserURL.length()==0)
                        {
                            Debug.Print(2,"send OpenObject request ObjId=7, Index=0\n");
                            OpenObject(7,0);
                        }
                        else
                        {
                            Debug.Print(4,"OpenURL(" + UserURL + ")\n");
                            OpenURL(UserURL,0);
                        }
                    }
    
                    break;
                }
                case FCPDefs.cLogout: // Logout reply
                {
                    Debug.Print(3,"Logout Reply...\n");
                    IsLoggedIn = false;
                    break;
                }
                case FCPDefs.cObjOpen:
                {
                    Debug.Print(3,"cObjOpen...\n");
                    Debug.PrintHexBytes(3,data);
                    short rc = MotorolaShort(data,0);
                    if( rc != 0) {
                        FCErrorDialog box = new FCErrorDialog(rc);
                        box.waitForAction();
                    }
                    else
                    {
                        // Open reply layout: status at 0-1, object type at byte 2, object ID at
                        // 4-5, request ID at 6-7 (only logged), charset at 34-35.
                        int ObjType = Unsigned(data[2]);
                        short ObjID = MotorolaShort(data,4);
                        short ReqID = MotorolaShort(data,6);
                        short server_charset = MotorolaShort(data,34);
        
                        Debug.Print(5,"ObjOpenReply (cObjOpen) rc:" + rc + " ObjType:" + ObjType + " ObjID:" + ObjID + " ReqID:" + ReqID + " Chatset:" + server_charset+ "\n");
        
                        FCServerObject NewObj = NewByObjType(ObjType,ObjID,server_charset);
        
                        // Unknown object types give null and are not stored, so later packets for
                        // that ID are only logged as not found.
                        if (NewObj != null) FCObjTable.put(new Integer(ObjID),NewObj);
                    }   
                    break;
                }
                case FCPDefs.cObjClose:
                {
                    Debug.Print(3,"cObjClose\n");
                    short status = MotorolaShort(data,0);
                    if( status != 0) {
                        FCErrorDialog box = new FCErrorDialog(status);
                        box.waitForAction();
                    }
                    else
                    {
                        // Close replies carry the object ID at offset 2, after the status, and are
                        // forwarded to the object if it is still registered.
                        short ObjID = MotorolaShort(data,2);
                        FCServerObject Obj = (FCServerObject)(FCObjTable.get(new Integer(ObjID)));
                        if (Obj != null)
                            Obj.HandleReply(Command,data);
                    }   
                    break;
                }
                case FCPDefs.cObjOpenDup:
                {
                    Debug.Print(3,"cObjOpenDup\n");
                    break;
                }
                case FCPDefs.cObjOpenUnsol:
                {
                        Debug.Print(3,"cObjOpenUnsol\n");
    
                        short status = MotorolaShort(data,0);
                        if( status != 0) {
                            FCErrorDialog box = new FCErrorDialog(status);
                            box.waitForAction();
                        }
                        else
                        {
                            // Unsolicited opens use the same layout as cObjOpen replies and
                            // register the object the same way.
                            int ObjType = Unsigned(data[2]);
                            short ObjID = MotorolaShort(data,4);
                            short ReqID = MotorolaShort(data,6);
                            short server_charset = MotorolaShort(data,34);
            
                            Debug.Print(5,"ObjOpenReply (cObjOpen) rc:" + status + " ObjType:" + ObjType + " ObjID:" + ObjID + " ReqID:" + ReqID + " Chatset:" + server_charset+ "\n");
            
                            FCServerObject NewObj = NewByObjType(ObjType,ObjID,server_charset);
            
                            if (NewObj != null) FCObjTable.put(new Integer(ObjID),NewObj);
                        }   
                        break;
                    }
            case FCPDefs.cObjOpenQuery:
            {
                Debug.Print(3,"cObjOpenQuery...\n");
                Debug.PrintHexBytes(3,data);
                short rc = MotorolaShort(data,0);
                if( rc != 0) {
                    FCErrorDialog box = new FCErrorDialog(rc);
                    box.waitForAction();
                }
                else
                {
                    // The query reply layout is shifted by 8 bytes compared with cObjOpen: type at
                    // byte 10, ID at 12-13, charset at 42-43.
                    int ObjType = Unsigned(data[10]);
                    short ObjID = MotorolaShort(data,12);
                    short server_charset = MotorolaShort(data,42);

                    FCServerObject NewObj = NewByObjType(ObjType,ObjID,server_charset);

                    if (NewObj != null) FCObjTable.put(new Integer(ObjID),NewObj);
                }   
                break;
            }
            case FCPDefs.cSelect:
            {
                short status = MotorolaShort(data,0);
                Debug.Print(3,"cSelect rc: " + status + "\n");
                if( status != 0) {
                    FCErrorDialog box = new FCErrorDialog(status);
                    box.waitForAction();
                }
                break;
            }
            case FCPDefs.cObjUpdate:
            {
                // Update packets carry the object ID at offset 2, while data packets below carry
                // it at offset 0.
                short ObjID = MotorolaShort(data,2);

                Debug.Print(3,"cObjUpdate ObjID=" + ObjID + "\n");
                FCServerObject Obj = (FCServerObject)(FCObjTable.get(new Integer(ObjID)));
                if (Obj == null)
                {
                    if (ObjID == FCPConnection.AUTHENTICATEOBJID)
                    {
                        Debug.Print(3,"Got AUTHENTICATEOBJID\n");
                    }
                    else
                    {
                        Debug.Print(2,"ObjID:"+ObjID+" not found \n");
                    }
                }
                else
                    Obj.HandleReply(Command,data);
                break;
            }
            case FCPDefs.cObjData:
            {
                short ObjID = MotorolaShort(data,0);
                short DataType = MotorolaShort(data,2);
            
                Debug.Print(3,"cObjData ObjID=" + ObjID + "\n");
                Debug.Print(3,"cObjData ObjDataType=" + DataType+ "\n");
                FCServerObject Obj = (FCServerObject)(FCObjTable.get(new Integer(ObjID)));
                if (Obj == null)
                {
                    Debug.Print(2,"ObjID:"+ObjID+" not found \n");    
                }
                else
                    Obj.HandleReply(Command,data);
                
                break;
            }
            case FCPDefs.cChat:
            {
                    Debug.Print(3,"cChat\n");
                    break;
            }
            case FCPDefs.cNewNotify:
                break;
            case FCPDefs.cSanity:
                    break;
            case FCPDefs.cBroadcast:
                break;
            // The server's answer to Connect's request is the cue for the second step of the
            // handshake.
            case FCPDefs.cConnReq: // reply to the connection request
                SendLoginPacket();
                break;
            case FCPDefs.cWhosLoggedOn: // DoDirectory reply
            {
                // The ID is at offset 2; the type is fixed to a directory list, so NewByObjType
                // never returns null here, and the charset argument is not used for that type.
                short ObjID = MotorolaShort(data,2);
                FCServerObject NewObj = NewByObjType(FCPDefs.oDirList,ObjID,(short)0);
                FCObjTable.put(new Integer(ObjID),NewObj);
                break;
            }
            default:
            {
                Debug.Print(3,"Unhandled reply:"+Command+"\n");
            }
        }
        }
        catch (Exception e)
        {
            FCException.handleException(e);
        
        }
    }

    /**
     * Sends an empty cLogout packet, then runs up to 5 rounds of Run(10) on this thread, stopping
     * early once a logout reply clears IsLoggedIn. With nothing arriving, each poll sleeps about
     * 10 ms, so the wait lasts roughly half a second. If the user is not logged in, no wait
     * happens.
     */
    private void Logout() throws IOException
    {
        Debug.Print(2,"Logout ");

        byte []data = new byte[8];
        // header
        data[0]=(byte)0xEA;
        data[1]=(byte)0xEA;
        data[2]=2;
        data[3]=FCPDefs.cLogout;
        data[4]=0;
        data[5]=0;
        data[6]=0;
        data[7]=0; // data size

        SendPacket(data);

        // wait for the ack:
        int timeout=5;
        Debug.Print(2,"waiting for reply\n ");
        while (IsLoggedIn && timeout>0)
        {
            Debug.Print(2,".");
            this.Run(10);
            timeout--;
        }
        if (timeout<=0)
            Debug.Print(2,"timed out\n");
        else
            Debug.Print(2,"ok\n");
    }
    
    /**
     * Reads 4 bytes big-endian; e.g. 12 34 56 78 gives 0x12345678, and a first byte of 0x80 or
     * more gives a negative int.
     */
    static final int MotorolaLong(byte[] data, int offset) {
        return (Unsigned(data[offset]) << 24) + (Unsigned(data[offset + 1]) << 16) + 
                (Unsigned(data[offset + 2]) << 8) + Unsigned(data[offset + 3]);
    }    
    
    /**
     * The high byte is sign-extended before the shift and the low byte is masked; the cast keeps
     * 16 bits, so FF FA gives -6 and 00 07 gives 7.
     */
    static final short MotorolaShort(byte[] data, int offset) {
        return (short)(data[offset] << 8 | data[offset+1] & 0xFF);
    }     
    
    /**
     * Returns null for any type other than directory list, chat and chat invitation, and each
     * caller that can receive other types checks for it. Directory lists take the global server
     * encoding, while chat objects convert the numeric charset's decimal string through
     * FCCharset.s2u.
     */
    FCServerObject NewByObjType(int ObjType,int ObjID,short charset)
    {
        Debug.Print(3,"NewByObjType ObjType=" + ObjType + " ObjID=" + ObjID + "Charset=" + charset +"\n");

        FCServerObject Obj = null;

        switch (ObjType)
        {
        case FCPDefs.oDirList: // directory list
            {
                String enc = FCCharset.getServerEncoding();
                Obj = new CDirList(this,
                                   ObjID,enc);
                break;
            }
        case FCPDefs.oChat: // chat
            {

                String enc = FCCharset.s2u(Short.toString(charset));
                Obj = new ChatObject(this,
                                     ObjID,enc);
                break;
            }
        case FCPDefs.oInviteChat: // chat invitation
        {
                String enc = FCCharset.s2u(Short.toString(charset));
                Obj = new ChatInvite(this,
                                     ObjID,enc);
                break;
            }
        default:
            break;
        }
    
        return Obj;
     }

    /**
     * Sends cObjOpen with 6 data bytes: the ID at 8-9, the index at 10-11 and two zero bytes. The
     * new object is created only when the cObjOpen reply arrives. Unlike OpenObjectRequest, I/O
     * errors are thrown to the caller.
     */
    public void OpenObject(int ObjID,int Index) throws IOException
    {
        Debug.Print(3,"OpenObject ObjID:" + ObjID + " Index:" + Index + "\n");
        int DestLen = 14;
        byte []data = new byte[DestLen];
        // header
        data[0]=(byte)0xEA;
        data[1]=(byte)0xEA;
        data[2]=2;
        data[3]=FCPDefs.cObjOpen;
        data[4]=0;
        data[5]=0;
        data[6]=0;
        data[7]=6; // data size
        
        // cObjOpen packet data
        data[8]  = (byte) (ObjID >> 8);
        data[9]  = (byte) ObjID;
        data[10] = (byte) (Index >> 8);
        data[11] = (byte) Index;
        SendPacket(data);
   }

    public void OpenObjectRequest(int ObjID,int ParentId,int ReqId, String ServerPath)
    {
        OpenObjectRequest(ObjID, ParentId, ReqId, ServerPath, 0);
    }
    
    /**
     * Builds a cObjOpen with 8 data bytes: the new handle ID at 8-9, the parent object at 10-11
     * and the index at 12-13. Send failures go to FCException.handleException instead of being
     * thrown.
     */
    public void OpenObjectRequest(int ObjID,int ParentId,int ReqId, String ServerPath, int idx)
    {
        // Command Specific:
        // =================
        // Offset    Len    Type            Description
        // 8        2           ObjectID to be identified with this handle
        // 10       2    ObjectID    Points to object to be opened off of
        // 12       2    UINT16        Index
    
    int DestLen = 16;
    byte []data = new byte[DestLen];
    // header
    data[0]=(byte)0xEA;
        data[1]=(byte)0xEA;
        data[2]=2;
        data[3]=FCPDefs.cObjOpen;
        data[4]=0;
        data[5]=0;
        data[6]=0;
        data[7]=8; // data size
        
        // cObjOpen packet data
        data[8]  = (byte) (ObjID >> 8);
        data[9]  = (byte) ObjID;
        data[10] = (byte) (ParentId >> 8);
        data[11] = (byte) ParentId;
        data[12] = (byte) (idx >> 8);
        data[13] = (byte) idx;
        try{
            SendPacket(data);
    
        }
        catch (Exception e)
        {
            FCException.handleException(e);
        }
    }


    public void OpenURL(String ServerPath,int idx)  throws IOException
    {
        Debug.Print(3,"OpenURL URL:[" + ServerPath + "] Index:" + idx + "\n");
        // A fixed 244-byte packet; the declared size 0xEC (236) is that length minus the header,
        // and all 244 bytes are sent however much of the path is packed.
        byte buff[] = new byte[244];
        
        // cObjOpen packet header
        buff[0]=(byte)0xEA;
        buff[1]=(byte)0xEA;
        buff[2]=2;
        buff[3]=FCPDefs.cObjOpenQuery;
        buff[4]=0;
        buff[5]=0;
        buff[6]=0;
           buff[7]=(byte)0xEC; // data size
           
           buff[10]=0;
           buff[11]= 0x01;
           

        PackOOQ oq = new PackOOQ();
        // PackOOQ writes the path starting at offset 12 and returns a count that is then stored
        // big-endian in data bytes 8-9, after byte 10-11 are set to 0x0001.
        int nDataPacked = oq.PackOOQPath(buff,12,ServerPath);

        Debug.Print(5,"nDataPacked = " + nDataPacked + "\n");
        buff[8]=(byte)(nDataPacked >> 8);
        buff[9]=(byte)(nDataPacked & 0xFF);
        
        Debug.Print(5,"OpenObject Packet:\n");
        Debug.PrintHexBytes(5,buff);
        Debug.Print(5,"\n");
        SendPacket(buff);
    }
    
    /**
     * Sends a close for each registered ID; each CloseObject call also removes that entry from the
     * table being enumerated. The first exception ends the loop, and the remaining objects are
     * left open.
     */
    public void PurgeOpenedObject()
    {
        try{
            Enumeration EnumOfObj = FCObjTable.keys();
        
            while(EnumOfObj.hasMoreElements())
            {
                Integer PurgeInteger = (Integer)(EnumOfObj.nextElement());
                CloseObject(PurgeInteger.intValue());
            }
        }
        catch (Exception e)
        {
            FCException.handleException(e);
        }
    }
    
    /**
     * Never blocks: it reads only when available() reports enough bytes and returns null
     * otherwise. A header is read in one call and its body in the same or a later call. A
     * zero-size body returns an empty, non-null array that is dispatched like any other packet.
     */
    public byte[] ReadPacket()
    {
        try{
            if (HdrBytesRead==0 && is.available() >= 8)
            {
                is.read(hdr);
                // On a bad sync pair the 8 bytes are already consumed and HdrBytesRead stays 0, so
                // the next call treats the following 8 bytes as a fresh header.
                if (hdr[0]!=(byte)0xEA || hdr[1]!=(byte)0xEA)
                {
                    Debug.Print(7,"ReadPacket header out of sync:\n");
                    Debug.PrintHexBytes(7,hdr);
                    Debug.Print(7,"\n");
                    // next time we'll try again.. for now,return NULL
                    return null;
                }
                PktDataSize = (Unsigned(hdr[6]) << 8) | Unsigned(hdr[7]);
                Debug.Print(8,"PktDataSize:"+PktDataSize+"\n");
                HdrBytesRead=8;
            }
       
            if (HdrBytesRead==8 && is.available() >= PktDataSize)
            {
                // Each packet gets a new array, so a body passed to HandleReply is not overwritten
                // by the next read.
                PktData = new byte[PktDataSize];
                is.read(PktData);
                Debug.Print(8,"Got a packet:");
                Debug.PrintHexBytes(8,PktData);
                Debug.Print(8,"\n");
                HdrBytesRead=0;
                return PktData;
            }
        }
        catch (Exception e)
        {
            FCException.handleException(e);
        }
        return null;
    }
    
    /**
     * Never returns; it polls one packet at a time forever, so the calling thread is given over to
     * the read loop.
     */
    public void Run()
    {
        while(true)
        {
            Run(1);
        }
    }
    
    /**
     * Each iteration either handles one packet or sleeps about 10 ms, so count bounds both packets
     * handled and idle polls. An interrupt during the sleep is swallowed and the loop goes on.
     */
    public void Run(int count)
    {
        byte[] packetData = null;
        byte command = 0;
        while (count-->0)
        {
            // A packet and its command are taken together: Logout reads while FCAppThread does.
            synchronized (this) { packetData = ReadPacket(); command = hdr[3]; }
            if ( packetData==null )
            {
               // nothin to do, allow another thread to run
               Thread.yield();
           
               try {
                   Thread.sleep(10);
               }
               catch (InterruptedException e)
               {}
               catch (Exception e)
               {
                   FCException.handleException(e);
               }
           }
           else
           {
               // Clearing the top bit makes commands 0x85 and 0x05 dispatch the same way.
               HandleReply((byte)(command&0x7F),packetData);
           }
        }
    }

    /**
     * Sends a cObjUpdate to object -6 (0xFF 0xFA) carrying one string field. The field ID is at
     * bytes 10-11, the string length plus 2 at bytes 16-17, first index 0x007A at 18-19, and the
     * string from byte 20. Only length+20 bytes are written; e.g. a 32-character digest gives a
     * declared size of 44 and sends 52 bytes.
     */
    public void SendAuthData(String Data,short FieldID)
    {
        int destlen=420;
        byte []buff = new byte[destlen];

        buff[0]=(byte)0xEA;
        buff[1]=(byte)0xEA;
        buff[2]=2;
        buff[3]=FCPDefs.cObjUpdate;
        buff[4]=0;
        buff[5]=0;
        buff[6]=1;
        // The placeholder size 0x019C (412, the buffer minus header) is overwritten below with the
        // string length plus 12.
        buff[7]=(byte)156;
        
        // Object ID & FieldID
        buff[8]  =(byte) 0xFF;
        buff[9]  =(byte) 0xFA;
        Debug.Print(3,"ReqData.ObjID -6" + "\n"); 

           buff[10]  =(byte)(FieldID >> 8);
           buff[11]  =(byte)(FieldID & 0xFF);
        Debug.Print(3,"ReqData.FieldID " + FieldID +"\n");
        
           // DataLen   
        buff[16]  =(byte)((Data.length() + 2) >> 8);
        buff[17]  =(byte)((Data.length() + 2) & 0xFF);
        Debug.Print(3,"ReqData.dObjUpdate.Data.FormRec.Amount " + Data.length()+ "\n");
        
            // FirstIndex     
        buff[18]  =(byte)0;
        buff[19]  =(byte)0x7a;
        Util.ModifyMemFromString(buff,20,Data);
        int lendata = Data.length()+12;
        buff[6]=(byte)(lendata >> 8);
        buff[7]=(byte)(lendata);
        
        try {
            // Write up the packet to the stream
            SendPacket(buff,Data.length()+20);
        }
        catch (Exception e) {
            FCException.handleException(e);
        }
    }

    /**
     * Sends the 40-byte cLogin body. The name is packed at offset 8 and the password at offset 24
     * when not using MD5. An empty password sets bit 0x20 in byte 43. Bytes 44-45 carry the local
     * charset ID. For MD5 login, the challenge and digest packets are sent before the login
     * packet, so they are ahead of it on the stream.
     */
    public void SendLoginPacket()
    {
        int DestLen = 8+40;
        byte []data = new byte[DestLen];
        // header
        data[0]=(byte)0xEA;
        data[1]=(byte)0xEA;
        // The sequence byte and the bytes at 4-5 are replaced by SendPacket with the running
        // sequence and the checksum.
        data[2]=1;
        data[3]=FCPDefs.cLogin;
        data[4]=(byte)0x82;
        data[5]=(byte)0x7c;
    
        data[7]=40;

        data[39]=13;
        data[40]=24;
        data[41]=56;
        data[42]=(byte)-108;
        // UserCharset
        data[44]=0x04;
        data[45]=(byte)-22;
        // CMD_Specific Flags
        // bit 0 - MD5
        
        data[47]=(byte)((md5_login==true)?1:0);

        Debug.Print(3,"SendLoginPacket()\n");
        if (UserName.length()>0)
            Util.ModifyMemFromString(data,8, Util.String2PStr(UserName));
    
        if (!md5_login)
        {
            if (UserPassword.length()>0)
                Util.ModifyMemFromString(data, 24, Util.String2PStr(UserPassword));
            else
                data[43]|=0x20;
        }
        
        try {
            // put locale in byte 44/45
            int id = Integer.parseInt(FCCharset.u2s(FCChat.LocaleCharSet));
            Debug.Print(2,"locale in FC charset =" + id + "\n");
            data[44] = (byte) ( id >> 8);
            data[45] = (byte) ( id & 0xFF);
        }
        catch (Exception e) {
        FCException.handleException(e);
        }
        // Write up the packet to the stream
        Debug.Print(2,"Sending Login Request\n");
        if (md5_login) 
        {
            SendAuthData(this.UserMD5Challenge, FCPDefs.fcpLoginChallenge);
            SendAuthData(this.UserMD5Digest, FCPDefs.fcpLoginDigest);
        }
        
        try {
            // Write up the packet to the stream
            SendPacket(data);
        }
        catch (Exception e) {
            FCException.handleException(e);
        }
    }

    /**
     * Must be called after every other byte is set, because the checksum covers the whole array.
     * Bytes 4-5 are zeroed first so an old checksum value is not summed into the new one.
     */
    public void SendPacket(byte []data) throws IOException
    {
        // Checksum update, and IO.
        data[2] = (byte) XmitSeq++;
        // Calculate the checksum on the data.
        data[4]=(byte)0;
        data[5]=(byte)0;
        
        int cs = CalcCS4(data);
        data[4]=(byte)(cs>>8);
        data[5]=(byte)(cs & 0x00ff);
        Debug.Print(8,"SendPacket Cmd:"+data[3]+"\n");
        Debug.PrintHexBytes(8,data);
        Debug.Print(8,"\n");
        // Write up the packet to the stream
        os.write(data);
        return;
    }
    /**
     * Writes only the first Length bytes, but the checksum still covers the whole array. Bytes
     * past Length must be zero, which adds nothing to the sum, for the checksum to match what is
     * sent.
     */
    public void SendPacket(byte []data,int Length) throws IOException
    {
        // Checksum update, and IO.
        data[2] = (byte) XmitSeq++;
        // Calculate the checksum on the data.
        data[4]=(byte)0;
        data[5]=(byte)0;
        
        int cs = CalcCS4(data);
        data[4]=(byte)(cs>>8);
        data[5]=(byte)(cs & 0x00ff);
        Debug.Print(8,"SendPacket Cmd:"+data[3]+"\n");
        Debug.PrintHexBytes(8,data,Length);
        Debug.Print(8,"\n");
        // Write up the packet to the stream
        os.write(data,0,Length);
        return;
    }
    
    /**
     * Turns a signed byte into 0-255; e.g. (byte)0xEA, which is -22, becomes 234.
     */
    static final int Unsigned(byte b) {
        return (int) b & 0xff;
    }
    
    public boolean getLoginState()
    {
        return IsLoggedIn;
    }

    /**
     * If not yet logged in, it runs up to cycles read iterations on the calling thread, handling
     * any login reply, before reporting the state.
     */
    public boolean getLoginState(int cycles)
    {
        if (IsLoggedIn) return true;
        Run(cycles);
        return IsLoggedIn;
    }
}
