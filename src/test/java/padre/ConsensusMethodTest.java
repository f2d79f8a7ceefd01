package padre;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsensusMethodTest {

	@TempDir
	Path dir;

	static Network tree(String newick) {
		return IOHandler.buildTreeFromNewick(newick, "test");
	}

	static Network csv(String... clusters) {
		Cluster[] c = new Cluster[clusters.length];
		for (int i = 0; i < c.length; i++)
			c[i] = new Cluster(clusters[i]);
		return IOHandler.buildNetworkFromCSV(c);
	}

	@Test
	void commandLineWritesOneResolvedTree() throws Exception {
		Path input = Files.writeString(dir.resolve("three.tre"), "((A,B),C,D);\n((A,B),C,D);\n((A,C),B,D);\n");
		Path result = dir.resolve("three-result.tre");
		CLI.main(new String[] { "-i", input.toString(), "-t", "2" });
		for (int i = 0; i < 300 && !(Files.exists(result) && Files.readString(result).trim().endsWith(";")); i++)
			Thread.sleep(100);
		Network consensus = tree(Files.readString(result).trim().replace(";", ""));
		assertEquals(null, consensus.getFirstVertexOfHighOutDegree());
		assertTrue(Arrays.toString(consensus.getClusters()).contains("{A,B}"), Files.readString(result));
		assertEquals("{A,B,C,D}", consensus.getRoot().getCluster().toString());
	}

	@Test
	void consensusMultisetTakesTheLargestMajorityMultiplicity() {
		Hashtable<String, Integer> multiset = ConsensusMethod.determineConsensusMultiset(new Network[] {
				tree("((A,X),(B,X),(C,X))"), tree("((A,X),(B,X),(C,X))"), tree("((A,X),B)") });
		assertEquals(3, multiset.get("X"));
		assertEquals(1, multiset.get("C"));
	}

	@Test
	void srGraphYieldsAConsistentTreeOrNone() {
		Network network = csv("A,B,C,C,D", "A,B,C", "C,D", "C", "C");
		assertFalse(network.isTree());
		network.convertToSRG();
		assertSame(network, network.getValidTree());
		network.removeFlaggedEdges();
		assertTrue(network.isTree() && network.isConsistant());
		assertEquals(5, network.getVertices().size());

		Network clash = csv("A,B,C,D", "A,B,C", "B,C,D", "B,C");
		clash.convertToSRG();
		assertNull(clash.getValidTree());
	}

	@Test
	void highOutDegreeIsResolvedOnACopy() {
		Network star = tree("(A,B,C,D)");
		Vertex.setVoriginal(star.getFirstVertexOfHighOutDegree());
		Network copy = star.clone();
		Vertex.getVclone().pushOutChildren(new int[] { 2 });
		copy.recomputeClusterCodes();
		assertEquals("[{A,B,C,D}, {A,B,D}]", Arrays.toString(copy.getClusters()));
		assertEquals("[{A,B,C,D}]", Arrays.toString(star.getClusters()));
		assertEquals(3, copy.getFirstVertexOfHighOutDegree().getOutDegree());
	}

	@Test
	void isomorphicTreesAreEqual() {
		Network a = tree("((A,B),C)"), b = tree("(C,(B,A))"), c = tree("((A,C),B)");
		for (Network n : new Network[] { a, b, c })
			n.getRoot().computeIsomorphismCode();
		assertTrue(a.equals(b));
		assertFalse(a.equals(c));
	}

	@Test
	void mulTreeFoldsIntoANetwork() throws Exception {
		Network mulTree = tree("((A,B),(A,C))");
		assertTrue(mulTree.isMULTree());
		mulTree.runMulTreeToPhylogeneticNetwork(null).join();
		assertEquals(1, mulTree.getHybridNumber());
		assertFalse(mulTree.isMULTree());
		assertEquals(6, mulTree.getVertices().size());
		assertEquals("((A,B),(A,C));", mulTree.toNewickString());
	}
}
