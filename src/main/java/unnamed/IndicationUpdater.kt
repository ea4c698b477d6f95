/*
 * Function object bound to a ClickHandlerNode, whose kind picks its job. Kind 0 re-reads the
 * indication factory from the composition local and rebuilds the node's indication when the
 * factory changed. Any other kind runs the click callback and returns true.
 */
package unnamed

class IndicationUpdater(val node: ClickHandlerNode, val kind: Byte) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind.toInt()) {
            0 -> {
                val be = LocalReader.read(this.node, IndicationLocal.key) as IndicationFactory?;
                // A missing factory is passed to Checks.reportFailure. If that call returns, null
                // is still stored below.
                if (be == null) {
                    Checks.reportFailure("clickable only supports IndicationNodeFactory instances provided to LocalIndication, but Indication was provided instead. Either migrate the Indication implementation to implement IndicationNodeFactory, or use the other clickable overload that takes an Indication parameter, and explicitly pass LocalIndication.current there. The Indication instance provided here was: " + be);
                };
                val previous = this.node.indicationFactory;
                this.node.indicationFactory = be;
                // Nothing is rebuilt on the first assignment, when no factory was set before, or
                // when the same factory is read again.
                if (previous != null) {
                    if (be != previous) {
                        val bi = this.node.indicationNode;
                        if (bi == null) {
                            // With no indication node yet, a refresh happens only when creation is
                            // not deferred.
                            if (!this.node.deferIndication) {
                                this.node.indicationNode = null;
                                this.node.refreshIndication();
                            };
                        } else {
                            this.node.removeDelegate(bi);
                            this.node.indicationNode = null;
                            this.node.refreshIndication();
                        };
                    };
                };
                return Unit;
            }

            else -> {
                this.node.onClick.invoke();
                return true;
            }
        };
    }
}
