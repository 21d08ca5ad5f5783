/*
 * Wraps a File in Glide's SimpleResource so a file can be handed around as a loaded resource.
 */
package app.cleaner;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileModel extends SimpleResource<File> {

   public FileModel(File file) {
      super( file );

   }
}
