/*
 * Checks how GraphReader parses net text with *Vertices and *Edges sections: a vertex line may
 * give only its index, ids count from 1 in the text but from 0 in the graph, and malformed or
 * directed input is rejected with IllegalArgumentException.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.Graph;

import java.io.StringReader;

import org.junit.Test;

public class GraphReaderTest {

    @Test
    public void loadTakesAVertexLineWithOnlyItsIndex() throws Exception {
        GraphReader<Integer, Integer> reader = new GraphReader<Integer, Integer>();
        // Vertex 2 has no name or label, so the reader is expected to fill in "Unknown" and 0;
        // edge "1 2" joins graph vertices 0 and 1.
        Graph<Integer, Integer> g = reader.load(new StringReader("*Vertices 2\n1 \"a\" 1\n2\n*Edges\n1 2 1\n"));
        assertTrue(g.isNeighbor(0, 1));
        assertEquals("Unknown", reader.vertex_names.get(1));
        assertEquals(Integer.valueOf(0), reader.vertex_labels.get(1));
    }

    @Test
    public void loadRefusesBadFiles() {
        GraphReader<Integer, Integer> reader = new GraphReader<Integer, Integer>();
        // Each input breaks one rule: id 3 when only 2 vertices are declared, two quoted names on
        // one line, and an *Arcs section instead of *Edges.
        assertThrows("vertex number out of range", IllegalArgumentException.class,
                () -> reader.load(new StringReader("*Vertices 2\n3 \"c\" 1\n*Edges\n")));
        assertThrows("too many quote marks", IllegalArgumentException.class,
                () -> reader.load(new StringReader("*Vertices 2\n1 \"a\" \"b\" 1\n*Edges\n")));
        assertThrows("directed edges", IllegalArgumentException.class,
                () -> reader.load(new StringReader("*Vertices 2\n1 \"a\" 1\n2 \"b\" 1\n*Arcs\n1 2 1\n")));
    }
}
