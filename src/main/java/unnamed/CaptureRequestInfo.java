/*
 * Exposes a capture's metadata, request, timestamp and aborted flag.
 */
package unnamed;

import java.util.Map;

public interface CaptureRequestInfo extends CaptureMetadata, CaptureDetails {
    Map getMetadata();

    RequestSpec getRequest();

    long getTimestamp();

    boolean isAborted();
}
