package padre;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A vertex of a network. It is linked to its parents and children through edges, the parent edges
 * pointing to it and the child edges pointing away from it, each list in the order the edges were
 * added.
 */
public class Vertex {

	private String name;				//the label of the vertex, "" when unnamed
	private double x, y;				//the position of the vertex on the canvas
	private ArrayList<Edge> parents = new ArrayList<Edge>();	//edges whose head is this vertex
	private ArrayList<Edge> children = new ArrayList<Edge>();	//edges whose tail is this vertex
	private Cluster cluster;			//the leaf multiset below this vertex, computed by the network
	private Cluster clusterLabel;		//the cluster this vertex was built from, if any
	private boolean flag;				//flagged vertices are painted red
	private boolean hasBeenTranslated;	//marks a vertex as moved during one translation of a subtree
	private String isomorphismCode;		//equal exactly for isomorphic subtrees
	private int height;					//the longest path from this vertex down to a leaf

	/**
	 * Display options shared by every vertex. mustExistAfterParents starts true, as its menu item
	 * is selected before its listener is added.
	 */
	private static boolean paintVertices = false, labelInternalVertices = false, heightLabelVertices = false;
	private static boolean dontMoveSubtrees = false, mustExistAfterParents = true;

	/**
	 * The vertex whose copy Network.clone() records, and that copy.
	 */
	private static Vertex voriginal, vclone;

	/**
	 * The radius of the dot painted for a vertex, and the gap between a vertex and its labels.
	 */
	static final int RADIUS = 4, GAP = 6;

/* CONSTRUCTORS *************************************************************************************************/

	/**
	 * Creates an unnamed vertex at the origin
	 */
	public Vertex(){
		this("");
	}

	/**
	 * Creates a named vertex at the origin
	 */
	public Vertex(String name){
		this(name, 0, 0);
	}

	/**
	 * Creates a named vertex at the given position
	 */
	public Vertex(String name, double x, double y){
		this.name = name;
		this.x = x;
		this.y = y;
	}

	/**
	 * Creates a vertex labelled by a cluster. A one-element cluster also names the vertex, so leaves
	 * read as taxa.
	 */
	public Vertex(Cluster c){
		this(c.getSize() == 1 ? c.getElements()[0] : "");
		clusterLabel = c;
	}

/* MEMBER FUNCTIONS *********************************************************************************************/

	/**
	 * Links a new child below this vertex, leaving any parent the child already has.
	 * @return the child
	 */
	public Vertex addChild(Vertex child){
		new Edge(child, this);
		return child;
	}

	/**
	 * Adds an edge to the child edges
	 */
	public void addChild(Edge edge){
		children.add(edge);
	}

	/**
	 * Adds an edge to the parent edges
	 */
	public void addParent(Edge edge){
		parents.add(edge);
	}

	/**
	 * Removes an edge from the child edges
	 */
	public void removeChild(Edge edge){
		children.remove(edge);
	}

	/**
	 * Removes an edge from the parent edges
	 */
	public void removeParent(Edge edge){
		parents.remove(edge);
	}

	/**
	 * Hangs v under every vertex at or below this one whose label strictly contains v's label and
	 * none of whose children's labels does, or under this vertex when no label contains it.
	 */
	public void addClusterVertex(Vertex v){
		ArrayList<Vertex> parentsOfV = new ArrayList<Vertex>();
		findParentsOf(v.getClusterLabel(), parentsOfV);
		if(parentsOfV.isEmpty())
			parentsOfV.add(this);
		for(Vertex parent : parentsOfV)
			parent.addChild(v);
	}

	/**
	 * Collects the lowest vertices at or below this one whose labels strictly contain c
	 * @return true if this vertex's label strictly contains c
	 */
	private boolean findParentsOf(Cluster c, ArrayList<Vertex> found){
		if(!Cluster.isParentOf(clusterLabel, c))
			return false;
		boolean childContains = false;
		for(int i=0; i<getOutDegree(); i++)
			if(getChildVertexAt(i).findParentsOf(c, found))
				childContains = true;
		if(!childContains && !found.contains(this))
			found.add(this);
		return true;
	}

	/**
	 * Computes and stores the isomorphism code of the subtree below this vertex: a leaf's cluster,
	 * otherwise its children's codes, sorted, in brackets.
	 */
	public String computeIsomorphismCode(){
		if(getOutDegree() == 0){
			isomorphismCode = cluster.toString();
			return isomorphismCode;
		}
		String[] codes = new String[getOutDegree()];
		for(int i=0; i<codes.length; i++)
			codes[i] = getChildVertexAt(i).computeIsomorphismCode();
		Arrays.sort(codes);
		isomorphismCode = "(" + String.join(",", codes) + ")";
		return isomorphismCode;
	}

	/**
	 * @return the isomorphism code last computed
	 */
	String getIsomorphismCode(){
		return isomorphismCode;
	}

	/**
	 * A copy for Network.clone(): name, position, label and flag, without edges. The copy of the
	 * vertex passed to setVoriginal is recorded.
	 */
	Vertex copy(){
		Vertex copy = new Vertex(name, x, y);
		copy.clusterLabel = clusterLabel;
		copy.flag = flag;
		if(this == voriginal)
			vclone = copy;
		return copy;
	}

	/**
	 * Keeps the children at the given indices and moves all the others under one new child vertex
	 */
	public void pushOutChildren(int[] keep){
		Vertex newChild = new Vertex("", x, y);
		ArrayList<Edge> moved = new ArrayList<Edge>();
		for(int i=0; i<children.size(); i++){
			boolean kept = false;
			for(int k : keep)
				if(k == i)
					kept = true;
			if(!kept)
				moved.add(children.get(i));
		}
		for(Edge edge : moved){
			children.remove(edge);
			edge.setTail(newChild);
			newChild.addChild(edge);
		}
		addChild(newChild);
	}

	/**
	 * Paints the vertex: a dot when vertices are painted or it is flagged, then its labels
	 */
	public void paint(Graphics2D g){
		if(paintVertices || flag){
			g.setColor(flag ? Color.RED : Color.BLACK);
			g.fillOval((int)x-RADIUS, (int)y-RADIUS, 2*RADIUS, 2*RADIUS);
		}
		g.setColor(Color.BLACK);
		FontMetrics metrics = g.getFontMetrics();
		if(getOutDegree() == 0 || labelInternalVertices)
			g.drawString(getLabel(), getLabelX(), getLabelY(metrics));
		if(heightLabelVertices)
			g.drawString(Integer.toString(height), getHeightLabelX(metrics), (int)y+GAP+metrics.getAscent());
	}

	/**
	 * @return the area the dot and labels take when painted with g's font
	 */
	Rectangle getBounds(Graphics2D g){
		FontMetrics metrics = g.getFontMetrics();
		Rectangle bounds = new Rectangle((int)x-RADIUS, (int)y-RADIUS, 2*RADIUS, 2*RADIUS);
		if(getOutDegree() == 0 || labelInternalVertices)
			bounds.add(new Rectangle(getLabelX(), getLabelY(metrics)-metrics.getAscent(), metrics.stringWidth(getLabel()), metrics.getHeight()));
		if(heightLabelVertices)
			bounds.add(new Rectangle(getHeightLabelX(metrics), (int)y+GAP, 1, metrics.getHeight()));
		return bounds;
	}

	/**
	 * @return the name, or the cluster when the vertex is unnamed
	 */
	private String getLabel(){
		return name.equals("") && cluster != null ? cluster.toString() : name;
	}

	private int getLabelX(){
		return (int)x+GAP;
	}

	/**
	 * The height label stands below the vertex's left, ending GAP before it.
	 */
	private int getHeightLabelX(FontMetrics metrics){
		return (int)x-GAP-metrics.stringWidth(Integer.toString(height));
	}

	/**
	 * A leaf's label is centred on it; an inner vertex's stands above its right.
	 */
	private int getLabelY(FontMetrics metrics){
		return getOutDegree() == 0 ? (int)y+metrics.getAscent()/2-2 : (int)y-GAP;
	}

	/**
	 * Opens a window describing the vertex, with the input trees that support its cluster after a
	 * consensus.
	 */
	public void popupInfoWindow(){
		int width = 300, height = 250;
		StringBuilder text = new StringBuilder();
		text.append("Name: " + name + "\nCluster: " + cluster + "\nIn degree: " + getInDegree() + "\nOut degree: " + getOutDegree());
		if(cluster != null && cluster.hasSupportingTrees())
			cluster.printSummaryOfSupportingTrees(text);
		JTextArea area = new JTextArea(text.toString());
		area.setEditable(false);
		JFrame popupInfoFrame = new JFrame("'"+getLabel()+"'");
		popupInfoFrame.setLayout(new BorderLayout());
		popupInfoFrame.setLocation(Network.CENTREX-width/2, Network.CENTREY-height/2);
		popupInfoFrame.setSize(width, height);
		popupInfoFrame.getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
		popupInfoFrame.show();
	}

	/**
	 * Moves the vertex alone by the given amounts
	 */
	public void translate(double dx, double dy){
		x += dx;
		y += dy;
	}

	/**
	 * @return the tail of the first parent edge, or null for a vertex without parents
	 */
	public Vertex getParent(){
		return parents.isEmpty() ? null : parents.get(0).getTail();
	}

	/**
	 * @return the tail of parent edge i
	 */
	public Vertex getParentAt(int i){
		return parents.get(i).getTail();
	}

	/**
	 * @return parent edge i
	 */
	Edge getParentEdgeAt(int i){
		return parents.get(i);
	}

	/**
	 * @return child edge i
	 */
	public Edge getChildAt(int i){
		return children.get(i);
	}

	/**
	 * @return the head of child edge i
	 */
	public Vertex getChildVertexAt(int i){
		return children.get(i).getHead();
	}

	/**
	 * @return the largest x among the parents, or this vertex's own x when it has none
	 */
	public double getParentMaxX(){
		double max = parents.isEmpty() ? x : getParentAt(0).getX();
		for(int i=1; i<parents.size(); i++)
			max = Math.max(max, getParentAt(i).getX());
		return max;
	}

	/**
	 * Sets the length of the first parent edge
	 */
	public void setParentDistance(double distance){
		parents.get(0).setLength(distance);
	}

	public int getInDegree(){
		return parents.size();
	}

	public int getOutDegree(){
		return children.size();
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public double getX(){
		return x;
	}

	public double getY(){
		return y;
	}

	public boolean hasBeenTranslated(){
		return hasBeenTranslated;
	}

	public void setHasBeenTranslated(boolean hasBeenTranslated){
		this.hasBeenTranslated = hasBeenTranslated;
	}

	public Cluster getCluster(){
		return cluster;
	}

	public void setCluster(Cluster cluster){
		this.cluster = cluster;
	}

	public Cluster getClusterLabel(){
		return clusterLabel;
	}

	/**
	 * A flagged vertex is painted red
	 */
	public void setFlag(boolean flag){
		this.flag = flag;
	}

	void setHeight(int height){
		this.height = height;
	}

	int getHeight(){
		return height;
	}

	/**
	 * Records v as the vertex whose copy the next Network.clone() keeps
	 */
	public static void setVoriginal(Vertex v){
		voriginal = v;
	}

	/**
	 * @return the copy of the vertex last passed to setVoriginal
	 */
	public static Vertex getVclone(){
		return vclone;
	}

	public static void setPaintVertices(boolean paintVertices){
		Vertex.paintVertices = paintVertices;
	}

	public static void setLabelInternalVertices(boolean labelInternalVertices){
		Vertex.labelInternalVertices = labelInternalVertices;
	}

	public static void setHeightLabelVertices(boolean heightLabelVertices){
		Vertex.heightLabelVertices = heightLabelVertices;
	}

	public static void setDontMoveSubtrees(boolean dontMoveSubtrees){
		Vertex.dontMoveSubtrees = dontMoveSubtrees;
	}

	public static void setMustExistAfterParents(boolean mustExistAfterParents){
		Vertex.mustExistAfterParents = mustExistAfterParents;
	}

	static boolean getDontMoveSubtrees(){
		return dontMoveSubtrees;
	}

	static boolean getMustExistAfterParents(){
		return mustExistAfterParents;
	}
}
