/*
 * Stores one DRM license blob in a file through an AtomicFile. The layout is an int version
 * (always 0 when written), an int length, then the license in Base64. readLicense returns null
 * when no file exists and throws on an unknown version or a short read. Writing null, which clear
 * does, goes through atomicFile.delete instead of writing a record.
 */
package com.bitmovin.player.offline.drm;

import android.util.Base64;

import com.google.android.exoplayer2.util.AtomicFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class OfflineKeyStore {
    private final File file;
    private final AtomicFile atomicFile;

    public OfflineKeyStore(File file) {
        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    public void writeLicense(byte[] bArr) {
        try {
            if (bArr == null) {
                this.atomicFile.delete();
                return;
            }
            DataOutputStream dataOutputStream = null;
            try {
                dataOutputStream = new DataOutputStream(this.atomicFile.startWrite());
                // Format version 0. readLicense rejects only values above 0.
                dataOutputStream.writeInt(0);
                // Flag 0 is Base64.DEFAULT, which adds line breaks. A 16-byte license becomes 24
                // characters plus a newline, so the stored length is 25.
                byte[] encode = Base64.encode(bArr, 0);
                dataOutputStream.writeInt(encode.length);
                dataOutputStream.write(encode);
                // Only a completed record is passed to atomicFile.endWrite. On failure the stream is just
                // closed and the error is rethrown.
                this.atomicFile.endWrite(dataOutputStream);
            } catch (Throwable th) {
                if (dataOutputStream != null) {
                    try {
                        dataOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                throw th;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public byte[] readLicense() {
        try {
            if (!this.atomicFile.exists()) {
                return null;
            }
            InputStream inputStream = null;
            try {
                inputStream = this.atomicFile.openRead();
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                int version = dataInputStream.readInt();
                if (version > 0) {
                    throw new IOException("Unsupported drm file version: " + version);
                }
                int length = dataInputStream.readInt();
                byte[] bArr = new byte[length];
                // The stored length is read in full. A file that ends early is reported invalid.
                try {
                    dataInputStream.readFully(bArr);
                } catch (EOFException e) {
                    throw new IOException("Invalid drm file");
                }
                // Decoding reverses the encoding in writeLicense and returns the original license
                // bytes.
                return Base64.decode(bArr, 0);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void clear() {
        // Delegates to the null case of writeLicense.
        writeLicense(null);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
