package edu.evmenex.keg.graphsummary.evaluate;

import static org.junit.Assert.assertThrows;

import java.io.StringReader;

import org.junit.Test;

public class GraphReaderTest {

    @Test
    public void loadRefusesBadFiles() {
        GraphReader<Integer, Integer> reader = new GraphReader<Integer, Integer>();
        assertThrows("vertex number out of range", IllegalArgumentException.class,
                () -> reader.load(new StringReader("*Vertices 2\n3 \"c\" 1\n*Edges\n")));
        assertThrows("too many quote marks", IllegalArgumentException.class,
                () -> reader.load(new StringReader("*Vertices 2\n1 \"a\" \"b\" 1\n*Edges\n")));
        assertThrows("directed edges", IllegalArgumentException.class,
                () -> reader.load(new StringReader("*Vertices 2\n1 \"a\" 1\n2 \"b\" 1\n*Arcs\n1 2 1\n")));
    }
}
