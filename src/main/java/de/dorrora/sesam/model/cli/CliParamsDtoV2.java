/*
 * Holds a CLI call in raw form: the argument strings, local files, and uploaded files as a map
 * from string keys to lists of strings. All three fields start null, and the accessors pass
 * references through unchanged.
 */
package de.dorrora.sesam.model.cli;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CliParamsDtoV2 extends AbstractSerializableObject {

  @JsonIgnore
  private static final long serialVersionUID = 690719232723192687L;
  public List<String> getArgs() {
    return args;
  }
  public List<File> getFiles() {
    return files;
  }

  public Map<String, List<String>> getUploadedFiles() {
    return uploadedFiles;
  }

  public void setArgs(List<String> args) {
    this.args = args;
  }

  public void setFiles(List<File> files) {
    this.files = files;
  }

  public void setUploadedFiles(Map<String, List<String>> uploadedFiles) {
    this.uploadedFiles = uploadedFiles;
  }
  private List<String> args;
  private List<File> files;
  private Map<String, List<String>> uploadedFiles;

}
