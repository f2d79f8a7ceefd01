/*
 * Tests the consensus pipeline at two levels: full command-line runs on tree files in a temporary
 * folder, and direct calls to the consensus helpers, network conversions and tree comparison. The
 * command-line tests share static flags in CLI and ConsensusMethod, so each test that changes a
 * flag restores it in a finally block. The copy test relies on Vertex holding a static original
 * vertex before clone is called.
 */
package padre;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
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

	/** Runs the command line on the trees with the options and returns the result file's text. */
	String commandLine(String trees, String... options) throws Exception {
		// The result file is expected beside the input, named after it with a "-result" suffix.
		Path input = Files.writeString(dir.resolve("in.tre"), trees), result = dir.resolve("in-result.tre");
		// The caller's options come first and "-i" with the input path is appended after them, so
		// the array is two slots longer.
		String[] args = Arrays.copyOf(options, options.length + 2);
		args[options.length] = "-i";
		args[options.length + 1] = input.toString();
		CLI.main(args);
		// Polls at most 300 times, 100 ms apart (about 30 seconds), until the result file exists
		// and ends with ";", because it may be written after main returns; if it never appears,
		// the read below throws.
		for (int i = 0; i < 300 && !(Files.exists(result) && Files.readString(result).trim().endsWith(";")); i++)
			Thread.sleep(100);
		return Files.readString(result).trim();
	}

	@Test
	void commandLineWritesOneResolvedTree() throws Exception {
		// {A,B} occurs in two of the three trees, so threshold 2 keeps it.
		String result = commandLine("((A,B),C,D);\n((A,B),C,D);\n((A,C),B,D);\n", "-t", "2");
		// The tree helper is given Newick text without the trailing semicolon.
		Network consensus = tree(result.replace(";", ""));
		// A null result means no vertex keeps a high out-degree, so the output tree is fully
		// resolved.
		assertEquals(null, consensus.getFirstVertexOfHighOutDegree());
		assertTrue(Arrays.toString(consensus.getClusters()).contains("{A,B}"), result);
		assertEquals("{A,B,C,D}", consensus.getRoot().getCluster().toString());
	}

	@Test
	void ambiguousClusterCountsTheSupportOfEveryLargerEntry() throws Exception {
		// "2 x {X,Y}" (support 1) is removed by threshold 2; "1 x {X,Y}" totals 2 and stays.
		try {
			assertEquals("(((X,Y),A),(B,X,Y));",
					commandLine("(((X,Y),A),((X,Y),B));\n(((X,Y),A),(X,(Y,B)));\n", "-t", "2", "-o", "s"));
		} finally {
			// Resets the static flag so the "-o s" run does not carry over into later tests.
			CLI.OUTPUT_SEMI_RESOLVED_TREES_ONLY = false;
		}
	}

	@Test
	void unplaceableClusterIsDroppedWithoutDebugMessages() throws Exception {
		// Three copies of {X,Y} cannot go into the one bucket of the core tree.
		ConsensusMethod.DEBUG_MODE = false;
		try {
			assertTrue(commandLine("((X,Y),(X,Y),(X,Y),A);\n((X,Y),(X,Y),(X,Y),A);\n", "-t", "1").endsWith(";"));
		} finally {
			// Restores the static default for the other tests.
			ConsensusMethod.DEBUG_MODE = true;
		}
	}

	@Test
	void everyAssignmentAndChildSelectionIsListed() {
		// Both buckets are {A}, so each cluster fits either one and both orderings are valid
		// assignments.
		ArrayList assignments = ConsensusMethod.assignToBucketAll(new Cluster[] { new Cluster("A,B"), new Cluster("A,C") },
				new Cluster[] { new Cluster("A"), new Cluster("A") });
		assertEquals("[[0, 1], [1, 0]]", Arrays.deepToString(assignments.toArray()));
		// Expects 24 results, the product 4 * 3 * 2.
		assertEquals(4 * 3 * 2, ConsensusMethod.getAllAssignmentsStart(2, 4).size());
	}

	@Test
	void consensusMultisetTakesTheLargestMajorityMultiplicity() {
		// X occurs 3, 3 and 1 times; at least 3 copies appear in two of the three trees, a
		// majority, so 3 is kept, while C appears in two trees.
		Hashtable<String, Integer> multiset = ConsensusMethod.determineConsensusMultiset(new Network[] {
				tree("((A,X),(B,X),(C,X))"), tree("((A,X),(B,X),(C,X))"), tree("((A,X),B)") });
		assertEquals(3, multiset.get("X"));
		assertEquals(1, multiset.get("C"));
		// X occurs 2, 1 and 1 times; only multiplicity 1 is reached by a majority of the trees.
		multiset = ConsensusMethod.determineConsensusMultiset(new Network[] { tree("((A,X),(B,X))"), tree("(A,X)"), tree("(B,X)") });
		assertEquals(1, multiset.get("X"));
	}

	@Test
	void srGraphYieldsAConsistentTreeOrNone() {
		// The first cluster holds C twice, and {C} is listed twice, so the network is not yet a
		// tree.
		Network network = csv("A,B,C,C,D", "A,B,C", "C,D", "C", "C");
		assertFalse(network.isTree());
		network.convertToSRG();
		// When a consistent tree exists, the network itself is returned.
		assertSame(network, network.getValidTree());
		network.removeFlaggedEdges();
		assertTrue(network.isTree() && network.isConsistant());
		assertEquals(5, network.getVertices().size());

		// {A,B,C} and {B,C,D} overlap without one containing the other, so no valid tree exists.
		Network clash = csv("A,B,C,D", "A,B,C", "B,C,D", "B,C");
		clash.convertToSRG();
		assertNull(clash.getValidTree());
	}

	@Test
	void highOutDegreeIsResolvedOnACopy() {
		Network star = tree("(A,B,C,D)");
		// Marks the star's root so that clone records the matching vertex of the copy as
		// Vertex.getVclone().
		Vertex.setVoriginal(star.getFirstVertexOfHighOutDegree());
		Network copy = star.clone();
		// Child index 2 (C) stays at the root while the other children move under a new vertex,
		// which adds the cluster {A,B,D}.
		Vertex.getVclone().pushOutChildren(new int[] { 2 });
		// Clusters must be recomputed before getClusters reflects the new vertex.
		copy.recomputeClusterCodes();
		assertEquals("[{A,B,C,D}, {A,B,D}]", Arrays.toString(copy.getClusters()));
		assertEquals("[{A,B,C,D}]", Arrays.toString(star.getClusters()));
		// The new vertex still has three children (A, B, D), so it is the next high out-degree
		// vertex.
		assertEquals(3, copy.getFirstVertexOfHighOutDegree().getOutDegree());
	}

	@Test
	void isomorphicTreesAreEqual() {
		Network a = tree("((A,B),C)"), b = tree("(C,(B,A))"), c = tree("((A,C),B)");
		// Each root needs its isomorphism code computed before equals can compare the trees.
		for (Network n : new Network[] { a, b, c })
			n.getRoot().computeIsomorphismCode();
		// Child order does not matter, but topology does.
		assertTrue(a.equals(b));
		assertFalse(a.equals(c));
	}

	@Test
	void mulTreeFoldsIntoANetwork() throws Exception {
		Network mulTree = tree("((A,B),(A,C))");
		assertTrue(mulTree.isMULTree());
		// The conversion returns a thread; join waits for it to finish.
		mulTree.runMulTreeToPhylogeneticNetwork(null).join();
		// The two A leaves become one leaf below a hybrid vertex: root, two inner vertices, A, B
		// and C give six vertices.
		assertEquals(1, mulTree.getHybridNumber());
		assertFalse(mulTree.isMULTree());
		assertEquals(6, mulTree.getVertices().size());
		// The Newick output still lists A once under each parent.
		assertEquals("((A,B),(A,C));", mulTree.toNewickString());
	}
}
