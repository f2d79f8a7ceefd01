package padre;

import java.util.Comparator;

/**
 * Compares the support of two clusters, highest support first.
 */
class ClusterSupportComparator implements Comparator<Cluster> {

    /**
     * Higher support first. Support 5 sorts before support 2.
     */
    public int compare(Cluster c1, Cluster c2) {
        return c2.getSupport() - c1.getSupport();
    }

}
