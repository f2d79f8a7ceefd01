package padre;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.jibble.epsgraphics.EpsGraphics2D;
import org.w3c.dom.Document;

/**
 * A static class for all file handling
 * 
 *
 */
public abstract class IOHandler{

	public static final String WORKINGDIR = "C:\\Program Files\\JCreatorV3\\MyProjects\\Padre2\\Newick\\";		//The dir to output files etc

/* MEMBER FUNCTIONS *********************************************************************************************/
	
	/**
	 * Builds a tree network from a newick format string; text inside square brackets becomes the network's name
	 */
	public static Network buildTreeFromNewick(String newick, String name){
		// Every '(' opens a child of the current vertex, including the leading one, so "(A:1,B:2)"
		// yields root with children A (1.0) and B (2.0).
		Network network = new Network(name);
		StringBuffer nodeName = new StringBuffer();
		StringBuffer distance = new StringBuffer();
		StringBuffer comment = new StringBuffer();

		boolean gettingDistance = false;
		boolean gettingComment = false;
		network.setRoot(new Vertex("root"));
		Vertex vertex = network.getRoot();
		
		for(int i=0; i<newick.length(); i++){
			switch(newick.charAt(i)){
				case '(':
					vertex = vertex.addChild(new Vertex());
					break;
				case ')':
					gettingDistance = false;
					// Name and distance text is stored only when a ',' or ')' ends the vertex;
					// then the buffers start fresh.
					setupNodeData(vertex, nodeName, distance);
					nodeName = new StringBuffer();
					distance = new StringBuffer();
					vertex = vertex.getParent();
					break;
				case ',':
					gettingDistance = false;
					setupNodeData(vertex, nodeName, distance);
					nodeName = new StringBuffer();
					distance = new StringBuffer();
					vertex = vertex.getParent();
					// A comma closes the current vertex and opens its sibling under the same
					// parent.
					vertex = vertex.addChild(new Vertex());
					break;
				case ':':
					gettingDistance = true;
					break;
				case '[':
					gettingComment = true;
					break;
				case ']':
					gettingComment = false;
					break;
				default:
					// After ':', every character up to the next ',' or ')' goes to the distance.
					// That text is parsed as a double and throws NumberFormatException if it is
					// not numeric.
					if(gettingDistance == false){
						if(gettingComment)
							comment.append(newick.charAt(i));
						else
 							nodeName.append(newick.charAt(i));
					}
					else
						distance.append(newick.charAt(i));
					break;
			}
		}
		
		// All bracketed text is concatenated into one comment, which replaces the name passed in.
		network.setName(comment.toString());
		network.convertToArray();
		network.requestRepositionNodes();
		network.computeClusterCode();
		network.switchEdgeStyle(true);
		return network;
	}
	
	public static Network buildNetworkFromCSV(Cluster[] clusters){
		Network tree = new Network("My network");
		// Sorts the caller's array in place by the clusters' natural ordering. The first cluster
		// after sorting becomes the root, so an empty array throws ArrayIndexOutOfBoundsException.
		Arrays.sort(clusters);
		tree.setRoot(new Vertex(clusters[0]));
		
		for(int i=1; i<clusters.length; i++)
			tree.getRoot().addClusterVertex(new Vertex(clusters[i]));
		
		tree.convertToArray();
		tree.requestRepositionNodes();
		tree.computeClusterCode();
		return tree;
	}

	/**
	 * Builds a single nodes data
	 */
	private static void setupNodeData(Vertex node, StringBuffer nodeName, StringBuffer distance){
		if(!nodeName.toString().equals(""))
			node.setName(nodeName.toString());
		if(!distance.toString().equals(""))
			node.setParentDistance(Double.parseDouble(distance.toString()));
	}
	
	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');
		
		// A leading or trailing dot counts as no extension: ".rc" and "tree." give "", while
		// "a.b.TRE" gives "tre".
		if(i > 0 && i < s.length() - 1)
			ext = s.substring(i+1).toLowerCase();
		else
			ext = "";	//The file doesn't have an extension
		return ext;
	}
	
	/**
	 * Reads a whole file into a single string, without line breaks
	 * @param file the path of the file to read
	 * @return the file contents, or an empty string if it could not be read
	 */
	public static String getFileContentsAsString(String file){
		StringBuffer contents = new StringBuffer();
		try {
			BufferedReader input = new BufferedReader(new FileReader(file));
			// Lines are joined without separators. If reading fails, whatever was read so far is
			// returned.
			String temp = input.readLine();
			while(temp != null){
				contents.append(temp);
				temp = input.readLine();
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contents.toString();
	}
	
	/**
	 * Checks the extension of the file, and invokes the correct buildTree function
	 * @param file
	 * @param gui true to open a cluster options window when the file holds several trees
	 * @return a tree of nodes for graphical data
	 */
	public static Network loadNetwork(File file, boolean gui){		
		String fileExt = getExtension(file);
		String[] csv = CSVFilter.EXTENSION;
		String[] cluster = ClusterFilter.EXTENSION;

		// CSV extensions are tried first, then cluster ones. If either read fails, the exception
		// is printed and the file falls through to Newick parsing.
		for(int i=0; i<csv.length; i++){
			if(csv[i].equalsIgnoreCase(fileExt)){	//If this is a CSV file...
				System.out.println("This is a CSV file");
				try{
					BufferedReader reader = new BufferedReader(new FileReader(file.getPath()));
					String buffer = reader.readLine();
					ArrayList temp = new ArrayList();
					while(buffer!=null){
						temp.add(buffer);
						buffer = reader.readLine();
					}
					//File reading complete
					Cluster clusters[] = new Cluster[temp.size()];
					for(int j=0; j<clusters.length; j++)
						clusters[j] = new Cluster((String)temp.get(j));
					return buildNetworkFromCSV(clusters);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		for(int i=0; i<cluster.length; i++){
			if(cluster[i].equalsIgnoreCase(fileExt)){	//If this is a cluster file...
				System.out.println("This is a Cluster file");
				try{
					BufferedReader reader = new BufferedReader(new FileReader(file.getPath()));
					String buffer = reader.readLine();
					ArrayList temp = new ArrayList();
					while(buffer!=null){
						temp.add(buffer);
						buffer = reader.readLine();
					}
					//File reading complete
					
					int length = temp.size();
					// An empty file fails here on index -1, and the exception is caught below.
					if(((String)temp.get(length-1)).length()<3){ // a last line shorter than 3 characters is not a cluster
						length--;
					}
					Cluster clusters[] = new Cluster[length];
					for(int j=0; j<clusters.length; j++)
						clusters[j] = new Cluster((String)temp.get(j), true);
					return buildNetworkFromCSV(clusters);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		// String.split drops trailing empty strings, so "(A,B);" gives one tree, while two
		// ';'-terminated trees give two.
		String[] trees = getFileContentsAsString(file.getPath()).split(";");
		
		if(trees.length==1){
			return buildTreeFromNewick(trees[0], file.getName());
		}
		else{
			if(gui) new ClusterOptionsWindow(trees, file.getName());										//If so open up a cluster window
			else CLI.setTreeStrings(trees);
		}
		
		// null is returned for files with several trees; those trees go to the options window or
		// the CLI instead.
		return null;
		
	}
	
	/**
	 * Outputs a given network to an image, this is file-type independent
	 */
	public static void outputToImage(Network n, String file, String extension){				
		try {
			if(extension.equals(EPSFilter.EXTENSION[0])){
				FileOutputStream eps = new FileOutputStream(file);
				EpsGraphics2D temp = new EpsGraphics2D();
				// The EPS bounding box starts one font size above the network's Y start.
				int originalX = n.getXBegin(temp), originalY = n.getYBegin(temp)-Padre.getFontSize();
				EpsGraphics2D eps2 = new EpsGraphics2D(n.getName(), eps, originalX, originalY, n.getWidth(), n.getHeight()); 
				n.paint(eps2);
				eps2.flush();
				eps2.close();
			}
			else{
				Document document =
					GenericDOMImplementation.getDOMImplementation()
						.createDocument(null, "svg", null);
						SVGGraphics2D g = new SVGGraphics2D(document);
				// Width and height are recomputed before being used as the SVG canvas size.
				n.recomputeWidthAndHeight();
	
				g.setSVGCanvasSize(new Dimension(n.getWidth(), n.getHeight()));
				n.paint(g);
		
				StringWriter stringOut = new StringWriter();
		
				// The network is drawn as SVG, serialised to a string, then transcoded by Batik.
				// Any extension other than EPS or jpg is written as PNG.
				g.stream(stringOut);
				
				StringReader stringIn = new StringReader(stringOut.toString());
	
				ImageTranscoder it = null;
				
				if(extension.equals(JPEGFilter.EXTENSION[0])){
					it = new JPEGTranscoder();
					
					// Batik's JPEG quality runs from 0 to 1, and 1 is the highest.
					it.addTranscodingHint(JPEGTranscoder.KEY_QUALITY,new Float(1));
				}
				else{
					it = new PNGTranscoder();
				}
				
				TranscoderInput input = new TranscoderInput(stringIn);
		
				OutputStream out = new FileOutputStream(file);
		
				TranscoderOutput output = new TranscoderOutput(out);
	
				it.transcode(input, output);					
		
				out.close();
			}
		} catch (Exception e) {
			System.err.println("Error occured whilst outputting image");
			e.printStackTrace();
		}

	}

	/**
	 * Takes a given network and outputs its clusters to a given file
	 * @param n
	 * @param file
	 */
	public static void outputClusterSet(Network n, String file){
		outputData(n.toClusterString(), file);
	}

	/**
	 * Writes a given String to file, used for outputting data to a file
	 * 
	 * @param data
	 * @param file
	 */
	public static void outputData(String data, String file){
		try{
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			writer.println(data);
			writer.flush();
			writer.close();
		} catch (Exception e) {
			System.err.println("Error occured whilst outputting cluster set");
			e.printStackTrace();
		}
	}
	
	/**
	 * Build a hashtable of option to value from command line arguments
	 * @return the options, mapped to null where no value follows
	 */
	public static Hashtable processArguments(String[] args){
		Hashtable hash = new Hashtable();
		
		for(int i=0; i<args.length;){
			String key = args[i++];
			String value = null;

			// A following argument becomes this option's value only when it doesn't start with
			// '-'. Otherwise the loop reads it as the next option.
			if(i < args.length && args[i] != null && args[i].charAt(0) != '-')
				value = args[i++];
			
			hash.put(key,value);
		}
		
		return hash;
	}
	
    public static PrintWriter writeFile(String file){
	    PrintWriter pw=null;
		try{
			pw= new PrintWriter(new BufferedWriter(new FileWriter(file)));
		}
		catch(IOException io){
			System.out.println("IOEXCEPTION: "+file+","+io);
		}
		// Returns null when the file cannot be opened, so callers must check.
		return pw;
	}
}
