/*
 * Chooses the outline stroke for each vertex. A deleted vertex is always dotted. Otherwise, when
 * strokePickVertex is on, a picked vertex gets the 4-pixel stroke, a neighbour of a picked vertex
 * gets 2 pixels, and any other vertex gets 1. When strokePickVertex is off, every live vertex gets
 * 1 pixel.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.visualization.RenderContext;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.Collection;

import org.apache.commons.collections15.Transformer;

/**
 * 顶点的描边样式
 * 普通实线;
 * 粗线：挑中的顶点
 * 虚线：是已删除的顶点
 * 中实线：和选中顶点相邻的顶点
 */
public final class VertexStrokeHighlight<V, E> implements Transformer<V, Stroke> {
    private Stroke heavy = new BasicStroke(4);
    private Stroke medium = new BasicStroke(2);
    private Stroke light = new BasicStroke(1);
    private Stroke dotted = RenderContext.DOTTED;

    private GraphSummMarker<V,E> marker;
    public VertexStrokeHighlight(GraphSummMarker<V,E> marker) {
        this.marker = marker;
    }

    public Stroke transform(V v) {
        // The deleted check comes first, so a picked deleted vertex is still dotted.
        if (marker.vertex_deleted.get(v)) {
            return dotted;
        } else if (marker.strokePickVertex) {
            if (marker.vv.getPickedVertexState().isPicked(v))
                return heavy;
            else {
                // getNeighbors ignores the edge_deleted flags. A vertex joined to a picked vertex
                // only by a deleted edge still gets the medium stroke.
                Collection<V> neighbors = marker.graph.getNeighbors(v);
                for (V w : neighbors) {
                    if (marker.vv.getPickedVertexState().isPicked(w))
                        return medium;
                }
                return light;
            }
        } else {
            return light;
        }
    }
}
