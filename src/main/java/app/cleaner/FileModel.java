package app.cleaner;

import java.io.File;

public class FileModel extends ResourceHolder<File> {

   public FileModel(File t) {
      super( t );

   }
}
