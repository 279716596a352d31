/*
 * Robolectric tests of two helpers: TextViewWithImages, which should turn a well-formed [img
 * src=.../] tag into an ImageSpan, and FileChecksum's blockwise MD5, which must agree with the
 * one-shot hash.
 */
package com.jaldeno.customandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Test
    public void imageTagsBecomeDrawables() {
        TextViewWithImages view = new TextViewWithImages(RuntimeEnvironment.getApplication());
        view.setText("Bought: [img src=s_bought/] and [img src=bad name/]");
        Spanned text = (Spanned) view.getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // 'Bought: ' is 8 characters, so the span starts at 8 and ends 8 plus the tag's length
        // later; the tag whose name holds a space gets no span.
        assertEquals(8, text.getSpanStart(spans[0]));
        assertEquals("[img src=s_bought/]".length() + 8, text.getSpanEnd(spans[0]));
    }

    @Test
    public void blockwiseChecksumNeedsOneMoreReadAtAnExactMultiple() throws Exception {
        File file = File.createTempFile("chk", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Exactly two 64 KiB blocks of zeros, so two reads consume all the data without yet
            // meeting the end of the stream.
            out.write(new byte[64 * 1024 * 2]);
        }
        FileChecksum checksum = new FileChecksum(file.getPath());
        checksum.readBlocks(2);
        // Not finished after two blocks, because the end of the stream has not been read; the
        // third read meets it and finishes.
        assertFalse(checksum.isFinished());
        checksum.readBlocks(1);
        assertTrue(checksum.isFinished());
        assertEquals(FileChecksum.computeMd5Hex(file.getPath()), checksum.finishHex());
        file.delete();
    }
}
