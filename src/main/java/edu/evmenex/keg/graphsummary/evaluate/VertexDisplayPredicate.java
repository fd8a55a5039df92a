/*
 * Decides which vertices the viewer shows. A vertex is hidden when its vertex_labels value is
 * below filterSmallVertex or its degree is below filterSmallVertexDegree. When filterDeleted is
 * set, any vertex flagged deleted is hidden too.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Context;

import org.apache.commons.collections15.Predicate;

/**
 * 根据过滤条件过滤显示的顶点
 */
public final class VertexDisplayPredicate<V, E> implements Predicate<Context<Graph<V, E>, V>> {
    private GraphSummMarker<V,E> marker;

    public VertexDisplayPredicate(GraphSummMarker<V,E> marker) {
        this.marker = marker;
    }

	public boolean evaluate(Context<Graph<V, E>, V> context) {
        V v = context.element;
        if (marker.filterDeleted) {
            if (marker.vertex_deleted.get(v))
                return false;
            // For example, with filterSmallVertex set to 3, a vertex labelled 2 is hidden.
            int pubc = marker.vertex_labels.get(v);
            if (pubc < marker.filterSmallVertex)
            {
                return false;
            }
            // The degree comes from marker.graph, so edges flagged deleted still count.
            if (marker.graph.degree(v) < marker.filterSmallVertexDegree)
                return false;
        } else {
            int pubc = marker.vertex_labels.get(v);
            if (pubc < marker.filterSmallVertex)
            {
                return false;
            }
            if (marker.graph.degree(v) < marker.filterSmallVertexDegree)
                return false;
        }
		return true;
	}
}
