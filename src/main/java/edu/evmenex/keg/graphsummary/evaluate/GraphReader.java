package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.graph.util.EdgeType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.commons.collections15.Factory;
import org.apache.commons.collections15.Predicate;
import org.apache.commons.collections15.functors.OrPredicate;

/**
 * 
 * This Reader is used for reading the graph information.
 */
public class GraphReader<V, E> {

	public GraphReader() {
	}

	/**
	 * These maps are replaced by every load call, and the getters return the current ones.
	 */
	protected HashMap<V, Integer> vertex_labels;

	protected HashMap<V, String> vertex_names;

	protected HashMap<E, Integer> edge_weights;
	
	protected HashMap<V,Boolean> vertex_deleted;
	
	protected HashMap<E,Boolean> edge_deleted;

	/**
	 * Returns true if the lower-cased string ends with "list".
	 */
	protected static class ListTagPred implements Predicate<String> {
		protected static ListTagPred instance;

		public static ListTagPred getInstance() {
			if (instance == null)
				instance = new ListTagPred();
			return instance;
		}

		public boolean evaluate(String s) {
			return s != null && s.toLowerCase().endsWith("list");
		}
	}

	/**
	 * Returns true if the lower-cased string starts with the given tag.
	 */
	protected static class StartsWithPredicate implements Predicate<String> {
		private String tag;

		public StartsWithPredicate(String s) {
			this.tag = s;
		}

		public boolean evaluate(String s) {
			// The tag must already be lower case, because only the input line is lowered.
			return s != null && s.toLowerCase().startsWith(tag);
		}
	}

	private static final Predicate<String> v_pred = new StartsWithPredicate(
			"*vertices");

	private static final Predicate<String> a_pred = new StartsWithPredicate(
			"*arcs");

	private static final Predicate<String> e_pred = new StartsWithPredicate(
			"*edges");

	/**
	 * Matches any section header and is used to end the current section.
	 */
	private static final Predicate<String> t_pred = new StartsWithPredicate("*");

	private static final Predicate<String> c_pred = OrPredicate.getInstance(
			a_pred, e_pred);

	protected static final Predicate<String> l_pred = ListTagPred.getInstance();

	/**
	 * Expects a "*Vertices N" header, vertex lines, then an "*Edges" section. Vertices and edges
	 * are created as Integer objects cast unchecked to V and E, so both must be Integer.
	 */
	public Graph<V, E> load(Reader reader) throws IOException {
		vertex_labels = new HashMap<V, Integer>();
		vertex_names = new HashMap<V,String>();
		edge_weights = new HashMap<E, Integer>();
		vertex_deleted = new HashMap<V,Boolean>();
		edge_deleted = new HashMap<E, Boolean>();
 
		Factory<Graph<V, E>> graphFactory = new Factory<Graph<V, E>>() {
			public Graph<V, E> create() {
				return new UndirectedSparseGraph<V, E>();
			}
		};

		Graph<V, E> g = graphFactory.create();

		BufferedReader br = new BufferedReader(reader);

		// skip all lines until finding a line whose initial text
		// matches *vertices
		String curLine = skip(br, v_pred);

		// Input without a *Vertices line gives an empty graph and empty maps.
		if (curLine == null)
			return g;
		StringTokenizer st = new StringTokenizer(curLine);
		st.nextToken(); // skip *Vertices
		int num_vertices = Integer.parseInt(st.nextToken());

		curLine = null;

		// read vertices and add them to graph
		while (br.ready()) {
			curLine = br.readLine();
			// The header that ends the vertex section stays in curLine and is handed to
			// readArcsOrEdges.
			if (curLine == null || t_pred.evaluate(curLine))
				break; // got *Edges, *Arcs, or something with *
			if (curLine.trim().isEmpty())
				continue; // ignore empty lines
			// NumberFormatException is an IllegalArgumentException, so bad numbers also close the
			// readers here.
			try {
				V v = readVertex(curLine, num_vertices);
				g.addVertex(v);

			} catch (IllegalArgumentException iae) {
				br.close();
				reader.close();
				// pass the exception on up
				throw iae;
			}
		}
		// If the vertices ran to end of input, curLine is null and readArcsOrEdges throws because
		// no *Edges header is found.
		readArcsOrEdges(curLine, br, g);
		br.close();

		return g;
	}

	private V readVertex(String curLine, int num_vertices) {
		String index = null;
		String label = null;
		String name = null;
		boolean deleted = false;
		// Example: 3 "X" 12 delete splits into "3 ", "X" and " 12 delete", giving index 3, name X,
		// label 12, deleted.
		if (curLine.indexOf('\"') != -1) {
			// this line specifies label or name
			String[] initial_split = curLine.trim().split("\"");
			// initial_split should have 2 or 3 entries;
			// if it has 3, the trailing entry should be
			// a label
			if (initial_split.length < 2 || initial_split.length > 3)
				throw new IllegalArgumentException(
						"Unbalanced (or too many) quote marks in " + curLine);
			index = initial_split[0].trim();
			name = initial_split[1].trim();
			if (initial_split.length == 3) {
				String[] tks = initial_split[2].trim().split(" ");				
				
				// split uses a single space, so "delete" must follow the label after exactly one
				// space.
				if (tks.length >= 2 && tks[1].equals("delete")) {					
					deleted = true;
				}	
				label = tks[0];
			}			
		} else
			index = curLine.trim().split("\\s+")[0];
		// read and split the initial vertex number
		int v_id = Integer.parseInt(index) - 1; // adjust to 0-base

		if (v_id >= num_vertices || v_id < 0)
			throw new IllegalArgumentException("Vertex number " + v_id
					+ "is not in the range [1," + num_vertices + "]");
		V v = (V) new Integer(v_id);

		// Missing labels default to 0 and missing names to "Unknown", so every vertex has an entry
		// in both maps. A non-numeric label throws NumberFormatException.
		if (label != null && label.length() > 0 && vertex_labels != null)
			vertex_labels.put(v, Integer
					.valueOf(label));
		else
			vertex_labels.put(v, 0);

		if (name != null && name.length() > 0 && vertex_names != null)
			vertex_names.put(v, name);
		else
			vertex_names.put(v,"Unknown");
		
		vertex_deleted.put(v, deleted);
		
		return v;
	}

	private void readArcsOrEdges(String curLine, BufferedReader br, Graph<V, E> g)
			throws IOException {
		String next_line = curLine;
		if (!c_pred.evaluate(curLine)) // the current line isn't "*arcs" or"*edges"
			next_line = skip(br, c_pred);
		// check for "*arcs" or "*edges"
		EdgeType directedness = EdgeType.UNDIRECTED;
		// Only an *Edges section is accepted. *Arcs, or no section at all, throws because the
		// graph is undirected.
		if (!e_pred.evaluate(next_line))
			throw new IllegalArgumentException(
					"Supplied undirected-only graph cannot be populated with directed edges");
		int edgecount = 0;
		// now read the edges
		while (br.ready()) {
			next_line = br.readLine();
			// A later header ends the edge section, and the lines after it are ignored.
			if (next_line == null || t_pred.evaluate(next_line))
				break; // got *edges or *arcs or something with an *
			if (next_line.trim().isEmpty())
				continue; // ignore blank lines

			StringTokenizer st = new StringTokenizer(next_line.trim());

			int vid1 = Integer.parseInt(st.nextToken()) - 1;
			V v1 = (V) new Integer(vid1);
			// Edges are numbered in input order, starting at Integer 0.
			E e = createAddEdge(st, v1, directedness, g, edgecount);
			edgecount++;
			// A line without a weight token leaves no entry in edge_weights.
			if (edge_weights != null && st.hasMoreTokens()) {
				edge_weights.put(e, new Integer(st.nextToken()));
			}

			boolean deleted = false;
			// "delete" is recognised only after a weight; "1 2 delete" fails while parsing
			// "delete" as the weight.
			if (st.hasMoreTokens()) {
				if ("delete".equals(st.nextToken())) {
					deleted = true;
				}
			}
			edge_deleted.put(e, deleted);
		}
	}

	protected E createAddEdge(StringTokenizer st, V v1,
			EdgeType directedness, Graph<V, E> g, int edgecount) {
		int vid2 = Integer.parseInt(st.nextToken()) - 1;
		V v2 = (V) new Integer(vid2);

		E e = (E) new Integer(edgecount);
		g.addEdge(e, v1, v2, directedness);
		return e;

	}
	

	/**
	 * Advances to the next line where pred accepts the 'tag' line. Returns the
	 * result of that line.
	 */
	protected String skip(BufferedReader br, Predicate<String> p)
			throws IOException {
		while (br.ready()) {
			String curLine = br.readLine();
			if (curLine == null)
				break; // end of input
			// Lines are trimmed before testing, so indented headers match, and the returned line
			// is trimmed.
			curLine = curLine.trim();
			if (p.evaluate(curLine))
				return curLine;
		}
		return null;
	}

	
	public HashMap<V, Integer> getVertexLabels() {

		return vertex_labels;
	}

	public HashMap<E, Integer> getEdgeWeights() {
		return edge_weights;
	}
	public HashMap<V, String> getVertex_Names(){
		return vertex_names;
	}
	public HashMap<V, Boolean> getVertexDeleted(){
		return vertex_deleted;
	}
	
	public HashMap<E, Boolean> getEdgeDeleted(){
		return edge_deleted;
	}
	


}
