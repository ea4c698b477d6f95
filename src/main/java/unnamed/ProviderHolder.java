/*
 * A component that also exposes a component provider through getProvider.
 */
package unnamed;

public interface ProviderHolder extends Component {
    ComponentProvider getProvider();
}
