package padre;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stores a cluster. Each element can have multiplicity > 1. The vertex object represents the
 * cluster as a leaf set of a vertex in a tree.
 */
public class Cluster implements Comparable<Cluster>{

    /* number of input trees this is a *leaf set* of a cluster of. This is how many times the cluster
        has been discovered.
     */
    private int support = 1;

    /* The cluster that is stored.
     */
    private String element[];

    /* The cluster expressed as a leaf set of a vertex in a tree.
     */
    private Vertex vertex;

    /* Indices of the input trees that support, or possibly support, this cluster.
     */
    private ArrayList indicesOfSupportingTrees, indicesOfMaybeSupportingInputTrees;

    /*
     * Constructor to create a cluster from a hashtable with a list of the profile.
     */
    public Cluster(Hashtable<String, Integer> profile) {
        // Expands counts into repeated elements. For example, {a=2, b=1} becomes [a, a, b] before
        // sorting.
        ArrayList<String> clust = new ArrayList<String>();

        for (Enumeration<String> e = profile.keys(); e.hasMoreElements();) {

            String s = e.nextElement();
            int freq = profile.get(s);
            for (int i = 0; i < freq; i++)
                clust.add(s);
        }
        element = new String[clust.size()];
        for (int i = 0; i < clust.size(); i++)
            element[i] = clust.get(i);
        // Every constructor leaves element sorted. equals, toString comparison in isParentOf, and
        // the merge walk in subtract all depend on that order.
        Arrays.sort(element);
    }

    /** Blank constructor */
    public Cluster() {
        element = new String[0];
    }

    public Cluster(String st) {
        // Splits on commas only, with no trimming. "3,1,2" becomes {1,2,3}, and " 2" keeps its
        // space.
        this(st.split(","));
    }

    public Cluster(String[] s) {
        // Sorts the caller's array in place and keeps it as element, so later changes by the
        // caller show through.
        Arrays.sort(s);
        element = s;
    }

    /* The boolean value is just so I know that the string will be in the form of a MUL-tree file.
     */
    public Cluster(String s, boolean mulTree) {
        // This is an MUL tree file so parse as so
        String t[] = s.split("\t");
        // Elements are the space-separated words of the third tab-separated field. The trailing
        // character of the last word is then dropped, so "x\ty\tb a c." gives {a,b,c}.
        element = t[2].split(" ");
        // Chop last character.
        String last = element[element.length - 1];
        element[element.length - 1] = last.substring(0, last.length() - 1);
        Arrays.sort(element);
    }

    public Cluster clone() {
        // Shares this element array. Support, vertex and tree indices are not carried over;
        // support starts again at 1.
        return new Cluster(element);
    }

    /**
     * Cluster implments Comparable and so has this method. Clusters are compared by size.
     *
     * @param s The cluster to compare with so we sort in reverse order.
     * @return The size of s minus the size of this cluster.
     */
    public int compareTo(Cluster s) {
        // Larger clusters sort first. For example, a size-5 cluster comes before a size-2 cluster.
        return s.getSize() - element.length;
    }

    public boolean intersects(Cluster t) {
        String[] st = t.getElements();
        for (String s : st)
            if (contains(s))
                return true;
        return false;
    }

    /**
     * Case-insensitive. equals, isParentOf and subtract compare case-sensitively.
     */
    public boolean contains(String s) {
        for (String st : element)
            if (st.equalsIgnoreCase(s))
                return true;
        return false;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections and hash tables still use
     * identity. The element-by-element check relies on both arrays being sorted.
     */
    public boolean equals(Cluster c) {
        String[] st = c.getElements();
        if (element.length != st.length)
            return false;
        for (int i = 0; i < element.length; i++)
            if (!element[i].equals(st[i]))
                return false;
        return true;
    }

    public String[] getElements() {
        return element;
    }

    /**
     * Returns a Cluster consisting of elements that only appear once in this Cluster.
     *
     * @return A cluster of elements with frequency one.
     */
    public Cluster getElementsWithMultiplicityOne() {
        // {a,a,b,c} gives {b,c}.
        Hashtable<String, Integer> t = toFrequencyTable();
        Enumeration<String> e = t.keys();
        ArrayList<String> st = new ArrayList<String>();
        while (e.hasMoreElements()) {
            String s = e.nextElement();
            if (t.get(s) == 1)
                st.add(s);
        }
        String[] a = new String[st.size()];
        for (int i = 0; i < a.length; i++)
            a[i] = st.get(i);
        return new Cluster(a);
    }

    public int getSize() {
        return element.length;
    }

    public int getSupport() {
        return support;
    }

    /**
     * Returns the union of this cluster with the given cluster, that is, the multiset union.
     *
     * @param c The cluster to add toy this.
     * @return The multiset union of this cluster and c.
     */
    public Cluster getUnionWith(Cluster c) {
        // Multiplicities add, so {a,b} with {a,c} gives {a,a,b,c}.
        String st[] = new String[element.length + c.getSize()];
        for (int i = 0; i < element.length; i++)
            st[i] = element[i];
        String add[] = c.getElements();
        for (int i = 0; i < add.length; i++)
            st[i + element.length] = add[i];
        return new Cluster(st);
    }

    /**
     * Increases the amount of times this cluster has been computed by one.
     */
    public void incrementSupport() {
        support++;
    }

    /**
     * Returns true if c2 is a (multi)subset of c1.
     *
     * @param c1 The parent cluster.
     * @param c2 The potential child cluster.
     * @return True if and only if c2 is a subset of c1.
     */
    public static boolean isParentOf(Cluster c1, Cluster c2) {
        return isParentOf(c1, c2, false);
    }

    /**
     * Returns true if c2 is a subset of c1 or if they are identical clusters and if boolean is
     * true, false otherwise.
     *
     * @param c1       The potential parent.
     * @param c2       The possibly child.
     * @param sameSafe If true then identical clusters can be considered as the parent and child. If
     *                 false then c2.toString().equals(c1.toString()) returns false.
     * @return True iff they are identical and and boolean is true or if c2 is a subset of c1.
     */
    public static boolean isParentOf(Cluster c1, Cluster c2, boolean sameSafe) {
        // Since elements are sorted, equal strings mean identical multisets.
        if (!sameSafe && c1.toString().equals(c2.toString()))
            return false;

        Hashtable<String, Integer> tab1 = c1.toFrequencyTable();
        Hashtable<String, Integer> tab2 = c2.toFrequencyTable();
        // Check elements in tab1
        for (Enumeration<String> e = tab1.keys(); e.hasMoreElements();) {
            String s = e.nextElement();
            Integer i = tab2.get(s);
            // Fails if c2 has more copies of an element than c1. The loop below then rejects
            // elements of c2 that are absent from c1. {a,a,b} is a parent of {a,b} but not of
            // {a,a,a}.
            if (i != null && i > tab1.get(s)) {
                return false;
            }
        }
        // Check every element of tab2 is in tab1.
        for (Enumeration<String> e = tab2.keys(); e.hasMoreElements();)
            if (tab1.get(e.nextElement()) == null)
                return false;
        return true;
    }

    /**
     * Returns true if this cluster is the parent of the input cluster.
     *
     * @param c The possible child.
     * @return True if and only if the input cluster is a child of this cluster.
     */
    public boolean isParentOf(Cluster c) {
        return isParentOf(this, c);
    }

    /**
     * Returns true if this cluster is the child of the input cluster.
     *
     * @param c The possible parent.
     * @return True if and only if the input cluster is a parent of this cluster.
     */
    public boolean isChildOf(Cluster c) {
        return isParentOf(c, this);
    }

    /**
     * Writes to the StringBuilder st strings to inform the user which input trees support this
     * cluster.
     *
     * @param st The StringBuilder to append the text to.
     */
    @SuppressWarnings("unchecked")
    public void printSummaryOfSupportingTrees(StringBuilder st) {
        st.append("\n\nSupporting input trees:-\n");
        // Throws NullPointerException unless setIndicesOfSupportingTrees was called first. Indices
        // are stored zero-based and printed one-based.
        for (int i = 0; i < indicesOfSupportingTrees.size(); i++) {
            st.append("Tree " + (((Integer) indicesOfSupportingTrees.get(i)) + 1));
            st.append('\n');
        }
        st.append("\nPOSSIBLY Supporting input trees:-\n");
        for (int i = 0; i < indicesOfMaybeSupportingInputTrees.size(); i++) {
            st.append("Tree " + (((Integer) indicesOfMaybeSupportingInputTrees.get(i)) + 1));
            st.append('\n');
        }
    }

    /**
     * Lowers the multiplicity of each element of this cluster to at most its multiplicity in the
     * given cluster. The returned cluster keeps the vertex of this cluster.
     */
    public Cluster reduce(Cluster c) {

        Hashtable<String, Integer> hash = this.toFrequencyTable();
        Hashtable<String, Integer> otherHash = c.toFrequencyTable();

        // Replacing a value for an existing key does not add keys during the enumeration. Elements
        // absent from c keep their count, so {a,a,a,b} reduced by {a} gives {a,b}.
        for (Enumeration<String> enu = hash.keys(); enu.hasMoreElements();) {
            String s = enu.nextElement();
            if (otherHash.get(s) != null) {
                int freq = hash.get(s);
                int otherFreq = otherHash.get(s);
                if (freq > otherFreq)
                    hash.put(s, otherHash.get(s));
            }
        }

        // The new cluster starts with support 1 and no tree indices.
        Cluster red = new Cluster(hash);
        red.setVertex(vertex);
        return red;
    }

    /**
     * Returns true once setIndicesOfSupportingTrees has been called, after a consensus.
     */
    boolean hasSupportingTrees() {
        return indicesOfSupportingTrees != null;
    }

    @SuppressWarnings("unchecked")
    public void setIndicesOfSupportingTrees(ArrayList a, ArrayList b) {
        indicesOfSupportingTrees = a;
        indicesOfMaybeSupportingInputTrees = b;
    }

    public Vertex getVertex() {
        return vertex;
    }

    public void setVertex(Vertex vertex) {
        this.vertex = vertex;
    }

    /**
     * Removes the other cluster from this cluster. The second input cluster must be a child of this
     * cluster.
     *
     * @param other The cluster to remove.
     * @return This cluster with the input cluster removed.
     */
    public Cluster subtract(Cluster other) {
        return subtract(this, other);
    }

    /**
     * Removes c2 from c1. c2 must be a child of c1.
     *
     * @param c1 The cluster to remove from.
     * @param c2 The cluster to remove.
     * @return c1 with c2 removed, or null if c2 is not a child of c1.
     */
    public static Cluster subtract(Cluster c1, Cluster c2) {
        // Identical clusters are not treated as parent and child here, so subtracting a cluster
        // from an equal one returns null.
        if (!c2.isChildOf(c1)) {
            System.err.println("Other clsuter is not a child");
            System.err.println(c1.toString() + " not a child of " + c2.toString());
            return null;
        }

        ArrayList<String> subtraction = new ArrayList<String>();
        String st1[] = c1.getElements();
        String st2[] = c2.getElements();

        // A merge over two sorted arrays. Each element of c2 consumes the next equal element of
        // c1, and unmatched c1 elements are kept. {a,a,b,c} minus {a,c} gives {a,b}.
        int counter = 0;
        for (int i = 0; i < st2.length; i++) {
            while (counter < st1.length) {
                if (st1[counter].equals(st2[i])) {
                    counter++;
                    break;
                }
                subtraction.add(st1[counter]);
                counter++;
            }
        }

        // Keep the elements after the last matched one.
        while (counter < st1.length) {
            subtraction.add(st1[counter]);
            counter++;
        }

        String st[] = new String[subtraction.size()];
        for (int i = 0; i < st.length; i++)
            st[i] = subtraction.get(i);
        return new Cluster(st);
    }

    /**
     * Returns a string representation of the cluster delineated by braces. For example, 12,15,17
     * would be returned as the string "{12,15,17}"
     *
     * @return A string representation of the cluster surrounded by braces.
     */
    public String toString() {
        return toString(true);
    }

    /**
     * Returns a string representation of the cluster. If braces is true then surrounds with braces.
     * For example, 12,15,17 would be returned as the string "{12,15,17}" when braces == true, when
     * braces==false then it returns 12,15,17.
     *
     * @return A string representation of the cluster surrounded by braces.
     */
    public String toString(boolean braces) {
        StringBuilder s = new StringBuilder();
        if (braces)
            s.append('{');
        for (int i = 0; i < element.length; i++) {
            s.append(element[i]);
            if (i != element.length - 1)
                s.append(',');
        }
        if (braces)
            s.append('}');
        return s.toString();
    }

    /**
     * Creates a frequency hashtable. The value of the hashtable is an Integer while the key is a
     * String.
     *
     * @return A hashtable of frequency of this String.
     */
    public Hashtable<String, Integer> toFrequencyTable() {
        Hashtable<String, Integer> hash = new Hashtable<String, Integer>();
        for (String s : element) {
            Integer i = hash.get(s);
            if (i == null)
                hash.put(s, new Integer(1));
            else
                hash.put(s, new Integer(i + 1));
        }
        return hash;
    }

    /**
     * Creates an mString from a Cluster.
     *
     * @return A String representation of a multiset.
     */
    public String toMString() {

        StringBuilder s = new StringBuilder("{");
        Hashtable<String, Integer> hash = toFrequencyTable();
        Object[] set = hash.keySet().toArray();

        for (int i = 0; i < set.length; i++) {
            // Entries follow Hashtable key order, not sorted order. For example, {a,a,b} can print
            // as "{1xb,2xa}".
            s.append(hash.get(set[i]) + "x" + set[i]);
            if (i != set.length - 1)
                s.append(',');
        }
        s.append('}');
        return s.toString();

    }

}
