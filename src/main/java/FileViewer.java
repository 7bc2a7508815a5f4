/**
 * Opens a frame and collects file data arriving as cObjData replies. Only message type 12 is
 * handled: the 16-bit word at offset 8 holds the band length in its low 15 bits and a
 * transaction-complete flag in its top bit, so 0x8123 means 291 bytes, complete. Up to 512 bytes
 * from offset 10, never more than the reply holds, are copied and passed to HandleData; for the
 * first band only, SniffData first sets dataType to the GIF type when the bytes begin with
 * "GIF87a". bandNo counts bands.
 */
public class FileViewer extends FCServerObject{

  private static final int tGenericData=0;

  private static final int tPlainText=1;

  private static final int tGIFImage=2;

  private static final int tJPGImage=3;

  private int bandNo=0;

  private int dataType=0;

  public FileViewer(FCPConnection fcpp,int pID){
    super(fcpp,pID,true);
    
    getFrame().setTitle("File Viewer");
    getFrame().resize(100,100);
    getFrame().show();
  }

  private void HandleData(byte[] data,int len,int trans){

  }

  public void HandleReply(int Type,byte[] data){
    switch(Type){
      case FCPDefs.cObjData: {
        short msgType=FCPConnection.MotorolaShort(data,2);
        switch(msgType){
          case 12: {
            int size=FCPConnection.MotorolaShort(data,8);
            int transactionComplete=FCPConnection.MotorolaShort(data,8)&0x8000;
            size&=0x7fff;
            byte[] fodder=new byte[512];
            size=Math.min(size,Math.min(fodder.length,Math.max(0,data.length-10)));
            for(int i=0;i<size;i++){
              fodder[i]=data[10+i];
            }
            // Only the first band is sniffed for type; every band goes to HandleData.
            if(bandNo==0){
              SniffData(fodder,size,transactionComplete);
              HandleData(fodder,size,transactionComplete);
            }
            else{
              HandleData(fodder,size,transactionComplete);
            }
            bandNo++;
            break;
          }
        }
        break;
      }
    }
  }

  private void SniffData(byte[] data,int len,int trans){
    if(len>=6){
      if((data[0]=='G')&&(data[1]=='I')&&(data[2]=='F')&&
         (data[3]=='8')&&(data[4]=='7')&&(data[5]=='a')){
        dataType=tGIFImage;
      }
    }
  }
}
