/*
 * Chooses the outline paint for each vertex. A picked vertex is blue, and so is any vertex joined
 * to a picked vertex by an edge that is not deleted. Any other vertex is gray while showAuthorName
 * is on and black otherwise.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.graph.util.Pair;

import java.awt.Color;
import java.awt.Paint;
import java.util.Collection;

import org.apache.commons.collections15.Transformer;

/**
 * 顶点的边框颜色
 * 黑边框;
 * 蓝边框：和选中顶点相邻的顶点
 */
public final class VertexDrawColor<V, E> implements Transformer<V, Paint> {
    protected GraphSummMarker<V,E> marker;
    public VertexDrawColor(GraphSummMarker<V,E> marker) {
        this.marker = marker;
    }

    public Paint transform(V v) {
        if (marker.vv.getPickedVertexState().isPicked(v)) {
            return Color.BLUE;
        } else {
            Collection<E> es = marker.graph.getInEdges(v);
            for (E e : es) {
                Pair<V> p = marker.graph.getEndpoints(e);
                for (V vv : p) {
                    // Deleted edges are skipped, so a picked vertex reached only through a deleted
                    // edge does not turn this outline blue. The identity test skips v itself.
                    if ((vv == v) || marker.edge_deleted.get(e))
                        continue;
                    if (marker.vv.getPickedVertexState().isPicked(vv)) {
                        return Color.BLUE;
                    }
                }
            }
            if (marker.showAuthorName)
                return Color.GRAY;
            else
                return Color.BLACK;
        }
    }
}
