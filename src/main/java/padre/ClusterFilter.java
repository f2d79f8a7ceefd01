package padre;

/**
 * Filter to include just TXT files when selecting a cluster set file.
 */
class ClusterFilter extends MyFilter {

    /**
     * Handed to MyFilter, which decides which files match.
     */
    public static final String[] EXTENSION = {"txt"};

    public ClusterFilter() {
        super(EXTENSION);
    }

    public String getDescription() {
        return "Cluster set";
    }
}
