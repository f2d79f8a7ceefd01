/*
 * Accepts directories and .jpg or .jpeg files in any case; a save path lacking either gets .jpg
 * appended.
 */
package padre;

class JPEGFilter extends MyFilter {

	//Acceptable file formats
	public static final String[] EXTENSION = {"jpg", "jpeg"};

	public JPEGFilter(){
		super(EXTENSION);
	}
	
	public String getDescription() {
		return "JPEG Image";
	}

}
