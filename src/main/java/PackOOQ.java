/**
 * Serializes a '|'-separated path string into a caller-supplied byte buffer as a series of binary
 * records. PackOOQPath walks the components and picks a record ID from each component's first
 * character. It hands each value to PackOOQShort or PackOOQString, which write a 4-byte big-endian
 * header (record ID, length), a 2-byte field type and the payload. Every packer takes the fill
 * position nDataPacked and returns the position just past its bytes, so each result must be fed
 * into the next call.
 */
public class PackOOQ {

    /**
     * Field type codes stored as the first two bytes of a record body; the packers here write only
     * fdString and fdShort.
     */
    private static final int fdString=0;
    private static final int fdShort=7;
    private static final int fdLong=14;
    private static final int fdPopupList=80;
    private static final int fdMacText=100;
    private static final int fdMacPicture=101;
    private static final int fdMacSound=102;
    private static final int fdGIF=103;
    private static final int fdWinBMP=104;
    private static final int fdWinWAV=105;
    private static final int fdByte=106;
    private static final int fdText=107;
    private static final int fdSound=108;
    private static final int fdImage=109;
    private static final int fdButton=110;
    private static final int fdStyledData=111;
    private static final int fdClearField=112;
    private static final int fdSetListCount=113;
    private static final int fdAttributes=114;
    private static final int fdSetFocus=115;
    private static final int fdSelect=116;
    private static final int fdFormAction=117;
    private static final int fdPropertyStream=118;
    private static final int fdFloat=119;
    private static final int fdDouble=120;
    private static final int fdShortInfo=121;
    private static final int fdBinary=122;
    private static final int fdRequestData=123;
    private static final int fdSetSelection=124;
    /**
     * Record IDs written into the header; PackOOQPath emits fcpObjID, fcpIndex, fcpPathComp and
     * fcpHomePage.
     */
    public static final int fcpObjID=1000;
    public static final int fcpIndex=1001;
    public static final int fcpReqID=1002;
    public static final int fcpPathComp=1003;
    public static final int fcpRezType=1004;
    public static final int fcpRezID=1005;
    public static final int fcpRezName=1006;
    public static final int fcpAltRezID=1007;
    public static final int fcpHomePage=1008;
    public static final int fcpAttachment=1009;
    public static final int fcpOpenAttrs=1010;
    public static final int fcpOpenOptions=1011;
    /**********************************************************************
      * DeWebString 
      *    translates %20 sequence to <space> in string
      **********************************************************************/

    String DeWebString( String rs )
    {
        int i;

        // Each pass shifts the tail left by two over the "%20", puts a space at its start and
        // drops the last two chars, so "a%20b" becomes "a b"; it repeats until no "%20" remains.
        while( (i=rs.indexOf("%20")) >= 0)
        {
            char[] tmp=rs.toCharArray();
            for (int j=i;j<tmp.length-2;j++)
            {
                tmp[j]=tmp[j+2];
            }
            tmp[i]=' ';
            rs=new String(tmp,0,tmp.length-2);
        }
        return rs;
    }

   /**
    * Keeps only the text before the first '|', or the whole string if there is none, so a
    * component never runs into the next one.
    */
   String OOQPart( String rs)
    {
            int i;
            i =  rs.indexOf('|');
            Debug.Print(5, "rs=" + rs + " sep=" + i + "\n");

            if (i >= 0)
                rs = rs.substring(0, i);

            rs = DeWebString(rs);
            Debug.Print(5, "rs=" + rs + "\n");
            return rs;
    }

    /**
     * The char at pos is skipped and each component starts at pos+1, so rs is expected to begin
     * with a separator. For example, "|/5:2|Docs%20A" packs fcpObjID and fcpIndex shorts from
     * "/5:2", then "Docs A" as fcpPathComp. Each component needs at least one char, because its
     * first char is indexed without a length check.
     */
    int PackOOQPath( byte[]theRequest,int nDataPacked,String rs)
    {
            FCUtil util = new FCUtil();
            Debug.Print(5, "\nPackOOQPath (" + rs + ")\n");
            int pos = 0; //Current position in request string
            int poscolon;
            int split;
            int index, id;
            String page;

            parseLoop:
            while (pos < rs.length()) {
                Debug.Print(5, "nDataPacked = " + nDataPacked + '\n');
                Debug.Print(5, "Adding component at \"" + rs.substring(pos + 1) + "\"\n");
                // A component that is only a key character carries no value and ends the whole
                // parse, so later components are not packed.
                if (rs.substring(pos + 1).length() == 1)
                    switch (rs.substring(pos + 1).toCharArray()[0]) {
                        case '/':
                        case '^':
                        case '#':
                        case '@':
                        case '~':
                            Debug.Print(5, "Skipping special component (null value)\n");
                            break parseLoop;
                    }
                Debug.Print(5, "Parsing char " + rs.substring(pos + 1).toCharArray()[0] + "\n");
                switch (rs.substring(pos + 1).toCharArray()[0]) {
                    case '/':
                        Debug.Print(5, "Key is /\n");
                        // The colon is searched in the whole remaining string, not just this
                        // component; util.atoi reads one number after '/' and another after that
                        // colon.
                        poscolon = rs.substring(pos + 1).indexOf(':');
                        if (poscolon >= 0) {
                            id = util.atoi(rs.substring(pos + 1 + 1));
                            index = util.atoi(rs.substring(pos + 1 + rs.substring(pos + 1).indexOf(':') + 1));
                            Debug.Print(5, "Parsed ObjID=" + id + " Index=" + index + "\n");
                            nDataPacked = PackOOQShort(theRequest, nDataPacked, fcpObjID, id);
                            nDataPacked = PackOOQShort(theRequest, nDataPacked, fcpIndex, index);
                        }
                        break;
                    case '~':
                        Debug.Print(5, "Key is ~\n");
                        // pos+2 skips both the separator and the '~', so the stored page excludes
                        // the key.
                        page = OOQPart(rs.substring(pos + 2));
                        Debug.Print(5, "Parsed Page=" + page + "\n");
                        nDataPacked = PackOOQString(theRequest, nDataPacked, fcpHomePage, page);
                        break;
                    default:
                        Debug.Print(5, "Parsed String=" + OOQPart(rs.substring(pos + 1)) + "\n");
                        // Any other key, including '^', '#' or '@' followed by more text, is
                        // stored whole with its key char.
                        nDataPacked = PackOOQString(theRequest, nDataPacked, fcpPathComp, OOQPart(rs.substring(pos + 1)));
                }

                // split is relative to pos+1, so pos lands on the next '|'; with pos=0 and
                // split=4, pos becomes 5.
                if ((split = rs.substring(pos + 1).indexOf('|')) >= 0)
                    pos = pos + 1 + split;
                else {
                    pos = rs.length() + 1;  // end of while loop
                    Debug.Print(5, "PackOOQPath -- DONE\n\n");
                }
            }
            return nDataPacked;
    }

    /**
     * Writes 8 bytes: a header with recLen 4, then fdShort and the low 16 bits of value;
     * nDataPacked 10 returns 18.
     */
    int PackOOQShort(byte[] theRequest,int nDataPacked,int paramSel,int value)
    {
            tRecHeader rechead = new tRecHeader();
            tFieldBuf tempfb = new tFieldBuf();

            rechead.setOffset(nDataPacked);
            rechead.setRecID(theRequest, paramSel);
            rechead.setRecLen(theRequest, 2 + 2);
            nDataPacked += rechead.size();

            tempfb.setOffset(nDataPacked);
            tempfb.setFldType(theRequest, fdShort);
            nDataPacked += 2;
            tempfb.setFldValue(theRequest, value);
            nDataPacked += 2;
            return nDataPacked;
    }

    /**
     * Writes header, fdString, one length byte, then the characters, advancing by 7 plus the
     * length; "Docs A" gives recLen 9 and moves 18 to 31. The length byte keeps only the low 8
     * bits, while recLen and the returned offset use the full length.
     */
    int PackOOQString(byte[] theRequest, int nDataPacked, int paramSel, String buffer)
    {
            tRecHeader rechead = new tRecHeader();
            tFieldBuf tempfb = new tFieldBuf();
            int a = buffer.length(); // Save length
            // Set record header
            rechead.setOffset(nDataPacked);
            rechead.setRecID(theRequest, paramSel);
            rechead.setRecLen(theRequest, 2 + buffer.length() + 1); // fdString indicator + string length + string
            nDataPacked += rechead.size();

            // Set field buffer
            tempfb.setOffset(nDataPacked);
            tempfb.setFldType(theRequest, fdString);
            nDataPacked += 2;
            tempfb.setFldString(theRequest, buffer);
            nDataPacked += a + 1;
            return nDataPacked;
    }

    // *********************** tFieldBuf internal class *****************************

    private class tFieldBuf {
        /**
         * Field start in theRequest: the type sits at +0..1 and the payload at +2, so setOffset
         * must precede any setter.
         */
        int indexOffset;

        void setFldString(byte[]theRequest, String s_in) {
            FCUtil util = new FCUtil();

            // One-byte length prefix at +2, with the string bytes following from +3.
            theRequest[indexOffset + 2] = (byte) (s_in.length() & 0xFF);
            util.ModifyMemFromString(theRequest, indexOffset + 3, s_in);
        }

        void setFldType(byte[]theRequest,int i_in) {
            theRequest[indexOffset] = (byte) (i_in >> 8);
            theRequest[indexOffset + 1] = (byte) (i_in & 0xFF);
        }

        void setFldValue(byte[]theRequest,int i_in) {
            Debug.Print(7,"tFieldBuf.setFldValue(" + i_in + ")\n");
            theRequest[indexOffset + 2] = (byte) (i_in >> 8);
            theRequest[indexOffset + 3] = (byte) (i_in & 0xFF);
        }

        void setOffset(int i_in) {
            indexOffset = i_in;
        }

        tFieldBuf() {
            indexOffset = 0;
        }

    }

    // ******************************  tRecHeader Internal ***************************

    private class tRecHeader {
        /**
         * Header start: record ID at +0..1 and length at +2..3, which is why size() is 4.
         */
        int indexOffset;

        void setOffset(int i_in) {
            indexOffset = i_in;
        }

        void setRecID(byte[]theRequest,int i_in) {
            theRequest[indexOffset] = (byte) (i_in >> 8);
            theRequest[indexOffset + 1] = (byte) (i_in & 0xff);
        }

        void setRecLen(byte[]theRequest,int i_in) {
            theRequest[indexOffset + 2] = (byte) (i_in >> 8);
            theRequest[indexOffset + 3] = (byte) (i_in & 0xff);
        }

        int size() {
            return 4;	// Size of the record header structure
        }

        tRecHeader() {
            indexOffset = 0;
        }

    }

}
