/*
 * Builds the contents of a small frame for line width, font family and font size. Each combo box
 * change applies at once through Padre's static setters, which repaint the main window, giving a
 * live preview. Okay closes the frame and keeps the current values. Cancel first restores the
 * values captured when the panel was built, then closes.
 */
package padre;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SizeAndStylePanel extends JPanel implements MouseListener, ItemListener
{
	public final static int WIDTH=300, HEIGHT=115;
	private JComboBox fonts, sizes, lineWidth;
	private JButton okay, cancel;
	private JFrame parent;
	/**
	 * Captured at construction so Cancel can restore them after live changes.
	 */
	private float originalLineWidth;
	private String originalFontName;
	private int originalFontSize;
	
	public SizeAndStylePanel(JFrame parent)
	{
		super();
		this.parent = parent;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(Color.GREEN);
		this.originalLineWidth = Padre.getLineWidth();
		this.originalFontName = Padre.getFontName();
		this.originalFontSize = Padre.getFontSize();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("Line Width"));
		lineWidth = new JComboBox(new Object[]{"2", "3", "4", "5", "6", "7", "8", "9"});
		lineWidth.addItemListener(this);
		// The width is cast to int to match a list entry, so 3.0f selects "3"; a value outside 2
		// to 9 matches nothing and leaves the first entry selected.
		lineWidth.setSelectedItem(Integer.toString((int) originalLineWidth));
		panel.add(lineWidth);
		add(panel);
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("Font"));
		String[] fontsAvailable = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		Vector vector = new Vector();
		// Lists every font family installed on this machine, so a saved font name that is not
		// installed matches no entry.
		for (int i = 0; i < fontsAvailable.length; i++) vector.addElement(fontsAvailable[i]);
		fonts = new JComboBox(vector);
		fonts.setMaximumRowCount(9); // only show nine rows at a time
		fonts.addItemListener(this);
		// The listener is already attached, so this selection change applies the font at once.
		fonts.setSelectedItem(originalFontName);
		panel.add(fonts);
		sizes = new JComboBox(new Object[]{"10", "12", "14", "16", "18", "20", "24", "28", "36"});
		sizes.addItemListener(this);
		sizes.setMaximumRowCount(9); // only show nine rows at a time
		sizes.setSelectedItem(Integer.toString(originalFontSize));
		panel.add(sizes);
		add(panel);
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		okay = new JButton("Okay");
		cancel = new JButton("Cancel");
		okay.addMouseListener(this);
		cancel.addMouseListener(this);
		panel.add(okay);
		panel.add(cancel);
		add(panel);
	}
		
	public void itemStateChanged(ItemEvent event)
	{
		// Parses the chosen string; every entry in the size and width lists is numeric, so parsing
		// cannot fail.
		ItemSelectable source = event.getItemSelectable();
		if (source == fonts) Padre.setFontName((String) fonts.getSelectedItem());
		else if (source == sizes) Padre.setFontSize(Integer.parseInt((String) sizes.getSelectedItem()));
		else if (source == lineWidth) Padre.setLineWidth(Float.parseFloat((String) lineWidth.getSelectedItem()));
	}

	public void mouseClicked(MouseEvent event)
	{
		// Any click not on Okay is treated as Cancel, since only the two buttons are registered.
		if (event.getSource() == okay) // source is the same object as the okay button
		{
			parent.dispose();
		}
		else
		{
			Padre.setLineWidth(originalLineWidth);
			Padre.setFontName(originalFontName);
			Padre.setFontSize(originalFontSize);
			parent.dispose();
		}
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mousePressed(MouseEvent event)
	{
	}
		
	public void mouseReleased(MouseEvent event)
	{
	}

	@Override
	public void paintComponent(Graphics graphics)
	{
		// Fills the fixed WIDTH by HEIGHT area with white.
		Graphics2D graphics2D=(Graphics2D) graphics;
		graphics2D.setColor(Color.WHITE);
		graphics2D.fillRect(0, 0, WIDTH, HEIGHT);
	}
}
