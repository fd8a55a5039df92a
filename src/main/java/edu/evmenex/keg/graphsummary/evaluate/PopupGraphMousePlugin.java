/*
 * Lets the user mark vertices and edges of the displayed graph as deleted or restored, by a left
 * double-click or through a right-click popup menu. Nothing is removed from the graph itself.
 * Instead the boolean flags in marker's vertex_deleted and edge_deleted maps are flipped, and the
 * rendering transformers read those flags. Every change calls marker.refreshCanSave(true), and the
 * click and menu paths repaint marker.vv afterwards. Both mouse paths look for a vertex under the
 * point first and look for an edge only when no vertex is found. The batch methods act on the
 * viewer's picked-vertex state and clear it when done.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.algorithms.layout.GraphElementAccessor;
import edu.uci.ics.jung.graph.util.Pair;
import edu.uci.ics.jung.visualization.control.AbstractPopupGraphMousePlugin;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * 在顶点上双击鼠标以删除/恢复顶点
 * 在边上双击鼠标以删除/恢复边
 * 并且在顶点上右击鼠标可删除顶点或恢复顶点
 * 在边上右击鼠标可删除或恢复边
 */
class PopupGraphMousePlugin<V, E> extends AbstractPopupGraphMousePlugin implements MouseListener {
    /**
     * Shared state: the viewer vv, the graph, and the per-element deleted flags that the
     * transformers also read.
     */
    private GraphSummMarker<V,E> marker;

    public PopupGraphMousePlugin(GraphSummMarker<V,E> marker) {
        // Passes modifiers 0 to the superclass.
        this(0, marker);
    }

    public PopupGraphMousePlugin(int modifiers, GraphSummMarker<V,E> marker) {
        super(modifiers);
        this.marker = marker;
    }

    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        // Only a double-click with the left button toggles. Other clicks only reach the superclass
        // handler.
        if (e.getClickCount() == 2) {
            if (e.getButton() == e.BUTTON1) {
                Point2D p = e.getPoint();
                GraphElementAccessor<V, E> pickSupport = marker.vv.getPickSupport();
                if (pickSupport != null) {
                    final V v = pickSupport.getVertex(marker.vv.getGraphLayout(), p.getX(), p.getY());
                    if (v != null) {
                        // Toggling a deleted vertex restores the vertex alone and leaves its edges
                        // deleted. Toggling a live vertex deletes the vertex together with its
                        // edges.
                        if (marker.vertex_deleted.get(v)) {
                            resumeVertexOnly(v);
                            marker.vv.repaint();
                        }
                        else {
                            removeVertex(v);
                            marker.vv.repaint();
                        }
                    }
                    else {
                        final E edge = pickSupport.getEdge(marker.vv.getGraphLayout(), p.getX(), p.getY());
                        if (edge != null) {
                            // Restoring an edge this way also restores both of its endpoints, like
                            // the popup's edge entry.
                            if (marker.edge_deleted.get(edge)) {
                                resumeEdge(edge);
                                marker.vv.repaint();
                            }
                            else {
                                removeEdge(edge);
                                marker.vv.repaint();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the picked state and then picks only the element under the cursor, so the highlight
     * transformers mark it. It then offers restore entries for a deleted element or a delete entry
     * for a live one.
     */
    protected void handlePopup(MouseEvent e) {
        Point2D p = e.getPoint();
        GraphElementAccessor<V, E> pickSupport = marker.vv.getPickSupport();
        if (pickSupport != null) {
            final V v = pickSupport.getVertex(marker.vv.getGraphLayout(), p.getX(), p.getY());
            if (v != null) {
                marker.vv.getPickedVertexState().clear();
                marker.vv.getPickedVertexState().pick(v, true);
                JPopupMenu popup = new JPopupMenu();
                if (marker.vertex_deleted.get(v)) {
                    popup.add(new AbstractAction("仅恢复节点") {
                        public void actionPerformed(ActionEvent e) {
                            resumeVertexOnly(v);
                            marker.vv.repaint();
                        }
                    });
                    popup.add(new AbstractAction("恢复节点及边") {
                        public void actionPerformed(ActionEvent e) {
                            resumeVertexAndEdges(v);
                            marker.vv.repaint();
                        }
                    });
                }
                else {
                    popup.add(new AbstractAction("删除节点及其对应的边") {
                        public void actionPerformed(ActionEvent e) {
                            removeVertex(v);
                            marker.vv.repaint();
                        }
                    });
                }
                // The menu opens at the mouse position in the viewer's coordinates.
                popup.show(marker.vv, e.getX(), e.getY());
            }
            else {
                final E edge = pickSupport.getEdge(marker.vv.getGraphLayout(), p.getX(), p.getY());
                if (edge != null) {
                    marker.vv.getPickedEdgeState().clear();
                    marker.vv.getPickedEdgeState().pick(edge, true);
                    JPopupMenu popup = new JPopupMenu();
                    if (marker.edge_deleted.get(edge)) {
                        popup.add(new AbstractAction("恢复边及两个端点") {
                            public void actionPerformed(ActionEvent e) {
                                resumeEdge(edge);
                                marker.vv.repaint();
                            }
                        });
                    }
                    else {
                        popup.add(new AbstractAction("删除边") {
                            public void actionPerformed(ActionEvent e) {
                                removeEdge(edge);
                                marker.vv.repaint();
                            }
                        });
                    }
                    popup.show(marker.vv, e.getX(), e.getY());
                }
            }
        }
    }

    /**
     * Only the edge flag changes, so both endpoints keep their current state.
     */
    public void removeEdge(E edge) {
        marker.edge_deleted.put(edge, true);
        marker.refreshCanSave(true);
    }

    public void resumeEdge(E edge) {
        marker.edge_deleted.put(edge, false);
        // Restoring the endpoints ensures a restored edge never joins a vertex that is still
        // flagged deleted.
        for (V v : marker.graph.getEndpoints(edge))
            marker.vertex_deleted.put(v, false);
        marker.refreshCanSave(true);
    }

    public void resumeVertexOnly(V v) {
        marker.vertex_deleted.put(v, false);
        marker.refreshCanSave(true);
    }

    /**
     * Restores v, then restores each edge from getInEdges(v) whose other endpoint is not deleted.
     */
    public void resumeVertexAndEdges(V v) {
        marker.vertex_deleted.put(v, false);
        Collection<E> es = marker.graph.getInEdges(v);
        for (E ee : es) {
            Pair<V> nodes = marker.graph.getEndpoints(ee);
            for (V vv : nodes) {
                // The loop covers both endpoints and skips v itself. For an edge v–w, the edge
                // stays deleted if w is deleted and is restored if w is live. A self-loop has v at
                // both ends and is never restored.
                if (vv.equals(v) || marker.vertex_deleted.get(vv))
                    continue;
                marker.edge_deleted.put(ee, false);
            }
        }

        marker.refreshCanSave(true);
    }

    /**
     * Flags v and every edge from the layout graph's getInEdges(v) as deleted.
     */
    public void removeVertex(V v) {
        marker.vertex_deleted.put(v, true);
        for (E edge : marker.vv.getGraphLayout().getGraph().getInEdges(v)) {
            marker.edge_deleted.put(edge, true);
        }
        marker.refreshCanSave(true);
    }

    public void removeSelectedVertex() {
        // Only vertices that have a key in vertex_deleted are considered. The picked state is
        // cleared after the loop because the loop reads it.
        for (V v : marker.vertex_deleted.keySet()) {
            if (marker.vv.getPickedVertexState().isPicked(v))
                removeVertex(v);
        }
        marker.vv.getPickedVertexState().clear();
    }

    public void removeUnselectedVertex() {
        // This is the inverse of removeSelectedVertex: every vertex that is not picked is deleted.
        for (V v : marker.vertex_deleted.keySet()) {
            if (!marker.vv.getPickedVertexState().isPicked(v))
                removeVertex(v);
        }
        marker.vv.getPickedVertexState().clear();
    }

    /**
     * Restores each picked vertex. Its edges come back when the other endpoint is live or is
     * itself picked, because that endpoint is being restored in the same pass.
     */
    public void resumeSelectedVertex() {
        for (V v : marker.vertex_deleted.keySet()) {
            if (marker.vv.getPickedVertexState().isPicked(v)) {
                marker.vertex_deleted.put(v, false);
                Collection<E> es = marker.graph.getInEdges(v);
                for (E ee : es) {
                    Pair<V> nodes = marker.graph.getEndpoints(ee);
                    for (V vv : nodes) {
                        // For example, if picked v and w are both deleted and joined by an edge,
                        // that edge is restored. If w is deleted but not picked, the edge stays
                        // deleted.
                        if (vv.equals(v) || (marker.vertex_deleted.get(vv) && !marker.vv.getPickedVertexState().isPicked(vv)))
                            continue;
                        marker.edge_deleted.put(ee, false);
                    }
                }
            }
        }
        marker.vv.getPickedVertexState().clear();
        marker.refreshCanSave(true);
    }

    /**
     * This mirrors resumeSelectedVertex for the vertices that are not picked. An edge stays
     * deleted only when its other endpoint is deleted and picked, because that endpoint is not
     * restored here.
     */
    public void resumeUnselectedVertex() {
        for (V v : marker.vertex_deleted.keySet()) {
            if (!marker.vv.getPickedVertexState().isPicked(v)) {
                marker.vertex_deleted.put(v, false);
                Collection<E> es = marker.graph.getInEdges(v);
                for (E ee : es) {
                    Pair<V> nodes = marker.graph.getEndpoints(ee);
                    for (V vv : nodes) {
                        if (vv.equals(v) || (marker.vertex_deleted.get(vv) && marker.vv.getPickedVertexState().isPicked(vv)))
                            continue;
                        marker.edge_deleted.put(ee, false);
                    }
                }
            }
        }
        marker.vv.getPickedVertexState().clear();
        marker.refreshCanSave(true);
    }
}
