/*
 * Reads one GUI object's look from a comma-separated string fetched through FCResource by
 * string-list ID and index, and keeps the parsed font, label, label alignment, bounds, foreground
 * and background colours, background image name, enable flag and two extra values for the getters.
 * All parsing happens once in the constructor; the getters only hand back the stored values.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Rectangle;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class GUIObjectParams {
	private Font font;
	private String label;
	private int label_alignment;
	private Rectangle rect;
	private Color background_color;
	private Color foreground_color;
	private String background_image = null;

	private boolean function_enable = false;
	private String extention_value1 = null;
	private String extention_value2 = null;

	/**
	 * Shared by all instances; the first constructor call creates it.
	 */
	private static FCResource	resource = null;

	// コンストラクタ
	GUIObjectParams(int id_str,int idx) {
		String font_name		= "";
		String font_style		= "";
		int font_size		= 0;
		String label			= "";
		String label_align	= "";
		int rect_x = 0;
		int rect_y = 0;
		int rect_w = 0;
		int rect_h = 0;
		int fore_r = 0;
		int fore_g = 0;
		int fore_b = 0;
		int back_r = 0;
		int back_g = 0;
		int back_b = 0;
		String back_image = null;

		if (resource == null){
			//　リソースの作成
			resource = new FCResource();
			}

		// Expected order is 19 fields: font name, style, size, label, alignment, x, y, width,
		// height, foreground r, g, b, background r, g, b, image, enable flag and two extra values.
		// StringTokenizer skips empty fields, so two commas in a row shift every later field one
		// place left.
		String param_str = FCResource.SAGetIndString(id_str, idx);
		Debug.Print(2,"str#"+id_str+"."+idx+"="+param_str+"\n");

  if (param_str!=null){
	try {
	 	StringTokenizer	tokenizer = new StringTokenizer(param_str,",");
		font_name			= tokenizer.nextToken();
		font_style			= tokenizer.nextToken();
		font_size			= Integer.parseInt(tokenizer.nextToken());
		label				= tokenizer.nextToken();
		label_align			= tokenizer.nextToken();
		rect_x				= Integer.parseInt(tokenizer.nextToken());
		rect_y				= Integer.parseInt(tokenizer.nextToken());
		rect_w				= Integer.parseInt(tokenizer.nextToken());
		rect_h				= Integer.parseInt(tokenizer.nextToken());
		fore_r				= Integer.parseInt(tokenizer.nextToken());
		fore_g				= Integer.parseInt(tokenizer.nextToken());
		fore_b				= Integer.parseInt(tokenizer.nextToken());
		back_r				= Integer.parseInt(tokenizer.nextToken());
		back_g				= Integer.parseInt(tokenizer.nextToken());
		back_b				= Integer.parseInt(tokenizer.nextToken());
		back_image			= tokenizer.nextToken();
		function_enable		= Boolean.valueOf(tokenizer.nextToken());
		extention_value1	= tokenizer.nextToken();
		extention_value2	= tokenizer.nextToken();
 		}
	catch (NoSuchElementException e){
		Debug.Print(6,    "NoSuchElementException :"+param_str+"\n");
		}
        catch (NumberFormatException e) {
		Debug.Print(6,    "NumberFormatException :"+param_str+"\n");
        }

		int	font_st2 = 0;
		// Any other style text leaves 0, which equals Font.PLAIN.
		if(font_style.equalsIgnoreCase("PLAIN")) font_st2 =Font.PLAIN;
		else if(font_style.equalsIgnoreCase("ITALIC")) font_st2 =Font.ITALIC;
		else if(font_style.equalsIgnoreCase("BOLD")) font_st2 =Font.BOLD;
		else if(font_style.equalsIgnoreCase("BOLD+ITALIC")) font_st2 =Font.BOLD + Font.ITALIC;

		font = new Font(font_name, font_st2, font_size);

		this.label = label;

		label_alignment = Label.LEFT;
		if(label_align.equalsIgnoreCase("LEFT")) label_alignment=Label.LEFT;
		else if(label_align.equalsIgnoreCase("CENTER")) label_alignment=Label.CENTER;
		else if(label_align.equalsIgnoreCase("RIGHT")) label_alignment=Label.RIGHT;

		rect = new Rectangle(rect_x, rect_y, rect_w, rect_h);

		// Each colour part must lie in 0 to 255, or the Color constructor throws.
		foreground_color = new Color(fore_r, fore_g, fore_b);
		background_color = new Color(back_r, back_g, back_b);

		if (back_image!=""){
			background_image = back_image;
			}
	}else{
		// Without a string every field stays unset, so getFont, getRect, getLabel and the colour
		// getters return null and getEnable returns false.
		Debug.Print(1,"PANIC: Object parameters for 'str#"+id_str+"."+idx+"' not found!\n");
	}
}
	public Color getBackgroundColor(){
		return background_color;
		}
	public String getBackgroundImage(){
		return background_image;
		}
	public boolean getEnable(){
		return function_enable;
		}
	public String getExtention1(){
		return extention_value1;
		}
	public String getExtention2(){
		return extention_value2;
		}
	public Font getFont(){
		return font;
		}
	public Color getForegroundColor(){
		return foreground_color;
		}
	public String getLabel(){
		return label;
		}
	public int getLabelAlignment(){
		return label_alignment;
		}
	public Rectangle getRect(){
		return rect;
		}
}
