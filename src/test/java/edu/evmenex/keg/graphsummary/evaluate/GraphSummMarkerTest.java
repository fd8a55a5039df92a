/*
 * Drives GraphSummMarker end to end: each test builds a fresh marker in its own frame, loads a
 * four-vertex file through the Load button's file chooser and waits for the layout to settle.
 * Tests then act through the marker's buttons, menu plugin, key and mouse events or sliders, and
 * check the shared maps (vertex_deleted, edge_deleted, names, labels, weights) or the render
 * context's transformers. The choose helper runs the modal chooser from the test thread, and
 * frames are disposed after every test so windows do not pile up.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.algorithms.util.IterativeContext;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Context;
import edu.uci.ics.jung.visualization.RenderContext;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test for each job of GraphSummMarker, driven through its own controls as main() joins them.
 * Vertices are numbered from 0 inside the program (id - 1 in the file), edges in file order.
 */
public class GraphSummMarkerTest {
    /**
     * Graph vertices 0..3 have labels 5, 3, 1, 2 and vertex 2 starts deleted; edges are 0:(0,1)
     * w4, 1:(0,2) w1 deleted, 2:(1,3) w2, 3:(0,3) w1, so degrees are 3, 2, 1, 2.
     */
    private static final String NET = "*Vertices 4\n"
            + "1 \"张三\" 5\n"
            + "2 \"Li Si\" 3\n"
            + "3 \"Wang Wu\" 1 delete\n"
            + "4 \"Zhao Liu\" 2\n"
            + "*Edges\n"
            + "1 2 4\n"
            + "1 3 1 delete\n"
            + "2 4 2\n"
            + "1 4 1\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GraphSummMarker<Integer, Integer> marker;

    @Before
    public void showMarker() throws Exception {
        marker = new GraphSummMarker<Integer, Integer>();
        JFrame frame = new JFrame();
        frame.getContentPane().add(marker.startFunction());
        frame.pack();
        frame.setVisible(true);
        // The file name matters: the save test expects the chooser to propose "coauthors_sum.net"
        // from it.
        File net = tmp.newFile("coauthors.net");
        Files.write(net.toPath(), NET.getBytes(StandardCharsets.UTF_8));
        // Frame is packed and visible first, so the viewer has a real size for the image test and
        // screen positions for mouse events.
        choose(marker.load, net);
        // Load animates into the relaxed layout: wait until the vertices stand still
        for (int i = 0; i < 250 && (marker.vv.getModel().getRelaxer() == null
                || !((IterativeContext) marker.vv.getGraphLayout()).done()); i++) {
            // At most 250 polls of 20 ms, about 5 s; a null relaxer means the animation has not
            // started yet, and the test goes on even if the layout never reports done.
            Thread.sleep(20);
        }
    }

    @After
    public void closeFrames() {
        // Also closes the frame main() opens in its own test.
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }

    /** Clicks the button, approves the file chooser it shows with the file; returns what it proposed. */
    private static File choose(AbstractButton button, File file) throws Exception {
        // invokeLater, not invokeAndWait: the click opens a modal dialog that blocks the event
        // thread's handler until approval, so the test thread must stay free to find and approve
        // it.
        SwingUtilities.invokeLater(button::doClick);
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // A chooser's dialog holds the JFileChooser as the first child of its content
                // pane, which is how it is told apart from other dialogs.
                if (w instanceof JDialog && w.isShowing()
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    File[] proposed = new File[1];
                    SwingUtilities.invokeAndWait(() -> {
                        // The selection is read before being replaced, so callers can check what
                        // file name the button suggested.
                        proposed[0] = chooser.getSelectedFile();
                        chooser.setSelectedFile(file);
                        chooser.approveSelection();
                    });
                    // Waits for one more empty task on the event thread, giving the work the
                    // button does after its dialog closes a turn before the caller inspects the
                    // result.
                    SwingUtilities.invokeAndWait(() -> { });
                    return proposed[0];
                }
            }
            // 200 polls of 50 ms, about 10 s, before failing.
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser shown");
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private Point2D at(int v) {
        // Layout coordinates go through the multi-layer transformer to get the vertex's on-screen
        // point, where synthetic mouse events must land.
        return marker.vv.getRenderContext().getMultiLayerTransformer()
                .transform(marker.vv.getGraphLayout().transform(v));
    }

    private void release(int modifiers, int key) throws Exception {
        // Sends only a KEY_RELEASED event with the given modifier mask; no press or typed event
        // precedes it.
        onEdt(() -> marker.vv.dispatchEvent(
                new KeyEvent(marker.vv, KeyEvent.KEY_RELEASED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED)));
    }

    private void doubleClick(int v) throws Exception {
        onEdt(() -> {
            Point2D p = at(v);
            // One MOUSE_CLICKED event with click count 2 and button 1 at the vertex's screen point
            // stands for a double click.
            marker.vv.dispatchEvent(new MouseEvent(marker.vv, MouseEvent.MOUSE_CLICKED, 0, 0,
                    (int) p.getX(), (int) p.getY(), 2, false, MouseEvent.BUTTON1));
        });
    }

    private boolean shown(int v) {
        // Visibility is read from the include predicate, the same one the filter controls replace,
        // so no painting is needed.
        return marker.vv.getRenderContext().getVertexIncludePredicate()
                .evaluate(Context.<Graph<Integer, Integer>, Integer>getInstance(marker.graph, v));
    }

    private boolean edgeShown(int e) {
        return marker.vv.getRenderContext().getEdgeIncludePredicate()
                .evaluate(Context.<Graph<Integer, Integer>, Integer>getInstance(marker.graph, e));
    }

    /**
     * Depth-first search in component order: a child is tested before its descendants, and null
     * comes back when nothing matches.
     */
    private static Component find(Container c, Predicate<Component> wanted) {
        for (Component child : c.getComponents()) {
            Component found = wanted.test(child) ? child
                    : child instanceof Container ? find((Container) child, wanted) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void mainShowsTheEmptyViewerWithSaveDisabled() throws Exception {
        // main builds its own frame, found by title since the setUp frame is also showing.
        GraphSummMarker.main(new String[0]);
        Frame main = Arrays.stream(Frame.getFrames())
                .filter(f -> f.isShowing() && "Graph Summarization Benchmark Marker".equals(f.getTitle()))
                .findFirst().orElseThrow(() -> new AssertionError("no main frame"));
        VisualizationViewer<?, ?> vv =
                (VisualizationViewer<?, ?>) find(main, c -> c instanceof VisualizationViewer);
        // Before any load the viewer holds an empty graph.
        assertEquals(0, vv.getGraphLayout().getGraph().getVertexCount());
        assertFalse(find(main, c -> c instanceof JButton && "Save...".equals(((JButton) c).getText())).isEnabled());
    }

    @Test
    public void loadReadsTheFileIntoTheViewer() {
        Graph<Integer, Integer> shownGraph = marker.vv.getGraphLayout().getGraph();
        assertEquals(4, shownGraph.getVertexCount());
        assertEquals(4, shownGraph.getEdgeCount());
        // Edge "1 3 delete" is still in the graph: a delete mark only flags it in edge_deleted.
        assertTrue(shownGraph.isNeighbor(0, 2));
        assertEquals("张三", marker.vertex_names.get(0));
        assertEquals(Integer.valueOf(3), marker.vertex_labels.get(1));
        assertEquals(Integer.valueOf(4), marker.edge_weights.get(0));
        // Comparing value lists in iteration order assumes the maps iterate by vertex and edge
        // index.
        assertEquals(Arrays.asList(false, false, true, false), Arrays.asList(marker.vertex_deleted.values().toArray()));
        assertEquals(Arrays.asList(false, true, false, false), Arrays.asList(marker.edge_deleted.values().toArray()));
        // Nothing has been changed yet, so Save stays off.
        assertFalse(marker.save.isEnabled());
    }

    @Test
    public void markAndRestoreRules() {
        PopupGraphMousePlugin<Integer, Integer> menu = marker.popupGraphMousePlugin;
        // Deleting vertex 0 marks its edges 0 and 3; edge 2 joins vertices 1 and 3 and is
        // untouched, and any mark enables Save.
        menu.removeVertex(0);
        assertTrue(marker.vertex_deleted.get(0));
        assertTrue(marker.edge_deleted.get(0) && marker.edge_deleted.get(3));
        assertFalse(marker.edge_deleted.get(2));
        assertTrue(marker.save.isEnabled());

        menu.resumeVertexOnly(0);
        assertFalse(marker.vertex_deleted.get(0));
        assertTrue(marker.edge_deleted.get(0) && marker.edge_deleted.get(3));

        menu.removeVertex(0);
        // Edges 0 and 3 come back, but edge 1 stays deleted because its other end, vertex 2, is
        // deleted.
        menu.resumeVertexAndEdges(0);
        assertFalse(marker.vertex_deleted.get(0));
        assertFalse(marker.edge_deleted.get(0) || marker.edge_deleted.get(3));
        assertTrue("the edge to deleted vertex 2 stays deleted", marker.edge_deleted.get(1));

        // Restoring an edge also restores its deleted end, vertex 2.
        menu.resumeEdge(1);
        assertFalse(marker.edge_deleted.get(1) || marker.vertex_deleted.get(2));

        // Deleting an edge never deletes its ends.
        menu.removeEdge(2);
        assertTrue(marker.edge_deleted.get(2));
        assertFalse(marker.vertex_deleted.get(1) || marker.vertex_deleted.get(3));
    }

    @Test
    public void keysActOnPickedOrUnpickedVertices() throws Exception {
        marker.vv.getPickedVertexState().pick(1, true);
        // Shift+X deletes picked vertex 1 and its edges 0 and 2, then clears the pick.
        release(InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_X);
        assertTrue(marker.vertex_deleted.get(1));
        assertTrue(marker.edge_deleted.get(0) && marker.edge_deleted.get(2));
        assertFalse(marker.vertex_deleted.get(0));
        assertTrue(marker.vv.getPickedVertexState().getPicked().isEmpty());

        marker.vv.getPickedVertexState().pick(0, true);
        // Shift+R restores picked vertex 0, but edge 0 still joins deleted vertex 1.
        release(InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_R);
        assertTrue("the edge to unpicked deleted vertex 1 stays deleted", marker.edge_deleted.get(0));
        marker.vv.getPickedVertexState().pick(1, true);
        release(InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_R);
        assertFalse(marker.vertex_deleted.get(1));
        assertFalse(marker.edge_deleted.get(0) || marker.edge_deleted.get(2));

        marker.vv.getPickedVertexState().pick(0, true);
        // Alt+X acts on unpicked vertices: with 0 picked, 1 and 3 are deleted along with edges 0,
        // 2 and 3.
        release(InputEvent.ALT_DOWN_MASK, KeyEvent.VK_X);
        assertFalse(marker.vertex_deleted.get(0));
        assertTrue(marker.vertex_deleted.get(1) && marker.vertex_deleted.get(3));
        assertTrue(marker.edge_deleted.get(0) && marker.edge_deleted.get(2) && marker.edge_deleted.get(3));

        marker.vv.getPickedVertexState().pick(1, true);
        // Alt+R restores unpicked vertex 3 and edge 3 (to vertex 0), while picked vertex 1 stays
        // deleted and so does edge 2.
        release(InputEvent.ALT_DOWN_MASK, KeyEvent.VK_R);
        assertTrue(marker.vertex_deleted.get(1));
        assertFalse(marker.vertex_deleted.get(3) || marker.edge_deleted.get(3));
        assertTrue("the edge to picked deleted vertex 1 stays deleted", marker.edge_deleted.get(2));
    }

    @Test
    public void doubleClickOnAVertexTogglesIt() throws Exception {
        // First double click deletes vertex 3 and its edges 2 and 3.
        doubleClick(3);
        assertTrue(marker.vertex_deleted.get(3));
        assertTrue(marker.edge_deleted.get(2) && marker.edge_deleted.get(3));
        // Second double click restores the vertex only: edge 2 stays deleted though vertex 1 is
        // live.
        doubleClick(3);
        assertFalse(marker.vertex_deleted.get(3));
        assertTrue(marker.edge_deleted.get(2));
    }

    @Test
    public void saveWritesTheMarkedGraph() throws Exception {
        // Marking an edge enables Save.
        marker.popupGraphMousePlugin.removeEdge(2);
        File out = new File(tmp.getRoot(), "out.net");
        // The test writes to out.net instead of the proposed name; a finished save turns Save off
        // again.
        assertEquals("coauthors_sum.net", choose(marker.save, out).getName());
        assertFalse(marker.save.isEnabled());

        GraphReader<Integer, Integer> reader = new GraphReader<Integer, Integer>();
        Graph<Integer, Integer> back;
        try (FileReader in = new FileReader(out)) {
            back = reader.load(in);
        }
        // All 4 edges come back, the deleted one included, so marks are written rather than
        // dropped.
        assertEquals(4, back.getEdgeCount());
        // Every map must survive the round trip unchanged.
        assertEquals(marker.vertex_names, reader.vertex_names);
        assertEquals(marker.vertex_labels, reader.vertex_labels);
        assertEquals(marker.edge_weights, reader.edge_weights);
        assertEquals(marker.vertex_deleted, reader.vertex_deleted);
        assertEquals(marker.edge_deleted, reader.edge_deleted);
        assertTrue(reader.edge_deleted.get(2));
    }

    @Test
    public void saveImageWritesAPngOfTheViewer() throws Exception {
        File png = new File(tmp.getRoot(), "view.png");
        choose(marker.image, png);
        BufferedImage image = ImageIO.read(png);
        // The PNG has the viewer's width and height.
        assertEquals(marker.vv.getWidth(), image.getWidth());
        assertEquals(marker.vv.getHeight(), image.getHeight());
    }

    @Test
    public void controlsFilterWhatIsShown() throws Exception {
        // Deleted vertex 2 and edge 1 are shown until the check box hides them; a second click
        // shows them again.
        assertTrue(shown(2) && edgeShown(1));
        onEdt(marker.filterDeletedCB::doClick);
        assertFalse(shown(2) || edgeShown(1));
        assertTrue(shown(0) && edgeShown(0));
        onEdt(marker.filterDeletedCB::doClick);
        assertTrue(shown(2));

        // With threshold 3, vertex 1 (label 3) stays and vertex 3 (label 2) goes; the slider is
        // reset to 1 so the next filter acts alone.
        onEdt(() -> marker.filterSmallVertexSlider.setValue(3));
        assertTrue(shown(1));
        assertFalse(shown(3));
        onEdt(() -> marker.filterSmallVertexSlider.setValue(1));

        // Degree 3 keeps vertex 0, whose count includes deleted edge 1; vertex 1 has degree 2 and
        // is hidden.
        onEdt(() -> marker.filterSmallVertexDegreeSlider.setValue(3));
        assertTrue(shown(0));
        assertFalse(shown(1));

        // Weight 2 keeps edge 2 and hides edge 3 (weight 1).
        onEdt(() -> marker.filterSmallEdgeSlider.setValue(2));
        assertTrue(edgeShown(2));
        assertFalse(edgeShown(3));
    }

    @Test
    public void controlsStyleWhatIsShown() throws Exception {
        RenderContext<Integer, Integer> rc = marker.vv.getRenderContext();
        // Vertex labels start as the label number; showing names gives "name(label)", and hiding
        // labels leaves the name only.
        assertEquals("5", rc.getVertexLabelTransformer().transform(0));
        onEdt(marker.v_show_names::doClick);
        assertEquals("张三(5)", rc.getVertexLabelTransformer().transform(0));
        onEdt(marker.v_show_labels::doClick);
        assertEquals("张三", rc.getVertexLabelTransformer().transform(0));

        assertEquals("4", rc.getEdgeLabelTransformer().transform(0));
        // Hiding edge labels makes the transformer return null; showing them again returns the
        // weight.
        onEdt(marker.e_show_labels::doClick);
        assertNull(rc.getEdgeLabelTransformer().transform(0));
        onEdt(marker.e_show_labels::doClick);
        assertEquals("4", rc.getEdgeLabelTransformer().transform(0));

        String[] tip = new String[1];
        onEdt(() -> {
            Point2D p = at(1);
            tip[0] = marker.vv.getToolTipText(new MouseEvent(marker.vv, MouseEvent.MOUSE_MOVED, 0, 0,
                    (int) p.getX(), (int) p.getY(), 0, false));
        });
        // The tooltip for vertex 1 is HTML with its name and label as publications.
        assertEquals("<html>Name:Li Si<p>Publications:3</html>", tip[0]);

        // Deleted vertex 2 and edge 1 are drawn dotted, and edge 1 stays dotted after the
        // line-style box is clicked.
        assertSame(RenderContext.DOTTED, rc.getVertexStrokeTransformer().transform(2));
        assertNotEquals(RenderContext.DOTTED, rc.getVertexStrokeTransformer().transform(0));
        assertSame(RenderContext.DOTTED, rc.getEdgeStrokeTransformer().transform(1));
        onEdt(marker.useDiffLineStyleCB::doClick);
        assertSame(RenderContext.DOTTED, rc.getEdgeStrokeTransformer().transform(1));

        // Vertex 0 (label 5) is 50 wide and vertex 2 (label 1) is 20; after the scale box is
        // clicked, vertex 0 shrinks to 20 as well.
        assertEquals(50, rc.getVertexShapeTransformer().transform(0).getBounds().width);
        assertEquals(20, rc.getVertexShapeTransformer().transform(2).getBounds().width);
        onEdt(marker.scaleVertexCB::doClick);
        assertEquals(20, rc.getVertexShapeTransformer().transform(0).getBounds().width);
    }
}
