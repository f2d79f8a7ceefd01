/*
 * Scans each entry of a fixed folder, pulls taxon labels out of each file's text and reports the
 * files whose labels cover every entry of TAXA_SET. main drives the loop: getFileContentsAsString
 * reads a file into one string, getListOfTaxaNames extracts its labels, and one Hashtable
 * accumulates how often each label occurs across all files. After the loop it prints the count of
 * matching files and the often-seen labels containing "ECOLI".
 */
package padre;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class Trees{


  private static final String WORKING_DIR = "/esdata/sys/exampleuser/trees/trees/seed/";
  /**
   * Matching is by substring, so a label such as "HUMAN_1" satisfies "HUMAN".
   */
  private static final String[] TAXA_SET = {"HUMAN", "DROME", "YEAST", "MOUSE", "ECOLI", "CAEEL"};

  public static void main(String[] args){

    System.out.println("Welcome to Sanger PFam processor");

    Hashtable taxaCounts = new Hashtable();
    int treeCount = 0;

    File[] files = (new File(WORKING_DIR)).listFiles();
    // listFiles gives null when the folder is missing or cannot be read.
    if(files==null){
      System.err.println("Cannot read the folder "+WORKING_DIR);
      System.exit(1);
    }

    for(int fileIndex =0;fileIndex<files.length;fileIndex++){

      //Load it in...
      String fileContents = getFileContentsAsString(files[fileIndex].getPath());

      ArrayList listOfTaxaNames = getListOfTaxaNames(fileContents);

      // Recreated per file; slot i becomes true once any label contains TAXA_SET[i], so repeated
      // labels cannot raise foundCount above the set size.
      boolean[] taxaFound = new boolean[TAXA_SET.length];

      //Drop out a list of all the labels/taxon...
      for(int taxaIndex =0;taxaIndex<listOfTaxaNames.size();taxaIndex++){

        Object taxon = listOfTaxaNames.get(taxaIndex);
      
        // Keyed by the full label; repeats within one file are counted too.
        Object existing = taxaCounts.get(taxon);
        if(existing!=null){
          Integer count = (Integer)existing;
          taxaCounts.put(taxon,new Integer(count.intValue()+1));
        }else{
          taxaCounts.put(taxon,new Integer(1));
        }

        String name = (String)taxon;

        //Check wether the taxon label matches the taxa...
        for(int setIndex = 0;setIndex<TAXA_SET.length;setIndex++){
          if(name.contains(TAXA_SET[setIndex])){
            taxaFound[setIndex]=true;
          }
        }

      }

      int foundCount = 0;
      for(int setIndex = 0;setIndex<taxaFound.length;setIndex++){
        if(taxaFound[setIndex]){
          foundCount++;
        }
      }

      // Only a file with all six slots set counts, e.g. labels covering five of the six are
      // skipped.
      if(foundCount==TAXA_SET.length){
        System.out.println("This tree contains " + foundCount +" of the required taxa");
        System.out.println("[" + files[fileIndex].getPath() + "]");
        treeCount++;
      }

    }

    //Done parsing, print out stats...
    System.out.println("Total of "+treeCount+" trees containing the taxa set");

    // Hashtable key order is unspecified, so the printed order may vary between runs.
    Object[] taxaNames = taxaCounts.keySet().toArray();

    int ecoliCount = 0;
    for(int taxaIndex=0;taxaIndex<taxaNames.length;taxaIndex++){
      Integer count = (Integer)taxaCounts.get(taxaNames[taxaIndex]); 
      int intValue = count.intValue();
      String name = (String)taxaNames[taxaIndex];
      // Only labels containing "ECOLI" that were seen 30 or more times in total are counted here.
      if(intValue>=30&&name.contains("ECOLI")){
        ecoliCount++;  
        System.out.println(taxaNames[taxaIndex]+":"+count.intValue());
      }
    } 

    // taxaNames.length is the number of distinct labels across all files.
    System.out.println("Total of "+taxaNames.length+" taxa, of which "+ecoliCount+" are ECOLI");

  }

  /**
   TREE #  1:  (ALPHY,LACCA,CRYNE,SCHPO,LACCH,((PICST,HELAS),(PICIN,
(DEBHA,(PACAN,((YEAST,KLULA),(KLUWA,PICAN))))))); Taxa: 10
  **/
  public static ArrayList getListOfTaxaNames(String fileContents){

    //Label = after "(", upto "/"... <- not checked.
    int ON_OFF = 0; //0 off, 1 on
    StringBuffer taxonLabel = new StringBuffer();
    ArrayList toRet = new ArrayList();

    // Stopping one short keeps charAt(seqIndex+1) in range. A label starts after a "(" not
    // followed by "(" and runs up to the next "/", e.g. "(HUMAN/3" gives "HUMAN". While inside a
    // label every character, "(" included, is appended, and an unclosed label at the end is
    // dropped.
    for(int seqIndex=0;seqIndex<fileContents.length()-1;seqIndex++){

      if(ON_OFF==0){

        //Look for label start, first should be "(" then NOT "("
        if(fileContents.charAt(seqIndex)=='(' && fileContents.charAt(seqIndex+1)!='('){
          //Label start...
          ON_OFF=1;
        }

      }else{

        if(fileContents.charAt(seqIndex)=='/'){
          ON_OFF=0;
          toRet.add(taxonLabel.toString());
          taxonLabel = new StringBuffer();
        }else{
          taxonLabel.append(fileContents.charAt(seqIndex));
        }

      }
  
    }

    return toRet;

  } 
 
  /**
   * Lines are joined with no separator. On any exception the stack trace is printed and whatever
   * was read so far is returned, so an unreadable entry yields no labels.
   */
  public static String getFileContentsAsString(String filePath){

     StringBuffer contents = new StringBuffer();

     try{

       BufferedReader in = new BufferedReader(new FileReader(filePath));

       String aLine = in.readLine();
       while(aLine!=null){
         contents.append(aLine);
         aLine = in.readLine();
       }
       
       in.close(); 
     }catch(Exception e){
       e.printStackTrace(); 
     }

     return contents.toString();

  }

}
