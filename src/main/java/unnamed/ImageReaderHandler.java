/*
 * Abstract base joining an image source, AutoCloseable and ImageReader's image-available listener.
 */
package unnamed;

import android.media.ImageReader;

public abstract class ImageReaderHandler implements ImageSource, AutoCloseable, ImageReader.OnImageAvailableListener {}
