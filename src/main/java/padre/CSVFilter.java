package padre;

/**
 * Accepts only csv: a cluster set, one comma-separated cluster a line.
 */
class CSVFilter extends MyFilter {
	//Acceptable file formats
	public static final String[] EXTENSION = {"csv"};
	
	public CSVFilter(){
		super(EXTENSION);
	}
	
	public String getDescription() {
		return "Comma-separated cluster set (CSV)";
	}

}
