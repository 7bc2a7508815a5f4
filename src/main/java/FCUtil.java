/**
 * String and byte-array helpers: DeWebString turns each "%20" into a space, so "a%20b" becomes "a
 * b"; atoi reads leading digits only and gives 0 when there are none, so "42px" yields 42;
 * String2PStr prefixes the text with its length as a char; memcpy and ModifyMemFromString copy
 * into a byte array at an offset, the latter keeping each char's low byte.
 */
public class FCUtil{
  FCUtil(){}

  public static String DeWebString(String str){
    String newStr=str;
    int index=newStr.indexOf("%20");
    while (index>=0){
      char[] temp=newStr.toCharArray();
      for (int i=index;i<temp.length-2;i++){
        temp[i]=temp[i+2];
      }
      temp[index]=' ';
      newStr = new String(temp,0,temp.length-2);
      index=newStr.indexOf("%20");
    }
    return newStr;
  }
  public void ModifyMemFromString(byte[] dst,int index,String str){
    for(int i=0;i<str.length();i++){
      dst[index+i]=(byte)str.charAt(i);
    }
  }
  public String String2PStr(String str){
    char[] tmp=str.toCharArray();
    char size=(char)str.length();
    char[] p=new char[size+1];
    p[0]=size;
    for(int i=0;i<size;i++){
      p[1+i]=tmp[i];
    }
    return new String(p);
  }
  public int atoi(String val){
    String ret=new String();
    for(int i=0;i<val.length();i++){
      char letter=val.toCharArray()[i];
      if((letter>='0')&&(letter<='9')){
        ret=ret+letter;
      }else{
        break;
      }
    }
    if(ret.length()==0){
      ret="0";
    }
    return Integer.parseInt(ret);
  }
  public void memcpy(byte[] dstP,int dstOffset,byte[] srcP,int srcOffset,int size){
    for(int i=0;i<size;i++){
      dstP[dstOffset+i]=srcP[srcOffset+i];
    }
  }
}
