package padre;

import java.io.File;
import java.util.Hashtable;

/**
 * Enables computations from the command line directly (rather than from the GUI). For a
 * description please run without arguments.
 */
public class CLI {

    /** If true then use a graphical user interface. Otherwise simple output is produced. */
    public static boolean useGUI = true;

    private static String tree[];
    private static boolean option[];
    private static String fileName;

    /** Output all consensus trees computed. */
    public static final int ALL_TREES = 1;

    /** Output only the best consensus trees computed. */
    public static final int BEST_TREES = 2;

    /** Output one arbibtrarily chosen best tree. */
    public static final int ONE_TREE = 3;

    public static int output = ONE_TREE;

    /**
     * If true output only semi-resolved trees. This overrides all other output settings for the CLI
     * consensus method.
     */
    public static boolean OUTPUT_SEMI_RESOLVED_TREES_ONLY = false;

    /** Parse options at command line. */
    public static void main(String args[]) {

        // Cleared before anything else runs, so progress and option lookups go to stdout and the
        // option array rather than to Swing components.
        useGUI = false;
        // Indexed by the ClusterOptionsWindow constants 0 to 3 through getOption. Only index 2,
        // ADD_ALL_TRIVIAL_VERTICES, starts true.
        option = new boolean[] { false, false, true, false };

        System.out.println("Welcome to PADRE2 command line");

        Hashtable<String, String> options = IOHandler.processArguments(args);
        // If no args output usage.
        if (options.size() == 0) {
            System.out.println("PADRE 2.0");
            System.out
                    .println("usage: java -jar padre-cli.jar [-i file ...] [-t number] [-o abs] [-a a]");
            System.out
                    .println("-i The name of the input NEWICK text file for the consensus method.\nFor example, -i ``C:\\Program Files\\Padre\\dataset1.tre''.");
            System.out
                    .println("-t Threshold on the number of trees each cluster must be exhibited by.\nFor example, -t 2, would require that each cluster is exhibited by\n at least two input trees.");
            System.out
                    .println("-o Output type (Optional). By default one of the best trees is arbitrarily\nselected for output. -o a outputs all possible consensus trees.\n-o b outputs all best consensus trees i.e. those with minimal hybrid number.\n-o s outputs the collection of (possibly unresolved) MUL-trees found.");
            System.out
                    .println("-a Additional options (Optional). -a a Consider all clusters removed by the\nthreshold.");
            System.out.println("Please report bugs to <maintainer@mail.example>");
            System.exit(0);
        }

        // Threshold.
        int threshold = 1;
        if (options.get("-t") != null) {
            // A non-numeric value throws NumberFormatException and ends the run.
            threshold = Integer.parseInt(options.get("-t"));
            System.out.println("Using threshold " + threshold);
        }

        // Output type
        String outputString = options.get("-o");
        if (outputString != null) {
            // Only the first character counts, so "-o all" also selects ALL_TREES. Any other
            // letter leaves output at ONE_TREE.
            if (outputString.charAt(0) == 'a') {
                output = ALL_TREES;
            } else if (outputString.charAt(0) == 'b') {
                output = BEST_TREES;
            } else if (outputString.charAt(0) == 's') {
                OUTPUT_SEMI_RESOLVED_TREES_ONLY = true;
            }
        }

        // Consider clusters less than threshold.
        if (options.get("-a") != null && options.get("-a").equals("a"))
            ConsensusMethod.USE_CLUSTERS_LESS_THAN_THRESHOLD = true;

        // Input file.
        if (options.get("-i") != null) {
            fileName = options.get("-i");

            // tree is only assigned through setTreeStrings, so this load must have called it.
            // Otherwise the loop below throws NullPointerException.
            Padre.loadNetwork(new File(fileName), false);
            for (int i = 0; i < tree.length; i++)
                System.out.println(tree[i]);

            // Returns as soon as the consensus thread is started.
            ClusterOptionsWindow.startConsensus(tree, fileName, threshold);
        }
    }

    public static String getFileName() {
        return fileName;
    }

    public static void setFileName(String name) {
        fileName = name;
    }

    /**
     * Returns the value of the specified option.
     * 
     * @param opt
     *            The option to consider.
     * @return The value of the specified option.
     */
    public static boolean getOption(int opt) {
        // opt must be 0 to 3. Before main runs, option is null.
        return option[opt];
    }

    public static void setTreeStrings(String treeStrings[]) {
        tree = treeStrings;
    }

}
