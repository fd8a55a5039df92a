/*
 * Decides whether the viewer draws each edge, using the shared marker's deletion flags, edge
 * weights and weight threshold.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Context;

import org.apache.commons.collections15.Predicate;

/**
 * A predicate to determine whether an Edge should be displayed
 */
public final class EdgeDisplayPredicate<V,E> 
	implements Predicate<Context<Graph<V,E>,E>> {	
	
	private GraphSummMarker<V,E> marker;
	
	public EdgeDisplayPredicate(GraphSummMarker<V,E> marker){
		this.marker = marker;
	}

	@Override
	public boolean evaluate(Context<Graph<V, E>, E> context) {
		E e = context.element;
		// When deleted edges are filtered, a deleted edge is hidden whatever its weight.
		if (marker.filterDeleted) {
			if (marker.edge_deleted.get(e)) {
				return false;
			}
			// An edge shows only if its weight reaches the threshold: with threshold 3, weight 3
			// shows and weight 2 is hidden.
			int coac = marker.edge_weights.get(e);
			if (coac >= marker.filterSmallEdge) {
				return true;
			} else {
				return false;
			}
		} else {
			int coac = marker.edge_weights.get(e);
			if (coac >= marker.filterSmallEdge) {
				return true;
			} else {
				return false;
			}
		}  
	}

}
