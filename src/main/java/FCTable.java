/*
 * Shows a scrollable list of rows, each with an icon, a text and a font style kept in three
 * parallel arrays indexed by row number. Selection lives in rowSelected: one slot holding -1 means
 * nothing is selected, and multi-select mode grows or shrinks the array one row at a time. topRow
 * is the first visible row and fixes every row's y position, so scrolling, arrow keys and mouse
 * clicks work by changing it or by calling selectRow and deselectRow. Full painting runs redraw,
 * drawRow, eraseRow and paintRow, while a selection change redraws only the touched row at once.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class FCTable extends FCScrollPane {
  /**
   * Slot 0 is the single selection or -1 for none; in multi-select mode every slot is a selected
   * row, and the one-slot array holding -1 is the empty state that countSelected and isSelected
   * rely on.
   */
  private int[] rowSelected;                                            //被选模的序号
  private Image[] icon=null;                                            //图标
  private String[] text=null;                                        //文字
  /**
   * Font style per row, used as the style argument of the Font built in paintRow.
   */
  private int[] attr=null;
  private int rowCount=0;                                                //成员数
  private int rowHeight=18;                                                    //高
  private int topRow=0;                                                    //第一项的序号
  /**
   * X offset where row text starts; also the width of the white strip painted behind the icon on a
   * selected row.
   */
  private int textCol=16;
  private FCScrollbar hAdjustable=null;                                //水平滚动条
  private FCScrollbar vAdjustable=null;                                //垂直滚动条
  private FCImageLoader imageLoader=null;                           //载入对象
  private boolean multiON=false;                                        //多选
  private boolean isFocus=false;                                        //焦点

  public FCTable() {
    rowSelected=new int[1];
    rowSelected[0]=-1;
    rowHeight=18;
    topRow=0;
    hAdjustable=getHAdjustable();
    vAdjustable=getVAdjustable();
    addMouseListener(new MouseL(this));
    addKeyListener(new KeyL(this));
    this.addFocusListener(new FocusL());
    setBackground(new Color(255,255,255));
    setForeground(new Color(0,0,0));
    setEnabled(true);
  }
  /**
   * Copies the three arrays into ones a slot longer, so each add costs time in proportion to the
   * row count. The third argument is only stored in attr as the row's font style; it does not
   * select the row. Returns the new row's index.
   */
  public int addItem(int iconID,String txt,int selected) {
    Image[] icon_temp;
    String[] text_temp;
    int[]    attr_temp;

    icon_temp=new Image[rowCount+1];
    text_temp=new String[rowCount+1];
    attr_temp=new int[rowCount+1];
    for (int i=0;i<rowCount;i++) {
      icon_temp[i]=icon[i];
      text_temp[i]=text[i];
      attr_temp[i]=attr[i];
    }
    // An iconID with no icon falls back to the icon for ID 9200, after a debug message.
    if (FCChat.getCICN(iconID)==null) {
      Debug.Print(1,"There is no icon relative to ResID:"+iconID+"\n");
      icon_temp[rowCount]=FCChat.getCICN(9200);
    } else {
      icon_temp[rowCount]=FCChat.getCICN(iconID);
    }
    text_temp[rowCount]=txt;
    attr_temp[rowCount]=selected;

    icon=icon_temp;
    text=text_temp;
    attr=attr_temp;

    rowCount++;
    // Row height is measured from the current font only when the first row arrives, including the
    // first row after clear.
    if (rowCount==1) {
      rowHeight=getFontMetrics(getFont()).getHeight();
      setScrollPosition(0,0);
    }
    return rowCount-1;
  }
  /**
   * Adds the number of whole rows that fit in the viewport to topRow and clamps to rowCount; e.g.
   * viewport 100 high, rowHeight 18 and topRow 2 give 2+5=7, or 5 when only 5 rows exist.
   */
  public int bottomVisibleRow() {
    int height=getViewportSize().height;
    int bottomRow = height <= rowHeight ? (topVisibleRow()) :
        (topVisibleRow() + (height/rowHeight));
    if (bottomRow > rowCount) bottomRow = rowCount;
    return bottomRow;
  }
  public void clear() {
    // rowHeight is kept here; the next addItem measures it again.
    rowSelected=new int[] {-1};
    icon=null;
    text=null;
    attr=null;
    rowCount=0;
    topRow=0;
    repaint();
  }
  /**
   * In multi mode this returns the array length, or 0 while its one slot holds -1.
   */
  public int countSelected() {
    int count;
    count = 0;
    if (multiON) {
      if (rowSelected[0]>=0) {
        count = rowSelected.length;
      }
    } else {
      if (rowSelected[0]>=0) {
        count=1;
      }
    }
    return count;
  }
  /**
   * In multi mode selRows keeps the array as it was, since deselectRow swaps rowSelected for a new
   * one; e.g. with {2,5} the first call leaves {5}, and the second finds one selected row and sets
   * slot 0 to -1.
   */
  public void deselectAll() {
    int selRows[];
    int selCount;

    if (multiON) {
      selRows=getSelectedRows();
      selCount=countSelected();
      for (int i=0; i < selCount; i++) {
        deselectRow(selRows[i]);
      }
    } else {
      deselectRow(getRowSelected());
    }
  }
  public void deselectRow(int rowNum) {
    int rey;
    Graphics g=getGraphics();

    if (rowNum>=0&&rowNum<getRowCount()) {
      if (isSelected(rowNum)) {
        if (multiON&&countSelected()>1) {
          // selectRow never stores a row twice, so exactly one slot is dropped and temp is filled
          // to its end.
          int temp[]=new int[countSelected()-1];
          int i,j;
          i=0;
          for (j=0; j<countSelected(); j++) {
            if (rowSelected[j]!=rowNum) {
              temp[i++]=rowSelected[j];
            }
          }
          rowSelected=temp;
        } else {
          // Reached in single mode or when this is the last selected row; slot 0 is then the only
          // slot that can match.
          if (rowSelected[0]==rowNum) {
            rowSelected[0]=-1;
          }
        }
      }
      // Row is redrawn even when it was not selected, and the focus border is redrawn afterwards
      // since row fills can cover it. Nothing is drawn while the table is not displayed.
      rey=getRowY(rowNum);
      if (g!=null) drawRow(g,rowNum,0,rey);
    }
    if (g!=null) {
      drawFocusRect(g);
      g.dispose();
    }
  }
  /**
   * Scroll metrics: a vertical line or page step is one row, the document is rowCount times
   * rowHeight tall, and its width is fixed at 100.
   */
  protected int documentHLineIncrement() {
    return 1;
  }
  protected int documentHPageIncrement() {
    return 12;
  }
  protected int documentHeight() {
    int height=0;
    height=getRowCount()*rowHeight;
    return height;
  }
  protected int documentVLineIncrement() {
    return rowHeight;
  }
  protected int documentVPageIncrement() {
    return rowHeight;
  }
  protected int documentWidth() {
    return 100;
  }
  /**
   * Does nothing here; a subclass may override it.
   */
  protected void doubleClick(Event e,int xPos,int yPos) {
  }
  /**
   * The outer black border is always drawn; the inner one is first painted white, so it vanishes
   * when focus is lost and is drawn black again only while focused.
   */
  private void drawFocusRect(Graphics g) {
    eraseFocusRect(g);
    g.setColor(new Color(0,0,0));
    g.drawRect(0,0,getSize().width-1,getSize().height-1);
    if (isFocus) {
      g.drawRect(1,1,getSize().width-3,getSize().height-3);
    }
  }
  private void drawRow(Graphics g,int row,int rx,int ry) {
    if (row>=0&&row<getRowCount()) {
      // The upper bound is inclusive, one row more than redraw covers.
      if (row>=topVisibleRow()&&row<=bottomVisibleRow()) {
        eraseRow(g,row,rx,ry);
        paintRow(g,row,rx,ry);
      }
    }
  }
  private void eraseFocusRect(Graphics g) {
    g.setColor(new Color(255,255,255));
    g.drawRect(1,1,getSize().width-3,getSize().height-3);
  }
  private void eraseRow(Graphics g,int row,int rx,int ry) {
    if (isSelected(row)) {
      // Selected rows get a navy background across the full viewport width, unselected ones white.
      g.setColor(new Color(0,0,128));
    } else {
      g.setColor(new Color(255,255,255));
    }
    g.fillRect(rx,ry,getViewportSize().width,rowHeight);
  }
  public int getRowCount() {
    return rowCount;
  }
  public int getRowSelected() {
    return rowSelected[0];
  }
  /**
   * Y is relative to the top of the viewport; e.g. row 7 with topRow 3 and rowHeight 18 gives 72,
   * and rows above topRow give negative values.
   */
  public int getRowY(int row) {
    return (row-topVisibleRow())*rowHeight;
  }
  /**
   * Returns the field itself; in single mode it is the one-slot array, possibly holding -1.
   */
  public int[] getSelectedRows() {
    return rowSelected;
  }
  public String getTextItem(int index) {
    if (index>=0&&index<getRowCount()) {
      return text[index];
    }
    // Out-of-range indexes give an empty string rather than an exception.
    return "";
  }
  public boolean isMultiSelect() {
    return multiON;
  }
  /**
   * Checks every slot, so it holds in multi-select mode too.
   */
  public boolean isSelected(int row) {
    boolean selected;
    selected=false;
    for (int i=0; i<rowSelected.length; i++) {
      // The row>=0 check keeps the -1 of an empty selection from matching a query for -1.
      if (rowSelected[i]==row&&row>=0) {
        selected=true;
      }
    }
    return selected;
  }
  public void paint(Graphics g) {
    super.paint(g);                //调用父类的paint
    redraw(g);                    //重绘
  }
  private void paintRow(Graphics g,int row,int rx,int ry) {
    // Font name and size follow the component; only the style comes from attr.
    g.setFont(new Font(getFont().getName(),attr[row],getFont().getSize()));
    if (icon!=null) {
      // On a selected row the icon area is repainted white, so the icon does not sit on the navy
      // background.
      if (isSelected(row)) {
        g.setColor(new Color(255,255,255));
        g.fillRect(rx,ry,textCol,rowHeight);
      }
      if (icon[row]!=null) {
        // A new FCImageLoader is made for each icon drawn, and its loadImage and waitForImage run
        // before drawImage.
        imageLoader=new FCImageLoader(this);                //加载图标
        imageLoader.loadImage(icon[row]);
        imageLoader.waitForImage(icon[row]);
        g.drawImage(icon[row],rx+2,ry+2,null);
      }
    }
    if (text!=null) {
      if (isSelected(row)) {
        g.setColor(new Color(255,255,255));
      } else {
        g.setColor(new Color(0,0,0));
      }
      // Text is white on a selected row and black otherwise; the baseline sits at the font ascent
      // plus 2 below the row top.
      g.drawString(text[row],
                   rx+textCol,ry+g.getFontMetrics(g.getFont()).getAscent()+2);
    }
  }

  private void redraw(Graphics g) {
    int top=topVisibleRow();
    int bottom=bottomVisibleRow();
    // Paints rows from topRow up to, but not including, bottomVisibleRow, then the border on top.
    for (int i=top; i < bottom; i++) {
      drawRow(g,i,0,getRowY(i));
    }
    drawFocusRect(g);
  }
  /**
   * Multi mode appends rowNum to a one-longer array, or fills slot 0 when nothing is selected;
   * single mode first deselects the previous row, which redraws it, then stores the new one.
   * Out-of-range rows change nothing, but the border is still redrawn.
   */
  public void selectRow(int rowNum) {
    Graphics g=getGraphics();
    if (rowNum>=0&&rowNum<getRowCount()) {
      if (!isSelected(rowNum)) {
        if (multiON&&rowNum>=0) {
          if (countSelected()!=0) {
            int temp[]=new int[countSelected()+1];
            for (int j=0; j<countSelected(); j++) {
              temp[j]=rowSelected[j];
            }
            temp[countSelected()]=rowNum;
            rowSelected=temp;
          } else {
            rowSelected[0]=rowNum;
          }
        } else {
          if (!multiON) {
            // With nothing selected this passes -1, which deselectRow ignores apart from drawing
            // the border.
            deselectRow(rowSelected[0]);
            rowSelected[0]=rowNum;
          }
        }
      }
      if (g!=null) drawRow(g,rowNum,0,getRowY(rowNum));
    }
    if (g!=null) {
      drawFocusRect(g);
      g.dispose();
    }
  }
  public void setMulti(boolean on){
    multiON=on;
  }
  /**
   * Converts the pixel offset to a row by integer division and acts only when that row differs
   * from topRow; e.g. y=40 with rowHeight 18 gives row 2, and y=0 while already at row 0 does
   * nothing.
   */
  public void setScrollPosition(int x,int y){
    int row;
    row=y/rowHeight;
    if (row!=topRow){
      topRow=row;
      super.setScrollPosition(x,y);
      repaint();
    }
  }
  public void setSize(int width,int height){
    Dimension oldSize=getSize();
    super.setSize(width,height);
    // Compared with the size before super.setSize, so scrolling is reset when the size changes.
    if (width!=oldSize.width||height!=oldSize.height){
      setScrollPosition(0,0);
    }
  }
  public int topVisibleRow(){
    return topRow;
  }
  static class KeyL extends KeyAdapter {
    private final FCTable owner;
    KeyL(FCTable o){ owner=o;}
    public void keyPressed(KeyEvent e){
      int rowSel;
      int topRowOld;
      switch (e.getKeyCode()){
        // Selects the next row, then raises topRow one step at a time until the selection is above
        // bottomVisibleRow; e.g. with five rows showing from topRow 0, selecting row 5 moves
        // topRow to 1. topRow is set directly, so only a repaint follows. At the last row
        // selectRow gets an out-of-range index and the selection stays.
        case KeyEvent.VK_DOWN:
          topRowOld=owner.topRow;
          rowSel=owner.getRowSelected();
          owner.selectRow(rowSel+1);
          if (owner.getRowSelected()>=0){
            while (owner.getRowSelected()>=owner.bottomVisibleRow()){
              owner.topRow++;
            }
            if (topRowOld!=owner.topRow){
              owner.repaint();
            }
          }
          break;
        // Mirror of the Down case: topRow drops until it is no greater than the selected row; e.g.
        // selection 2 with topRow 3 sets topRow to 2.
        case KeyEvent.VK_UP:
          topRowOld=owner.topRow;
          rowSel=owner.getRowSelected();
          owner.selectRow(rowSel-1);
          if (owner.getRowSelected()>=0){
            while (owner.getRowSelected()<owner.topVisibleRow()&&owner.topVisibleRow()>=0){
              owner.topRow--;
            }
            if (topRowOld!=owner.topRow){
              owner.repaint();
            }
          }
          break;
      }
    }
  }
  static class MouseL extends MouseAdapter {
    private final FCTable owner;
    MouseL(FCTable o){ owner=o;}
    public void mouseClicked(MouseEvent e){
      owner.requestFocus();
      // A click without Shift, or a double click, clears the selection first.
      if (((e.getModifiers()&MouseEvent.SHIFT_MASK)==0)||e.getClickCount()>1){
        owner.deselectAll();
      }
      // The clicked row is topRow plus the whole rows above the click point; a click below the
      // last row leaves nothing newly selected.
      owner.selectRow(owner.topVisibleRow()+(e.getY()/owner.rowHeight));
    }
  }
  class FocusL implements FocusListener{
    /**
     * Redraws the selected row and then the border, so the inner focus line appears.
     */
    public void focusGained(FocusEvent evt){
      Graphics g=getGraphics();
      isFocus=true;
      if (getRowSelected()>=0){
        int rowSel=getRowSelected();
        int rey=getRowY(rowSel);
        drawRow(g,rowSel,0,rey);
      }
      drawFocusRect(g);
      g.dispose();
    }
    public void focusLost(FocusEvent evt){
      Graphics g=getGraphics();
      // isFocus stays true when no graphics context is available.
      if (g!=null){
        isFocus=false;
        drawFocusRect(g);
        g.dispose();
      }
    }
  }
}
