/*
 * Chooses each edge's line: deleted edges are dotted, and when varied line styles are on, other
 * edges get widths 1 to 5 by where their weight falls among the distinct weights in the marker.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.visualization.RenderContext;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.collections15.Transformer;

/**
 * A class to implement the style transform. This display different size of
 * lines according to the edge weights
 */
public final class EdgeStyleStrokeTransf<V, E> implements Transformer<E, Stroke> {

	private static final Stroke basic = new BasicStroke(1);
	private static final Stroke mid2 = new BasicStroke(2);
	private static final Stroke mid3 = new BasicStroke(3);
	private static final Stroke mid4 = new BasicStroke(4);
	private static final Stroke big = new BasicStroke(5);
	private static final Stroke dotted = RenderContext.DOTTED;
	
	private GraphSummMarker<V, E> marker;

	public EdgeStyleStrokeTransf(GraphSummMarker<V, E> marker) {
		this.marker = marker;
	}

	public Stroke transform(E e) {
		if (marker.useDiffLineStyle) {

			if (marker.edge_deleted.get(e)) {
				return dotted;
			}
			// Each weight counts once here, so a weight shared by many edges does not pull the
			// average toward itself.
			HashSet<Integer> temp = new HashSet<Integer>();
			Collection<Integer> ws = marker.edge_weights.values();
			for (Integer w : ws) {
				if (!temp.contains(w))
					temp.add(w);
			}

			float max = 0f;
			float min = 1e6f;
			float avg = 0f;
			for (Integer w : temp) {
				avg += w;
				if (w > max) {
					max = w;
				}
				if (w < min) {
					min = w;
				}
			}
			if (temp.size() > 0)
				avg /= temp.size();
			if (avg == 0)
				return basic;
			// Bands are measured from the smallest weight: for distinct weights 1, 4, 7, avg
			// becomes 3 and max 6, so weight 1 (shifted 0) is basic, weight 4 (shifted 3) is mid3
			// and weight 7 (shifted 6) is big.
			avg -= min;
			max -= min;
			float weight = marker.edge_weights.get(e) - min;
			if (weight <= avg / 3)
				return basic;
			if (weight < avg * 2 / 3)
				return mid2;
			if (weight < avg + (max - avg) / 3)
				return mid3;
			if (weight < avg + (max - avg) * 2 / 3)
				return mid4;
			return big;
		} else {
			if (marker.edge_deleted.get(e)) {
				return dotted;
			}
		}
		return basic;

	}

}
