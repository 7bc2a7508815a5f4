/**
 * Shared protocol constants: login field tags, command codes, object types, location ids and form
 * field types. The values are wire codes, so changing one breaks agreement with the peer that
 * reads them.
 */
public class FCPDefs
{
  /**
   * Login field tags run 1001 to 1009 in the short range, clear of the byte command codes below.
   */
  public final static short fcpLoginChallenge = 1001;
  public final static short fcpLoginDigest = 1002;
  public final static short fcpLoginUserid = 1003;
  public final static short fcpLoginPassword = 1004;
  public final static short fcpLoginConfirm = 1005;
  public final static short fcpMD5Challenge = 1006;
  public final static short fcpLoginSessGWCID = 1007;     /* Session Gateway CID */
  public final static short fcpLoginConnAddress = 1008;     /* Connector IP addr   */
  public final static short fcpLoginTicket = 1009;     /* Login ticket        */

  /**
   * Command codes are bytes numbered 0 upward with no gaps; cNone (0) is the empty command.
   */
  public final static byte cNone = 0;
  public final static byte cACK = 1;
  public final static byte cNACK = 2;
  public final static byte cSYNC = 3;
  public final static byte cLogin = 4;
  public final static byte cLogout = 5;
  public final static byte cChgUserID = 6;

  /**
   * Object commands continue the same sequence from 7, so a new command must take the next free
   * number rather than reuse one.
   */
  public final static byte cObjOpen = 7;
  public final static byte cObjData = 8;
  public final static byte cObjUpdate = 9;
  public final static byte cObjInsert = 10;
  public final static byte cObjDelete = 11;
  public final static byte cObjClose = 12;
  public final static byte cObjCreate = 13;
  public final static byte cObjRemove = 14;
  public final static byte cObjMove = 15;
  public final static byte cObjCopy = 16;
  public final static byte cWorkObj = 17;
  public final static byte cObjPrio = 18;
  public final static byte cGetObjInfo = 19;
  public final static byte cPutObjInfo = 20;
  public final static byte cUpload = 21;
  public final static byte cDownload = 22;
  public final static byte cAbortLoad = 23;
  public final static byte cForward = 24;
  public final static byte cReply = 25;
  public final static byte cSend = 26;
  public final static byte cAttach = 27;
  public final static byte cDetach = 28;
  public final static byte cSubscribe = 29;
  public final static byte cNameValidate = 30;
  public final static byte cGroupAccess = 31;
  public final static byte cUserAccess = 32;
  public final static byte cChgPassword = 33;
  public final static byte cSelect = 34;
  public final static byte cAddUser = 35;
  public final static byte cDelUser = 36;
  public final static byte cChgUser = 37;
  public final static byte cWarnLogoff = 38;
  public final static byte cBroadcast = 39;
  public final static byte cConnectStatus = 40;
  public final static byte cListUsers = 41;
  public final static byte cPathDownload = 42;
  public final static byte cPathUpload = 43;
  public final static byte cPathLink = 44;
  public final static byte cGetUser = 45;
  public final static byte cGetSysProfile = 46;
  public final static byte cPutSysProfile = 47;

  /**
   * Codes 48 onward follow the user and profile commands; the sequence stays unbroken through
   * cObjOpenQuery (68).
   */
  public final static byte cSanity = 48;
  public final static byte cSocket = 49;
  public final static byte cAutoReg = 50;
  public final static byte cConnReq = 51;
  public final static byte cResume = 52;
  public final static byte cControl = 53;
  public final static byte cNewNotify = 54;
  public final static byte cOpenACL = 55;
  public final static byte cNotifyReq = 56;
  public final static byte cOpenHistory = 57;
  public final static byte cChat = 58;
  public final static byte cWhosLoggedOn = 59;
  public final static byte cObjOpenUnsol = 60;       /* Open by database id */
  public final static byte cOpenUser = 61;       /* Open user object by name   */
  public final static byte cObjOpenDup = 62;       /* dup an existing handle     */
  public final static byte cObjOpenSpecial = 63;       /* Standard Folder/Object reqs */
  public final static byte cObjOpenBySpec = 64;       /* Open by special id         */
  public final static byte cObjDelBySpec = 65;       /* Delete object/folder       */
  public final static byte cObjRetrieval = 66;       /* Retrieve messages from arch*/
  public final static byte cClearNotify = 67;
  public final static byte cObjOpenQuery = 68;      /* opening a filtered view */

  /**
   * Sentinel one past the highest command (68); a new command takes 69 and this moves up, so any
   * table sized by it keeps covering every code.
   */
  public final static byte cEndReq = 69;      /* Must be LAST!!             */


      /*--------------------  Object Types --------------------*/

  public final static byte oDeskTop = 0;   /* Root object of all operational objs */
  /**
   * Object types are bytes numbered 0 to 36, with oDeskTop at 0 as the root.
   */
  public final static byte oConference = 1;   /* Top level folder representing a topic */
  public final static byte oFolder = 2;   /* Folders are sub-objects of the conf */
  public final static byte oConfItem = 3;   /* generic parent for all conference items */
  public final static byte oMessage = 4;   /* Messages are conference sub-objects */
  public final static byte oText = 5;   /* Text object is the generic object for attachments */
  public final static byte oFile = 6;   /* Segmented file object is an alternate */
  public final static byte oDirList = 7;   /* Directory List is an object type */
  public final static byte oProfile = 8;   /* Profile object container of System profile info */
  public final static byte oUserList = 9;   /* Userlist object contains list of logged on users */
  public final static byte oEFolder = 10;   /* Folder Extension for server recognition of special
					   Folders */
  public final static byte oACL = 11;   /* Access Control List object */
  public final static byte oForm = 12;   /* A form object (Stat type strucs)     */
  public final static byte oHistory = 13;   /* History object                       */
  public final static byte oChat = 14;   /* Client to Client chat                */
  public final static byte oInviteChat = 15;   /* Chat Invitaion                       */
  public final static byte oSysInfo = 16;   /* Generic System info object           */
  public final static byte oFormDoc = 17;   /* Document associated with a form      */
  public final static byte oBackLink = 18;   /* Server can send Forms down           */

  /**
   * These two types carry no comment but still hold places 19 and 20 in the sequence.
   */
  public final static byte oHitList = 19;
  public final static byte oMemForm = 20;

  public final static byte oUser = 21;   /* Client  user peer object type        */
  public final static byte oDocument = 22;   /* Client  document                     */
  public final static byte oWorkForm = 23;   /* TimeStamped word forms to be filed   */
  public final static byte oMailBox = 24;   /* A Mail Box                           */
  public final static byte oPGFolder = 25;   /* Folder Group object for Dir Tree     */
  public final static byte oGWFolder = 26;

  public final static byte oMailListFolder = 27;   /* Folder on mailbox structure                */
  public final static byte oDeskTopFolder = 28;   /* Folder on desktop structure                 */
  public final static byte oArchive = 29;   /* Archive folder                             */
  public final static byte oModelFolder = 30;   /* Object to model                            */
  public final static byte oPermStationery = 31;   /* Permanent Stationery Master                */
  public final static byte oTempStationery = 32;   /* Temporary Stationery Master                */
  public final static byte oGenDirSync = 33;   /* General Directory synchronization object   */
  public final static byte oGenSiteSync = 34;   /* General Site Synchronization object        */
  public final static byte oFCFile = 35;   /* File Cabinet file                          */
  public final static byte oRemoteAdmin = 36;   /* Temporary object                           */

  /**
   * Equals the highest type value (oRemoteAdmin, 36), not a count, so an array indexed by type
   * needs OBJTYPES + 1 slots; a new type must raise it.
   */
  public final static byte OBJTYPES = 36;   /* MUST BE LAST !!!                           */


      /*--------------------  Definitions for Location IDs --------------------*/
  public final static int lIconPos = 0;         /* Default Location for Icon               */
  /**
   * Location ids are ints from 0 to 48 with no gaps; the prefix letter groups them but does not
   * change the numbering.
   */
  public final static int lFileInfo = 1;         /* file info block                         */
  public final static int lShortInfo = 2;         /* short info block reply                  */
  public final static int dEnvInfo = 3;         /* Global Mail Envelope Info               */
  public final static int dToNames = 4;         /* To Names list                           */
  public final static int dCopyNames = 5;         /* Copy (CC) names                         */
  public final static int dBody = 6;         /* Body text                               */
  public final static int dAttach = 7;         /* A file attachment                       */
  public final static int dFromName = 8;         /* Id of user seding or posting            */
  public final static int dSubject = 9;         /* Subject line                            */
  public final static int odName = 10;        /* Object Name                             */
  public final static int odClient = 11;        /* Client specific data                    */
  public final static int fDataFork = 12;        /* Data fork of file                       */
  public final static int fResFork = 13;        /* Resource fork of file                   */
  public final static int dBCCNames = 14;        /* Blind CC names                          */
  /**
   * Flag locations hold sub-offsets instead of data of their own.
   */
  public final static int lURFlag = 15;        /* LOC_xxx_UR_FLAG suboffsets              */
  public final static int lAppFlag = 16;        /* LOC_xxx_APP_FLAG suboffsets             */
  public final static int lPlace = 17;        /* index or sequence number                */
  public final static int aHeader = 18;        /* dynamic Header Array                    */
  public final static int aMatrix = 19;        /* dynamic 2 dim array (matrix)            */
  public final static int dFormData = 20;
  public final static int dHistory = 21;        /* History of events                       */
  public final static int dChatMsg = 22;        /* Chat Message                            */
  public final static int dChatName = 23;        /* Name of chat user                       */
  /**
   * Marks the close of a stream; it carries no payload.
   */
  public final static int dEOF = 24;        /* Close Stream (Post stream always closed)*/
  public final static int dInviteChat = 25;        /* Invite to chat                          */
  public final static int spSessInfo = 26;
  public final static int dFileInfo = 27;        /* Client File info                        */
  public final static int dExtNames = 28;        /* Names of external users                 */
  public final static int aAccess = 29;        /* Array of Access Rights                  */
  public final static int aMembers = 30;        /* Array of Members for a group             */
  public final static int hHitSummary = 31;        /* This is a hit list summary              */
  public final static int dStyleData = 32;        /* Stylizable text                         */
  public final static int odClientUpdate = 33;        /* Update information for clent modification */
  public final static int dFwdNames = 34;        /* var array of names arrays               */
  public final static int dThreadData = 35;        /* identifiers for threading               */
  public final static int dIntServData = 36;        /* substorage data for transfer to server */
  public final static int dMsgOptions = 37;        /* data for msg creation options           */
  public final static int dThreadID = 38;        /* ThreadID                                */
  public final static int dMessageID = 39;        /* MessageID                               */
  public final static int dSysID = 40;        /* SystemID                                */
  public final static int dLateFormData = 41;        /* Form data coming after object creation */
  public final static int dDocEditData = 42;        /* Contains checking verisons/random stuff */
  public final static int fFileHdr = 43;        /* Form file header                        */
  public final static int lFormData = 44;        /* fdXxx defs below                        */
  public final static int dSetSize = 45;        /* set size                                */
  public final static int lExpiry = 46;        /* Expiry date for object                  */
  public final static int dAliasUpdate = 47;        /* Update on alias list                    */
  /**
   * Highest location id; a new one takes 49.
   */
  public final static int lDelFlag = 48;        /* OK to delete alias                      */

     /*-- Definitions for Form Data --*/

  public final static int FormIDBase = 1000;   /* Offset for form dLocids */

     /*-- Definitions for Data Directory IDs --*/

  public final static int dObjName = 8010;

    /* Form field types */

  public final static short fdString = 0;            /* String is entry types */
  /**
   * Form field types are shorts and leave gaps (0, 7, 14, 80, then 100 upward), so they cannot be
   * used as dense array indexes.
   */
  public final static short fdShort = 7;
  public final static short fdLong = 14;
  public final static short fdPopupList = 80;
  public final static short fdMacText = 100;
  public final static short fdMacPicture = 101;
  public final static short fdMacSound = 102;
  public final static short fdGIF = 103;
  public final static short fdWinBMP = 104;
  public final static short fdWinWAV = 105;
  public final static short fdByte = 106;
  public final static short fdText = 107;
  public final static short fdSound = 108;
  public final static short fdImage = 109;
  public final static short fdButton = 110;
  public final static short fdStyleData = 111;

  /**
   * From here on the codes act on a field rather than name a data type.
   */
  public final static short fdClearField = 112;
  public final static short fdSetListCount = 113;
  public final static short fdAttributes = 114;
  public final static short fdSetFocus = 115;
  public final static short fdSelect = 116;
  public final static short fdFormAction = 117;
  public final static short fdPropertyStream = 118;

  public final static short fdFloat = 119;
  public final static short fdDouble = 120;

  public final static short fdShortInfo = 121;
  public final static short fdBinary = 122;

  public final static short fdRequestData = 123;
  public final static short fdSetSelection = 124;
  public final static short fdFCName = 125;
  public final static short fdHistory = 126;
  /**
   * 127 is the largest value a signed byte holds, so a byte slot can carry every field type up to
   * here but none beyond.
   */
  public final static short fdRemove = 127;
}
