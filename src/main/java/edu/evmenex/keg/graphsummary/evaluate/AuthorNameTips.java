package edu.evmenex.keg.graphsummary.evaluate;

import org.apache.commons.collections15.Transformer;

/**
 * a class to implement transform to ToolTip:The displayed tips of author's name
 */
public class AuthorNameTips<V,E> implements Transformer<V, String> {
	private GraphSummMarker<V,E> marker; 

	public AuthorNameTips(GraphSummMarker<V,E> marker){		
		this.marker = marker;
	}
	
	@Override
	public String transform(V vertex) {
		// A vertex missing from either map shows "null"; the <p> puts publications on a second
		// line.
		return "<html>Name:"+marker.vertex_names.get(vertex)+
        		"<p>Publications:"+marker.vertex_labels.get(vertex)+"</html>";
	}    
}
