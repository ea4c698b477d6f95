/*
 * When b is called, passes null to the session's b, then hands this handler to the owner's X; both
 * arguments are ignored.
 */
package unnamed;

public final class CallbackHandler extends eu {
    public final tq session;
    public final ow owner;

    public CallbackHandler(tq session, ow owner) {
        this.session = session;
        this.owner = owner;
    }

    @Override
    public final void b(int i, ku result) {
        this.session.b(null);
        ((rw) this.owner).X(this);
    }
}
