/*
 * Tests Network editing, layout and saving. Mouse drags are simulated by feeding press and release
 * events straight into the network's handlers, and Padre's static load and save calls are tested
 * through a temporary file. Static Vertex flags changed in a test are reset within it.
 */
package padre;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetworkTest {

	@TempDir
	Path dir;

	static Network tree(String newick) {
		return IOHandler.buildTreeFromNewick(newick, "test");
	}

	/**
	 * Linear search by vertex name; returns null when no vertex matches.
	 */
	static Vertex find(Network n, String name) {
		for (Object v : n.getVertices())
			if (((Vertex) v).getName().equals(name))
				return (Vertex) v;
		return null;
	}

	static void drag(Network n, Vertex v, int x, int y) {
		JPanel source = new JPanel();
		// The press lands exactly on the vertex position and the release sets the target point;
		// the JPanel only serves as the event source.
		n.doMousePressed(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, 0, (int) v.getX(), (int) v.getY(), 1, false));
		n.doMouseReleased(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
	}

	@Test
	void savesNewickBesideTheLoadedFile() throws Exception {
		Path input = Files.writeString(dir.resolve("tree.tre"), "((A:1.5,B)x:2,C);");
		Padre.loadNetwork(input.toFile());
		// Saves to "tree-result.tre" beside the loaded file, keeping the inner label and the
		// branch lengths.
		Padre.saveNetwork();
		assertEquals("((A:1.5,B)x:2.0,C);", Files.readString(dir.resolve("tree-result.tre")).trim());
	}

	@Test
	void pushesUpEdgesAboveAnInteractionVertex() throws Exception {
		Network network = tree("((A,B),(A,C))");
		network.runMulTreeToPhylogeneticNetwork(null).join();
		Vertex a = find(network, "A");
		// After the fold, A's single parent is the vertex with in-degree 2 that carries the
		// hybrid.
		network.pushUpEdgesFromInteractionVertex();
		assertEquals(1, a.getInDegree());
		Vertex interaction = a.getParent();
		assertEquals(2, interaction.getInDegree());
		assertEquals(1, interaction.getOutDegree());
		assertEquals(1, network.getHybridNumber());
		IOHandler.outputClusterSet(network, dir.resolve("pu.txt").toString());
		// The saved set lists A twice, once under each of the interaction vertex's two parents.
		assertEquals("1\t4\tA A B C.\n2\t2\tA B.\n3\t1\tA.\n4\t1\tA.\n5\t1\tB.\n6\t2\tA C.\n7\t1\tC.", Files.readString(dir.resolve("pu.txt")).trim());
	}

	@Test
	void namesEachUnnamedVertexUniquely() {
		Network network = tree("((A,B),(V1,C))");
		// V1 is already used, so the new names continue with V2 and V3.
		network.nameUnnamedVertices();
		assertEquals("((A,B)V2,(V1,C)V3);", network.toNewickString());
	}

	@Test
	void captionWidensTheDrawingUntilRemoved() {
		Network network = tree("(A,B)");
		int height = network.getHeight();
		network.setCaption("a caption wider than the tree itself");
		// A caption adds more height than one line of the font and widens the drawing past the
		// tree.
		assertTrue(network.getHeight() > height + Padre.getFontSize());
		assertTrue(network.getWidth() > network.getXBegin(new java.awt.image.BufferedImage(1, 1, 1).createGraphics()) + 300);
		network.setCaption(null);
		assertEquals(height, network.getHeight());
	}

	@Test
	void scalesAboutTheMargins() {
		Network network = tree("((A,B),C)");
		Vertex root = network.getRoot(), a = find(network, "A"), c = find(network, "C");
		double ax = a.getX() - root.getX(), cy = c.getY() - root.getY();
		// Factor 100 doubles the horizontal offsets from the root and leaves the vertical ones as
		// they were.
		network.scaleByFactorX(100);
		assertEquals(2 * ax, a.getX() - root.getX(), 1e-9);
		assertEquals(cy, c.getY() - root.getY(), 1e-9);
		network.recomputeAndRescaleByScaleFactorY();
		assertEquals(2 * cy, c.getY() - root.getY(), 1e-9);
		// Scaling is absolute rather than cumulative: factor 50 restores the offsets seen after
		// loading.
		network.scaleByFactorX(50);
		assertEquals(ax, a.getX() - root.getX(), 1e-9);
	}

	@Test
	void dragsAVertexWithItsSubtreeNotLeftOfItsParent() {
		Network network = tree("((A,B),C)");
		Vertex a = find(network, "A"), inner = a.getParent(), c = find(network, "C");
		double below = a.getY() - inner.getY(), cx = c.getX();
		// The dragged vertex takes the release point and its subtree moves with it, keeping A's
		// offset below it, while C stays put.
		drag(network, inner, 150, 300);
		assertEquals(150, inner.getX(), 1e-9);
		assertEquals(300 + below, a.getY(), 1e-9);
		assertEquals(cx, c.getX(), 1e-9);
		// A drop left of the parent is clamped to the root's x.
		drag(network, inner, 0, 400);
		assertEquals(network.getRoot().getX(), inner.getX(), 1e-9);

		// With this flag set only the vertex moves, so A stays where the previous drag left it.
		Vertex.setDontMoveSubtrees(true);
		drag(network, inner, 150, 200);
		Vertex.setDontMoveSubtrees(false);
		assertEquals(200, inner.getY(), 1e-9);
		assertEquals(400 + below, a.getY(), 1e-9);
	}
}
