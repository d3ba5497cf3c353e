/*
 * Performs one SNTP exchange over UDP port 123 and keeps the estimated true wall-clock time
 * together with the elapsedRealtime at which it was measured. queryServer stamps local time into
 * the transmit field of a 48-byte request, then reads the echoed originate, the receive and the
 * transmit timestamps from the reply. Any failure returns false before either field is assigned,
 * leaving earlier values in place.
 */
package com.bitmovin.player.service.sync;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpClock
{
    private long offset;
    private long lastSyncTime;

    /**
     * Reads four bytes big-endian as unsigned; a byte with its high bit set, sign-extended to a
     * negative int, is mapped back to 128–255, e.g. 0xFF gives 127 + 128 = 255.
     */
    private long readUnsignedInt(byte[] data, int offset) {
        final int b1 = data[offset];
        final int b2 = data[offset + 1];
        final int b3 = data[offset + 2];
        final int b4 = data[offset + 3];

        return ((long)(((b1 & 0x80) == 0x80) ? ((b1 & 0x7F) + 128L) : ((long)b1)) << 24) + ((long)(((b2 & 0x80) == 0x80) ? ((b2 & 0x7F) + 128L) : ((long)b2)) << 16) + ((long)(((b3 & 0x80) == 0x80) ? ((b3 & 0x7F) + 128L) : ((long)b3)) << 8) + (long)(((b4 & 0x80) == 0x80) ? ((b4 & 0x7F) + 128L) : ((long)b4));
    }

    // NTP timestamps count seconds since 1900, the fraction is in units of 2^-32 s.
    private void writeNtpTimestamp(byte[] data, int offset, long time) {
        // Example: time 1500 ms gives 1 second plus the 1900-to-1970 shift, and fraction 500 *
        // 2^32 / 1000 = 0x80000000; three fraction bytes come from the time, the last is random.
        final long seconds = time / 1000L;
        final long value = seconds + 2208988800L;
        data[offset++] = (byte)(value >> 24);
        data[offset++] = (byte)(value >> 16);
        data[offset++] = (byte)(value >> 8);
        data[offset++] = (byte)value;
        final long value2 = (time - 1000L * seconds) * 4294967296L / 1000L;
        data[offset++] = (byte)(value2 >> 24);
        data[offset++] = (byte)(value2 >> 16);
        data[offset++] = (byte)(value2 >> 8);
        data[offset] = (byte)(Math.random() * 255.0);
    }

    private long readNtpTimestamp(byte[] data, int offset) {
        final long seconds = this.readUnsignedInt(data, offset);
        final long fraction = this.readUnsignedInt(data, offset + 4);

        // Inverse of writeNtpTimestamp, back to milliseconds since 1970; fraction * 1000 stays
        // below 2^42, so the long product cannot overflow.
        return (seconds - 2208988800L) * 1000L + fraction * 1000L / 4294967296L;
    }

    public long getOffset() {
        return this.offset;
    }

    public boolean queryServer(String host, int timeout) {
        DatagramSocket socket = null;
        try
        {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            final InetAddress address = InetAddress.getByName(host);
            final byte[] message = new byte[48];
            final DatagramPacket packet = new DatagramPacket(message, message.length, address, 123);
            // Protocol version 3, client mode
            message[0] = 27;

            final long currentTime = System.currentTimeMillis();
            final long referenceTime = SystemClock.elapsedRealtime();
            this.writeNtpTimestamp(message, 40, currentTime);

            socket.send(packet);
            socket.receive(new DatagramPacket(message, message.length));

            final long responseTime = SystemClock.elapsedRealtime();
            // Receipt time is built from elapsedRealtime deltas, so a wall-clock jump during the
            // round trip does not skew it.
            final long localReceiptTime = responseTime - referenceTime + currentTime;

            final long originateTime = this.readNtpTimestamp(message, 24);
            final long remoteReceiveTime = this.readNtpTimestamp(message, 32);
            final long remoteTransmitTime = this.readNtpTimestamp(message, 40);

            // Adds the standard offset ((T2 - T1) + (T3 - T4)) / 2 to the local receipt time.
            // Example: receipt 1,000,200, originate 1,000,000, receive 1,000,150, transmit
            // 1,000,160 gives 1,000,200 + 55.
            synchronized (this) {
                this.offset = localReceiptTime + (remoteTransmitTime - localReceiptTime + (remoteReceiveTime - originateTime)) / 2L;
                this.lastSyncTime = responseTime;
            }
        }
        catch (Exception e) {
            if (socket != null) {
                socket.close();
            }

            return false;
        }
        finally {
            if (socket != null) {
                socket.close();
            }
        }

        return true;
    }

    public long getLastSyncTime() {
        return this.lastSyncTime;
    }
}
