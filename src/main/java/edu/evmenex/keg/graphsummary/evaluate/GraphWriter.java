/*
 * Writes a graph as text in the layout GraphReader parses: a *Vertices header with one line per
 * vertex giving its number, quoted name, label and optional delete flag, then *Edges lines giving
 * endpoint numbers, weight and optional delete flag.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This Writer is used for writing the graph structure into a writer
 */
public class GraphWriter<V, E> {

	public GraphWriter() {
	}

	public void save(Graph<V, E> graph,
			HashMap<V, Integer> labels, HashMap<V,String> names, 
			HashMap<E, Integer> edge_weights, Writer wr,
			HashMap<V,Boolean> vertexDeleted,HashMap<E,Boolean>edgesDeleted) 
	throws IOException {
		BufferedWriter writer = new BufferedWriter(wr);
		writer.write("*Vertices " + graph.getVertexCount());
		writer.newLine();
		// Vertex numbers are positions in this list plus one, not the vertex objects themselves,
		// and edge endpoints are looked up the same way so both sections agree.
		List<V> id = new ArrayList<V>(graph.getVertices());
		for (V currentVertex : graph.getVertices()) {
			int v_id = id.indexOf(currentVertex) + 1;
			writer.write("" + v_id);
			if (names.get(currentVertex) != null) {
				writer.write(" "+"\""+names.get(currentVertex)+"\"");
			}
			if(labels.get(currentVertex) != null){
				writer.write(" "+labels.get(currentVertex));
			}
			if(vertexDeleted.get(currentVertex)){
				writer.write(" "+"delete");
			}
			writer.newLine();
		}

		writer.write("*Edges");
		writer.newLine();
		for (E e : graph.getEdges()) {
			Pair<V> endpoints = graph.getEndpoints(e);
			int v1_id = id.indexOf(endpoints.getFirst()) + 1;
			int v2_id = id.indexOf(endpoints.getSecond()) + 1;
			Integer weight = edge_weights.get(e);
			writer.write("" + v1_id + " " + v2_id + " " + weight);
			if(edgesDeleted.get(e)){
				writer.write(" "+"delete");
			}
			writer.newLine();
		}
		// Closing the buffered writer also closes the Writer passed in.
		writer.close();
	}
}
