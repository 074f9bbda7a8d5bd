package be.ac.ua.broker.utils;

import java.io.File;

public class FolderUtils {

	/**
	 * This takes as imput the path to a folder (local or global), and removes
	 * all files in that folder (not the subfolders)
	 */
	public static void removeFilesInFolder(String folder){
		
		File dir = new File(folder);
	    if(dir.exists()){
		    // list() returns null when the path is not a directory, so folder must name a
		    // directory.
		    String[] info = dir.list();
		    for(int i = 0; i < info.length; i++){
		    	File n = new File(folder + File.separator + info[i]);
		    	// Bad practice to remove from within a for loop for the list generated at the start...
		    	if(n.isFile())
		    		n.delete();
		    }
	    }
	}
	
	/**
	 * This takes as imput the path to a folder (local or global), and removes
	 * all files and subfolders in that folder.
	 */
	public static void removeFilesAndFoldersInFolder(String folder){
		
		File dir = new File(folder);
	    if(dir.exists()){
		    String[] info = dir.list();
		    for(int i = 0; i < info.length; i++){
		    	String fol = folder + File.separator + info[i];
		    	File n = new File(fol);
		    	// Bad practice to remove from within a for loop for the list generated at the start...
		    	if(n.isFile()){
		    		n.delete();
		    	}
		    	else{
		    		// Empties the subfolder first, because File.delete does not remove a directory
		    		// that still has entries.
		    		removeFilesAndFoldersInFolder(fol);
		    		n.delete();
		    	}
		    }
	    }
	}
}
