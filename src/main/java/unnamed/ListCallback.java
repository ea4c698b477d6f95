/*
 * Receives a List and may reject it by throwing ListProcessingException.
 */
package unnamed;

import java.util.List;

public interface ListCallback {
    void accept(List value) throws ListProcessingException;
}
