/*
 * Draws every vertex as an ellipse whose size comes from the size transformer installed in the
 * constructor. When scaleVertex is off, every vertex has size 20. When it is on, the size grows
 * linearly from 20 to 50 as the vertex's vertex_labels value moves from the smallest value to the
 * largest in the map.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.visualization.decorators.AbstractVertexShapeTransformer;

import java.awt.Shape;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.collections15.Transformer;

/**
 * 顶点的形状
 * 椭圆形，大小要根据论文数来确定
 */
public final class VertexShapeSizeAspect<V, E> extends AbstractVertexShapeTransformer<V>
        implements Transformer<V, Shape> {

    private GraphSummMarker<V,E> marker;
    public VertexShapeSizeAspect(GraphSummMarker<V,E> marker) {
        this.marker = marker;
        setSizeTransformer(new Transformer<V, Integer>() {

            // Minimum and maximum are recomputed over every vertex_labels value on each call, so
            // they follow changes to the map.
            public Integer transform(V v) {
                if (marker.scaleVertex == true) {
                    //通过论文数选大小
                    int maxpc = 0;
                    int minpc = 1000000;
                    HashSet<Integer> temp = new HashSet<Integer>();
                    Collection<Integer> pcs = marker.vertex_labels.values();
                    for (Integer i : pcs) if (!temp.contains(i)) temp.add(i);
                    for (int pc : temp) {
                        if (pc > maxpc)
                            maxpc = pc;
                        if (pc < minpc)
                            minpc = pc;
                    }
                    maxpc = maxpc - minpc;
                    // When all values are equal the range is 0. Using 2 avoids dividing by zero,
                    // and every vertex then gets size 20.
                    if (maxpc == 0)
                        maxpc = 2;  //把最大值最小值区分开

                    int pubc = marker.vertex_labels.get(v);
                    // Integer arithmetic: with min 2 and max 12 the range is 10, so a vertex with
                    // value 7 gets 20 + 5*30/10 = 35.
                    return 20 + (pubc - minpc) * 30 / maxpc;
                } else
                    return 20; // size of vertex
            }
        });
    }

    public Shape transform(V v) {

        // The inherited factory sizes the ellipse using the size transformer set in the
        // constructor.
        return factory.getEllipse(v);

    }
}
