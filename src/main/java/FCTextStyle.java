/*
 * Holds the font and colour for a span of text, its begin and end positions and a default flag;
 * positions start at -1 until set, and getWidth returns end minus begin, so a span from 3 to 8 has
 * width 5 and an unset style has width 0.
 */
import java.awt.Color;
import java.awt.Font;

class FCTextStyle{
  private boolean styleDefault=false;
  private int styleBegin=-1;
  private int styleEnd=-1;
  private Font styleFont=null;
  private Color styleColor=null;

  FCTextStyle(){}
  FCTextStyle(Font font,Color textColor){
    styleFont=font;
    styleColor=textColor;
  }
  FCTextStyle(Font font,Color textColor,int begin,int end){
    styleFont=font;
    styleColor=textColor;
    styleBegin=begin;
    styleEnd=end;
  }
  public int getBegin(){
    return styleBegin;
  }
  public Color getColor(){
    return styleColor;
  }
  public boolean getDefault(){
    return styleDefault;
  }
  public int getEnd(){
    return styleEnd;
  }
  public Font getFont(){
    return styleFont;
  }
  public int getWidth(){
    return getEnd()-getBegin();
  }
  public void setBegin(int begin){
    styleBegin=begin;
  }
  public void setColor(Color color){
    styleColor=color;
  }
  public void setDefault(boolean setDefault){
    styleDefault=setDefault;
  }
  public void setEnd(int end){
    styleEnd=end;
  }
  public void setFont(Font font){
    styleFont=font;
  }
}
