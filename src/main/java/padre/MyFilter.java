package padre;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

class MyFilter extends FileFilter {
	
	public String[] EXTENSION;		//the possible extensions
	
	public MyFilter(String[] EXTENSION){
		super();
		this.EXTENSION = EXTENSION;
	}
	
	/**
	 * Returns true if the file in question is acceptable
	 * @return
	 */
	public boolean accept(File f){
		try{
			// Directories always pass so the chooser can still navigate into them.
			if (f.isDirectory())
				return true;
	
			String extension = IOHandler.getExtension(f);
			
			for(int i=0; i<EXTENSION.length; i++){
				if(EXTENSION[i].equalsIgnoreCase(extension))
					return true;
			}
			return false;
		}
		catch(Exception e){	//any failure while checking the file rejects it
		}
		
		return false;
	}

	/**
	 * Return the filter description
	 * @return
	 */
	public String getDescription() {
		return "Generic filter";
	}

	/**
	 * Returns a full path and extension to the given filter
	 * @param chooser
	 * @return
	 */
	public String getPath(JFileChooser chooser){
		String fullPath = chooser.getSelectedFile().getPath();
		boolean hasExtension = false;
		
		// This check is case-sensitive and looks only at how the path ends, without the dot. If
		// nothing matches, the first extension is appended.
		for(int i=0; i<EXTENSION.length; i++)
			if(fullPath.endsWith(EXTENSION[i]))
				hasExtension=true;
		
		if(!hasExtension)
			fullPath += "." + EXTENSION[0];
		
		return fullPath;
	}
}
