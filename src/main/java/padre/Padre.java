/*
 * Runs the main window: main builds a frame with a toolbar (step-over and ask-before-merging check
 * boxes, the shared suspend/resume button, a scale slider), a scroll pane holding this panel, and
 * a File/Layout menu bar. One static Network is shared by every handler: menu commands, mouse
 * clicks and drags, and slider moves all act on it, then repaint, and painting goes to
 * network.paint. Font name, font size and line width are static settings that other classes read
 * through the getters; each setter repaints the frame. The frame must exist before setTitle or any
 * style setter runs, and getMenuBar must run before the slider moves, because the slider handler
 * reads the aspect-ratio menu item it creates.
 */
package padre;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class Padre extends JPanel implements MouseListener, ChangeListener, ItemListener
{
	/**
	 * The window title is built from PROGRAMNAME and PADRE in setTitle(String).
	 */
	public final static String PROGRAMNAME = "PADRE";
	public final static String VERSION = "2.0";
	public final static String PROGRAMFULLNAME = "PADRE 2.0";
	public final static String PADRE = "Package for Analyzing and Displaying Reticulate Evolution Version 2.0";
	
	/**
	 * Set once in main; every static method that repaints or retitles goes through it.
	 */
	private static JFrame mainFrame;

	/**
	 * Static, so all instances and the static load and save methods share one network; the
	 * constructor and setNetwork both overwrite it.
	 */
	private static Network network;
	
	/**
	 * Set on the first suspend/resume click that starts the MUL-tree conversion.
	 */
	public MyThread thread;
	
	public static Padre currentPadre;

	private static JSlider scale;
	private static JCheckBox stepOver;
	private static JCheckBox askBeforeMerging;
	private static JCheckBoxMenuItem maintainAspectRatio;
	private static JCheckBoxMenuItem paintVertices;
	private static JCheckBoxMenuItem labelInternalVertices;
	private static JCheckBoxMenuItem heightLabelVertices;
	private static JCheckBoxMenuItem labelEdgesWithDistance;
	private static JCheckBoxMenuItem dontMoveSubtrees;
	private static JCheckBoxMenuItem mustExistAfterParents;
	private static JCheckBoxMenuItem useRectangularEdges;
	private static JLabel status;
	
	/**
	 * Defaults that stay in force until the size and style dialog changes them.
	 */
	private static String fontName="Arial";
	private static int fontSize=18;
	private static float lineWidth=3.0f;

	public static void main(String[] args)
	{
		Network.init();
		mainFrame = new JFrame();
		mainFrame.getContentPane().setLayout(new BorderLayout());
		Padre padre = new Padre();
		mainFrame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				padre.windowClosed();
			}
		});
		padre.setVisible(true);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		// Range 25 to 250, starting at 50; each change runs stateChanged, which rescales the
		// network.
		scale = new JSlider(JSlider.HORIZONTAL, 25, 250, 50);
		scale.addChangeListener(padre);
		scale.setToolTipText("Set the scale of the diagram");
		stepOver = new JCheckBox("Step Over");
		stepOver.addItemListener(padre);
		askBeforeMerging = new JCheckBox("Ask before merging");
		askBeforeMerging.addItemListener(padre);
		// Makes this panel the button's mouse listener, so mouseClicked handles starting,
		// suspending and resuming the run.
		MyThread.suspendResume.addMouseListener(padre);
		panel.add(stepOver);
		panel.add(askBeforeMerging);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(MyThread.suspendResume);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(scale);
		mainFrame.getContentPane().add(panel, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(padre);
		mainFrame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		// Sets the restored size to three quarters of the screen, 45 pixels taller, before the
		// frame is maximized.
		mainFrame.setSize(3*Network.SCREENWIDTH/4, 3*Network.SCREENHEIGHT/4+45);
		mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		mainFrame.setBackground(Color.WHITE);
		mainFrame.setJMenuBar(padre.getMenuBar());
		Padre.setTitle();
		mainFrame.show();
		// Read after show() so the stored size is that of the frame as displayed.
		Network.WIDTH = mainFrame.getWidth();
		Network.HEIGHT = mainFrame.getHeight()-60;
	}

	public static void setTitle()
	{
		setTitle("No Network Loaded");
	}

	public static void setTitle(String s)
	{
		mainFrame.setTitle(PROGRAMNAME+": "+PADRE+" - "+s);
	}

	/**
	 * Registers itself with ClusterOptionsWindow so that window can reach this panel.
	 */
	public Padre()
	{
		network = new Network(); // ensures there is initially no null network
		addMouseListener(this);
		ClusterOptionsWindow.setCurrentPadre(this);
	}

    private void displayAbout()
	{
		JFrame frame = new JFrame("About "+PROGRAMFULLNAME);
	   	frame.setSize(new Dimension(AboutPanel.WIDTH, AboutPanel.HEIGHT));

		frame.getContentPane().setLayout(new BorderLayout());
		final AboutPanel panel = new AboutPanel();
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		panel.setVisible(true);
		
		// Centres the box on Network's centre point by subtracting half its width and height.
		frame.setLocation(Network.CENTREX-AboutPanel.WIDTH/2, Network.CENTREY-AboutPanel.HEIGHT/2);
		frame.setResizable(false); // used in case someone tries to enlarge it
		frame.show();
	}

	public static String getFontName()
	{
		return fontName;
	}

	public static int getFontSize()
	{
		return fontSize;
	}

	public static float getLineWidth()
	{
		return lineWidth;
	}

	/**
	 * The style dialog calls these as its choices change, so each setter repaints at once.
	 */
	public static void setFontName(String fontName)
	{
		Padre.fontName = fontName;
		mainFrame.repaint();
	}

	public static void setFontSize(int fontSize)
	{
		Padre.fontSize = fontSize;
		mainFrame.repaint();
	}

	public static void setLineWidth(float lineWidth)
	{
		Padre.lineWidth = lineWidth;
		mainFrame.repaint();
	}

	public static void setScaleMaximum(int maximum)
	{
		scale.setMaximum(maximum);
	}

	public static void setScaleMinimum(int minimum)
	{
		scale.setMinimum(minimum);
	}

	/**
	 * Moving the slider fires a change event, which rescales the network through stateChanged.
	 */
	public static void setScaleValue(int value)
	{
		scale.setValue(value);
	}

	/**
	 * Registers this panel as Network's parent, then builds both menus from string tables. A menu
	 * item's action command is its label, so each label in menuItems must exactly match a string
	 * compared in the action listener.
	 */
	public JMenuBar getMenuBar()
	{
		Network.setParent(this);
		JMenuBar menuBar = new JMenuBar();
		ActionListener menuListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The checks are separate ifs, not else-ifs, and are followed by a final block
				// that refreshes the title and repaints after any command; "Exit" ends the program
				// before reaching it.
				if (event.getActionCommand().equals("About"))
				{
					displayAbout();
				}
				if (event.getActionCommand().equals("Exit"))
				{
					System.exit(0);
				}
				if (event.getActionCommand().equals("Load"))
				{
					JFileChooser chooser = new JFileChooser("C:\\Program Files\\JCreatorV3\\MyProjects\\Padre2\\Newick\\");
					chooser.addChoosableFileFilter(new ClusterFilter());
					chooser.addChoosableFileFilter(new CSVFilter());
					chooser.addChoosableFileFilter(new NewickFilter());
					int action = chooser.showOpenDialog(mainFrame);
					// Loading replaces the shared network; a cancelled dialog leaves it unchanged.
					if (action == JFileChooser.APPROVE_OPTION) loadNetwork(chooser.getSelectedFile());
					if (network != null) revalidate();
				}
				if (event.getActionCommand().equals("Save In Newick"))
				{
					saveNetwork();
				}
				if (event.getActionCommand().equals("Save Image"))
				{
					JFileChooser chooser = new JFileChooser("C:\\Program Files\\JCreatorV3\\MyProjects\\Padre2\\Newick\\");
					chooser.setAcceptAllFileFilterUsed(false);
					chooser.addChoosableFileFilter(new PNGFilter());
					chooser.addChoosableFileFilter(new JPEGFilter());
					chooser.addChoosableFileFilter(new EPSFilter());
					int action = chooser.showSaveDialog(mainFrame);
					if (action == JFileChooser.APPROVE_OPTION)
					{
						// The all-files filter is turned off, so the selected filter is one of the
						// image filters added; it supplies both the output path and the format,
						// which is its first extension.
						MyFilter filter = (MyFilter) chooser.getFileFilter();
						IOHandler.outputToImage(network, filter.getPath(chooser), filter.EXTENSION[0]);
					}
				}
				if (event.getActionCommand().equals("Save Cluster Set"))
				{
					JFileChooser chooser = new JFileChooser("C:\\Program Files\\JCreatorV3\\MyProjects\\Padre2\\Newick\\");
					chooser.setAcceptAllFileFilterUsed(false);
					chooser.addChoosableFileFilter(new ClusterFilter());
					int action = chooser.showSaveDialog(mainFrame);
					if (action == JFileChooser.APPROVE_OPTION)
					{
						MyFilter filter = (MyFilter) chooser.getFileFilter();
						IOHandler.outputClusterSet(network, filter.getPath(chooser));
					}
				}
				if (event.getActionCommand().equals("Display network information"))
				{
					network.popupInfoWindow();
				}
				if (event.getActionCommand().equals("Reposition vertices"))
				{
					network.requestRepositionNodes();
					repaint();
				}
				if (event.getActionCommand().equals("Push up edges from interaction vertex"))
				{
					network.pushUpEdgesFromInteractionVertex();
				}
				if (event.getActionCommand().equals("Size & Style..."))
				{
					network.displaySetUpSizeAndStyleWindow();
				}
				if (event.getActionCommand().equals("Add caption"))
				{
					String caption = JOptionPane.showInputDialog(null, "Please enter caption");
					ClusterOptionsWindow.addMessage("Caption="+caption);
					network.setCaption(caption);
				}
				if (event.getActionCommand().equals("Height Label"))
				{
					network.heightLabel();
				}
				if (event.getActionCommand().equals("Name unnamed vertices"))
				{
					network.nameUnnamedVertices();
				}
				// Runs after every command, so a load or rename shows up in the title at once.
				if (network != null)
				{
					setTitle(network.getName());
					repaint();
				}
			}
		};
		ItemListener itemListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
			{
				// Finds the changed item by comparing object identity with the menu fields, then
				// sets the matching static flag on Vertex or Edge or updates the network.
				ItemSelectable source = event.getItemSelectable();
				if (source == heightLabelVertices)
				{
					Vertex.setHeightLabelVertices(heightLabelVertices.isSelected());
				}
				else if (source == paintVertices)
				{
					Vertex.setPaintVertices(paintVertices.isSelected());
				}
				else if (source == labelInternalVertices)
				{
					Vertex.setLabelInternalVertices(labelInternalVertices.isSelected());
				}
				else if (source == labelEdgesWithDistance)
				{
					Edge.setDistanceLabel(labelEdgesWithDistance.isSelected());
				}
				else if (source == dontMoveSubtrees)
				{
					Vertex.setDontMoveSubtrees(dontMoveSubtrees.isSelected());
				}
				else if (source == mustExistAfterParents)
				{
					Vertex.setMustExistAfterParents(mustExistAfterParents.isSelected());
				}
				else if (source == useRectangularEdges)
				{
					network.switchEdgeStyle(useRectangularEdges.isSelected());
				}
				else if (source == maintainAspectRatio)
				{
					// Reapplies the slider's horizontal scale, then fits the vertical scale only
					// when the aspect ratio is kept.
					network.scaleByFactorX(scale.getValue());
					if (maintainAspectRatio.isSelected()) network.recomputeAndRescaleByScaleFactorY();
				}
				repaint();
			}
		};
		
		// null entries become separators
		String[][] menuItems =
		{
			{"About", "Display network information", null, "Load", "Save Image", "Save Cluster Set", "Save In Newick", null, "Exit"},
			{"Size & Style...", null, "Reposition vertices", "Height Label", "Push up edges from interaction vertex", "Name unnamed vertices", "Add caption"}
		};
		
		// Row i of menuItems fills menu i, so the two arrays must have the same length.
		String[] menuNames =
		{
			"File",
			"Layout"
		};
		
		for (int i = 0; i < menuNames.length; i++)
		{
			JMenu menu = new JMenu(menuNames[i]);
			for (int j = 0; j < menuItems[i].length; j++)
			{
				if (menuItems[i][j] == null) menu.addSeparator();
				else
				{ 
					JMenuItem menuItem = new JMenuItem(menuItems[i][j]);
					menuItem.addActionListener(menuListener);
					menu.add(menuItem);
				}
			}
			// Index 1 is the Layout menu; the check box options are added after its command items.
			if (i == 1)
			{
				menu.addSeparator();
				useRectangularEdges = new JCheckBoxMenuItem("Use rectangular edges");
				useRectangularEdges.setMnemonic(KeyEvent.VK_S);								  
				useRectangularEdges.addItemListener(itemListener);
				menu.add(useRectangularEdges);
				menu.addSeparator();
				maintainAspectRatio = new JCheckBoxMenuItem("Maintain aspect ratio");
				maintainAspectRatio.setMnemonic(KeyEvent.VK_M);
				maintainAspectRatio.addItemListener(itemListener);
				menu.add(maintainAspectRatio);
				menu.addSeparator();
				heightLabelVertices = new JCheckBoxMenuItem("Height label vertices");
				heightLabelVertices.setMnemonic(KeyEvent.VK_H);
				heightLabelVertices.addItemListener(itemListener);
				menu.add(heightLabelVertices);
				paintVertices = new JCheckBoxMenuItem("Paint vertices");
				paintVertices.setMnemonic(KeyEvent.VK_P);
				paintVertices.addItemListener(itemListener);
				menu.add(paintVertices);
				labelInternalVertices = new JCheckBoxMenuItem("Label internal vertices");
				labelInternalVertices.setMnemonic(KeyEvent.VK_I);
				labelInternalVertices.addItemListener(itemListener);
				menu.add(labelInternalVertices);
				labelEdgesWithDistance = new JCheckBoxMenuItem("Label edges with distance");
				labelEdgesWithDistance.setMnemonic(KeyEvent.VK_L);
				labelEdgesWithDistance.addItemListener(itemListener);
				menu.add(labelEdgesWithDistance);
				menu.addSeparator();
				dontMoveSubtrees = new JCheckBoxMenuItem("Don't move subtrees");
				dontMoveSubtrees.setMnemonic(KeyEvent.VK_D);
				dontMoveSubtrees.addItemListener(itemListener);
				menu.add(dontMoveSubtrees);
				menu.addSeparator();
				mustExistAfterParents = new JCheckBoxMenuItem("Node must exist after parents");
				// Selected before its listener is attached, so no event fires and Vertex's flag is
				// not set from this item at start-up.
				mustExistAfterParents.setSelected(true);
				mustExistAfterParents.setMnemonic(KeyEvent.VK_U);
				mustExistAfterParents.addItemListener(itemListener);
				menu.add(mustExistAfterParents);
			}
			menuBar.add(menu);
		}

		return menuBar;
	}
	
	/**
	 * Wraps an empty "svg" DOM document in an SVG graphics context, so whatever is drawn on the
	 * returned object builds up that document.
	 */
	public SVGGraphics2D getSVGGenerator()
	{
		DOMImplementation domImplementation = GenericDOMImplementation.getDOMImplementation();
		Document document = domImplementation.createDocument(null, "svg", null);
		return new SVGGraphics2D(document);
	}

	/**
	 * Both toolbar check boxes share this handler, which copies both states whichever one changed.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		MyThread.stepOver = stepOver.isSelected();
		Network.askBeforeMerging = askBeforeMerging.isSelected();
	}

	public static void loadNetwork(File file)
	{
		loadNetwork(file, true);
	}

	/**
	 * Records the path in CLI so sendToFile can later derive the output name from it; checkInput
	 * is passed on to the loader.
	 */
	public static void loadNetwork(File file, boolean checkInput)
	{
		CLI.setFileName(file.getPath());
		network = IOHandler.loadNetwork(file, checkInput);
	}

	/**
	 * The first click on suspend/resume starts the conversion, but only if the network is a
	 * MUL-tree. Later clicks toggle suspension. Clicks on the panel itself go to the network.
	 */
	public void mouseClicked(MouseEvent event)
	{
		if (event.getSource() == MyThread.suspendResume)
		{
			if (!MyThread.hasStarted)
			{
				if (network.isMULTree())
				{
					MyThread.setStarted(true);
					thread = network.runMulTreeToPhylogeneticNetwork(mainFrame);
				}
				else // it's not an MUL-tree
				{
					JOptionPane.showMessageDialog(null, "The current network is not an MUL-tree as it has at least one vertex has in degree greater than 1", "Input not MUL-tree", JOptionPane.PLAIN_MESSAGE);
				}
			}
			else MyThread.invertState();
		}
		else
		{ 
			network.doMouseClicked(event);
		}
        repaint();
	}

	public void mouseEntered(MouseEvent event)
	{
	}
	
	public void mouseExited(MouseEvent event)
	{
	}
	
	public void mousePressed(MouseEvent event)
	{
		if (network != null) network.doMousePressed(event);
	}
	
	public void mouseReleased(MouseEvent event)
	{
		// After a drag the network's extent may change, so its size is recomputed and set as the
		// preferred size. This lets the scroll pane adjust its scroll bars.
		network.doMouseReleased(event);
		network.recomputeWidthAndHeight();
		setPreferredSize(new Dimension(network.getWidth(), network.getHeight()));
		revalidate(); // assesses whether the new preferred size can accomodate all components
        repaint();
	}

	/**
	 * Names the output after the loaded file: "trees.txt" becomes "trees-result.txt". A name
	 * without a dot four characters from the end gets the suffix only, so "trees.newick" becomes
	 * "trees.newick-result". The name must have at least four characters.
	 */
	public static void sendToFile(String string)
	{
		String fileName = CLI.getFileName();
		String extension = "";
		// keep a three-letter extension after the "-result" suffix
		if (fileName.charAt(fileName.length()-4) == '.')
		{
			extension = "."+fileName.substring(fileName.length()-3, fileName.length());
			fileName = fileName.substring(0, fileName.length()-4);
		}
		IOHandler.outputData(string, fileName+"-result"+extension);
	}
	
	public static void saveNetwork()
	{
		saveNetwork(network);
	}
	
	public static void saveNetwork(Network network)
	{
		sendToFile(network.toNewickString());
	}

	public static void saveNetworks(ArrayList<Network> networks)
	{
		saveNetworks(networks, networks.size());
	}
	
	/**
	 * Writes the first maxNumber networks, each recomputing its cluster codes before it is
	 * serialized, one Newick string per line with no trailing newline; maxNumber must not exceed
	 * the list size.
	 */
	public static void saveNetworks(ArrayList<Network> networks, int maxNumber)
	{
		StringBuilder string = new StringBuilder();
		for (int i = 0; i < maxNumber; i++)
		{
			Network network = networks.get(i);
			network.recomputeClusterCodes(false);
			string.append(network.toNewickString());
			if (i != maxNumber-1) string.append('\n');
		}
		sendToFile(string.toString());
	}

	/**
	 * Assigns the shared static network; when no GUI is in use, it only stores it.
	 */
	public void setNetwork(Network network)
	{
		this.network=network;
		if (this.network != null && CLI.useGUI)
		{
			Padre.setTitle(this.network.getName());
			revalidate();
			repaint();
		}
	}
	
	/**
	 * Order matters: horizontal scale, optional vertical rescale, margins, and then the size is
	 * measured, so the preferred size reflects the final layout.
	 */
	public void stateChanged(ChangeEvent event)
	{
		JSlider slider = (JSlider) event.getSource();
		network.scaleByFactorX(slider.getValue());
		if (maintainAspectRatio.isSelected()) network.recomputeAndRescaleByScaleFactorY();
		network.enforceMargins();
		network.recomputeWidthAndHeight();
		setPreferredSize(new Dimension(network.getWidth(), network.getHeight()));
		revalidate();
		repaint();
	}

	/** Exit when window close clicked. */
	protected void windowClosed()
	{
		System.exit(0);
	}
 
	@Override
	public void paintComponent(Graphics graphics)
	{
		// With no network the visible area is blanked white at full screen size.
		if (network != null)
		{
			network.paint((Graphics2D) graphics);
		}
		else
		{
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, Network.SCREENWIDTH, Network.SCREENHEIGHT);
		}
	}

	public static void repaintMainFrame()
	{
		mainFrame.repaint();
	}
}
