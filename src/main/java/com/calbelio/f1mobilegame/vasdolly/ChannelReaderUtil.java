package com.calbelio.f1mobilegame.vasdolly;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 读取渠道号: the channel a VasDolly-style packer wrote into the installed APK, either as an
 * id-value pair of the APK Signing Block (V2 scheme) or at the end of the ZIP comment (V1 scheme).
 * "" when the APK carries none.
 */
public class ChannelReaderUtil {

    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final byte[] V1_MAGIC = "ltlovezh".getBytes(StandardCharsets.UTF_8);
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long eocd = findEndOfCentralDirectory(apk);
            if (eocd < 0) {
                return "";
            }
            String channel = readSigningBlockChannel(apk, eocd);
            return channel != null ? channel : readCommentChannel(apk, eocd);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /**
     * The End of Central Directory record: signature 0x06054b50, 22 bytes plus a comment that reaches
     * the end of the file.
     */
    private static long findEndOfCentralDirectory(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        int tailSize = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer tail = read(apk, length - tailSize, tailSize);
        for (int i = tailSize - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50 && i + 22 + (tail.getShort(i + 20) & 0xffff) == tailSize) {
                return length - tailSize + i;
            }
        }
        return -1;
    }

    /**
     * V2: the block sits right before the central directory and ends with its size and magic; its
     * pairs are [8-byte length][4-byte id][value].
     */
    private static String readSigningBlockChannel(RandomAccessFile apk, long eocd) throws IOException {
        long centralDir = read(apk, eocd + 16, 4).getInt(0) & 0xffffffffL;
        if (centralDir < 24) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDir - 24, 24);
        if (!SIGNING_BLOCK_MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
            return null;
        }
        long blockSize = footer.getLong(0);
        // The block starts with the same size field, 8 bytes before the first pair.
        long pos = centralDir - blockSize;
        long pairsEnd = centralDir - 24;
        while (pos + 12 <= pairsEnd) {
            ByteBuffer head = read(apk, pos, 12);
            long pairLength = head.getLong(0);
            if (pairLength < 4 || pos + 8 + pairLength > pairsEnd) {
                return null;
            }
            if (head.getInt(8) == CHANNEL_BLOCK_ID) {
                return new String(read(apk, pos + 12, (int) (pairLength - 4)).array(), StandardCharsets.UTF_8);
            }
            pos += 8 + pairLength;
        }
        return null;
    }

    /**
     * V1: the comment ends with [channel][2-byte channel length][magic].
     */
    private static String readCommentChannel(RandomAccessFile apk, long eocd) throws IOException {
        int commentLength = read(apk, eocd + 20, 2).getShort(0) & 0xffff;
        if (commentLength < V1_MAGIC.length + 2) {
            return "";
        }
        ByteBuffer comment = read(apk, eocd + 22, commentLength);
        for (int i = 0; i < V1_MAGIC.length; i++) {
            if (comment.get(commentLength - V1_MAGIC.length + i) != V1_MAGIC[i]) {
                return "";
            }
        }
        int channelLength = comment.getShort(commentLength - V1_MAGIC.length - 2) & 0xffff;
        int start = commentLength - V1_MAGIC.length - 2 - channelLength;
        if (start < 0) {
            return "";
        }
        return new String(comment.array(), start, channelLength, StandardCharsets.UTF_8);
    }

    private static ByteBuffer read(RandomAccessFile apk, long pos, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(pos);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
