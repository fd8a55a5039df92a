/*
 * Picks each edge's colour from the viewer's pick state and the marker's deletion flags: blue when
 * the edge or either endpoint is picked, black otherwise, with a more transparent shade when the
 * edge is deleted.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.graph.util.Pair;

import java.awt.Color;
import java.awt.Paint;
import java.util.Iterator;

import org.apache.commons.collections15.Transformer;

/**
 * A class to implement a function from edge to its color.
 */
public class EdgePaintTransf<V, E> implements Transformer<E, Paint> {
	private GraphSummMarker<V, E> marker;

	public EdgePaintTransf(GraphSummMarker<V, E> marker) {
		this.marker = marker;
	}

	// define color types
	private static final Paint basicLine = new Color(0f, 0f, 0f, 1f);
	/**
	 * Deleted edges keep the same hue at lower alpha, so they fade rather than change colour.
	 */
	private static final Paint basicDeletedLine = new Color(0f, 0f, 0f, 0.4f);
	private static final Paint pickedLine = new Color(0f, 0f, 1f, 1f);
	private static final Paint pickedDeletedLine = new Color(0f, 0f, 1f, 0.8f);

	public Paint transform(E e) {

		if (marker.vv.getPickedEdgeState().isPicked(e)) {
			if (marker.edge_deleted.get(e))
				return pickedDeletedLine;
			else
				return pickedLine;
		}
		// An unpicked edge is still highlighted when either of its endpoint vertices is picked.
		Pair<V> p = marker.graph.getEndpoints(e);
		for (V v : p) {
			if (marker.vv.getPickedVertexState().isPicked(v)) {
				if (marker.edge_deleted.get(e))
					return pickedDeletedLine;
				else
					return pickedLine;
			}
		}
		if (marker.edge_deleted.get(e))
			return basicDeletedLine;
		else
			return basicLine;
	}
}
