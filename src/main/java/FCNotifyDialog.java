/*
 * Reports mail on a message dialog: it starts with "No new mail.", and each NewMail call counts up
 * and shows the sender and subject.
 */
import java.awt.Graphics;

public class FCNotifyDialog extends FCMessageDialog {

	private String	notifyString	= "No new mail.";
	private int		messageCount	= 0;

	FCNotifyDialog() {

		this.setTitle("FC Mail Notifier");
		setMessageString(notifyString);

	}

	public void NewMail(String from, String subject) {

		messageCount++;
		notifyString = "[" + messageCount + "] new mail from " + from
				+ " Subject: " + subject;
		setMessageString(notifyString);
		repaint();

	}

	public void paint(Graphics g) {
		super.paint(g);
	}

}
