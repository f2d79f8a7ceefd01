package padre;

/**
 * Accepts only eps, which is appended to saved paths that lack it.
 */
class EPSFilter extends MyFilter {
	//Acceptable file formats
	public static final String[] EXTENSION = {"eps"};
	
	public EPSFilter(){
		super(EXTENSION);
	}
	
	public String getDescription() {
		return "Encapsulated PostScript (EPS) File";
	}

}
