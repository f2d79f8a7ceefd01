package padre;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A phylogenetic network: the vertices and edges that its root reaches. The vertex and edge lists
 * are rebuilt from the root by convertToArray(), so anything the root no longer reaches drops out.
 */
public class Network {

	/**
	 * The screen size and its centre, read by init(). The defaults serve the command line, which
	 * never calls init().
	 */
	public static int SCREENWIDTH = 1024, SCREENHEIGHT = 768, CENTREX = SCREENWIDTH/2, CENTREY = SCREENHEIGHT/2;
	/**
	 * The size of the drawing area; leaves are spread down HEIGHT.
	 */
	public static int WIDTH = 1024, HEIGHT = 700;
	/**
	 * When true the folding thread asks before each merge
	 */
	public static boolean askBeforeMerging = false;
	private static Padre parent;			//the panel repainted while folding

	private static final int MARGIN = 40;	//the space left and above the drawing
	private static final int START_SCALE = 50;	//the scale slider's starting value

	private String name;
	private Vertex root;
	private ArrayList vertices = new ArrayList();	//the vertices the root reaches, in depth-first preorder
	private ArrayList edges = new ArrayList();		//the edges between them
	private String caption;							//drawn under the network, when not null
	private int width, height;						//the extent of the drawing
	private int scaleFactorX = START_SCALE, scaleFactorY = START_SCALE;	//the scales last applied
	private Vertex selected;						//the vertex pressed by the mouse

/* CONSTRUCTORS *************************************************************************************************/

	public Network(){
		this("No Network Loaded");
	}

	public Network(String name){
		this.name = name;
	}

/* STATIC SET UP ************************************************************************************************/

	/**
	 * Reads the screen size and sets the centre
	 */
	public static void init(){
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		SCREENWIDTH = screen.width;
		SCREENHEIGHT = screen.height;
		CENTREX = SCREENWIDTH/2;
		CENTREY = SCREENHEIGHT/2;
	}

	/**
	 * Sets the panel that is repainted while a network is folded
	 */
	public static void setParent(Padre padre){
		parent = padre;
	}

/* STRUCTURE ****************************************************************************************************/

	/**
	 * Rebuilds the vertex and edge lists by walking from the root, each vertex once, in depth-first
	 * preorder
	 */
	public void convertToArray(){
		ArrayList newVertices = new ArrayList(), newEdges = new ArrayList();
		if(root != null)
			addReached(root, newVertices, newEdges, new HashSet());
		vertices = newVertices;
		edges = newEdges;
	}

	private static void addReached(Vertex v, ArrayList reachedVertices, ArrayList reachedEdges, HashSet seen){
		if(!seen.add(v))
			return;
		reachedVertices.add(v);
		for(int i=0; i<v.getOutDegree(); i++){
			reachedEdges.add(v.getChildAt(i));
			addReached(v.getChildVertexAt(i), reachedVertices, reachedEdges, seen);
		}
	}

	/**
	 * @return the vertices the root reaches, each after all the vertices below it
	 */
	private ArrayList getPostOrder(){
		ArrayList order = new ArrayList();
		if(root != null)
			addPostOrder(root, order, new HashSet());
		return order;
	}

	private static void addPostOrder(Vertex v, ArrayList order, HashSet seen){
		if(!seen.add(v))
			return;
		for(int i=0; i<v.getOutDegree(); i++)
			addPostOrder(v.getChildVertexAt(i), order, seen);
		order.add(v);
	}

	public void addVertex(Vertex v){
		vertices.add(v);
	}

	public void addEdge(Edge e){
		edges.add(e);
	}

	public ArrayList getVertices(){
		return vertices;
	}

	/**
	 * A deep copy of what the root reaches, with its clusters recomputed on the copy and its vertex
	 * list in the same order
	 */
	public Network clone(){
		convertToArray();
		Network copy = new Network(name);
		HashMap copies = new HashMap();
		for(Object v : vertices)
			copies.put(v, ((Vertex)v).copy());
		for(Object o : edges){
			Edge e = (Edge)o;
			Edge c = new Edge((Vertex)copies.get(e.getHead()), (Vertex)copies.get(e.getTail()), e.getDrawType());
			c.setLength(e.getLength());
			c.setFlag(e.isFlagged());
		}
		copy.root = (Vertex)copies.get(root);
		copy.caption = caption;
		copy.scaleFactorX = scaleFactorX;
		copy.scaleFactorY = scaleFactorY;
		copy.recomputeClusterCodes(false);
		return copy;
	}

	/**
	 * @return true when the roots' isomorphism codes, as last computed, are equal
	 */
	public boolean equals(Network n){
		return root.getIsomorphismCode().equals(n.getRoot().getIsomorphismCode());
	}

/* CLUSTERS *****************************************************************************************************/

	/**
	 * Gives each vertex its cluster: a copy of its label, else its name for a leaf, else the
	 * multiset sum of its children's clusters
	 */
	public void computeClusterCode(){
		for(Object o : getPostOrder()){
			Vertex v = (Vertex)o;
			Cluster c;
			if(v.getClusterLabel() != null)
				c = v.getClusterLabel().clone();
			else if(v.getOutDegree() == 0)
				c = new Cluster(new String[]{v.getName()});
			else
				c = getSumOfChildClusters(v);
			c.setVertex(v);
			v.setCluster(c);
		}
	}

	private static Cluster getSumOfChildClusters(Vertex v){
		Cluster sum = new Cluster();
		for(int i=0; i<v.getOutDegree(); i++)
			sum = sum.getUnionWith(v.getChildVertexAt(i).getCluster());
		return sum;
	}

	public void recomputeClusterCodes(){
		recomputeClusterCodes(true);
	}

	/**
	 * Rebuilds the lists, recomputes the clusters and, when asked, lays the drawing out again
	 */
	public void recomputeClusterCodes(boolean reposition){
		convertToArray();
		computeClusterCode();
		if(reposition)
			requestRepositionNodes();
	}

	/**
	 * @return the clusters of more than one element, in list order
	 */
	public Cluster[] getClusters(){
		ArrayList clusters = new ArrayList();
		for(Object o : vertices)
			if(((Vertex)o).getCluster().getSize() > 1)
				clusters.add(((Vertex)o).getCluster());
		return (Cluster[])clusters.toArray(new Cluster[0]);
	}

	/**
	 * @return the labels of the vertices that have one, in list order
	 */
	public Cluster[] getClusterLabels(){
		ArrayList labels = new ArrayList();
		for(Object o : vertices)
			if(((Vertex)o).getClusterLabel() != null)
				labels.add(((Vertex)o).getClusterLabel());
		return (Cluster[])labels.toArray(new Cluster[0]);
	}

	/**
	 * Adds a leaf below each vertex of a label of several elements for every element occurrence
	 * its children's labels do not cover
	 */
	public void addAllTrivialClusters(){
		convertToArray();
		for(Object o : vertices){
			Vertex v = (Vertex)o;
			if(v.getClusterLabel() == null || v.getClusterLabel().getSize() < 2)
				continue;
			Cluster covered = new Cluster();
			for(int i=0; i<v.getOutDegree(); i++)
				covered = covered.getUnionWith(v.getChildVertexAt(i).getClusterLabel());
			Hashtable<String, Integer> left = covered.toFrequencyTable();
			for(String element : v.getClusterLabel().getElements()){
				Integer n = left.get(element);
				if(n != null && n > 0)
					left.put(element, n-1);
				else
					v.addChild(new Vertex(new Cluster(new String[]{element})));
			}
		}
		recomputeClusterCodes(false);
	}

	/**
	 * One line a vertex: number, size and elements, tab separated, with an end character, as
	 * IOHandler.loadNetwork reads a cluster file
	 */
	public String toClusterString(){
		StringBuilder s = new StringBuilder();
		for(int i=0; i<vertices.size(); i++){
			Cluster c = ((Vertex)vertices.get(i)).getCluster();
			if(i > 0)
				s.append('\n');
			s.append((i+1) + "\t" + c.getSize() + "\t" + String.join(" ", c.getElements()) + ".");
		}
		return s.toString();
	}

/* PROPERTIES ***************************************************************************************************/

	/**
	 * @return true when every vertex but the root has exactly one parent
	 */
	public boolean isTree(){
		for(Object o : vertices)
			if(o != root && ((Vertex)o).getInDegree() != 1)
				return false;
		return true;
	}

	/**
	 * @return true when no vertex has more than one parent
	 */
	public boolean isMULTree(){
		for(Object o : vertices)
			if(((Vertex)o).getInDegree() > 1)
				return false;
		return true;
	}

	/**
	 * @return true when every vertex's cluster holds the sum of its children's clusters
	 */
	public boolean isConsistant(){
		for(Object o : vertices)
			if(!Cluster.isParentOf(((Vertex)o).getCluster(), getSumOfChildClusters((Vertex)o), true))
				return false;
		return true;
	}

	/**
	 * @return the sum of in-degree less one over the vertices with more than one parent
	 */
	public int getHybridNumber(){
		int hybridNumber = 0;
		for(Object o : vertices)
			hybridNumber += Math.max(0, ((Vertex)o).getInDegree()-1);
		return hybridNumber;
	}

	/**
	 * @return the first vertex with more than two children, or null
	 */
	public Vertex getFirstVertexOfHighOutDegree(){
		convertToArray();
		for(Object o : vertices)
			if(((Vertex)o).getOutDegree() > 2)
				return (Vertex)o;
		return null;
	}

	private int getNumberOfLeaves(){
		int leaves = 0;
		for(Object o : vertices)
			if(((Vertex)o).getOutDegree() == 0)
				leaves++;
		return leaves;
	}

/* SR GRAPHS ****************************************************************************************************/

	/**
	 * Adds an edge from every vertex to every vertex whose cluster it strictly contains, where none
	 * is yet
	 */
	public void convertToSRG(){
		for(Object a : vertices){
			Vertex u = (Vertex)a;
			for(Object b : vertices){
				boolean linked = false;
				for(int i=0; i<u.getOutDegree(); i++)
					if(u.getChildVertexAt(i) == b)
						linked = true;
				if(!linked && Cluster.isParentOf(u.getCluster(), ((Vertex)b).getCluster()))
					u.addChild((Vertex)b);
			}
		}
		convertToArray();
	}

	/**
	 * Chooses one parent edge for every vertex but the root so that the tree is consistent, and flags
	 * every other edge
	 * @return this network, or null when no choice works
	 */
	public Network getValidTree(){
		ArrayList order = new ArrayList(vertices);
		order.remove(root);
		Collections.sort(order, new Comparator<Vertex>(){
			public int compare(Vertex a, Vertex b){
				return b.getCluster().getSize() - a.getCluster().getSize();
			}
		});
		HashMap chosenParent = new HashMap();
		if(!chooseParents(order, 0, chosenParent, new HashMap()))
			return null;
		for(Object o : edges)
			((Edge)o).setFlag(chosenParent.get(((Edge)o).getHead()) != ((Edge)o).getTail());
		return this;
	}

	/**
	 * Backtracks over the parents of order[i] onwards, keeping each parent's chosen children's
	 * clusters summed within its own
	 */
	private static boolean chooseParents(ArrayList order, int i, HashMap chosenParent, HashMap sums){
		if(i == order.size())
			return true;
		Vertex v = (Vertex)order.get(i);
		for(int j=0; j<v.getInDegree(); j++){
			Vertex p = v.getParentAt(j);
			Cluster old = (Cluster)sums.get(p);
			Cluster sum = old == null ? v.getCluster() : old.getUnionWith(v.getCluster());
			if(Cluster.isParentOf(p.getCluster(), sum, true)){
				sums.put(p, sum);
				chosenParent.put(v, p);
				if(chooseParents(order, i+1, chosenParent, sums))
					return true;
				if(old == null)
					sums.remove(p);
				else
					sums.put(p, old);
			}
		}
		return false;
	}

	/**
	 * Removes the flagged edges from both their ends, then rebuilds the lists
	 */
	public void removeFlaggedEdges(){
		for(Object o : edges){
			Edge e = (Edge)o;
			if(e.isFlagged()){
				e.getTail().removeChild(e);
				e.getHead().removeParent(e);
			}
		}
		convertToArray();
	}

/* MUL-TREE TO NETWORK ******************************************************************************************/

	/**
	 * Starts a thread that folds the MUL-tree into a phylogenetic network, one merge of isomorphic
	 * subtrees a step. With a frame each step may be asked for, is shown and may wait; without one
	 * it runs silently.
	 * @return the started thread
	 */
	public MyThread runMulTreeToPhylogeneticNetwork(final JFrame frame){
		MyThread thread = new MyThread(){
			public void run(){
				mulTreeToPhylogeneticNetwork(frame);
			}
		};
		thread.start();
		return thread;
	}

	private void mulTreeToPhylogeneticNetwork(JFrame frame){
		ArrayList groups = new ArrayList();
		synchronized(this){
			convertToArray();
			if(root != null)
				root.computeIsomorphismCode();
			LinkedHashMap byCode = new LinkedHashMap();
			for(Object o : vertices){
				String code = ((Vertex)o).getIsomorphismCode();
				if(!byCode.containsKey(code))
					byCode.put(code, new ArrayList());
				((ArrayList)byCode.get(code)).add(o);
			}
			for(Object group : byCode.values())
				if(((ArrayList)group).size() > 1)
					groups.add(group);
		}
		// Largest subtrees first
		Collections.sort(groups, new Comparator<ArrayList>(){
			public int compare(ArrayList a, ArrayList b){
				return ((Vertex)b.get(0)).getCluster().getSize() - ((Vertex)a.get(0)).getCluster().getSize();
			}
		});
		for(Object group : groups){
			Vertex kept = null;
			for(Object o : (ArrayList)group){
				Vertex copy = (Vertex)o;
				if(!vertices.contains(copy))
					continue;	//dropped with a subtree merged before
				if(kept == null){
					kept = copy;
					continue;
				}
				if(frame != null && askBeforeMerging && JOptionPane.showConfirmDialog(frame, "Merge the two copies of "+copy.getCluster()+"?", "Merge", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					continue;
				synchronized(this){
					while(copy.getInDegree() > 0)
						redirect(copy.getParentEdgeAt(0), kept);
					convertToArray();
				}
				if(frame != null)
					showStep();
			}
		}
		if(frame != null)
			MyThread.setStarted(false);
	}

	/**
	 * Lays out and repaints after a merge, pauses, then waits while the thread is suspended
	 */
	private void showStep(){
		synchronized(this){
			requestRepositionNodes();
		}
		parent.repaint();
		try{
			Thread.sleep(500);
			if(MyThread.stepOver)
				MyThread.suspendThread();
			while(MyThread.threadSuspended)
				Thread.sleep(100);
		}
		catch(InterruptedException e){
		}
	}

	/**
	 * Turns an edge to point at a new head
	 */
	private static void redirect(Edge e, Vertex newHead){
		e.getHead().removeParent(e);
		e.setHead(newHead);
		newHead.addParent(e);
	}

	/**
	 * Gives each interaction vertex that has other than one child a new parent, which takes all its
	 * parent edges and becomes the interaction vertex
	 */
	public void pushUpEdgesFromInteractionVertex(){
		for(Object o : vertices.toArray()){
			Vertex v = (Vertex)o;
			if(v.getInDegree() > 1 && v.getOutDegree() != 1){
				Vertex interaction = v.getParentEdgeAt(0).subdivide(this);
				while(v.getInDegree() > 1)
					redirect(v.getParentEdgeAt(0), interaction);
			}
		}
		recomputeClusterCodes(false);
	}

/* LAYOUT AND DRAWING *******************************************************************************************/

	private static void moveTo(Vertex v, double x, double y){
		v.translate(x-v.getX(), y-v.getY());
	}

	/**
	 * Places each vertex at its longest path from the root times the x scale, the leaves down HEIGHT
	 * in list order and each inner vertex midway between its children
	 */
	public void requestRepositionNodes(){
		heightLabel();
		ArrayList order = getPostOrder();
		for(Object o : order)
			moveTo((Vertex)o, MARGIN, ((Vertex)o).getY());
		for(int i=order.size()-1; i>=0; i--){
			Vertex v = (Vertex)order.get(i);
			for(int j=0; j<v.getOutDegree(); j++){
				Vertex child = v.getChildVertexAt(j);
				moveTo(child, Math.max(child.getX(), v.getX()+scaleFactorX), child.getY());
			}
		}
		double spacing = Math.max(Padre.getFontSize(), (HEIGHT-2*MARGIN)/(double)Math.max(1, getNumberOfLeaves()));
		int leaf = 0;
		for(Object o : vertices)
			if(((Vertex)o).getOutDegree() == 0)
				moveTo((Vertex)o, ((Vertex)o).getX(), MARGIN+spacing*leaf++);
		for(Object o : order){
			Vertex v = (Vertex)o;
			if(v.getOutDegree() == 0)
				continue;
			double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
			for(int j=0; j<v.getOutDegree(); j++){
				minY = Math.min(minY, v.getChildVertexAt(j).getY());
				maxY = Math.max(maxY, v.getChildVertexAt(j).getY());
			}
			moveTo(v, v.getX(), (minY+maxY)/2);
		}
		scaleFactorY = START_SCALE;
		recomputeWidthAndHeight();
	}

	/**
	 * Scales every x about the left margin from the factor last applied to f
	 */
	public void scaleByFactorX(int f){
		for(Object o : vertices)
			moveTo((Vertex)o, MARGIN+(((Vertex)o).getX()-MARGIN)*f/scaleFactorX, ((Vertex)o).getY());
		scaleFactorX = f;
	}

	/**
	 * Scales every y about the top margin so that the y factor matches the x factor
	 */
	public void recomputeAndRescaleByScaleFactorY(){
		for(Object o : vertices)
			moveTo((Vertex)o, ((Vertex)o).getX(), MARGIN+(((Vertex)o).getY()-MARGIN)*scaleFactorX/scaleFactorY);
		scaleFactorY = scaleFactorX;
	}

	/**
	 * Shifts the drawing so that its leftmost and topmost vertices sit at the margin
	 */
	public void enforceMargins(){
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		for(Object o : vertices){
			minX = Math.min(minX, ((Vertex)o).getX());
			minY = Math.min(minY, ((Vertex)o).getY());
		}
		for(Object o : vertices)
			((Vertex)o).translate(MARGIN-minX, MARGIN-minY);
	}

	/**
	 * Moves any vertex that is not right of all its parents, with what hangs below it, one step
	 * right of its rightmost parent
	 */
	public void correct(){
		ArrayList order = getPostOrder();
		for(int i=order.size()-1; i>=0; i--){
			Vertex v = (Vertex)order.get(i);
			if(v.getInDegree() > 0 && v.getX() <= v.getParentMaxX())
				translateSubtree(v, v.getParentMaxX()+scaleFactorX-v.getX(), 0);
		}
	}

	/**
	 * Moves v and what hangs below it, each vertex once
	 */
	private void translateSubtree(Vertex v, double dx, double dy){
		for(Object o : vertices)
			((Vertex)o).setHasBeenTranslated(false);
		v.translate(dx, dy);
		v.setHasBeenTranslated(true);
		translateChildren(v, dx, dy);
	}

	private static void translateChildren(Vertex v, double dx, double dy){
		for(int i=0; i<v.getOutDegree(); i++){
			if(!v.getChildVertexAt(i).hasBeenTranslated()){
				v.getChildAt(i).translate(dx, dy);
				translateChildren(v.getChildVertexAt(i), dx, dy);
			}
		}
	}

	/**
	 * Sets each vertex's height: the longest path from it down to a leaf
	 */
	public void heightLabel(){
		for(Object o : getPostOrder()){
			Vertex v = (Vertex)o;
			int height = 0;
			for(int i=0; i<v.getOutDegree(); i++)
				height = Math.max(height, v.getChildVertexAt(i).getHeight()+1);
			v.setHeight(height);
		}
	}

	/**
	 * Sets the draw type of every edge, Edge.SQUARE or Edge.STRAIGHT
	 */
	public void switchEdgeStyle(boolean square){
		for(Object o : edges)
			((Edge)o).setDrawType(square);
	}

	/**
	 * Names every unnamed vertex with a name no other vertex has
	 */
	public void nameUnnamedVertices(){
		HashSet names = new HashSet();
		for(Object o : vertices)
			names.add(((Vertex)o).getName());
		int number = 0;
		for(Object o : vertices){
			if(((Vertex)o).getName().equals("")){
				String newName;
				do{
					newName = "V" + (++number);
				}while(names.contains(newName));
				((Vertex)o).setName(newName);
			}
		}
	}

	/**
	 * Sets the caption drawn under the network; null draws none
	 */
	public void setCaption(String caption){
		this.caption = caption;
		recomputeWidthAndHeight();
	}

	private static Font getFont(){
		return new Font(Padre.getFontName(), Font.PLAIN, Padre.getFontSize());
	}

	/**
	 * @return the area the vertices and their labels take when painted with g, in Padre's font
	 */
	private Rectangle getVertexBounds(Graphics2D g){
		g.setFont(getFont());
		Rectangle bounds = null;
		for(Object o : vertices)
			bounds = bounds == null ? ((Vertex)o).getBounds(g) : bounds.union(((Vertex)o).getBounds(g));
		return bounds == null ? new Rectangle(MARGIN, MARGIN, 0, 0) : bounds;
	}

	/**
	 * @return the baseline of the caption, under the vertices
	 */
	private static int getCaptionY(Rectangle vertexBounds){
		return vertexBounds.y+vertexBounds.height+2*Padre.getFontSize();
	}

	/**
	 * @return the leftmost point drawn, labels measured with g's font metrics
	 */
	public int getXBegin(Graphics2D g){
		return getVertexBounds(g).x;
	}

	/**
	 * @return the topmost point drawn, labels measured with g's font metrics
	 */
	public int getYBegin(Graphics2D g){
		return getVertexBounds(g).y;
	}

	/**
	 * Recomputes the rightmost and lowest points the drawing uses, labels and caption included, plus
	 * the margin
	 */
	public void recomputeWidthAndHeight(){
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		Rectangle bounds = getVertexBounds(g);
		if(caption != null)
			bounds.add(new Rectangle(bounds.x, getCaptionY(bounds), g.getFontMetrics().stringWidth(caption), g.getFontMetrics().getDescent()));
		width = bounds.x+bounds.width+MARGIN;
		height = bounds.y+bounds.height+MARGIN;
		g.dispose();
	}

	public int getWidth(){
		return width;
	}

	public int getHeight(){
		return height;
	}

	/**
	 * Paints a white background, the edges, the vertices and the caption
	 */
	public synchronized void paint(Graphics2D g){
		g.setFont(getFont());
		Rectangle clip = g.getClipBounds();
		g.setColor(Color.WHITE);
		g.fill(clip != null ? clip : new Rectangle(0, 0, width, height));
		for(Object o : edges)
			((Edge)o).paint(g);
		for(Object o : vertices)
			((Vertex)o).paint(g);
		if(caption != null){
			Rectangle vertexBounds = getVertexBounds(g);
			g.setColor(Color.BLACK);
			g.drawString(caption, vertexBounds.x, getCaptionY(vertexBounds));
		}
	}

	/**
	 * Opens a window of facts about the network
	 */
	public void popupInfoWindow(){
		int width = 300, height = 180;
		JFrame popupInfoFrame = new JFrame(name);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(new JLabel("Name: " + name));
		panel.add(new JLabel("Vertices: " + vertices.size()));
		panel.add(new JLabel("Edges: " + edges.size()));
		panel.add(new JLabel("Leaves: " + getNumberOfLeaves()));
		panel.add(new JLabel("Hybrid number: " + getHybridNumber()));
		panel.add(new JLabel("Tree: " + isTree()));
		panel.add(new JLabel("MUL-tree: " + isMULTree()));
		popupInfoFrame.getContentPane().add(panel);
		popupInfoFrame.setSize(width, height);
		popupInfoFrame.setLocation(CENTREX-width/2, CENTREY-height/2);
		popupInfoFrame.show();
	}

	/**
	 * Opens the Size &amp; Style window
	 */
	public void displaySetUpSizeAndStyleWindow(){
		JFrame frame = new JFrame("Size & Style");
		frame.getContentPane().add(new SizeAndStylePanel(frame));
		frame.setSize(SizeAndStylePanel.WIDTH, SizeAndStylePanel.HEIGHT);
		frame.setLocation(CENTREX-SizeAndStylePanel.WIDTH/2, CENTREY-SizeAndStylePanel.HEIGHT/2);
		frame.show();
	}

/* MOUSE ********************************************************************************************************/

	/**
	 * @return the vertex drawn at the point, or null
	 */
	private Vertex getVertexAt(Point p){
		for(Object o : vertices)
			if(p.distance(((Vertex)o).getX(), ((Vertex)o).getY()) <= 2*Vertex.RADIUS)
				return (Vertex)o;
		return null;
	}

	/**
	 * Picks up the vertex under the press
	 */
	public void doMousePressed(MouseEvent event){
		selected = getVertexAt(event.getPoint());
	}

	/**
	 * Drops the vertex picked up at the release point, with what hangs below it unless subtrees stay;
	 * while vertices must exist after their parents it stops at its rightmost parent
	 */
	public void doMouseReleased(MouseEvent event){
		if(selected == null)
			return;
		double x = event.getX();
		if(Vertex.getMustExistAfterParents() && selected.getInDegree() > 0)
			x = Math.max(x, selected.getParentMaxX());
		if(Vertex.getDontMoveSubtrees())
			selected.translate(x-selected.getX(), event.getY()-selected.getY());
		else
			translateSubtree(selected, x-selected.getX(), event.getY()-selected.getY());
		selected = null;
	}

	/**
	 * Opens the information window of the vertex clicked, or else of the edge clicked, which
	 * collapses it
	 */
	public void doMouseClicked(MouseEvent event){
		Vertex v = getVertexAt(event.getPoint());
		if(v != null){
			v.popupInfoWindow();
			return;
		}
		for(Object o : edges){
			if(((Edge)o).occupiesPosition(event.getPoint())){
				((Edge)o).popupInfoWindow();
				convertToArray();
				return;
			}
		}
	}

/* OUTPUT *******************************************************************************************************/

	/**
	 * @return the network in Newick format; a vertex with two parents is written under each
	 */
	public String toNewickString(){
		return toNewickString(root, true) + ";";
	}

	private static String toNewickString(Vertex v, boolean isRoot){
		if(v.getOutDegree() == 0)
			return v.getName();
		StringBuilder s = new StringBuilder("(");
		for(int i=0; i<v.getOutDegree(); i++){
			if(i > 0)
				s.append(',');
			s.append(toNewickString(v.getChildVertexAt(i), false));
			if(v.getChildAt(i).getLength() != 0)
				s.append(":" + v.getChildAt(i).getLength());
		}
		return s.append(')').append(isRoot ? "" : v.getName()).toString();
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public Vertex getRoot(){
		return root;
	}

	public void setRoot(Vertex root){
		this.root = root;
	}
}
