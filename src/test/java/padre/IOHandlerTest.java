/*
 * Tests IOHandler's file handling: it picks a parser from the file extension, saves a cluster set
 * that loads back to the same tree, and writes images. Each test writes its input into a temporary
 * folder and compares the clusters or Newick text that result.
 */
package padre;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IOHandlerTest {

	@TempDir
	Path dir;

	File write(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	String clusters(Network n) {
		return java.util.Arrays.toString(n.getClusters());
	}

	@Test
	void loadsEachFormatToItsTree() throws Exception {
		// Branch lengths are read as doubles and written back as "1.0" and "2.0".
		Network newick = IOHandler.loadNetwork(write("t.newick", "((A:1,B:2),(C,D),E);\n"), false);
		assertEquals("[{A,B,C,D,E}, {A,B}, {C,D}]", clusters(newick));
		assertEquals("((A:1.0,B:2.0),(C,D),E);", newick.toNewickString());
		// Each CSV line is one cluster; the largest, {A,B,C,D}, becomes the root.
		Network csv = IOHandler.loadNetwork(write("t.csv", "A,B\nA,B,C,D\nC,D\nA\nB\nC\nD\n"), false);
		assertEquals("((A,B),(C,D));", csv.toNewickString());
		// Each cluster-set line is an index, a size and space-separated taxa ending with a period.
		Network txt = IOHandler.loadNetwork(write("t.txt", "1\t3\tA B C.\n2\t2\tA B.\n3\t1\tA.\n4\t1\tB.\n5\t1\tC.\n"), false);
		assertEquals("((A,B),C);", txt.toNewickString());
		assertTrue(txt.isTree() && txt.isConsistant());
	}

	@Test
	void savedClusterSetLoadsBackToTheSameTree() throws Exception {
		Network tree = IOHandler.loadNetwork(write("t.tre", "(((A,B),C),(D,E));"), false);
		File set = dir.resolve("set.txt").toFile();
		// The .txt extension of the written file sends it back through the cluster-set parser.
		IOHandler.outputClusterSet(tree, set.getPath());
		Network loaded = IOHandler.loadNetwork(set, false);
		assertEquals(tree.toNewickString(), loaded.toNewickString());
		assertEquals(clusters(tree), clusters(loaded));
	}

	@Test
	void writesEachImageFormat() throws Exception {
		Network tree = IOHandler.loadNetwork(write("t.tre", "((A,B),C);"), false);
		// Each format must produce a file of more than 1000 bytes.
		for (String extension : new String[] { "png", "jpg", "eps" }) {
			File image = dir.resolve("t." + extension).toFile();
			IOHandler.outputToImage(tree, image.getPath(), extension);
			assertTrue(image.length() > 1000, extension);
		}
		// The raster formats must decode; the EPS file is checked for its header and at least one
		// drawn line.
		assertNotNull(javax.imageio.ImageIO.read(dir.resolve("t.png").toFile()));
		assertNotNull(javax.imageio.ImageIO.read(dir.resolve("t.jpg").toFile()));
		String eps = Files.readString(dir.resolve("t.eps"));
		assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0") && eps.contains("lineto"));
	}
}
