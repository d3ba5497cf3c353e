/*
 * Downloads a thumbnail track and the sprite images it names into the directory of the target
 * file. getPendingSegments loads the thumbnail list and gives each distinct sprite URI a local
 * path "thn-N". It drops sprites already on disk. download writes a VTT whose sprite URLs point to
 * those local files, then copies each pending sprite from upstream into the sink. The byte and
 * count fields are volatile, updated under this object's lock and read by getProgress. cancel sets
 * a flag that the copy loop checks. remove reverses the process and evicts the cached track.
 */
package com.bitmovin.player.offline.downloader;

import android.net.Uri;
import android.util.Pair;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.drm.CueConverter;
import com.bitmovin.player.util.drm.ThumbnailVttWriter;

import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThumbnailDownloader implements Downloader {
  /**
   * A path of the form "<directory>/thn-". Appending an index such as 0 or 1 gives each sprite's
   * local file.
   */
  private final String filePrefix;
  
  private final AtomicBoolean cancelled;
  
  /**
   * Counts the sprites that are finished: those found on disk plus those copied in this run.
   */
  private volatile int completedCount;
  
  public final FileDataSink sink;
  
  public final DataSource upstream;
  
  private final File directory;
  
  public final Uri uri;
  
  /**
   * Stays -1 until getPendingSegments runs, and getProgress reports -1 while it does.
   */
  private volatile int totalCount;
  
  public final CacheDataSource dataSource;
  
  public final PriorityTaskManager priorityTaskManager;
  
  /**
   * Counts only bytes copied in this run. Sprites that already existed add nothing.
   */
  private volatile long downloadedBytes;
  
  /**
   * Set by getPendingSegments. download rewrites this list into the VTT, so the two must run in
   * that order.
   */
  private List<Thumbnail> thumbnails;
  
  public final File file;
  
  static {
    k.d.c.f(ThumbnailDownloader.class.getSimpleName());
  }
  
  public ThumbnailDownloader(Uri uri, File file, CacheDataSource.Factory upstreamFactory) {
    this.uri = uri;
    this.file = file;
    // The parent directory holds the VTT and all sprite files.
    this.directory = this.file.getParentFile();
    File fileDir = new File(this.directory, "thn-");
    this.filePrefix = fileDir.toString();
    this.dataSource = upstreamFactory.createDataSourceForRemovingDownload();
    this.upstream = upstreamFactory.createDataSourceForDownloading();
    this.sink = new FileDataSink();
    // Always null here, so the priority calls in download never run.
    this.priorityTaskManager = null;
    this.totalCount = -1;
    this.cancelled = new AtomicBoolean();
  }
  
  /**
   * Builds the spec used both to load the track and to compute its cache key in remove, so both
   * refer to the same resource.
   */
  private static DataSpec createDataSpec(Uri uri) {
    Map map = Collections.emptyMap();
    Assertions.checkNotNull(uri, "The uri must be set.");
    return new DataSpec(uri);
  }
  
  @Override
  public void remove() {
    try {
      // Reloads the list through dataSource and rebuilds the same index assignment as download, so
      // it deletes the same sprite files.
      for (Map.Entry<String, String> entry : mapToLocalPaths(loadThumbnails(this.dataSource, this.uri)).entrySet()) {
        new File(entry.getValue()).delete();
      } 
      this.file.delete();
      // File.delete removes a directory only when it is empty, so any other files keep the
      // directory in place.
      this.file.getParentFile().delete();
    } catch (Exception exception) {
      // I/O failures are ignored; the cached resource is removed in any case.
      if (!(exception instanceof IOException))
        throw exception;
    } finally {
      // Runs even after a failed load or a rethrown exception, so the cached track entry is always
      // evicted.
      CacheDataSource cacheDataSource = this.dataSource;
      Cache cache = cacheDataSource.getCache();
      CacheKeyFactory cacheKeyFactory = cacheDataSource.getCacheKeyFactory();
      DataSpec dataSpec = createDataSpec(this.uri);
      cache.removeResource(cacheKeyFactory.buildCacheKey(dataSpec));
    } 
  }
  
  /**
   * Reports the share of sprites completed as a percentage. For example, 1 of 4 gives 25.0. A
   * track with no sprites reports 100, and an unloaded track reports -1.
   */
  private final float getProgress() {
    int max = this.totalCount;
    int progress = this.completedCount;
    if (max == -1 || progress == -1)
      return -1.0F; 
    return (max != 0) ? (progress * 100.0F / max) : 100.0F;
  }
  
  /**
   * Uses the same first-seen index order as mapToLocalPaths, so thumbnails that share a sprite
   * share a path. For sprites A, A, B the paths are thn-0, thn-0 and thn-1.
   */
  private List<Thumbnail> rewriteUris(List<Thumbnail> candidates) {
    List<Thumbnail> thumbnails = new ArrayList<>();
    Map<String, String> localPaths = new HashMap<>();
    for (Thumbnail thumbnail : candidates) {
      assignLocalPath(localPaths, thumbnail);
      Uri localUri = Uri.parse("file://" + (String)localPaths.get(thumbnail.getUri().toString()));
      Thumbnail localThumbnail = ThumbnailVttWriter.withSpriteUrl(thumbnail, localUri);
      thumbnails.add(localThumbnail);
    } 
    return thumbnails;
  }
  
  /**
   * A new URI gets the current map size as its index. A repeated URI keeps the index it was first
   * given.
   */
  private void assignLocalPath(Map<String, String> localPaths, Thumbnail thumbnail) {
    if (localPaths.containsKey(thumbnail.getUri().toString()))
      return; 
    String path = this.filePrefix + localPaths.size();
    localPaths.put(thumbnail.getUri().toString(), path);
  }
  
  private static void checkCancelled(AtomicBoolean cancelled) throws InterruptedException {
    // Thread.interrupted also clears the thread's interrupt flag. The thrown exception ends
    // download, and its finally blocks close the streams.
    if (Thread.interrupted() || (cancelled != null && cancelled.get()))
      throw new InterruptedException(); 
  }
  
  private Map<String, String> mapToLocalPaths(List<Thumbnail> candidates) {
    Map<String, String> localPaths = new HashMap<>();
    for (Thumbnail thumbnail : candidates)
      assignLocalPath(localPaths, thumbnail); 
    return localPaths;
  }
  
  /**
   * The ThumbnailParser turns the response into the thumbnail list.
   */
  public List<Thumbnail> loadThumbnails(DataSource upstream, Uri uri) {
    return (List<Thumbnail>)ParsingLoadable.load(upstream, new ThumbnailParser(), 
        createDataSpec(uri), 10004);
  }
  
  /**
   * Resets the counters, and every sprite whose local file exists counts as completed. It returns
   * (remote URI, local path) pairs in the HashMap's iteration order, so the order in which sprites
   * are fetched is not fixed.
   */
  public List<Pair<String, String>> getPendingSegments() {
    this.thumbnails = loadThumbnails(this.upstream, this.uri);
    Map<String, String> candidates = mapToLocalPaths(this.thumbnails);
    this.totalCount = candidates.size();
    this.completedCount = 0;
    this.downloadedBytes = 0L;
    Iterator<Map.Entry<String, String>> it = candidates.entrySet().iterator();
    while (it.hasNext()) {
      File file = new File(((String)((Map.Entry)it.next()).getValue()));
      if (file.exists()) {
        synchronized (this) {
          this.completedCount++;
        } 
        it.remove();
      } 
    } 
    return CueConverter.toPairList(candidates);
  }
  
  @Override
  public void cancel() {
    // Only sets the flag. A running download stops at its next check, which comes before each
    // sprite and after each read.
    this.cancelled.set(true);
  }
  
  @Override
  public void download(Downloader.ProgressListener listener) throws IOException, InterruptedException {
    if (this.priorityTaskManager != null)
      this.priorityTaskManager.add(-1000); 
    try {
      List<Pair<String, String>> pendingSegments = getPendingSegments();
      // A 128 KiB buffer reused for every read.
      byte[] temporaryBuffer = new byte[131072];
      File parent = this.file.getParentFile();
      parent.mkdirs();
      this.file.createNewFile();
      // Opens with append set to false, so a rerun rewrites the VTT from scratch.
      FileOutputStream stream = new FileOutputStream(this.file, false);
      // Written from the full list, including sprites that already existed, before any sprite is
      // copied.
      ThumbnailVttWriter.writeVtt(rewriteUris(this.thumbnails), stream);
      for (int i = 0; i < pendingSegments.size(); i++) {
        checkCancelled(this.cancelled);
        try {
          DataSpec thumbnailDataSpec = new DataSpec(Uri.parse(pendingSegments.get(i).first));
          DataSpec localDataSpec = new DataSpec(Uri.parse(pendingSegments.get(i).second));
          this.upstream.open(thumbnailDataSpec);
          // Opening the sink creates or truncates the sprite's local file.
          this.sink.open(localDataSpec);
          while (true) {
            int read = this.upstream.read(temporaryBuffer, 0, 131072);
            // A read of -1 ends the current sprite. Any other value is written and reported.
            if (read != -1) {
              checkCancelled(this.cancelled);
              this.sink.write(temporaryBuffer, 0, read);
              synchronized (this) {
                this.downloadedBytes += read;
                if (listener != null) {
                  // Passes the running byte total, not a kilobyte figure.
                  long downloadedKb = this.downloadedBytes;
                  float progress = getProgress();
                  listener.onProgress(-1L, downloadedKb, progress);
                } 
              } 
              continue;
            } 
            synchronized (this) {
              // A finished sprite raises the count. For example, 2 of 4 done makes progress 50.
              this.completedCount++;
              if (listener != null) {
                long downloadedKb = this.downloadedBytes;
                float progress = getProgress();
                listener.onProgress(-1L, downloadedKb, progress);
              } 
            } 
            break;
          } 
        } finally {
          // Closes both streams whether the sprite finished, failed or was cancelled, so the next
          // sprite starts with fresh opens.
          this.sink.close();
          this.upstream.close();
        } 
      } 
      return;
    } finally {
      if (this.priorityTaskManager != null)
        this.priorityTaskManager.remove(-1000); 
    } 
  }
}
