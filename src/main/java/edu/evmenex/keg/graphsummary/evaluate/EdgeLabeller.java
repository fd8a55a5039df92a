package edu.evmenex.keg.graphsummary.evaluate;

import org.apache.commons.collections15.Transformer;

/**
 *  A class to impletment the edge's transform:transform from Edge to the displayed 
 *  labels of its weight(co-author count)
 *
 */
public class EdgeLabeller<V,E> implements Transformer<E, String> {
	private GraphSummMarker<V,E> marker;
	
	public EdgeLabeller(GraphSummMarker<V,E> marker){
		this.marker = marker;
	}
	
	@Override 
	public String transform(E e) { 
		// Edges with no weight entry are labelled "0" instead of "null".
		Integer coAuthorCount = marker.edge_weights.get(e); 
		if (coAuthorCount == null) { 
			return "0"; 
		} else { 
			return (coAuthorCount).toString(); 
		} 
	}
}
