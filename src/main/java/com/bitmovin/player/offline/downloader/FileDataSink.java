/*
 * Writes a byte stream to a local file. open creates or truncates the file at the path given by
 * the spec's a_4 field, write passes bytes straight to that stream, and close ends it. Checked I/O
 * exceptions leave all three methods unchecked through rethrow.
 */
package com.bitmovin.player.offline.downloader;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileDataSink implements DataSink {
  /**
   * Stays null until open succeeds, so calling write before open fails with a
   * NullPointerException.
   */
  private OutputStream stream;
  
  @Override
  public void close() {
    try {
      OutputStream stream = this.stream;
      // The null check lets close run safely on a sink whose open never ran or failed.
      if (stream != null)
        stream.close(); 
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    } 
  }
  
  @Override
  public void open(DataSpec dataSpec) {
    try {
      File file = new File(dataSpec.uri.toString());
      this.stream = new FileOutputStream(file);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    } 
  }
  
  @Override
  public void write(byte[] data, int offset, int length) {
    try {
      this.stream.write(data, offset, length);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    } 
  }
  
  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
