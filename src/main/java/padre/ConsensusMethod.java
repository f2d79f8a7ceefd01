/*
 * Builds consensus trees from several input trees whose leaves may repeat taxa. It agrees a
 * consensus multiset of taxa and restricts every tree's clusters to it. It then splits the
 * clusters into core clusters, which touch a taxon of multiplicity one, and ambiguous ones, and
 * greedily builds a backbone tree from supported, compatible core clusters. Ambiguous clusters are
 * placed under backbone vertices by exhaustive bucket assignment, and the trees from this are
 * optionally resolved, deduplicated, given hybrid numbers and sorted. All results live in static
 * fields, so performConsensus must run before showResolvedTree, and each run replaces the previous
 * results.
 */
package padre;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * Tree-based consensus method for phylogenetic networks and trees.
 */
public abstract class ConsensusMethod {
    
    /**
     * Each entry is an int array whose position p holds the bucket (an index into the core tree's
     * cluster labels) of the p-th placed ambiguous cluster copy. It starts as one empty array and
     * is replaced each time a new ambiguous cluster fits.
     */
    private static ArrayList solutions;
    /**
     * srTrees holds the trees built from the solutions and is consumed by resolveTrees; rTrees
     * holds the output trees, indexed in step with hybridNumber and networks.
     */
    private static ArrayList<Network> srTrees,rTrees;
    /**
     * Filled by computeNetworkAndCountInteractionVertices, one computed network per entry of
     * rTrees. Parameters named networks in this class shadow this field.
     */
    private static ArrayList<Network> networks;
    /**
     * hybridNumber[i] belongs to rTrees.get(i); sortResolvedTrees reorders both together.
     */
    private static int[] hybridNumber;
    /**
     * One row per input tree, holding its clusters after restriction to the consensus multiset;
     * kept after the run so computeIndiciesOfSupportingTrees can count support for the shown tree.
     */
    private static Cluster[][] clusters;
    /**
     * Set by determineConsensusMultiset: true for a tree whose root cluster, reduced to the
     * consensus multiset, differs from it.
     */
    private static boolean inputTreeIsIncomplete[];
    /**
     * Gates printMsg, so it switches all diagnostic output; a few prints also test it directly.
     */
    public static boolean DEBUG_MODE=true;
    
    
    /**
     * When set, core clusters whose support is below the threshold are treated as ambiguous
     * clusters instead of being discarded, and ambiguous clusters are not removed by the threshold.
     */
    public static boolean USE_CLUSTERS_LESS_THAN_THRESHOLD=false;
    
    /**
     * Runs every stage and leaves the results in the static fields; threshold is compared with
     * each cluster's support, and the progress bar moves from 0 to 100 as stages finish.
     */
    public static void performConsensus(Network[] networks, int threshold){
        ClusterOptionsWindow.setProgressValue(0);
        // The multiset must come first: it also fills inputTreeIsIncomplete, and the restriction
        // below depends on it.
        Hashtable<String,Integer> consensusMultiset=determineConsensusMultiset(networks);
        clusters=getClustersFromTrees(networks);
        // Restriction also writes the reduced clusters onto the input trees' vertices, so the
        // input networks are altered by this call.
        clusters=ensureClustersOnMultiset(clusters,consensusMultiset);
        
        // A cluster sharing any taxon of X1, the taxa with multiplicity one, counts as core; every
        // other cluster is ambiguous.
        Cluster X1=(new Cluster(consensusMultiset)).getElementsWithMultiplicityOne();
        printMsg("X1:"+X1);
        
        ArrayList coreClusters=new ArrayList();
        // ambClusters and ambClusterFrequencies are parallel lists: entry l pairs a cluster with
        // how many copies of it one tree held.
        ArrayList ambClusters=new ArrayList();
        ArrayList ambClusterFrequencies=new ArrayList();
        
        for(int i=0;i<clusters.length;i++){
            ArrayList currentTreeCoreClusters=new ArrayList();
            ArrayList currentTreeCoreCounts=new ArrayList();
            for(int clusterNumber=0;clusterNumber<clusters[i].length;clusterNumber++){
                if(clusters[i][clusterNumber].intersects(X1)){
                    //Its a core cluster
                    int k=-1;
                    // Linear search by equals, so coreClusters holds one entry per distinct
                    // cluster, and the first object seen carries the support.
                    for(int l=0;l<coreClusters.size();l++)if(((Cluster)coreClusters.get(l)).equals(clusters[i][clusterNumber]))k=l;
                    if(k==-1)
                        coreClusters.add(clusters[i][clusterNumber]);                    
                    else{
                        //If its already there, make sure the support of the tree doesnt
                        //contain another cluster that is equal to clusters[i][clusterNumber]
                        boolean ok=false;
                        // A cluster already in coreClusters gains support only if this tree holds
                        // no second equal cluster; a tree listing A twice therefore adds nothing
                        // to an A seen in an earlier tree.
                        for(int j=0;j<clusters[i].length;j++)if(clusterNumber!=j){
                            if(clusters[i][j].equals(clusters[i][clusterNumber]))ok=true;
                        }
                        if(!ok)
                            ((Cluster)coreClusters.get(k)).incrementSupport();
                    }
                }else{
                    //Its an ambigous cluster
                    //It is called an 'ambigous cluster' because we are trying to decide
                    //where it will fit into the core clusters
                    int k=-1;
                    // Despite its name, currentTreeCoreClusters gathers this tree's ambiguous
                    // clusters, and currentTreeCoreCounts counts equal copies; e.g. A, B, A gives
                    // A with 2 and B with 1.
                    for(int l=0;l<currentTreeCoreClusters.size();l++)if(((Cluster)currentTreeCoreClusters.get(l)).equals(clusters[i][clusterNumber]))k=l;
                    if(k==-1){
                        currentTreeCoreClusters.add(clusters[i][clusterNumber]);
                        currentTreeCoreCounts.add(new Integer(1));
                    }else{
                        currentTreeCoreCounts.set(k,new Integer(((Integer)currentTreeCoreCounts.get(k)).intValue()+1));
                    }
                }
            }
            
            ClusterOptionsWindow.addMessage("Core clusters in tree "+i);
            for(int k=0;k<currentTreeCoreClusters.size();k++){
                ClusterOptionsWindow.addMessage(currentTreeCoreCounts.get(k)+" x "+currentTreeCoreClusters.get(k));
                boolean anyEqual=false;
                // An entry matches only if both the cluster and its in-tree count match, so a tree
                // with two copies of A and a tree with one copy make separate entries; a match
                // raises that entry's support instead of adding one.
                for(int l=0;l<ambClusters.size();l++){
                    if(((Cluster)ambClusters.get(l)).equals((Cluster)currentTreeCoreClusters.get(k))
                    && ((Integer)ambClusterFrequencies.get(l)).equals(currentTreeCoreCounts.get(k))){
                        anyEqual=true;
                        ((Cluster)ambClusters.get(l)).incrementSupport();
                    }
                }
                if(!anyEqual){
                    ambClusters.add(currentTreeCoreClusters.get(k));
                    ambClusterFrequencies.add(currentTreeCoreCounts.get(k));
                }
            }
        }
        ClusterOptionsWindow.setProgressValue(5);
        
        printMsg("\nFrequency of ambiguous clusters:-");
        for(int i=0;i<ambClusters.size();i++)
            printMsg(ambClusterFrequencies.get(i)+" x "+ambClusters.get(i)+":"+((Cluster)ambClusters.get(i)).getSupport());
        printMsg("Number of core clusers (before threshold):"+coreClusters.size());        
        
        // Removing at i and stepping i back keeps the entry shifted into slot i from being
        // skipped.
        for(int i=0;i<coreClusters.size();i++){
            if(((Cluster)coreClusters.get(i)).getSupport()<threshold){
                ClusterOptionsWindow.addMessage("Removing core cluster less then threshold:"+coreClusters.get(i)+". Frequency="+((Cluster)coreClusters.get(i)).getSupport());
                // With the flag set, an under-supported core cluster moves to the ambiguous lists
                // with count 1 and keeps its support.
                if(USE_CLUSTERS_LESS_THAN_THRESHOLD){
                    ambClusters.add(coreClusters.remove(i));
                    ambClusterFrequencies.add(new Integer(1));
                }else{
                    coreClusters.remove(i);
                }
                i--;
            }
        }                
        printMsg("Number of core clusers (after threshold):"+coreClusters.size());      

        // Each ambiguous entry is judged by the summed support of entries with the same cluster
        // and an equal or higher count, so a tree holding more copies also backs a lower count;
        // e.g. (A, count 1, support 2) and (A, count 2, support 1) with threshold 3 give 3 for the
        // first, kept, and 1 for the second, removed.
        if(!USE_CLUSTERS_LESS_THAN_THRESHOLD)
        {
            // Sums are taken over the entries as they were before any is removed.
            ArrayList allAmbClusters=new ArrayList(ambClusters),allAmbClusterFrequencies=new ArrayList(ambClusterFrequencies);
            for(int j=0;j<ambClusters.size();j++){
                int count=0;
                for(int k=0;k<allAmbClusters.size();k++)if(((Cluster)allAmbClusters.get(k)).equals((Cluster)ambClusters.get(j)) && ((Integer)allAmbClusterFrequencies.get(k)).intValue()>=((Integer)ambClusterFrequencies.get(j)).intValue())count+=((Cluster)allAmbClusters.get(k)).getSupport();
                if(count<threshold){
                    ClusterOptionsWindow.addMessage("Removing ambiguous cluster less then threshold:"+ambClusterFrequencies.get(j)+" x "+ambClusters.get(j)+". Frequency="+count);
                    ambClusters.remove(j);
                    ambClusterFrequencies.remove(j);
                    j--;
                }
            }
        }

        if(DEBUG_MODE){
            printMsg("The number of core clusters is :"+coreClusters.size());
            printMsg("The number of ambiguous clusters is :"+ambClusters.size());
        }

        // The order comes from ClusterSupportComparator, and the greedy pass below accepts
        // clusters in that order, so earlier ones win any conflict.
        Cluster[] orderedCoreClusters=(Cluster[])coreClusters.toArray(new Cluster[0]);
        Arrays.sort(orderedCoreClusters,new ClusterSupportComparator());
        

        ClusterOptionsWindow.setProgressValue(10);
        boolean useCoreCluster[]=new boolean[orderedCoreClusters.length];

        // nClusters is the number accepted so far plus one slot for the candidate, which sizes
        // usedSoFar.
        int nClusters=1;//Includes the candidate cluster

        // Each candidate is tried together with every cluster already accepted and is kept only if
        // the built network is a consistent tree; e.g. with A and B accepted, C is tried as
        // {A,B,C} and dropped if that fails.
        for(int i=0;i<orderedCoreClusters.length;i++){
            Cluster usedSoFar[]=new Cluster[nClusters];
            int c=0;
            // Copying in index order keeps usedSoFar in the sorted order.
            for(int j=0;j<useCoreCluster.length;j++)
                if(useCoreCluster[j] || j==i)
                    usedSoFar[c++]=orderedCoreClusters[j];
            
            Network candidateTree=IOHandler.buildNetworkFromCSV(usedSoFar);
            ClusterOptionsWindow.addMessage(candidateTree.isTree()+","+candidateTree.isConsistant());
            if(candidateTree.isTree() && candidateTree.isConsistant()){
                useCoreCluster[i]=true;
                nClusters++;
            }
        }
        // nClusters - 1 equals the number of accepted clusters, so this array is filled exactly.
        Cluster coreClusterArray[]=new Cluster[nClusters-1];
        int nCompatibleCoreClusters=0;
        for(int i=0;i<useCoreCluster.length;i++){
            if(useCoreCluster[i]){
                coreClusterArray[nCompatibleCoreClusters++]=orderedCoreClusters[i];
                ClusterOptionsWindow.addMessage("Using core cluster:"+orderedCoreClusters[i]+". Support:"+orderedCoreClusters[i].getSupport());
            }else{
                ClusterOptionsWindow.addMessage("NOT using core cluster:"+orderedCoreClusters[i]+". Support:"+orderedCoreClusters[i].getSupport());
            }
        }

        Network coreTree=IOHandler.buildNetworkFromCSV(coreClusterArray);
        coreTree.switchEdgeStyle(false);
        ClusterOptionsWindow.addMessage(Boolean.toString(coreTree.isTree()));
        // These labels are the buckets for placing ambiguous clusters; every solution entry is an
        // index into this array.
        Cluster originalClusterOrder[]=coreTree.getClusterLabels();
        if(DEBUG_MODE)
            printMsg("The number of compatible core clusters is :"+nCompatibleCoreClusters);
        ClusterOptionsWindow.setProgressValue(15);

        // BACKBONE_ONLY skips ambiguous clusters and resolution, and the core tree alone becomes
        // the output.
        if(!ClusterOptionsWindow.getCheckBoxValue(ClusterOptionsWindow.BACKBONE_ONLY)){
            // lastUsedConfig lists every placed ambiguous cluster copy in placement order; its
            // positions line up with the positions of each int array in solutions.
            ArrayList lastUsedConfig=new ArrayList();
            solutions=new ArrayList();
            solutions.add(new int[0]);
            Object lastUsedAmbiguousCluster=null;
            Object lastAmbiguousClusterCountUsed=null;

            for(int i=0;i<ambClusters.size();i++){
                if(DEBUG_MODE){
                    printMsg("NC"+i+": "+ambClusterFrequencies.get(i)+" x "+ambClusters.get(i)+":"+((Cluster)ambClusters.get(i)).getSupport());
	        }
            }     

            // nStart is the initial entry count and the denominator of the 15-to-40 progress band.
            int nStart=ambClusters.size();            
            // Each pass removes the chosen entry whether or not it fits, so the loop runs at most
            // nStart times.
            while(!ambClusters.isEmpty()){                    

                // Picks the entry with the highest support, the earliest one on ties, since the
                // test is strictly greater.
                int nMaxSoFar=0;
                int mClusterNumber=-1;
                for(int i=0;i<ambClusters.size();i++)
                    if(((Cluster)ambClusters.get(i)).getSupport()>nMaxSoFar){
                        nMaxSoFar=((Cluster)ambClusters.get(i)).getSupport();
                        mClusterNumber=i;
                    }
                if(DEBUG_MODE)	    
                    printMsg(ambClusterFrequencies.get(mClusterNumber)+" x "+ambClusters.get(mClusterNumber)+":"+((Cluster)ambClusters.get(mClusterNumber)).getSupport());

                //Try adding this new clusterNumber to the system...
                Cluster trialConfig[]=new Cluster[lastUsedConfig.size()+((Integer)ambClusterFrequencies.get(mClusterNumber)).intValue()];
                // trialConfig is lastUsedConfig followed by the chosen count of copies, so the
                // earlier placements are searched again together with the new copies, not kept
                // fixed.
                for(int i=0;i<lastUsedConfig.size();i++)
                    trialConfig[i]=(Cluster)lastUsedConfig.get(i);
                for(int i=0;i<((Integer)ambClusterFrequencies.get(mClusterNumber)).intValue();i++)
                    trialConfig[lastUsedConfig.size()+i]=(Cluster)ambClusters.get(mClusterNumber);
                // All valid assignments are enumerated; with b buckets and n items up to b to the
                // power n are tried, e.g. 81 for 3 buckets and 4 items, less what pruning cuts.
                ArrayList possibleSolutions=assignToBucketAll(originalClusterOrder,trialConfig);

                // Only prints each solution's items grouped by bucket.
                for(int kk=0;kk<possibleSolutions.size();kk++){
                    int[] currentSolutionKK=(int[])possibleSolutions.get(kk);
                    for(int bucket=0;bucket<originalClusterOrder.length;bucket++){
                        for(int i=0;i<currentSolutionKK.length;i++){
                            if(currentSolutionKK[i]==bucket){
                                if(DEBUG_MODE)printMsg("\t\r"+trialConfig[i]);
                            }
                        }
                    }
                }

                // On success the new solutions replace the old ones; on failure solutions and
                // lastUsedConfig stay as they were.
                if(possibleSolutions.size()>0){
                    solutions=possibleSolutions;
                    for(int i=0;i<((Integer)ambClusterFrequencies.get(mClusterNumber)).intValue();i++){
                        lastUsedConfig.add(ambClusters.get(mClusterNumber));
                    }
                    lastUsedAmbiguousCluster=ambClusters.remove(mClusterNumber);
                    lastAmbiguousClusterCountUsed=ambClusterFrequencies.remove(mClusterNumber);
                    // Other entries for the same cluster lose the copies just placed; e.g. after
                    // placing A twice, an entry (A,3) becomes (A,1) and an entry (A,2) or (A,1) is
                    // dropped.
                    for(int j=0;j<ambClusters.size();j++){
                        if(((Cluster)ambClusters.get(j)).equals((Cluster)lastUsedAmbiguousCluster)){
                            int k=((Integer)ambClusterFrequencies.get(j)).intValue()-((Integer)lastAmbiguousClusterCountUsed).intValue();
                            if(k<=0){                            
                                ambClusters.remove(j);
                                ambClusterFrequencies.remove(j);
                                j--;
                            }else{
                                ambClusterFrequencies.set(j,new Integer(k));
                            }
                        }
                    }
                }else{
                    // Diagnostic only: it lists placed clusters of equal support, and nothing is
                    // swapped out.
                    for(int i=0;i<lastUsedConfig.size();i++){
                        if(((Cluster)lastUsedConfig.get(i)).getSupport()==((Cluster)ambClusters.get(mClusterNumber)).getSupport()){
                            if(DEBUG_MODE)printMsg("May be able to fit this cluster if we remove a cluster with the same support:"+lastUsedConfig.get(i));
                        }
                    }
                    // The entry is removed whatever DEBUG_MODE is; printMsg only decides the output.
                    printMsg("Could not fit in cluster: "+ambClusterFrequencies.remove(mClusterNumber)+" x "+ambClusters.remove(mClusterNumber));                
                }                
                if(DEBUG_MODE)printMsg("Number of ambiguous clusters left:"+ambClusters.size());
                // The loop only runs with entries present, so nStart is not zero here.
                ClusterOptionsWindow.setProgressValue(15+25*(nStart-ambClusters.size())/nStart);               
            }

            //Now we have a set of trees (with ambiguous clusters included)
            srTrees=new ArrayList();   
            if(DEBUG_MODE)
                printMsg("Number of solutions:"+solutions.size());


            // Each solution is grafted onto its own clone of the core tree.
            for(int kk=0;kk<solutions.size();kk++){

                Network treeCopy=coreTree.clone();
                int[] currentSolutionKK=(int[])solutions.get(kk);

                ArrayList vertices=treeCopy.getVertices();

                ArrayList vertClusters=new ArrayList();
                int[] storeClusterSlotNumber=new int[originalClusterOrder.length];

                for(int i=0;i<vertices.size();i++)
                    vertClusters.add(i,((Vertex)vertices.get(i)).getClusterLabel());

                // Maps each bucket to the clone's vertex with an equal label. Clearing a matched
                // entry makes two equal labels map to two different vertices, and setting j past
                // the end stops the search at the first match.
                for(int i=0; i<originalClusterOrder.length;i++){
                    for(int j=0;j<vertClusters.size();j++){
                        if(vertClusters.get(j)!=null && ((Cluster)vertClusters.get(j)).equals(originalClusterOrder[i])){
                            storeClusterSlotNumber[i]=j;
                            vertClusters.set(j,null);
                            j=vertClusters.size()+1;                            
                        }
                    }
                }

                // Gathers the placed clusters assigned to this bucket, by their position in
                // lastUsedConfig.
                for(int bucket=0;bucket<originalClusterOrder.length;bucket++){
                    ArrayList bucketItems=new ArrayList();
                    for(int i=0;i<currentSolutionKK.length;i++)
                        if(currentSolutionKK[i]==bucket)bucketItems.add(lastUsedConfig.get(i));

                    // The last slot is kept for the union of the bucket's items, which becomes the
                    // top cluster of the grafted subtree.
                    Cluster fullCluster[]=new Cluster[bucketItems.size()+1];
                    Cluster union=new Cluster("FF");

                    for(int i=0;i<bucketItems.size();i++){
                        fullCluster[i]=(Cluster)bucketItems.get(i);
                        union=union.getUnionWith(fullCluster[i]);//The union of all elements in this section
                    }

                    // A length of one means no item went to this bucket, so nothing is grafted
                    // there.
                    if(fullCluster.length>1){//If there are related objects...

                        fullCluster[fullCluster.length-1]=union;//Force a cluster containing all
                        Network interactionTree=null;

                        //Now compute the best tree for the cluster:
                        if(!IOHandler.buildNetworkFromCSV(fullCluster).isTree()){

                            Network srg = IOHandler.buildNetworkFromCSV(fullCluster);
                            srg.convertToArray();                                                       
                            if(DEBUG_MODE)printMsg("This is NOT a tree "+originalClusterOrder[bucket]);
                            srg.convertToSRG();
                            interactionTree=srg.getValidTree();
                            interactionTree.removeFlaggedEdges();                                                            
                        }else{
                            interactionTree=IOHandler.buildNetworkFromCSV(fullCluster);
                        } 

                        // Only the root's children are attached, so the union cluster adds no
                        // vertex under the bucket vertex.
                        for(int j=0;j<interactionTree.getRoot().getOutDegree();j++){                            
                            ((Vertex)vertices.get(storeClusterSlotNumber[bucket])).addChild(interactionTree.getRoot().getChildVertexAt(j));                            
                        }
                    }                    
                }
                srTrees.add(treeCopy);
            }
            
            ClusterOptionsWindow.setProgressValue(45);
            
            

            // Trivial clusters are added before resolution, so resolveTrees works on trees that
            // already hold them.
            if(ClusterOptionsWindow.getCheckBoxValue(ClusterOptionsWindow.ADD_ALL_TRIVIAL_VERTICES)){
                addAllTrivialClustersToSRTrees();
            }

            // Both branches fill rTrees: either the grafted trees are output as they are, or each
            // is fully resolved.
            if(ClusterOptionsWindow.getCheckBoxValue(ClusterOptionsWindow.SEMI_RESOLVED_TREES_ONLY) || CLI.OUTPUT_SEMI_RESOLVED_TREES_ONLY){
                useSemiResolvedTrees();
            }else{
                resolveTrees();
            }

            ClusterOptionsWindow.setProgressValue(95);
            // Duplicates go before hybrid numbers are computed, and sorting needs the hybridNumber
            // array, so this order matters.
            removeIdenticalResolvedTrees();
            computeNetworkAndCountInteractionVertices();
            sortResolvedTrees();
        }else{
            // Backbone path: the core tree is output without deduplication or sorting.
            rTrees=new ArrayList();
            rTrees.add(coreTree);
            if(ClusterOptionsWindow.getCheckBoxValue(ClusterOptionsWindow.ADD_ALL_TRIVIAL_VERTICES)){
               addAllTrivialClustersToRTrees();
            }
            computeNetworkAndCountInteractionVertices();
        }

        // Labels follow the current order of rTrees, so entry j names rTrees.get(j).
        Object[] cTrees=new Object[rTrees.size()];
        for(int j=0;j<cTrees.length;j++)
            cTrees[j]="Tree "+(j+1)+". Hybrid Number="+hybridNumber[j];

        if (CLI.useGUI)
            ClusterOptionsWindow.updateConsensusTreeList(cTrees);

        ClusterOptionsWindow.setProgressValue(100);
        // In the full path, tree 0 has the lowest hybrid number after sorting.
        showResolvedTree(0);     
    }
    
    
    /**
     * Prints the message to standard output when DEBUG_MODE is set.
     */
    private static void printMsg(String m){
        if(DEBUG_MODE){
            System.out.println(m);
        }
    }

    /**
     * Returns every assignment of items to buckets that passes the final validity check, each as
     * an int array giving the bucket of each item; the loop tries each bucket for item 0.
     */
    public static ArrayList assignToBucketAll(Cluster buckets[],Cluster items[]){

        ArrayList allSolutions=new ArrayList();
        for(int i=0;i<buckets.length;i++){
            assignToBucketAll(buckets,items,i,0,new int[items.length],allSolutions);
        }
        return allSolutions;
    }


    /**
     * Depth-first search: the items before nItemsFilled are checked, item nItemsFilled goes into
     * bucket itemNumber, and deeper calls try each bucket for the next item. One array is shared
     * along the path, so a full solution is copied before it is stored.
     */
    public static void assignToBucketAll(Cluster buckets[],Cluster items[], int itemNumber, int nItemsFilled, int[] rPartSolution,ArrayList allSolutions){

        // This check covers only the items already placed; the item set on the next line is
        // checked by the deeper call or the final check, and a bad prefix cuts all its extensions.
        if(!assignmentIsValid(buckets,items, rPartSolution,nItemsFilled,false))return;

        rPartSolution[nItemsFilled]=itemNumber;

        // At the last item the full assignment gets the final check, which also requires each
        // bucket's items to form a valid tree.
        if(nItemsFilled==items.length-1){
            if(assignmentIsValid(buckets,items, rPartSolution,true)){
                if(DEBUG_MODE){                
                    printMsg("nClusters="+items.length+". Assigment found: ");
                    for(int i=0;i<rPartSolution.length;i++)printMsg(rPartSolution[i]+",");
                    printMsg("");
                }
                int[] p=new int[rPartSolution.length];
                System.arraycopy(rPartSolution,0,p,0,rPartSolution.length);
                allSolutions.add(p);
            }
        }else{
            for(int i=0;i<buckets.length;i++){
                assignToBucketAll(buckets,items,i,nItemsFilled+1,rPartSolution,allSolutions);
            }
        }
    }

    /**
     * Same search as assignToBucketAll, but it returns the first valid assignment found, or null
     * when there is none.
     */
    public static int[] assignToBucket(Cluster buckets[],Cluster items[]){

        for(int i=0;i<buckets.length;i++){
            int[] partSolution=assignToBucket(buckets,items,i,0,new int[items.length]);
            if(partSolution!=null)return partSolution;
        }
        return null;
    }


    /**
     * The shared array itself is returned, without a copy, because the search ends once a result
     * is found.
     */
    public static int[] assignToBucket(Cluster buckets[],Cluster items[], int itemNumber, int nItemsFilled, int[] rPartSolution){

        if(!assignmentIsValid(buckets,items, rPartSolution,nItemsFilled,false))return null;

        rPartSolution[nItemsFilled]=itemNumber;

        if(nItemsFilled==items.length-1){
            if(assignmentIsValid(buckets,items, rPartSolution,true)){
                if(DEBUG_MODE){
                    printMsg("nClusters="+items.length+". Assigment found: ");
                    for(int i=0;i<rPartSolution.length;i++)printMsg(rPartSolution[i]+",");
                    printMsg("");
                }
                return rPartSolution;
            }else{
                return null;
            }
        }else{
            for(int i=0;i<buckets.length;i++){
                int[] temp=assignToBucket(buckets,items,i,nItemsFilled+1,rPartSolution);
                if(temp!=null)
                    return temp;
            }
            return null;
        }
    }

    public static boolean assignmentIsValid(Cluster buckets[],Cluster items[], int rPartSolution[],boolean finalCall){
        return assignmentIsValid(buckets, items, rPartSolution, rPartSolution.length, finalCall);
    }    
    
    /**
     * An assignment is valid when every element of each placed item appears among its bucket's
     * elements and no bucket holds two equal items; e.g. item {a,b} fits bucket {a,b,c} but not
     * {a,d}. With finalCall, each bucket with its items must also build a consistent tree, or an
     * SR graph that holds a valid tree.
     */
    public static boolean assignmentIsValid(Cluster buckets[],Cluster items[], int rPartSolution[], int nVertices,boolean finalCall){
        // Only the placed items count when a bucket is checked for a second equal item.
        int placed[]=Arrays.copyOf(rPartSolution,nVertices);
        
        for(int j=0;j<buckets.length;j++){
            String bucketElements[]=buckets[j].getElements();
            boolean bucketElementFilled[]=new boolean[bucketElements.length];
            
            for(int item=0;item<nVertices;item++){

                if(rPartSolution[item]==j){                                        

                    String itemElements[]=items[item].getElements();
                    
                    // Matching is by element presence, so an element repeated in an item needs
                    // only one equal element in the bucket.
                    for(int k=0;k<itemElements.length;k++){
                        boolean ok=false;
                        for(int i=0;i<bucketElements.length && !ok;i++){
                            if(bucketElements[i].equals(itemElements[k]) && checkBucketDoesntContatinCluster(buckets[j],j,items,placed,item)){
                                ok=true;
                                bucketElementFilled[i]=true;
                            }
                        }
                        if(!ok){
                            return false;
                        }
                    }
                }
            }
        }
        
        if(finalCall){
            for(int j=0;j<buckets.length;j++){
                //Check if the current 'j' set of elements on the bucket are a tree SOLUTION
                ArrayList currentCluster=new ArrayList();
                String c[]=new String[buckets[j].getElements().length+1];
                for(int k=0;k<c.length-1;k++)c[k]=buckets[j].getElements()[k];
                // The bucket's elements plus this one extra element form the first cluster,
                // followed by each item assigned to the bucket.
                c[c.length-1]="FF";
                currentCluster.add(new Cluster(c));
                for(int item=0;item<rPartSolution.length;item++){
                    if(rPartSolution[item]==j){
                        currentCluster.add(items[item]);
                    }
                }
                Cluster currentCluster2[]=new Cluster[currentCluster.size()];
                for(int k=0;k<currentCluster.size();k++)currentCluster2[k]=(Cluster)currentCluster.get(k);
                if(currentCluster2.length>0){
                    //The tree may have clusters not found in the original trees, so if it is not
                    //a consistent tree, transform it into an SR graph and search for a valid tree
                    Network insertedTree=IOHandler.buildNetworkFromCSV(currentCluster2);                    
                    if(!insertedTree.isTree() || !insertedTree.isConsistant()){
                        insertedTree.convertToSRG();
                        boolean validTreeExists=insertedTree.getValidTree()!=null;
                        if(DEBUG_MODE)printMsg("Network is not a tree, does it contain a valid tree:"+validTreeExists);
                        if(!validTreeExists)return false;
                    }
                }
            }
        }
        
        return true;
    }    
    
    /**
     * Returns false when another placed item, at a different index, sits in the same bucket and
     * equals the item at cNumber2.
     */
    public static boolean checkBucketDoesntContatinCluster(Cluster c,int bucketNumber,Cluster items[], int[] rPartSolution, int cNumber2){
        for(int i=0;i<rPartSolution.length;++i){
            if(rPartSolution[i]==bucketNumber && items[i].equals(items[cNumber2]) && i!=cNumber2)return false;
        }
        return true;
    }
    
    
    
    //----------------------------------------------------------------------------------------------------------------------------
    
    
    
    /**
     * Determines the consensus multiset of the input networks: each taxon gets the greatest
     * multiplicity that is reached in at least half of the networks.
     * @param networks - the networks to find the consensus multiset of
     * @return the consensus multiset as a map from taxon to multiplicity
     */
    public static Hashtable<String,Integer> determineConsensusMultiset(Network networks[]){
        //Maps each taxon to a table of (number of copies -> number of trees with that many copies)
        Hashtable appearences=new Hashtable();
        printMsg("Input MultiSets:-");
        for(int i=0;i<networks.length;i++){
            // Only the root cluster is read; its frequency table gives how many copies of each
            // taxon the tree holds.
            Cluster r=networks[i].getRoot().getCluster();
            printMsg((i+1)+":"+r.toMString());
            Hashtable<String,Integer> freqTable = r.toFrequencyTable();
            for(Object a:freqTable.keySet().toArray()){
                Integer n=freqTable.get(a);
                Hashtable<Integer,Integer> mTimes=(Hashtable<Integer,Integer>)appearences.get(a);
                if(mTimes==null)mTimes=new Hashtable();
                Integer count=mTimes.get(n);
                if(count==null)
                    mTimes.put(n,new Integer(1));
                else
                    mTimes.put(n,new Integer(count.intValue()+1));
                appearences.put(a,mTimes);
            }
        }
        // Trees lacking a taxon are counted under 0 copies: networks.length minus the trees that
        // hold it.
        for(Object a:appearences.keySet().toArray()){            
            Hashtable<Integer,Integer> mTimes=(Hashtable<Integer,Integer>)appearences.get(a);
            int n=0;
            for(Object b:mTimes.keySet().toArray()){
                n+=mTimes.get(b).intValue();
            }
            mTimes.put(new Integer(0),new Integer(networks.length-n));
        }
        printMsg("\n\nNumber of trees each taxa has appeared in:-");
        Hashtable<String,Integer> consensusMultiset=new Hashtable();
        //Find the multiplicity for individual taxa
        for(Object o:appearences.keySet().toArray()){//For taxa o            
            Hashtable<Integer,Integer> mTimes=(Hashtable<Integer,Integer>)appearences.get(o);
            printMsg(o+":");
            Object[] keys = mTimes.keySet().toArray();
            Arrays.sort(keys);
            // Keys are sorted ascending, so the last is the highest copy count seen.
            int maxCopies=((Integer)keys[keys.length-1]).intValue();
            printMsg("maxCopies:"+maxCopies);
            boolean done=false;
            // Tries m downward and keeps the first m whose count of trees holding at least m
            // copies is at least half of networks.length, so 3 networks need 2. The 0-copies entry
            // makes m=0 always pass, so every taxon gets a value.
            for(int m=maxCopies;m>=0 && !done;m--){
                //Search for the greatest value for m that has the majority property
                int count=0;
                for(int i=0;i<keys.length;i++){//For each number of copies c in which it appears
                    if(((Integer)keys[i]).intValue()>=m)count+=mTimes.get(keys[i]).intValue();//Add those that appear at least m times
                }                
                // E.g. 4 trees holding a taxon 2, 1, 1 and 0 times: m=2 counts 1 tree and fails,
                // m=1 counts 3, and 6>=4, so the taxon gets multiplicity 1.
                if(2*count>=networks.length){
                    //m has the majority property!
                    consensusMultiset.put((String)o,m);//Use this in the multiset
                    done=true;
                }
            }
            if(DEBUG_MODE)
	        for(int i=0;i<keys.length;i++){//For each number of copies c in which it appears
	            printMsg("[ appears "+keys[i]+" time(s) in "+ mTimes.get(keys[i]) + " trees ] ");
	        }            
        }
        printMsg("\n\nConsensus MultiSet:-");            
        Cluster consensusCluster=new Cluster(consensusMultiset);      
        if(DEBUG_MODE)
            printMsg(consensusCluster.toMString());

        inputTreeIsIncomplete=new boolean[networks.length];
        for(int i=0;i<networks.length;i++){
            // The flags are read by computeIndiciesOfSupportingTrees to spot clusters backed only
            // by incomplete trees.
            if(!networks[i].getRoot().getCluster().reduce(consensusCluster).equals(consensusCluster)){
                inputTreeIsIncomplete[i]=true;
            }
        }
        return consensusMultiset;
    }    
    
    /**
     * One row per input tree, holding the cluster array its getClusters returns.
     */
    public static Cluster[][] getClustersFromTrees(Network[] networks){
         Cluster[][] clusters=new Cluster[networks.length][];
         for(int i=0;i<networks.length;i++)
             clusters[i]=networks[i].getClusters();  
         return clusters;
    }
    
    public static Cluster[][] ensureClustersOnMultiset(Cluster[][] clusters, Hashtable<String,Integer> consensusMultiset){
        
        //Now we have the multiset, next step is to remove clusters not on the multiset
        Cluster consensusCluster=new Cluster(consensusMultiset);
        if(DEBUG_MODE)
        printMsg(consensusCluster+"\n\n");
        for(int i=0;i<clusters.length;i++){
            for(int j=0;j<clusters[i].length;j++){
                // A cluster not contained in the multiset is reduced. Its vertex is given the reduced
                // cluster too, so the tree and this array stay in step.
                if(!Cluster.isParentOf(consensusCluster,clusters[i][j],true)){                    
                    if(DEBUG_MODE)
                    printMsg(clusters[i][j].toMString()+" in tree "+(i+1)+" is not on multiset ");
                    Cluster reducedCluster=clusters[i][j].reduce(consensusCluster);
                    if(DEBUG_MODE)
                    printMsg("reducedCluster:"+reducedCluster.toMString()+"\n");
                    clusters[i][j].getVertex().setCluster(reducedCluster);
                    clusters[i][j]=reducedCluster;
                }
            }
        }
        
        //After restricting a tree to the multiset it could be the case that two different
        //vertices (one child and one parent) then have the same cluster
        for(int i=0;i<clusters.length;i++){
            // A cluster now equal to its first parent's cluster is removed from this row only; the
            // vertex stays in the tree. Stepping j back re-checks the entry shifted into slot j.
            for(int j=0;j<clusters[i].length;j++){
                Vertex v=clusters[i][j].getVertex();
                if(v.getInDegree()>0){
                    Vertex parent=v.getParentAt(0);
                    if(parent!=null && clusters[i][j].equals(parent.getCluster())){
                        if(DEBUG_MODE)
                        printMsg("WARNING: Clusters are now equal in tree "+i+": "+clusters[i][j]+" AND "+ parent.getCluster()+". Removing one copy");
                        // The row shrinks by one, and entries after j move down one place.
                        Cluster clustersi[]=new Cluster[clusters[i].length-1];
                        for(int k=0;k<clusters[i].length;k++){
                            if(k<j){
                                clustersi[k]=clusters[i][k];
                            }else if (k>j){
                                clustersi[k-1]=clusters[i][k];
                            }
                        }
                        clusters[i]=clustersi;
                        j--;
                    }
                }
            }
        }
        
        return clusters;
    }    
    
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    
    
    
    private static void addAllTrivialClustersToSRTrees(){
        for(Network srTree:srTrees)
            srTree.addAllTrivialClusters();            
    }  
    
    private static void useSemiResolvedTrees(){
        // Both fields then refer to the same list.
        rTrees=srTrees;
    }
    
    /**
     * Depth-first expansion: a tree with a vertex of high out-degree is replaced by clones with
     * that vertex's children pushed down in every selection, and a tree without one is an output
     * and gets a hybrid number. Output stops once rTrees passes the limit, leaving the rest of
     * srTrees unresolved.
     */
    private static void resolveTrees(){
        //Resolve all the trees in the list
        int multree_tree_limit=6000;
        
        if(ClusterOptionsWindow.getCheckBoxValue(ClusterOptionsWindow.UNLIMITED_OUTPUT_TREES)){
            multree_tree_limit=Integer.MAX_VALUE;//Effectively no limit
        }
        
        int lowestHybridNumberSoFar=Integer.MAX_VALUE;
        int nSRGraphsStart=srTrees.size();
        int oldPercentage=-1;
        rTrees=new ArrayList();
        while(!srTrees.isEmpty()){
            Network srg=srTrees.remove(0);
            Vertex v=srg.getFirstVertexOfHighOutDegree();//Pick the first vertex of high out degree
            if(v==null){//If there is no such vertex
                Network n=srg.clone();
                Thread t=n.runMulTreeToPhylogeneticNetwork(null);
                // The clone n is used only for the hybrid number; srg itself is what is kept.
                while(t.isAlive()){}//Waits for method to compute hybrid number
                n.convertToArray();
                int h=n.getHybridNumber();
                if(h<lowestHybridNumberSoFar)lowestHybridNumberSoFar=h;
                rTrees.add(srg);
                printMsg("Found (possibly non-unique) tree number "+(rTrees.size())+" Hybrid number="+h);
                // The test runs after adding, so up to limit plus one trees are kept.
                if(rTrees.size()>multree_tree_limit){
                    return;
                }
            }else{
                //Push the children of this tree into every partition possible (by resolving in place)
                ArrayList allPossibleAssignments=new ArrayList();
                // Selections of 1 up to outDegree/2 children are made as ordered lists of distinct
                // indices; e.g. out-degree 4 gives 4 single picks and 12 ordered pairs, 16 clones
                // in all.
                for(int i=0;i<v.getOutDegree()/2;i++){
                    allPossibleAssignments.addAll(getAllAssignmentsStart(i,v.getOutDegree()));
                }                
                for(int i=0;i<allPossibleAssignments.size();i++){
                    Vertex.setVoriginal(v);//Static state, read back by clone() below
                    Network n=srg.clone();
                    Vertex.getVclone().pushOutChildren((int[])allPossibleAssignments.get(i));
                    n.recomputeClusterCodes();                    
                    nSRGraphsStart++;
                    // New trees go to the front, so one tree's resolutions are finished before the
                    // next tree is taken; nSRGraphsStart grows with each new tree.
                    srTrees.add(0,n);
                }
            }
            int newPercentage=45+50*rTrees.size()/nSRGraphsStart;
            // The denominator grows, so the value can fall; only rises are reported.
            if(newPercentage>oldPercentage){
                ClusterOptionsWindow.setProgressValue(newPercentage);
                oldPercentage=newPercentage;
            }
        }
    }
    
    /**
     * Marks each tree that equals some later tree, then removes them with removeAll, which drops
     * every list element equal to a marked tree. Each equal pair found is written as "i = j" to
     * text.txt.
     */
    private static void removeIdenticalResolvedTrees(){
        for(Network n:rTrees){
            // Isomorphism codes are computed on all roots before any two trees are compared.
            n.getRoot().computeIsomorphismCode();
        }
        
        PrintWriter fout=null;
        try {
            fout = new PrintWriter(new FileWriter("text.txt"));
        } catch (Exception e) {
            // The pairs are then not written, and the consensus goes on.
            System.err.println("Cannot write text.txt: "+e.getMessage());
            fout = new PrintWriter(Writer.nullWriter());
        }
        ArrayList findTrees=new ArrayList();
        for(int i=0;i<rTrees.size();i++){
            boolean needToRemove=false;
            // The inner loop stops at the first later equal tree, so each index is written at most
            // once.
            for(int j=i+1;j<rTrees.size() && !needToRemove;j++){
                if(rTrees.get(i).equals(rTrees.get(j))){
                    needToRemove=true;
                    fout.println(i+" = "+j);
                }
            }
            if(needToRemove)
                findTrees.add(rTrees.get(i));            
        }        
        rTrees.removeAll(findTrees);
        fout.flush();
        fout.close();
    }
    
    /**
     * Computes, on a clone of each output tree, a network and its hybrid number, so index i
     * matches across rTrees, hybridNumber and networks.
     */
    private static void computeNetworkAndCountInteractionVertices(){
        hybridNumber=new int[rTrees.size()];
        networks=new ArrayList<>();
        for(int i=0;i<rTrees.size();i++){
            Network n=rTrees.get(i).clone();
            Thread t=n.runMulTreeToPhylogeneticNetwork(null);
            while(t.isAlive()){}//Waits for method to compute hybrid number            
            n.convertToArray();
            hybridNumber[i]=n.getHybridNumber();            
            networks.add(n);            
        }    
    }
    
    private static void addAllTrivialClustersToRTrees(){
        for(Network n:rTrees)
            n.addAllTrivialClusters();
    }
    
    /**
     * Selection sort, ascending by hybrid number: each pass takes the lowest remaining, earliest
     * index on ties, and sets its slot to Integer.MAX_VALUE so it is not taken again; e.g. [3,1,1]
     * gives trees 1, 2, 0 with numbers [1,1,3].
     */
    private static void sortResolvedTrees(){
        //Sort the resolved trees by their hybrid number
        ArrayList newResolvedTrees=new ArrayList();
        int newHybridCopy[]=new int[hybridNumber.length];
        int lowestHybridSoFar=Integer.MAX_VALUE;
        // Each pass adds exactly one tree, so the loop runs once per tree.
        while(newResolvedTrees.size()!=rTrees.size()){
            int lowestIndex=0;            
            for(int i=1;i<hybridNumber.length;i++){
                if(hybridNumber[i]<hybridNumber[lowestIndex])lowestIndex=i;
            }
            newResolvedTrees.add(rTrees.get(lowestIndex));
            newHybridCopy[newResolvedTrees.size()-1]=hybridNumber[lowestIndex];            
            hybridNumber[lowestIndex]=Integer.MAX_VALUE;            
        }
        rTrees=newResolvedTrees;
        hybridNumber=newHybridCopy;
    }
    
    
    
    /**
     * Prepares a clone of tree i for display or, without the GUI, saves trees as the CLI output
     * option selects; support indices and flags are then set on the clone's clusters.
     */
    public static void showResolvedTree(int i){
        Network temp=rTrees.get(i).clone();
        temp.convertToArray();
        temp.requestRepositionNodes();
        temp.correct();

        temp.recomputeClusterCodes(false);        
        if (CLI.useGUI)
            Vertex.setPaintVertices(true);
        Vertex.setLabelInternalVertices(true);
        
        if (CLI.useGUI)
            Padre.currentPadre.setNetwork(temp);
        else {
            switch (CLI.output) {
                case CLI.ALL_TREES:
                    Padre.saveNetworks(rTrees);
                    break;
                case CLI.BEST_TREES:
                    //Count the trees sharing the lowest hybrid number
                    int k = 0;
                    // k counts the leading trees that share the lowest hybrid number, so BEST_TREES
                    // saves only those.
                    for (; k < hybridNumber.length && (hybridNumber[k] == hybridNumber[0]); k++);
                    // Counting the leading equal values finds all best trees only because rTrees
                    // is sorted by hybrid number.
                    Padre.saveNetworks(rTrees, k);
                    break;
                case CLI.ONE_TREE:
                    Padre.saveNetwork(temp);
                    break;
            }
        }
                
        
        computeIndiciesOfSupportingTrees(temp);
    }

    /**
     * For each cluster C of the shown tree, an input tree supports C when it holds C at least as
     * many times as the shown tree does, and partly supports it when it holds C fewer but more
     * than zero times; e.g. C twice in the shown tree, twice in tree 0, once in tree 1 and never
     * in tree 2 makes tree 0 supporting and tree 1 partial.
     */
    private static void computeIndiciesOfSupportingTrees(Network temp) {
        //Its only possible to know which trees support which edge in the resultant tree from here
        Cluster[] treeClusters = temp.getClusters();
        for (int i = 0; i < treeClusters.length; i++) {
            ArrayList supportingTrees = new ArrayList();
            ArrayList partialTrees = new ArrayList();
            final Cluster C = treeClusters[i];
            int nTimesinResolvedTree = 0;
            for (int k = 0; k < treeClusters.length; k++) {
                if (treeClusters[k].equals(C)) {
                    nTimesinResolvedTree++;
                }
            }

            //It appears nTimesinResolvedTree times in the resolved tree. 
            //We now find the trees that support this, and find all trees that partiually support this
            for (int j = 0; j < clusters.length; j++) {//For each tree number j
                // Uses the restricted clusters stored by performConsensus, so this needs a prior
                // run.
                int nTimesOnTreej = 0;
                for (int k = 0; k < clusters[j].length; k++) {
                    if (clusters[j][k].equals(C)) {
                        nTimesOnTreej++;
                    }
                }
                if (nTimesOnTreej >= nTimesinResolvedTree) {//Add to support if this tree contains the right number of times
                    supportingTrees.add(Integer.valueOf(j));
                } else {
                    if (nTimesOnTreej > 0) {
                        partialTrees.add(Integer.valueOf(j));
                    }
                }
            }
            // Without any support the vertex is flagged and, with the GUI, a warning is shown.
            if(supportingTrees.size()==0 && partialTrees.size()==0){
                C.getVertex().setFlag(true);
                if (CLI.useGUI)
                    JOptionPane.showMessageDialog(null, "Cluster " + C + " is NOT supported by any trees", "Warning: Cluster not supported by any trees", JOptionPane.ERROR_MESSAGE);
            }else{
                // The vertex is flagged only when every tree backing C, fully or partly, is
                // incomplete; one complete tree clears the flag.
                boolean onlyPartialTrees=true;
                for(int j=0;j<supportingTrees.size();j++){
                    if(!inputTreeIsIncomplete[((Integer)supportingTrees.get(j)).intValue()])
                        onlyPartialTrees=false;
                }
                for(int j=0;j<partialTrees.size();j++){
                    if(!inputTreeIsIncomplete[((Integer)partialTrees.get(j)).intValue()])
                        onlyPartialTrees=false;
                }
                C.getVertex().setFlag(onlyPartialTrees);     
                if(onlyPartialTrees && CLI.useGUI)
                    JOptionPane.showMessageDialog(null, "Cluster " + C + " is only supported by partial trees", "Warning: Cluster only supported by partial trees", JOptionPane.ERROR_MESSAGE);
            }
            C.setIndicesOfSupportingTrees(supportingTrees,partialTrees);
        }        
    }
    
    /**
     * Collects every ordered selection of i+1 distinct child indices from 0 to len-1, starting
     * once from each index; e.g. i=1 and len=4 give 12 pairs, such as {0,1} and {1,0}.
     */
    public static ArrayList getAllAssignmentsStart(int i, int len) {

        ArrayList allSelections = new ArrayList();
        for(int j=0;j<len;j++){
            getAllAssignments(i, len, j, 0, new int[i + 1], new boolean[len + 1], allSelections);
        }
        return allSelections;
    }

    /**
     * selection[place] holds the chosen child index for that place. A value marked in used is not
     * chosen again within one selection and is freed on the way back, and a full selection is
     * stored as a copy.
     */
    public static void getAllAssignments(int i, int len, int chosen, int place, int selection[], boolean used[], ArrayList allSelections) {

        if (used[chosen]) {
            return;
        }
        selection[place] = chosen;
        used[chosen] = true;

        // place equal to i means all i+1 slots are filled.
        if (place == i) {
            int[] copy = new int[selection.length];
            System.arraycopy(selection, 0, copy, 0, selection.length);
            allSelections.add(copy);
        } else {
            for (int j = 0; j < len; j++) {
                getAllAssignments(i, len, j, place + 1, selection, used, allSelections);
            }
        }
        used[chosen] = false;
    }
    
    
}
