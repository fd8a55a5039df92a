/*
 * Provides a Swing window, usable as a standalone frame or an applet, that shows a weighted
 * undirected graph read from a .net file, lets the user hide vertices and edges by thresholds, and
 * writes the graph or a PNG of the view back to disk. startFunction builds an empty graph, a
 * force-directed layout and a VisualizationViewer. Every render transformer and predicate on that
 * viewer is constructed with a reference to this object. The control column and key bindings
 * change the public flags, thresholds and maps kept here and then repaint the viewer. Loading
 * swaps in the graph and maps produced by GraphReader, and saving passes them to GraphWriter.
 * startFunction must run before any handler, because the handlers use vv, gm and the controls it
 * creates.
 */
package edu.evmenex.keg.graphsummary.evaluate;

import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ScalingControl;
import edu.uci.ics.jung.visualization.decorators.EdgeShape;
import edu.uci.ics.jung.visualization.layout.LayoutTransition;
import edu.uci.ics.jung.visualization.renderers.Renderer;
import edu.uci.ics.jung.visualization.util.Animator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.collections15.functors.ConstantTransformer;

/**
 * 软件名称：GraphSummMarker
 * 这个程序是用来对图摘要问题测评相关的程序进行交互的
 * 功能: 读取和保存图, 显示图, 按条件隐藏点和边, 保存图的图片
 */
public class GraphSummMarker<V, E> extends JApplet implements ActionListener, ChangeListener, KeyListener {
    /*
     * control小区域
     */
    protected JCheckBox filterDeletedCB;// 点边筛选
    protected JCheckBox useDiffLineStyleCB;// 边粗细
    protected JCheckBox strokePickVertexCB;// 点选中后的处理
    protected JCheckBox scaleVertexCB;// 点按出现度扩大
    protected JCheckBox v_show_labels;// 点是否显示出现的论文个数
    protected JCheckBox v_show_names;// 点是否显示名字
    protected JSlider filterSmallVertexSlider;// 隐藏出现次数比指定值小的点
    protected JSlider filterSmallVertexDegreeSlider;// 隐藏邻边数比指定值小的点
    protected JSlider filterSmallEdgeSlider;// 重要度小的边不显示
    protected JRadioButton e_line;// 直线
    protected JRadioButton e_quad;// 弧线
    protected JRadioButton e_cubic;// 正弦线
    protected JButton refresh;// 重新布局
    protected JCheckBox e_show_labels;// 显示边权重
    protected JLabel v_small;
    protected JLabel v_small_degree;
    protected JLabel e_small;
    protected JButton load;
    protected JButton save;
    protected JButton image;
    /*
     * 以下点边的显示和处理方面的代码可以直接用其它的代替 点边显示相关的類的源码在edu.tsinghua.keg.graphsummary.evaluate包中
     */
    protected Transformer<V, String> vs;// 点显示的标號
    protected Transformer<E, String> es;// 边显示的权重
    protected Transformer<E, String> es_none;// 边不显示权重
    /**
     * loadGraph replaces this map and the four below with the reader's own instances rather than
     * filling them, so a map reference taken before a load is not the one used after it.
     */
    public HashMap<V, Integer> vertex_labels = new HashMap<V, Integer>();// 点出现的次数
    public HashMap<V, String> vertex_names = new HashMap<V, String>();// 点名字
    public HashMap<E, Integer> edge_weights = new HashMap<E, Integer>();// 边权重
    public HashMap<V, Boolean> vertex_deleted = new HashMap<V, Boolean>();// 点是否被删除
    public HashMap<E, Boolean> edge_deleted = new HashMap<E, Boolean>();// 边是否被删除
    /**
     * Holds an empty UndirectedSparseGraph once startFunction has run. A successful load replaces
     * it, and the same object is handed to the layout.
     */
    public Graph<V, E> graph = null;
    public boolean strokePickVertex = true;// 点选中时粗边
    public boolean useDiffLineStyle = true;// 边粗细
    public boolean scaleVertex = true;// 点按出现度扩大
    public boolean filterDeleted = false;// 点边筛选,false
    public boolean showPublicationCount = true;// 点显示论文数
    public boolean showAuthorName = false;// 点显示作者名
    /**
     * These three thresholds start at 1, the minimum of their sliders. They change only through
     * stateChanged.
     */
    public int filterSmallVertex = 1;// 去除论文个数比此值少的点
    public int filterSmallEdge = 1;// 去除重要度比此值小的边
    public int filterSmallVertexDegree = 1;// 去除邻边数比此值小的点

    /**
     * Holds only the bare file name of the last loaded graph, without its directory, and stays
     * null until a load succeeds. The save and image dialogs use it to propose a default name.
     */
    private String filename = null;
    private String loadDir = ".";// 读取图时的路径
    private String saveDir = ".";// 保存图时的路径
    private String imageDir = ".";// 保存图的图片时的路径
    /**
     * True means the graph has edits not yet written. Change it through refreshCanSave so the Save
     * button stays in step. While it is true, Load first asks before discarding the edits.
     */
    public boolean canSave = false;

    protected VisualizationViewer<V, E> vv;
    protected DefaultModalGraphMouse<V, E> gm;

    protected PopupGraphMousePlugin<V, E> popupGraphMousePlugin;// 弹出框

    /**
     * The same object as this. It is handed to every helper built in startFunction so they all
     * share this instance's fields.
     */
    private GraphSummMarker<V, E> thisApp = null;

    public GraphSummMarker() {
        thisApp = this;
    }

    /**
     * As an applet, the content pane gets the panel built by startFunction each time the applet
     * starts.
     */
    @Override
    public void start() {
        getContentPane().add(startFunction());
    }

    /**
     * Runs the tool as a desktop frame. The frame is packed to the panel's preferred size first
     * and then maximized, so the layout is computed before the window grows.
     */
    public static void main(String[] args) {
        JFrame jf = new JFrame("Graph Summarization Benchmark Marker");
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel jp = (new GraphSummMarker()).startFunction();
        jf.getContentPane().add(jp);
        jf.pack();
        jf.setVisible(true);
        jf.setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    /**
     * Builds the viewer and its control column and returns them in one panel. The unchecked
     * warning comes from assigning the raw ConstantTransformer to es_none. gm must exist before
     * addRightControls is called, because that method takes the mode combo box from gm.
     */
    @SuppressWarnings("unchecked")
    public JPanel startFunction() {
        graph = new UndirectedSparseGraph<V, E>();
        // The layout places vertices within a 900 by 900 area, whatever the window size.
        Layout<V, E> layout = new FRLayout<V, E>(graph);// FRLayout是随机算法
        layout.setSize(new Dimension(900, 900));
        vv = new VisualizationViewer<V, E>(layout);// 可视化控件
        // 以下是点边显示的代码，可以直接用其它的代替
        es_none = new ConstantTransformer(null);
        vs = new VertexLabeller<V, E>(thisApp);
        es = new EdgeLabeller<V, E>(thisApp);
        VertexFillColor<V, E> vFillColor = new VertexFillColor<V, E>(thisApp);// 点的填充色
        vv.getRenderContext().setVertexFillPaintTransformer(vFillColor);
        VertexDrawColor<V, E> vDrawColor = new VertexDrawColor<V, E>(thisApp);// 点的框框颜色
        vv.getRenderContext().setVertexDrawPaintTransformer(vDrawColor);
        // 编辑状态下，点被选中时粗边
        VertexStrokeHighlight<V, E> vsh = new VertexStrokeHighlight<V, E>(thisApp);
        vv.getRenderContext().setVertexStrokeTransformer(vsh);

        vv.getRenderContext().setVertexLabelTransformer(vs);// 点显示标号
        vv.getRenderContext().setEdgeLabelTransformer(es);// 边显示标号
        // 按照点出现的次数改变点的大小
        VertexShapeSizeAspect<V, E> vssa = new VertexShapeSizeAspect<V, E>(thisApp);
        vv.getRenderContext().setVertexShapeTransformer(vssa);
        // 选择不显示某些点
        VertexDisplayPredicate<V, E> vdp = new VertexDisplayPredicate<V, E>(thisApp);
        vv.getRenderContext().setVertexIncludePredicate(vdp);
        // 按边权重改变边宽度
        EdgeStyleStrokeTransf<V, E> esst = new EdgeStyleStrokeTransf<V, E>(thisApp);
        vv.getRenderContext().setEdgeStrokeTransformer(esst);
        // 选择不显示某些边
        EdgeDisplayPredicate<V, E> edp = new EdgeDisplayPredicate<V, E>(thisApp);
        vv.getRenderContext().setEdgeIncludePredicate(edp);
        // 边的类型，这里是直线
        vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.Line());
        // 边的颜色
        EdgePaintTransf<V, E> ept = new EdgePaintTransf<V, E>(thisApp);
        vv.getRenderContext().setEdgeDrawPaintTransformer(ept);
        // 显示控件
        JPanel jp = new JPanel();
        jp.setLayout(new BorderLayout());
        vv.setBackground(Color.white);
        GraphZoomScrollPane scrollPane = new GraphZoomScrollPane(vv);
        jp.add(scrollPane);
        // 鼠标按下一些功能
        gm = new DefaultModalGraphMouse<V, E>();// 鼠标
        // The popup plugin is added to this mouse before the mode is set. The viewer starts in
        // picking mode, where clicks select vertices rather than pan the view.
        vv.setGraphMouse(gm);
        // 点击点或边的空白处出现的菜单
        popupGraphMousePlugin = new PopupGraphMousePlugin<V, E>(thisApp);
        gm.add(popupGraphMousePlugin);
        gm.setMode(ModalGraphMouse.Mode.PICKING);
        addRightControls(jp);// 加上control控件
        vv.setVertexToolTipTransformer(new AuthorNameTips<V, E>(thisApp));// 显示作者名字
        // Key events arrive only while the viewer has keyboard focus, and keyReleased is the only
        // handler here that acts on them.
        vv.addKeyListener(this);
        return jp;
    }

    /**
     * 读取图文件, 并返回读入的图
     */
    public Graph<V, E> loadGraph(String filename) throws IOException {
        FileReader reader = new FileReader(filename);
        GraphReader<V, E> gr = new GraphReader<V, E>();      
        Graph<V, E> g = gr.load(reader);
        graph = g;
        edge_deleted = gr.edge_deleted;
        edge_weights = gr.edge_weights;
        vertex_deleted = gr.vertex_deleted;
        vertex_labels = gr.vertex_labels;
        vertex_names = gr.vertex_names;
        reader.close();
        return g;
    }

    /**
     * Writes the graph with all five maps through GraphWriter, including the deleted flags, and
     * then clears canSave. That does not update the Save button; callers also call refreshCanSave
     * for that.
     */
    public void save(File file) throws IOException {
        // 存盘
        FileWriter fw = new FileWriter(file);
        GraphWriter<V, E> gw = new GraphWriter<V, E>();
        gw.save(graph, vertex_labels, vertex_names, edge_weights, fw, vertex_deleted, edge_deleted);
        fw.close();
        canSave = false;
    }

    /**
     * create the control area (面板的右方）
     */
    protected void addRightControls(JPanel jp) {

        // 右方黑线以右的地方
        JPanel right_area = new JPanel();
        right_area.setPreferredSize(new Dimension(190, 0));
        right_area.setMaximumSize(new Dimension(190, 0));
        right_area.setLayout(new BorderLayout());// 有东西南西北
        jp.add(right_area, BorderLayout.EAST);
        // 创建并加载读取,保存按钮
        JPanel file_buttons = new JPanel();
        file_buttons.setLayout(new FlowLayout());
        right_area.add(file_buttons, BorderLayout.NORTH);
        load = new JButton("Load...");
        // canSave is false when the panel is first built, so Load starts enabled and Save starts
        // disabled.
        load.setEnabled(!canSave);
        load.addActionListener(this);
        save = new JButton("Save...");
        save.setEnabled(canSave);
        save.addActionListener(this);
        file_buttons.add(load);
        file_buttons.add(save);

        /*
         * 创建control panel control panel 分三类:点属性, 边属性, 共用属性
         */
        Box control_panel = Box.createVerticalBox();
        right_area.add(control_panel, BorderLayout.CENTER);

        // /点属性
        Box vertex_panel = Box.createVerticalBox();
        vertex_panel.setBorder(BorderFactory.createTitledBorder("节点属性"));
        vertex_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // /点属性--结束!

        // /边属性
        Box edge_panel = Box.createVerticalBox();
        edge_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        edge_panel.setBorder(BorderFactory.createTitledBorder("连线属性"));
        // /边属性--结束

        // /点边共有的属性:缩放, 重排, 鼠标模式
        Box both_panel = Box.createVerticalBox();
        both_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // /点边共有的属性--结束

        control_panel.add(vertex_panel);
        control_panel.add(edge_panel);
        control_panel.add(both_panel);

        // 点属性/

        strokePickVertexCB = new JCheckBox("选中时描边");
        strokePickVertexCB.setSelected(true);
        strokePickVertexCB.addActionListener(this);
        v_show_labels = new JCheckBox("显示作者发表文章数");
        v_show_labels.setSelected(true);
        v_show_labels.addActionListener(this);
        v_show_names = new JCheckBox("显示作者名字");
        v_show_names.setSelected(false);
        v_show_names.addActionListener(this);
        scaleVertexCB = new JCheckBox("按发表文章数改变大小");
        scaleVertexCB.addActionListener(this);
        scaleVertexCB.setSelected(true);
        filterDeletedCB = new JCheckBox("隐藏已删除的节点和边");
        filterDeletedCB.addActionListener(this);
        // The range is 1 to 16 and starts at 1. Minor ticks every 1 and snap-to-ticks keep the
        // value an integer, and labels are painted at 1, 4, 7, 10, 13 and 16.
        filterSmallVertexSlider = new JSlider(1, 16, 1);
        // set tick rules
        filterSmallVertexSlider.setPaintTicks(true);
        filterSmallVertexSlider.setMajorTickSpacing(3);
        filterSmallVertexSlider.setMinorTickSpacing(1);
        filterSmallVertexSlider.setPaintLabels(true);
        filterSmallVertexSlider.setSnapToTicks(true);
        filterSmallVertexSlider.addChangeListener(this);
        // The label text is built from the field once here. stateChanged rebuilds it whenever the
        // slider moves.
        v_small = new JLabel("发表文章少于" + filterSmallVertex + "的不显示");
        // The range is 1 to 21 with labels every 4, so at 1, 5, 9, 13, 17 and 21.
        filterSmallVertexDegreeSlider = new JSlider(1, 21, 1);
        // set tick rules
        filterSmallVertexDegreeSlider.setPaintTicks(true);
        filterSmallVertexDegreeSlider.setMajorTickSpacing(4);
        filterSmallVertexDegreeSlider.setMinorTickSpacing(1);
        filterSmallVertexDegreeSlider.setPaintLabels(true);
        filterSmallVertexDegreeSlider.setSnapToTicks(true);
        filterSmallVertexDegreeSlider.addChangeListener(this);
        v_small_degree = new JLabel("邻边少于" + filterSmallVertexDegree + "的不显示");

        vertex_panel.add(strokePickVertexCB);
        vertex_panel.add(v_show_labels);
        vertex_panel.add(v_show_names);
        vertex_panel.add(scaleVertexCB);
        vertex_panel.add(filterDeletedCB);
        vertex_panel.add(v_small);
        vertex_panel.add(filterSmallVertexSlider);
        vertex_panel.add(v_small_degree);
        vertex_panel.add(filterSmallVertexDegreeSlider);

        // 边属性/边宽度边那里有些标号
        useDiffLineStyleCB = new JCheckBox("根据强度调整线条粗细");
        useDiffLineStyleCB.setSelected(true);
        useDiffLineStyleCB.addActionListener(this);
        e_show_labels = new JCheckBox("显示关系强度");
        e_show_labels.setSelected(true);
        e_show_labels.addActionListener(this);

        useDiffLineStyleCB.setAlignmentX(Component.LEFT_ALIGNMENT);
        edge_panel.add(useDiffLineStyleCB);
        e_show_labels.setAlignmentX(Component.LEFT_ALIGNMENT);
        edge_panel.add(e_show_labels);

        e_small = new JLabel("关系强度小于" + filterSmallEdge + "的不显示");
        edge_panel.add(e_small);
        // The range is 1 to 11 with labels every 2, so at 1, 3, 5, 7, 9 and 11.
        filterSmallEdgeSlider = new JSlider(1, 11, 1);
        // set tick rules
        filterSmallEdgeSlider.setPaintTicks(true);
        filterSmallEdgeSlider.setMajorTickSpacing(2);
        filterSmallEdgeSlider.setMinorTickSpacing(1);
        filterSmallEdgeSlider.setPaintLabels(true);
        filterSmallEdgeSlider.setSnapToTicks(true);
        filterSmallEdgeSlider.addChangeListener(this);
        edge_panel.add(filterSmallEdgeSlider);

        Box shape_panel = Box.createVerticalBox();
        shape_panel.setBorder(BorderFactory.createTitledBorder("边的样式"));
        e_line = new JRadioButton(" 直线");
        e_line.addActionListener(this);
        // The straight-line radio starts selected to match the EdgeShape.Line set in
        // startFunction.
        e_line.setSelected(true);
        e_quad = new JRadioButton(" 弧线");
        e_quad.addActionListener(this);
        e_cubic = new JRadioButton(" 正弦线");
        e_cubic.addActionListener(this);

        // The group keeps exactly one edge shape selected. Clicking the already-selected radio
        // still fires an action event, and the isSelected checks in actionPerformed simply set the
        // same shape again.
        ButtonGroup bg_shape = new ButtonGroup();
        bg_shape.add(e_line);
        bg_shape.add(e_quad);
        bg_shape.add(e_cubic);
        shape_panel.add(e_line);
        shape_panel.add(e_quad);
        shape_panel.add(e_cubic);
        shape_panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        edge_panel.add(shape_panel);

        // /共享属性//

        ScalingControl scaler = new CrossoverScalingControl();

        JButton plus = new JButton("+");
        plus.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Zooms in by 10% about the viewer's centre.
                scaler.scale(vv, 1.1f, vv.getCenter());
            }
        });
        JButton minus = new JButton("-");
        minus.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Zooms out by the reciprocal factor, about 0.909. One press of + followed by one
                // press of - returns to the earlier scale.
                scaler.scale(vv, 1 / 1.1f, vv.getCenter());
            }
        });

        JPanel zoomPanel = new JPanel();
        zoomPanel.setPreferredSize(new Dimension(200, 60));
        zoomPanel.setMaximumSize(new Dimension(200, 60));
        zoomPanel.setBorder(BorderFactory.createTitledBorder("显示"));
        plus.setAlignmentX(Component.CENTER_ALIGNMENT);
        zoomPanel.add(plus);
        minus.setAlignmentX(Component.CENTER_ALIGNMENT);
        zoomPanel.add(minus);
        refresh = new JButton("重排");
        refresh.setAlignmentX(Component.CENTER_ALIGNMENT);
        refresh.addActionListener(this);
        zoomPanel.add(refresh);

        both_panel.add(zoomPanel);
        JPanel fontPanel = new JPanel();
        // 选择模式
        JComboBox modeBox = gm.getModeComboBox();
        modeBox.setAlignmentX(Component.CENTER_ALIGNMENT);
        // Returning the preferred size as the maximum stops the vertical Box from stretching this
        // panel to fill spare height.
        JPanel modePanel = new JPanel(new BorderLayout()) {

            @Override
            public Dimension getMaximumSize() {

                return getPreferredSize();
            }
        };
        modePanel.setBorder(BorderFactory.createTitledBorder("鼠标模式"));
        modePanel.add(modeBox);

        // A grid with zero rows and one column puts each added component on its own row.
        JPanel comboGrid = new JPanel(new GridLayout(0, 1));
        comboGrid.add(modePanel);
        fontPanel.add(comboGrid);
        image = new JButton("Save Image");
        image.addActionListener(this);
        fontPanel.add(image);
        both_panel.add(fontPanel);

        // 设置字的相对位置
        vv.getRenderer().getVertexLabelRenderer().setPosition(Renderer.VertexLabel.Position.CNTR);

    }

    // /捕捉各类事件，触发处理
    public void actionPerformed(ActionEvent e) {

        AbstractButton source = (AbstractButton) e.getSource();
        if (source == load) {

            // 提示扔掉未保存的修改
            if (canSave) {
                // If the user cancels or closes the dialog, nothing is loaded and the unsaved
                // graph stays.
                int res =
                        JOptionPane.showConfirmDialog(vv.getParent(), "当前图已被修改,确定放弃这些修改重新读入新图吗?",
                                "确定?", JOptionPane.OK_CANCEL_OPTION);
                if (res != JOptionPane.OK_OPTION) {
                    return;
                }
            }
            // 选择文件并读取
            JFileChooser chooser = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter(".NET Graph File", "net");
            chooser.setFileFilter(filter);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(false);
            // loadDir holds the canonical path of the last loaded file rather than its folder. The
            // chooser is given that path as its starting point.
            chooser.setCurrentDirectory(new File(loadDir));
            int returnVal = chooser.showOpenDialog(vv.getParent());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    loadGraph(chooser.getSelectedFile().getAbsolutePath());
                    // The new graph is set on the existing layout. The transition from the layout
                    // to itself is then animated, and the view transform is reset to identity,
                    // which drops any earlier zoom or pan.
                    vv.getGraphLayout().setGraph(graph);
                    LayoutTransition<V, E> lt =
                            new LayoutTransition<V, E>(vv, vv.getGraphLayout(), vv.getGraphLayout());
                    Animator animator = new Animator(lt);
                    animator.start();
                    vv.getRenderContext().getMultiLayerTransformer().setToIdentity();
                    vv.repaint();
                    // A freshly loaded graph has nothing to save, so the Save button is disabled.
                    refreshCanSave(false);//reset canSave
                    filename = chooser.getSelectedFile().getName();
                    loadDir = chooser.getSelectedFile().getCanonicalPath();
                } catch (Exception e1) {
                    JOptionPane.showMessageDialog(vv.getParent(), e1.getMessage(), "读取错误:",
                            JOptionPane.WARNING_MESSAGE);
                }
            }
        } else if (source == save) {
            JFileChooser chooser = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter(".NET Graph File", "net");
            chooser.setFileFilter(filter);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(false);
            chooser.setCurrentDirectory(new File(saveDir));
            // Proposes a name from the loaded file's text before the first dot. For example,
            // "coauthor.net" splits into "coauthor" and "net", giving "coauthor_sum.net", and
            // "a.b.net" gives "a_sum.net". A name without a dot is kept whole.
            if (filename != null) {
                String[] files = filename.split("\\.");
                String file = files[0] + "_sum.net";
                chooser.setSelectedFile(new File(file));
            }
            int returnVal = chooser.showSaveDialog(vv.getParent());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    // An existing file is overwritten only after the user confirms. Otherwise the
                    // branch writes nothing and canSave keeps its value.
                    if (chooser.getSelectedFile().exists()) {
                        int res =
                                JOptionPane.showConfirmDialog(vv.getParent(), "文件"
                                        + chooser.getSelectedFile() + "已经存在,确定要覆盖原来的文件吗?", "确定?",
                                        JOptionPane.OK_CANCEL_OPTION);
                        if (res == JOptionPane.OK_OPTION) {
                            save(chooser.getSelectedFile());
                            refreshCanSave(false);//reset canSave
                        }
                    } else {
                        save(chooser.getSelectedFile());
                        refreshCanSave(false);//reset canSave
                    }
                    saveDir = chooser.getSelectedFile().getCanonicalPath();
                } catch (Exception e1) {
                    JOptionPane.showMessageDialog(vv.getParent(), e1.getMessage(), "存盘错误:",
                            JOptionPane.WARNING_MESSAGE);
                }
            }
        } else if (source == image) {
            JFileChooser chooser = new JFileChooser();
            FileNameExtensionFilter filter =
                    new FileNameExtensionFilter(".PNG PNG Image File", "png");
            chooser.setFileFilter(filter);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(false);
            chooser.setCurrentDirectory(new File(imageDir));
            // The suggested image name depends on whether the graph has unsaved edits. For
            // "coauthor.net", it is "coauthor_sum.png" while canSave is true and "coauthor.png"
            // otherwise.
            if (filename != null) {
                String[] files = filename.split("\\.");
                String file = null;
                if (canSave) {
                    file = files[0] + "_sum.png";
                } else {
                    file = files[0] + ".png";
                }
                chooser.setSelectedFile(new File(file));
            }
            int returnVal = chooser.showSaveDialog(vv.getParent());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    if (chooser.getSelectedFile().exists()) {
                        int res =
                                JOptionPane.showConfirmDialog(vv.getParent(), "文件"
                                        + chooser.getSelectedFile() + "已经存在,确定要覆盖原来的文件吗?", "确定?",
                                        JOptionPane.OK_CANCEL_OPTION);
                        if (res == JOptionPane.OK_OPTION) {
                            printImage(chooser.getSelectedFile());
                        }
                    } else {
                        printImage(chooser.getSelectedFile());
                    }
                    imageDir = chooser.getSelectedFile().getCanonicalPath();
                } catch (Exception e1) {
                    JOptionPane.showMessageDialog(vv.getParent(), e1.getMessage(), "存盘错误:",
                            JOptionPane.WARNING_MESSAGE);
                }
            }
        } else if (source == filterDeletedCB) {
            filterDeleted = source.isSelected();
        } else if (source == useDiffLineStyleCB) {
            useDiffLineStyle = source.isSelected();
        } else if (source == strokePickVertexCB) {
            strokePickVertex = source.isSelected();
        } else if (source == v_show_labels) {
            showPublicationCount = source.isSelected();
        } else if (source == v_show_names) {
            showAuthorName = source.isSelected();
        } else if (source == e_show_labels) {
            // Edge labels are switched by swapping the label transformer, not through a flag, so
            // es keeps its state while hidden.
            if (source.isSelected()) {
                vv.getRenderContext().setEdgeLabelTransformer(es);
            } else {
                vv.getRenderContext().setEdgeLabelTransformer(es_none);
            }
        } else if (source == scaleVertexCB) {
            scaleVertex = source.isSelected();
        } else if (source == e_line) {
            // Each radio replaces the edge shape transformer only when it becomes the selected
            // one, which is the only way these radios change.
            if (source.isSelected()) {
                vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.Line());
            }
        } else if (source == e_quad) {
            if (source.isSelected()) {
                vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.QuadCurve());
            }
        } else if (source == e_cubic) {
            if (source.isSelected()) {
                vv.getRenderContext().setEdgeShapeTransformer(new EdgeShape.CubicCurve());
            }
        } else if (source == refresh) {
            LayoutTransition<V, E> lt =
                    new LayoutTransition<V, E>(vv, vv.getGraphLayout(), vv.getGraphLayout());
            Animator animator = new Animator(lt);
            animator.start();
            vv.getRenderContext().getMultiLayerTransformer().setToIdentity();
            vv.repaint();
        }
        vv.repaint();
    }

    /**
     * Sets the flag and enables or disables the Save button to match.
     */
    public void refreshCanSave(boolean canSaveState) {
        canSave = canSaveState;
        save.setEnabled(canSave);
    }

    /**
     * Copies the moved slider's value into its threshold field, rewrites the matching label and
     * repaints. JSlider fires during a drag as well, so the view updates continuously while the
     * knob moves.
     */
    public void stateChanged(ChangeEvent e) {

        JSlider slider = (JSlider) e.getSource();
        if (slider == filterSmallVertexSlider) {
            filterSmallVertex = slider.getValue();
            v_small.setText("发表文章少于" + filterSmallVertex + "的不显示");
            vv.repaint();
        } else if (slider == filterSmallEdgeSlider) {
            filterSmallEdge = slider.getValue();
            e_small.setText("关系强度小于" + filterSmallEdge + "的不显示");
            vv.repaint();
        } else if (slider == filterSmallVertexDegreeSlider) {
            filterSmallVertexDegree = slider.getValue();
            v_small_degree.setText("邻边少于" + filterSmallVertexDegree + "的不显示");
            vv.repaint();
        }
    }

    // //键盘//////
    @Override
    public void keyPressed(KeyEvent e) {}

    @Override
    public void keyReleased(KeyEvent e) {

        if (e.isShiftDown()) {
            if (e.getKeyCode() == KeyEvent.VK_X) {// Shift + X
                popupGraphMousePlugin.removeSelectedVertex();
                vv.repaint();
            } else if (e.getKeyCode() == KeyEvent.VK_R) {// Shift + R
                popupGraphMousePlugin.resumeSelectedVertex();
                vv.repaint();
            }
        } else if (e.isAltDown()) {
            if (e.getKeyCode() == KeyEvent.VK_X) {// Alt + X
                popupGraphMousePlugin.removeUnselectedVertex();
                vv.repaint();
            } else if (e.getKeyCode() == KeyEvent.VK_R) {// Alt + R
                popupGraphMousePlugin.resumeUnselectedVertex();
                vv.repaint();
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {}

    /**
     * Renders the viewer into an RGB image the size of the viewer on screen and writes it as PNG.
     * The image holds the visible view at its current zoom, not the whole layout area. If the
     * viewer has zero width or height, creating the BufferedImage throws IllegalArgumentException,
     * and actionPerformed's catch shows that as a warning.
     */
    private void printImage(File file) throws IOException {
        BufferedImage image = new BufferedImage(vv.getWidth(), vv.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        // The graphics context is disposed only after painting is finished, and before the image
        // is written.
        vv.paint(g2);
        g2.dispose();
        ImageIO.write(image, "png", file);
    }
}
