/*
 * Interface combining BaseSource and SourceMarker that adds no members of its own.
 */
package unnamed;

public interface CompositeSource extends BaseSource, SourceMarker {

}
