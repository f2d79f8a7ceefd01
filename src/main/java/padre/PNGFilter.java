/*
 * Accepts directories and .png files in any case; a save path not ending in png gets .png
 * appended.
 */
package padre;

class PNGFilter extends MyFilter {
	//Acceptable file formats
	public static final String[] EXTENSION = {"png"};
	
	public PNGFilter(){
		super(EXTENSION);
	}
	
	public String getDescription() {
		return "Portable Network Graphics (PNG) File";
	}

}
