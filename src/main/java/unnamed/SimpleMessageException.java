/*
 * Message-only BaseMessageException that passes its message straight to the superclass
 * constructor.
 */
package unnamed;

public final class SimpleMessageException extends BaseMessageException {
    public SimpleMessageException(String message) {
        super(message);
    }
}
