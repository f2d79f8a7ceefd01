package padre;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is an edge. It points FROM ITS TAIL TO ITS HEAD. The edge can be one of two forms, STRAIGHT, or SQUARE
 * 
 */

public class Edge {

	/**
	 * Creating an edge registers it with both vertices. SQUARE and STRAIGHT below are the two
	 * values of drawInBiologicalWay.
	 */
	private Vertex head;				//the vertex that the edge links to
	private Vertex tail;				//the vertex that the edge comes from
	private double length;				//the distance of the tail to the head
	private boolean flag;				//this is a marker so that edges can be flagged by algorithms
	private boolean drawInBiologicalWay;// true = draw it square, so that the final line runs towards the child
	private boolean drawBold;			// ** used for DETAILING edges which are overlapping in rectangular format
	
	/**
	 * SQUARE (true) draws an elbow with two lines; STRAIGHT (false) draws one direct line from
	 * tail to head.
	 */
	public static final boolean STRAIGHT = false, SQUARE = true;
	/**
	 * This is static, so turning the label on or off affects every edge at once.
	 */
	private static boolean distanceLabel = false;	//When false this will stop the distance label being drawn
	
/* CONSTRUCTORS AND DESTRUCTORS *********************************************************************************/

	/**
	 * Creates an edge without any data but allocated to link vertices head to tail. Calls default Edge drawing method
	 */
	public Edge(Vertex head, Vertex tail){
		// The argument order is head first, then tail. Edges default to the square elbow style.
		this(head, tail, SQUARE);		//Calls full blown constructor with default box drawing method
	}
	
	/**
	 * Creates a fully defined edge, but with no associated data. Requires link FROM "tail" to "head", and the vertices it
	 * links to when created.
	 * 
	 */
	public Edge(Vertex head, Vertex tail, boolean drawInBiologicalWay){
		this.tail = tail;			//The vertex that the edge comes from (it points to its head)
		this.head = head;			//The vertex the edge goes to
		this.drawInBiologicalWay = drawInBiologicalWay;		//the way the edge should be drawn (direction of it in biological terms)
		// The edge adds itself to the tail's children and the head's parents, so both vertices
		// must be non-null and are linked when the constructor returns.
		tail.addChild(this);		//Link the tail to the edge
		head.addParent(this);		//make the head children of the new edge
		length = 0;					//Default edge length = no length
	}

	
/* MEMBER FUNCTIONS *********************************************************************************************/

	/**
	 * Removes this edge from its tail and makes the head's child edges come from the tail instead
	 */
	public void collapse(){
		// The edge is detached from the tail before the head's child edges are moved onto it.
		tail.removeChild(this);

		// Each child edge of the head is added to the tail and gets its tail pointer updated, so
		// the head's subtree now hangs directly from the tail.
		for(int i=0; i<head.getOutDegree(); i++){
			tail.addChild(head.getChildAt(i));																//Form direct link between newly mutually linked edges
			head.getChildAt(i).setTail(tail);																//Tell these children that they are now links from the tail
		}
	}
	
	/**
	 * @return the midpoint on the X axis of the edge
	 */
	protected int computeMidX(){
		// The midpoint is truncated toward zero, e.g. tail X 3 and head X 6 give 4.5, drawn at 4.
		return (int)((tail.getX() + head.getX())/2.0);
	}

	/**
	 * @return the midpoint on the Y axis of the edge
	 */
	protected int computeMidY(){
		return (int)((tail.getY() + head.getY())/2.0);
	}
	
	/**
	 * @return the gradient (as a double) of the straight line from tail to head
	 */
	public double getGradient(){
		return (head.getY() - tail.getY()) / (head.getX() - tail.getX());
	}

	/**
	 * @return the head of the edge (the vertex it links to not from)
	 */
	public Vertex getHead() {
		return head;
	}

	/**
	 * @return the length of the edge
	 */
	public double getLength(){
		return length;
	}
	
	/**
	 * @return the tail of the link
	 */
	public Vertex getTail(){
		return tail;
	}

	/**
	 * Returns an integer value of the X coord of the potential location of intersection between this edge and another
	 * @param intersection other edge which you wish to see if this overlaps
	 * @return the x of the intersection, computed with integer arithmetic
	 */
	public int getXPointOfIntersectionWith(Edge intersection){
		// Coordinates are cut to int first, and the line-line intersection formula runs in integer
		// arithmetic, so the result is rounded toward zero.
		int x1 = (int) tail.getX();
		int y1 = (int) tail.getY();
		int x2 = (int) head.getX();
		int y2 = (int) head.getY();
		int x3 = (int) intersection.getTail().getX();
		int y3 = (int) intersection.getTail().getY();
		int x4 = (int) intersection.getHead().getX();
		int y4 = (int) intersection.getHead().getY();
		
		// Example: (0,0)-(4,4) against (0,4)-(4,0) gives -64 / -32 = 2. Parallel lines make the
		// denominator zero, and integer division by zero throws ArithmeticException.
		return ((x1*y2-y1*x2)*(x3-x4)-(x1-x2)*(x3*y4-y3*x4))
				/ ((x1-x2)*(y3-y4)-(y1-y2)*(x3-x4));
	}

	/**
	 * Inverses the flag on an edge
	 */
	public void invertFlag(){
		flag = !flag;
	}

	/**
	 * Returns a boolean value describing whether the edge is flagged or not
	 */
	public boolean isFlagged(){
		return flag;
	}

	/**
	 * Returns whether ANY PART of an edge (excluding the label) takes up a given position. The position should be the
	 * position of a mouse click, or mouse hover.
	 */
	public boolean occupiesPosition(Point position){

		// Square mode tests the horizontal run at the head's Y and the vertical run at the tail's
		// X, each within 3 px. The strict comparisons only match when the tail's X is less than
		// the head's and, for the vertical run, the tail's Y is greater than the head's.
		if(drawInBiologicalWay){		//If using the biological tree draw method, need to account for additional tails
			return ((position.getX() > tail.getX() && position.getX() < head.getX() && position.getY() > head.getY()-3 && position.getY() < head.getY()+3		//Bottom horizontal line
					) ||
					(position.getY() > head.getY() && position.getY() < tail.getY() && position.getX() > tail.getX()-3 && position.getX() < tail.getX()+3		//Vertical line
					));
		}
		else{
			// Straight mode needs the tail left of the head. It then compares the vertical
			// distance from the line y = mx + c against three line widths.
			if(position.getX()-Padre.getLineWidth() <= head.getX() && position.getX()+Padre.getLineWidth() >= tail.getX()){		//Check if the position is over the width of the line
				double gradient = getGradient();
				double c = head.getY() - gradient*head.getX();
				//y=mx+c
				return (Math.abs((int)position.getY() - (int)(gradient*position.getX()+c)) < (int)(3*Padre.getLineWidth()));
			}
			else
				return false;		//The position is not over the edge line
		}
	}
	
	/**
	 * Paints the edge onto the canvas
	 */
	public void paint(Graphics2D g){
		
		// Flagging wins over bold for the colour, but a flagged bold edge still gets the thicker
		// stroke.
		if(flag)
			g.setColor(Color.RED);				//Set the colour to red if it's flagged
		else if(drawBold)
			g.setColor(Color.GREEN);			//Set the colour to green if it's a bold (these are overlapping)
		else
			g.setColor(Color.BLACK);				//Otherwise set the colour to black
		
		if(drawBold)
			g.setStroke(new BasicStroke(Padre.getLineWidth()+2));					//make bold edges thicker
		else
			g.setStroke(new BasicStroke(Padre.getLineWidth()));						//Set the line thickness
		

		if(drawInBiologicalWay){		//paint the biological way of drawing (points properly towards node)
			paintBiologicalLine(g);
		}
		else{
			paintLine(g);				//Draw the line as normal
		}
		if(distanceLabel) paintDistanceLabel(g);
	}
	
	/**
	 * Paints the edge onto the canvas in the 'biological' way, that is so that the final line of the edge is "child-wards" - thus
	 * telling the user which way the edge really points in phylogenetics terms.
	 */
	protected void paintBiologicalLine(Graphics2D g){
		// The elbow sits at (tail X, head Y): a horizontal run into the head and a vertical run
		// from the tail to that level.
		g.drawLine((int)tail.getX(), (int)head.getY(), (int)head.getX(), (int)head.getY());
		g.drawLine((int)tail.getX(), (int)tail.getY(), (int)tail.getX(), (int)head.getY());
	}
	
	/**
	 * Paints the edge distance label (so everything is in one place not in edge.paint()
	 */
	protected void paintDistanceLabel(Graphics2D g){
		String lengthLabel = Double.toString(length);
		int maxLabelLength = 5;
		// Labels are cut to five characters, e.g. 0.123456 becomes "0.123". Shifting left 3 px per
		// character roughly centres the label, which is drawn 5 px above the head.
		if(lengthLabel.length()>maxLabelLength) lengthLabel = lengthLabel.substring(0, maxLabelLength);
		g.drawString(lengthLabel, computeMidX()-lengthLabel.length()*3, (int)head.getY()-5);
	}
	
	/**
	 * Paints the edge onto the canvas
	 */
	protected void paintLine(Graphics2D g){
		g.drawLine((int)tail.getX(), (int)tail.getY(), (int)head.getX(), (int)head.getY());
	}

	
	/**
	 * Paints the mid-point of the edge, (for testing)
	 * 
	 * @param g: the graphics being painted on to
	 */
	protected void paintMidPoint(Graphics2D g){
		g.setColor(Color.BLACK);
		g.fillOval(computeMidX(), computeMidY()-2, 5, 5);
	}
	
	/**
	 * Creates a pop up information window upon the edge, then collapses the edge.
	 */
	public void popupInfoWindow(){
		int width = 250, height = 85;
		JFrame popupInfoFrame = new JFrame("'"+tail.getName()+"' to '"+head.getName()+"'");
		popupInfoFrame.setLayout(new BorderLayout());
		popupInfoFrame.setResizable(false);
		popupInfoFrame.setLocation(Network.CENTREX-width/2, Network.CENTREY-height/2);
		JPanel menu = new JPanel();
		menu.setLayout(new BoxLayout(menu, BoxLayout.Y_AXIS));
		menu.add(new JLabel("Length: " + length));
		menu.add(new JLabel("Flagged: " + flag));
		menu.add(new JLabel("Draw with square edge: " + drawInBiologicalWay));
		if(drawBold){
			menu.add(new JLabel("THIS IS AN OVERLAPPING EDGE"));
			height+=15;
		}
			
		popupInfoFrame.setSize(width, height);
		popupInfoFrame.getContentPane().add(menu, BorderLayout.CENTER);
		popupInfoFrame.show();
		
		// Opening the info window also collapses the edge. The title and labels are built first,
		// while tail and head still describe it.
		collapse();		//Collapse this edge
		
	}

	/**
	 * Sets whether or not to label distance
	 */
	public static void setDistanceLabel(boolean distanceLabel){
		Edge.distanceLabel = distanceLabel;
	}
	
	/**
	 * @param drawInBiologicalWay boolean describing whether ot draw the edge normally (Edge.STRAIGHT) or drawn in such a way that it points towards the correct node in
	 * phylogenetics terms (Edge.SQUARE)
	 */
	public void setDrawType(boolean drawInBiologicalWay){
		this.drawInBiologicalWay = drawInBiologicalWay;
	}
	
	/**
	 * @return Edge.SQUARE or Edge.STRAIGHT, the way the edge is drawn
	 */
	public boolean getDrawType(){
		return drawInBiologicalWay;
	}
	
	/**
	 * @param drawBold boolean describing whether ot draw the edge in bold, this is used only for overlap in rectangular format
	 */
	public void setDrawBold(boolean drawBold){
		this.drawBold = drawBold;
	}
	
	/**
	 * Sets the head of the link from the edge
	 * @param newHead the vertex to set the head of the edge to
	 */
	public void setHead(Vertex newHead){
		head = newHead;
	}

	/**
	 * Sets the flag aspect of an edge, this is a marker object for use as needed
	 */
	public void setFlag(boolean flag){
		this.flag = flag;
	}
	
	/**
	 * Sets the length of the edge in numeric form, this isn't connected to any vertex locations, just to the length
	 * @param length the new length of the edge
	 */
	public void setLength(double length){
		this.length = length;
	}
	
	/**
	 * Sets the tail of the link from the edge
	 * @param newTail the vertex to set the tail of the edge to
	 */
	public void setTail(Vertex newTail){
		tail = newTail;
	}
	
	/**
	 * Tells the edge that inbetween a certain pair of vertices you wish there to be a node, so it dynamically links these
	 * in. To function properly this edge needs to be linked from one vertex to another.
	 * 
	 * This splits the edge into two halves, putting a vertex between its head and its head's parent edge
	 */
	public Vertex subdivide(Network n){
		// The single vertex inserted by a one-step subdivision.
		return subdivide(n,1)[0];
	}
	
	/**
	 * Splits into multiple parts as in several copies of the same operation as subdivide
	 */
	public Vertex[] subdivide(Network n, int numSub){
		// Create an array to contain the subdivision vertices		
		Vertex[] subdivideVertex = new Vertex[numSub];
		
		// Each pass inserts one vertex between this edge and its current head. With numSub 2 the
		// chain becomes tail -> v2 -> v1 -> old head, and the array holds v1 then v2. With numSub
		// 0 the edge is left unchanged.
		for(int i=0; i<numSub; i++){
			// Create the new subdivision vertex at same Y level as the head, but between the head and the mid-line X coord of the tree below this vertex
			double newX = (head.getParentMaxX()+head.getX())/2; //created between the start of the tree under vertex, and the vertex
			double newY = head.getY();	//Draw at same level as the head to make nice triangular tree edge style
			subdivideVertex[i] = new Vertex("", newX, newY);
						
			n.addVertex(subdivideVertex[i]);								//Tell the network that there is a new vertex
			// The new edge must be built from the current head before head is reassigned below, or
			// it would link the new vertex to itself.
			n.addEdge(new Edge(head, subdivideVertex[i]));			//add the edge to the network (hte head now links to the point of subdiv)
			
			// The old head must drop this edge as a parent before head is replaced.
			head.removeParent(this);										//Make the head FORGET they ever had this as a parent
			head = subdivideVertex[i];												//Tell the edge that the head is now the subdivide
			head.addParent(this);											//Tell the subdiv that the edge is its parent
		}
		
		return subdivideVertex;
	}
	
	/**
	 * Translates the head of this edge by the given x,y amounts, unless it has already been translated
	 * @param x, y the amounts to shift the head by
	 */
	public void translate(double x, double y){
		if(!head.hasBeenTranslated()){
			head.translate(x, y);
		}
		// The head is marked as translated even if it already was, so each vertex moves at most
		// once until its flag is reset.
		head.setHasBeenTranslated(true);	//Its been done!
	}

}
