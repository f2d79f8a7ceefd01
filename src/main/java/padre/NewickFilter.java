/*
 * Accepts directories and .tre or .newick files in any case; a save path lacking either gets .tre
 * appended.
 */
package padre;

class NewickFilter extends MyFilter {

	//Acceptable file formats
	public static final String[] EXTENSION = {"tre", "newick"};

	public NewickFilter(){
		super(EXTENSION);
	}
	
	public String getDescription() {
		return "Newick Tree";
	}

}
