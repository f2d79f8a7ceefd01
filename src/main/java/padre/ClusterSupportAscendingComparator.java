package padre;

import java.util.Comparator;

/**
 * Compares two clusters using their support as the key.
 */
class ClusterSupportAscendingComparator implements Comparator<Cluster>{

    public int compare(Cluster a, Cluster b) {
        
        // Lower support first, the opposite order to ClusterSupportComparator.
        return a.getSupport()-b.getSupport();

    }

}
