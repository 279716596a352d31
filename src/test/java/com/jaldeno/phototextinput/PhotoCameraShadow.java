package com.jaldeno.phototextinput;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * The device's camera: its photo is dark text on white (a line across the middle), delivered later on the main thread as the
 * camera service does; with torch set, its flash modes include the torch.
 */
@Implements(Camera.class)
public class PhotoCameraShadow extends ShadowCamera {
    static String text = "HELLO 42";
    /** Text near the photo's top edge, outside the sight's band; none when null. */
    static String above;
    static boolean torch;
    /** Another app holds the camera, so opening it fails. */
    static boolean busy;

    @RealObject
    Camera realCamera;

    /** One back camera, as a phone has. */
    static void addBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Resetter
    public static void resetPhoto() {
        text = "HELLO 42";
        above = null;
        torch = false;
        busy = false;
    }

    @Implementation
    protected static Camera open() {
        if (busy)
            throw new RuntimeException("Fail to connect to camera service");
        return ShadowCamera.open();
    }

    @Override
    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters p = super.getParameters();
        if (torch && !p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH))
            shadowOf(p).setSupportedFlashModes("auto", "on", "off", "torch");
        return p;
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        final byte[] photo = photo(text, above);
        new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(photo, realCamera));
    }

    static byte[] photo(String text, String above) {
        BufferedImage image = new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 1280, 960);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 110));
        int width = g.getFontMetrics().stringWidth(text);
        g.drawString(text, (1280 - width) / 2, 520);
        if (above != null)
            g.drawString(above, 100, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
