/*
 * Chooses the fill colour for each vertex by a fixed priority. A picked vertex comes first:
 * translucent blue if it is deleted, yellow otherwise. Next is a vertex with a picked edge among
 * its getInEdges, which is green and fainter if deleted. Then a deleted vertex is faint gray. Then
 * a vertex joined to a picked vertex by a non-deleted edge is dark yellow, and everything else is
 * red. Deleted vertices always use the lower alpha values.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.graph.util.Pair;

import java.awt.Color;
import java.awt.Paint;
import java.util.Collection;

import org.apache.commons.collections15.Transformer;

/**
 * 顶点的填充颜色
 * 红：未选中的顶点;
 * 黄：选中的顶点;
 * 暗黄：和选中顶点相邻的顶点;
 * 半透明的蓝色：选中的已删除顶点
 * 半透明的灰色：未选中的已删除顶点
 * 绿色：和选中边相连的顶点
 */
public final class VertexFillColor<V, E> implements Transformer<V, Paint> {

    protected GraphSummMarker<V,E> marker;

	/**
	 * Alpha values range from 0 to 1. A picked, live vertex is fully opaque, and deleted vertices
	 * use 0.4 when picked and 0.2 when not.
	 */
	protected static final float pickedAlpha = 1.0f;
	protected static final float pickedDeletedAlpha = 0.4f;

	protected static final float notPickedAlpha = 0.9f;
	protected static final float notPickedDeletedAlpha = 0.2f;

    public VertexFillColor(GraphSummMarker<V,E> marker) {
        this.marker = marker;
    }

    public Paint transform(V v) {
        if (marker.vv.getPickedVertexState().isPicked(v)) {
            if (marker.vertex_deleted.get(v)) {
                return new Color(0, 0, 1, pickedDeletedAlpha);
            } else {
                return new Color(1, 1, 0, pickedAlpha);
            }
        }
        // This check comes before the deleted check, so even a deleted endpoint of a picked edge
        // is drawn green rather than gray.
        Collection<E> edges = marker.graph.getInEdges(v);
        for (E e : edges) {
            if (marker.vv.getPickedEdgeState().isPicked(e)) {
                if (marker.vertex_deleted.get(v)) {
                    return new Color(0, 1, 0, pickedDeletedAlpha);
                } else {
                    return new Color(0, 1, 0, pickedAlpha);
                }
            }
        }
        if (marker.vertex_deleted.get(v)) {
            return new Color(0.7f, 0.7f, 0.7f, notPickedDeletedAlpha);
        } else {
            Collection<E> es = marker.graph.getInEdges(v);
            for (E e : es) {
                Pair<V> p = marker.graph.getEndpoints(e);
                for (V vv : p) {
                    // An edge flagged deleted does not link v to a picked neighbour for the
                    // dark-yellow case.
                    if ((vv == v) || marker.edge_deleted.get(e))
                        continue;
                    if (marker.vv.getPickedVertexState().isPicked(vv)) {
                        return new Color(0.7f, 0.7f, 0f, notPickedAlpha);
                    }
                }
            }
            return new Color(1, 0, 0, notPickedAlpha);
        }
    }
}
