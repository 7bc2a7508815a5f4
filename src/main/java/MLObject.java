/*
 * Opens a frame holding a MsgList and adds one line to it for each cObjData reply of message type
 * 1, built from the icon ID, size, user ID and subject carried in the reply.
 */
import java.awt.Color;

public class MLObject extends FCServerObject {

  MsgList               MyMsgList=null;

  public MLObject(FCPConnection fcpp,int pID){
    super(fcpp,pID,true);

    getFrame().setSize(310,342);
    getFrame().setBackground(Color.lightGray);
    getFrame().show();
    MyMsgList=new MsgList(this);
    getFrame().add(MyMsgList);
    MyMsgList.setSize(300,300);
    MyMsgList.setLocation(5,22);
  }

  public void HandleReply(int Type,byte[] data) {
    switch(Type){
      case FCPDefs.cObjData:
        short msgType=FCPConnection.MotorolaShort(data,2);
        short index=FCPConnection.MotorolaShort(data,4);
        switch(msgType){
          case 1:
            short iconID=FCPConnection.MotorolaShort(data,20);
            short size=FCPConnection.MotorolaShort(data,22);
            int offset=24;
            // Both strings are length-prefixed: a length byte, then that many bytes; e.g. a length
            // of 4 at offset 24 puts the user ID at 25 to 28 and the subject's length byte at 29.
            String userid=new String(data,offset+1,
                             FCPConnection.Unsigned(data[offset]));
            offset+=FCPConnection.Unsigned(data[offset])+1;
            String subject=new String(data,offset+1,
                               FCPConnection.Unsigned(data[offset]));
            MyMsgList.NewItem(index,index,
               " "+userid+" "+size+"k "+subject+" ",iconID);
            break;
        }
        break;
    }
  }
}
