/*
 * Computes MD5 digests of files, either in one blocking call or step by step. In the stepwise form
 * the constructor opens the file, readBlocks is called until isFinished turns true, and finish or
 * finishHex closes the stream and returns the digest. readBlocks must not follow finish, because
 * finish drops the buffer.
 */
package com.jaldeno.customandroid;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileChecksum {
    private InputStream istream;
    private byte[] buffer;
    private MessageDigest stateDigest;
    private boolean finished = false;

    public static byte[] computeMd5(String path) throws IOException, NoSuchAlgorithmException {
        InputStream is = new FileInputStream(path);
        byte buffer[] = new byte[64*1024];
        MessageDigest digest = MessageDigest.getInstance("MD5");
        int count;
        try {
            do {
                count = is.read(buffer);
                // A read of 0 bytes is skipped, and only -1 ends the loop.
                if (count > 0) {
                    digest.update(buffer, 0, count);
                }
            } while (count != -1);
        } finally {
            // The stream is closed even when a read throws.
            is.close();
        }
        return digest.digest();
    }

    public static String toHex(byte[] array) {
        String hex = "";
        String base = "0123456789abcdef";
        for (int i=0; i< array.length; i++)
            hex = hex + base.charAt((array[i]>>4)&0xF) + base.charAt(array[i]&0xF);
        return hex;
    }

    public static String computeMd5Hex(String path) throws IOException, NoSuchAlgorithmException {
        return toHex(computeMd5(path));
    }

    public FileChecksum(String path) throws FileNotFoundException, NoSuchAlgorithmException {
        istream = new FileInputStream(path);
        buffer = new byte[64*1024];
        stateDigest = MessageDigest.getInstance("MD5");
    }

    /**
     * Performs up to blockCount reads into the 64 KiB buffer and adds each one to the digest. The
     * loop stops early once a read returns -1, and finished is set only when the last read was -1.
     * A call that reaches the end of the file without reading -1 leaves finished false until the
     * next call.
     */
    public void readBlocks(int blockCount) throws IOException {
        int count = 0;
        for (int i=0; i<blockCount; ++i) {
            if (count == -1)
                break;
            count = istream.read(buffer);
            if (count > 0) {
                stateDigest.update(buffer, 0, count);
            }
        }
        if (count == -1) {
            finished = true;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * May be called before isFinished is true, and the digest then covers only the bytes read so
     * far.
     */
    public byte[] finish() throws IOException {
        buffer = null;
        istream.close();
        return stateDigest.digest();
    }

    public String finishHex() throws IOException {
        return FileChecksum.toHex(finish());
    }
}
