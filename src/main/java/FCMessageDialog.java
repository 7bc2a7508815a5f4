/*
 * Shows a warning frame with one message line above a single button, over a tiled background
 * image. The frame is its own FrameOwner, and paint grows the frame to fit the message and centers
 * the button below it. waitForAction calls FCChat.fcp.Run(1) repeatedly until the button or window
 * close sets clicked, then disposes the frame.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FCMessageDialog extends FCFrame implements FrameOwner {

	private String		messageString	= null;
	private FCButton	btn				= null;

	private boolean		clicked			= false;

	FCMessageDialog() {

		super.setFrameOwner(this);
		
		new FCResource();
		
		this.setSize(300, 180);
		this.setTitle("FCP Warning");
		this.setBackgroundImage("fcdialog.gif");
		this.setTileBackground(true);
		addWindowListener(new WL(this));

		btn = new FCButton();
		btn.setSize(80, 30);
		btn.setLocation(30, 10);
		btn.setLabel(FCResource.getString(2));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clicked = true;
			};
		});
		// The button stays hidden until setMessageString gives it a message, because paint only
		// places it when there is text.
		btn.setVisible(false);
		this.add(btn);

		this.show();

		if (FCChat.snd129 != null)
			FCChat.snd129.play();
		
	}

	public void ClosePressed() {
		try {
			this.dispose();
		} catch (Exception e) {
			FCException.handleException(e);
		}

	}

	public void paint(Graphics g) {

		boolean needToChangeDialogSize = false;
		super.paint(g);

		if (messageString != null) {

			int strWidth = g.getFontMetrics().stringWidth(messageString), strHeight = g
					.getFontMetrics().getHeight(), descent = g.getFontMetrics()
					.getDescent(), dialogHeight = this.getBounds().height, dialogWidth = this
					.getBounds().width, buttonHeight = btn.getPreferredSize().height, buttonWidth = btn
					.getPreferredSize().width, newDialogHeight, newDialogWidth;

			// The width is the larger of the message and button widths plus 20 pixels, and it only
			// grows; a 250-pixel message leaves a 300-wide frame unchanged.
			if ((strWidth + 20) > (buttonWidth + 20))
				newDialogWidth = strWidth + 20;
			else
				newDialogWidth = buttonWidth + 20;
			if (newDialogWidth > dialogWidth) {
				dialogWidth = newDialogWidth;
				needToChangeDialogSize = true;
			}

			// The height must fit the text, the button and 90 pixels; a 15-pixel line and a
			// 30-pixel button grow a shorter frame to 135.
			if ((strHeight + buttonHeight + 90) > dialogHeight) {
				dialogHeight = strHeight + buttonHeight + 90;
				needToChangeDialogSize = true;
			}

			if (needToChangeDialogSize == true)
				this.setSize(dialogWidth, dialogHeight);
			
			g.setColor(Color.black);
			g.drawString(messageString, 10, ((dialogHeight - buttonHeight - 30) / 2)
					+ strHeight);
			btn.setLocation((dialogWidth - buttonWidth) / 2, dialogHeight
					- buttonHeight - 30);

		}

	}

	public void setMessageString(String inString) {
		messageString = inString;
		if (messageString == null)
			btn.setVisible(false);
		else
			btn.setVisible(true);
	}

	public void waitForAction() {

		while (clicked == false) {
			FCChat.fcp.Run(1);
		}

		ClosePressed();

	}

	static class WL extends WindowAdapter {

		private final FCMessageDialog	dialog;

		WL(FCMessageDialog parent) {
			dialog = parent;
		}

		public void windowClosing(WindowEvent e) {
			dialog.clicked = true;
		}
	}	
	
}
