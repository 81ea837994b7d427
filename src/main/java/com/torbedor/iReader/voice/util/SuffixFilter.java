/*
 * Filename filter that accepts names ending in the owning FileTrimmer's suffix, reading that field
 * on every call.
 */
package com.torbedor.iReader.voice.util;

import java.io.File;
import java.io.FilenameFilter;

class SuffixFilter implements FilenameFilter {

  final FileTrimmer trimmer;

  SuffixFilter(FileTrimmer trimmer) {
    this.trimmer = trimmer;
  }

  @Override
  public boolean accept(File dir, String filename) {
    return filename.endsWith(trimmer.suffix);
  }
}
