/*
 * Builds each vertex's label text from its vertex_names entry, its vertex_labels entry, or both.
 * With both flags on, a name A with value 5 gives "A(5)". With only one flag on, the label shows
 * just that value. With neither flag on, the label is the empty string.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import org.apache.commons.collections15.Transformer;

public class VertexLabeller<V, E> implements Transformer<V, String> {
    private GraphSummMarker<V,E> marker;
    public VertexLabeller(GraphSummMarker<V,E> marker) {
        this.marker = marker;
    }

    public String transform(V v) {
        StringBuffer sb = new StringBuffer();
        if (marker.showAuthorName && marker.showPublicationCount) {
            sb.append(marker.vertex_names.get(v));
            sb.append("(");
            sb.append(marker.vertex_labels.get(v));
            sb.append(")");
        } else if (marker.showAuthorName) {
            sb.append(marker.vertex_names.get(v));
        } else if (marker.showPublicationCount) {
            sb.append(marker.vertex_labels.get(v));
        }
        return sb.toString();
    }
}
