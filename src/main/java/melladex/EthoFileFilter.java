/*
 * Filters a Swing file chooser to directories and to files whose text after the last dot exactly
 * and case-sensitively equals one of the given extensions. The description lists each extension as
 * a `*.ext` pattern.
 */
package melladex;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class EthoFileFilter extends FileFilter {

    String [] ext;
    
    public EthoFileFilter(String [] extx) { ext = extx; }
    public EthoFileFilter(String extx) { ext = new String[1]; ext[0] = extx; }

    public boolean accept(File file) {
        if (file.isDirectory()) { return true; }
        String extension = getExtension(file);
        if (extension != null) {
	    for (int i = 0; i < ext.length; i++) {
		if (extension.equals(ext[i])) { return true; }
	    }
        }
        return false;
    }

    public String getDescription() {
	String description = "";
	for (int i = 0; i < ext.length; i++) {
	    description += "*." + ext[i] + ", ";
	}
	// Strips the final ", ". With an empty extension array, the end index is -2 and `substring`
	// throws.
	description = description.substring(0,description.length()-2);
        return "Etho Files (" + description + ")";
    }

    private String getExtension(File file) {
        String name = file.getName();
        int index = name.lastIndexOf(".");
        // Rejects names without a dot, with a leading dot only, or ending in a dot; "a.b.txt"
        // yields "txt".
        if ((index < 1) || (index > name.length() - 2)) { return null; }
	return name.substring(index + 1);
    }

}
