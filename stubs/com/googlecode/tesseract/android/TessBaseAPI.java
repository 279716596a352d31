/*
 * Stand-in for the OCR library's TessBaseAPI, whose native library cannot load here. It hands
 * the recognition to Debian's `tesseract` program; only the members the app calls are here.
 */
package com.googlecode.tesseract.android;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class TessBaseAPI {
    private String dataDir;
    private String language;
    private File image;
    private volatile int progress;

    /**
     * dataDir holds tessdata/; false when tessdata/LANGUAGE.traineddata is not there.
     */
    public boolean init(String dataDir, String language) {
        this.dataDir = dataDir;
        this.language = language;
        progress = 0;
        return new File(dataDir, "tessdata/" + language + ".traineddata").isFile();
    }

    /**
     * Turns the photo upright by quarterTurns clockwise and keeps the centre part that the sight
     * covers: the same fractions of the photo as the margins are of the overlay (zeros: the whole
     * photo).
     */
    public void setImageCenterRotate(File jpeg, int marginX, int overlayWidth, int marginY, int overlayHeight,
            int quarterTurns) throws IOException {
        BufferedImage photo = ImageIO.read(jpeg);
        if (photo == null)
            throw new IOException("cannot read image " + jpeg);
        BufferedImage upright = rotate(photo, quarterTurns & 3);
        int width = upright.getWidth();
        int height = upright.getHeight();
        int left = overlayWidth > 0 ? (int) ((long) marginX * width / overlayWidth) : 0;
        int top = overlayHeight > 0 ? (int) ((long) marginY * height / overlayHeight) : 0;
        BufferedImage part = upright.getSubimage(left, top, Math.max(1, width - 2 * left), Math.max(1, height - 2 * top));
        image = File.createTempFile("ocr", ".png");
        ImageIO.write(part, "png", image);
    }

    private static BufferedImage rotate(BufferedImage src, int quarterTurns) {
        if (quarterTurns == 0)
            return src;
        int w = src.getWidth();
        int h = src.getHeight();
        boolean swap = quarterTurns % 2 == 1;
        BufferedImage dst = new BufferedImage(swap ? h : w, swap ? w : h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = src.getRGB(x, y);
                if (quarterTurns == 1)
                    dst.setRGB(h - 1 - y, x, rgb);
                else if (quarterTurns == 2)
                    dst.setRGB(w - 1 - x, h - 1 - y, rgb);
                else
                    dst.setRGB(y, w - 1 - x, rgb);
            }
        }
        return dst;
    }

    /**
     * Runs `tesseract` on the part kept by setImageCenterRotate as one uniform block of text, the
     * library's default mode; the text has no trailing line break. A failure throws.
     */
    public String getUTF8Text() throws IOException, InterruptedException {
        Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout", "--tessdata-dir",
                new File(dataDir, "tessdata").getPath(), "-l", language, "--psm", "6",
                "-c", "page_separator=")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        progress = 50;
        String text = readAll(process.getInputStream());
        int exit = process.waitFor();
        if (exit != 0)
            throw new IOException("tesseract exited with " + exit);
        progress = 100;
        return text.stripTrailing();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1)
            out.write(buffer, 0, count);
        return out.toString("UTF-8");
    }

    public int getProgress() {
        return progress;
    }

    public void end() {
        if (image != null)
            image.delete();
    }
}
