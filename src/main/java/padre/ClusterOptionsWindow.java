/*
 * Builds the consensus window, where the user displays one input Newick tree, picks how many trees
 * a cluster must appear in, sets options, starts the consensus and watches progress, log lines and
 * the resulting trees. The progress bar, log area, tree list, check boxes and thisWindow are
 * static. The constructor fills them, and static methods called from outside the frame read them.
 * When CLI.useGUI is false, those static methods fall back to console output and CLI's option
 * array. startConsensus parses every tree string into a Network on the calling thread, then runs
 * ConsensusMethod.performConsensus on a new thread.
 */
package padre;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ClusterOptionsWindow extends JFrame implements ActionListener, ChangeListener {

    /**
     * Newick strings, where index i is the tree shown as number i + 1 in the original-tree
     * spinner.
     */
    private String[] tree;
    private String fileName;

    /** Clusters must be found in at least this many trees to be considered. */
    private int treeThreshold;

    // Other objects of the GUI.
    private static JProgressBar progress;
    private JButton orgTreeBtn, newConsensusBtn, consensusTreeBtn;
    private JSpinner numberSpinner, orgTreeSpinner, percentageSpinner;
    private static JList consensusTreeList;
    private static JTextArea logTextBox;

    /** The texts of each of the options. */
    private static final String[] optionNames = {"Limit number of output trees",
            "Backbone tree only", "Consider clusters less than threshold",
            "Compute semi-resolved trees only"};

    /**
     * These are indexes into optionNames and the options check boxes, so their order must match.
     * For example, index 2 is labelled "Consider clusters less than threshold". In CLI mode the
     * same index reads CLI's option array.
     */
    public static final int UNLIMITED_OUTPUT_TREES = 0;
    public static final int BACKBONE_ONLY = 1;
    public static final int ADD_ALL_TRIVIAL_VERTICES = 2;
    public static final int SEMI_RESOLVED_TREES_ONLY = 3;

    /**
     * The check boxes for each options.
     */
    private static JCheckBox options[];

    /**
     * Stores the instance of the frame for use by the static methods.
     */
    private static ClusterOptionsWindow thisWindow;

    /**
     * For test purposes, only.
     */
    public static void main(String[] args) {
        // Three null tree strings give both spinners a maximum of 3.
        new ClusterOptionsWindow(new String[3], "fileName");
    }

    public ClusterOptionsWindow(String tree[], String fileName) {
        super("Consensus method using " + tree.length + " trees");

        this.tree = tree;
        this.fileName = fileName;

        getContentPane().setLayout(new GridBagLayout());
        // One constraints object is reused for every add, and changed fields carry over, so each
        // component resets gridx, gridy or gridwidth as needed.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0;
        // Original tree button
        c.gridx = 0;
        c.gridy = 0;
        c.ipadx = 5;
        c.ipady = 5;

        // Get all choose trees components on the same row.
        JPanel choosePanel = new JPanel();
        choosePanel.setBorder(BorderFactory.createTitledBorder("Original trees"));
        choosePanel.add(new JLabel("Display original tree number "));
        // With an empty tree array, the maximum 0 is below the value 1, so this constructor throws
        // IllegalArgumentException.
        SpinnerNumberModel orgTreeModel = new SpinnerNumberModel(1, 1, tree.length, 1);
        orgTreeSpinner = new JSpinner(orgTreeModel);
        choosePanel.add(orgTreeSpinner);
        orgTreeBtn = new JButton("Display tree");
        orgTreeBtn.addActionListener(this);
        choosePanel.add(orgTreeBtn);

        // Spans the five columns used by the threshold row below.
        c.gridwidth = 5;
        getContentPane().add(choosePanel, c);

        // Threshold spinners.
        c.gridy = 1;
        c.gridx = 0;
        c.gridwidth = 1;
        getContentPane().add(new JLabel("Retain clusters in at least "), c);

        SpinnerNumberModel numberModel = new SpinnerNumberModel(1, 1, tree.length, 1);
        numberSpinner = new JSpinner(numberModel);
        // Keeps the percentage spinner in step with this count through stateChanged.
        numberSpinner.addChangeListener(this);

        c.gridx = 1;
        getContentPane().add(numberSpinner, c);

        c.gridx = 2;
        getContentPane().add(new JLabel(" trees ("), c);

        // The share of the count spinner's first value, one tree: 5 trees give 20%. The step
        // 100/tree.length is 33 for 3 trees and 0 for more than 100 trees.
        int defaultThreshold = (int) (100.0 / tree.length);
        SpinnerNumberModel percentageModel = new SpinnerNumberModel(defaultThreshold, 0, 100,
                defaultThreshold);
        percentageSpinner = new JSpinner(percentageModel);
        // Display only: the user cannot edit it, and stateChanged sets its value.
        percentageSpinner.setEnabled(false);

        c.gridx = 3;
        getContentPane().add(percentageSpinner, c);

        c.gridx = 4;
        getContentPane().add(new JLabel("%)"), c);

        // This width of five stays in force for all the remaining rows.
        c.gridwidth = 5;
        // Progress bar.
        c.gridx = 0;
        c.gridy = 2;
        progress = new JProgressBar(0, 100);
        getContentPane().add(progress, c);

        // Start new consensus button.
        c.gridy = 4;
        newConsensusBtn = new JButton("Perform consensus");
        newConsensusBtn.addActionListener(this);
        getContentPane().add(newConsensusBtn, c);

        // Options checkboxes.

        c.gridy = 5;
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints pc = new GridBagConstraints();
        pc.fill = GridBagConstraints.BOTH;
        pc.weightx = 0;
        pc.ipadx = 5;
        pc.ipady = 5;

        options = new JCheckBox[optionNames.length];

        for (int i = 0; i < options.length; i++) {
            // Two options per row, so index i goes to column i % 2 and row i / 2. For example,
            // index 3 lands at column 1, row 1.
            pc.gridx = i % 2;
            pc.gridy = i / 2;
            options[i] = new JCheckBox(optionNames[i]);
            // Every box reports to actionPerformed, but only ADD_ALL_TRIVIAL_VERTICES is acted on
            // there. The others are read on demand through getCheckBoxValue.
            options[i].addActionListener(this);
            panel.add(options[i], pc);
        }

        getContentPane().add(panel, c);

        c.gridy = 6;
        logTextBox = new JTextArea();
        logTextBox.setRows(10);
        logTextBox.setEditable(false);

        JScrollPane sp = new JScrollPane(logTextBox);
        sp.setMinimumSize(new Dimension(200, 250));
        getContentPane().add(sp, c);

        // Resolved consensus trees list.
        c.gridy = 7;
        JPanel treesPanel = new JPanel();
        treesPanel.setBorder(BorderFactory.createTitledBorder("Unique resolved consensus trees"));

        consensusTreeList = new JList();
        JScrollPane scroll = new JScrollPane(consensusTreeList);
        scroll.setSize(new Dimension(100, 100));
        treesPanel.add(scroll);
        consensusTreeBtn = new JButton("Display tree");
        consensusTreeBtn.addActionListener(this);
        treesPanel.add(consensusTreeBtn);

        getContentPane().add(treesPanel, c);

        setSize(490, 580);

        setVisible(true);

        // setProgressValue repaints through this field, so in GUI mode it needs a constructed
        // window. Each new window replaces all the static references.
        thisWindow = this;

    }

    public static void setProgressMax(int m) {
        // This has no CLI check, so progress must already have been created by a window.
        progress.setMaximum(m);
    }

    public static void setProgressValue(int v) {
        if (CLI.useGUI) {
            progress.setValue(v);
            thisWindow.repaint();
        } else {
            // The text treats v as a percentage, which matches the bar's default range of 0 to
            // 100.
            System.out.println("Processed " + v + "%");
        }
    }

    public static void addMessage(String s) {
        // Messages are dropped in CLI mode and before any window exists.
        if (!CLI.useGUI || logTextBox == null)
            return;
        logTextBox.append(s + "\n");
    }

    /**
     * Gets the value of the check box.
     */
    public static boolean getCheckBoxValue(int n) {
        // In CLI mode, CLI.main sets the option defaults so that only index 2 is true.
        return CLI.useGUI ? options[n].isSelected() : CLI.getOption(n);
    }

    /**
     * Action event handler for buttons.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == consensusTreeBtn) {
            // If nothing is selected this is -1, and it is passed on unchanged.
            int selected = consensusTreeList.getSelectedIndex();
            ConsensusMethod.showResolvedTree(selected);
        } else if (e.getSource() == orgTreeBtn) {

            // Spinner values start at 1, hence the -1. The network is named with this 1-based
            // number, while startConsensus names with a 0-based index: "data.tre-1" here against
            // "data.tre-0" there.
            Integer treeNumber = (Integer) orgTreeSpinner.getValue();
            Network network = IOHandler.buildTreeFromNewick(tree[treeNumber - 1], fileName + "-"
                    + treeNumber);
            // Relies on Padre.currentPadre having been set, for example through setCurrentPadre.
            Padre.currentPadre.setNetwork(network);

        } else if (e.getSource() == newConsensusBtn) {
            // The threshold comes from the count spinner, not the percentage.
            startConsensus(tree, fileName, ((Integer) numberSpinner.getValue()).intValue());

        } else if (e.getSource() == options[ADD_ALL_TRIVIAL_VERTICES]) {
            // Copies the box state into a global flag when it is clicked. CLI's "-a a" sets the
            // same flag.
            ConsensusMethod.USE_CLUSTERS_LESS_THAN_THRESHOLD = options[ADD_ALL_TRIVIAL_VERTICES]
                    .isSelected();
        }
    }

    /**
     * Rebuilds the networks and clusters from the trees then executes the consensus method.
     *
     * @param tree   The trees to compute the consensus of.
     * @param thresh The threshold of using a cluster.
     */
    public static void startConsensus(String tree[], final String fileName, int thresh) {

        // Parsing happens on the caller's thread, which is the event thread when the button is
        // pressed. Only the consensus itself runs in the background.
        final Network[] networks = new Network[tree.length];

        for (int i = 0; i < tree.length; i++) {
            networks[i] = IOHandler.buildTreeFromNewick(tree[i], fileName + "-" + i);

        }
        // Each call starts its own thread. In CLI mode, main returns after this, and the JVM stays
        // alive because the thread inherits main's non-daemon status.
        new Thread() {
            public void run() {
                ConsensusMethod.performConsensus(networks, thresh);
            }
        }.start();
    }

    public static void updateConsensusTreeList(Object objects[]) {
        // The order of the list is the index order that the display button hands to
        // showResolvedTree.
        consensusTreeList.setListData(objects);
    }

    /**
     * Updates the values of the two threshold spinners.
     */
    public void stateChanged(ChangeEvent e) {

        if (e.getSource() == numberSpinner) {

            treeThreshold = ((Integer) numberSpinner.getValue()).intValue();

            // Integer share of the trees, truncated. For example, 2 of 3 trees gives 66. Because
            // the threshold never exceeds tree.length, the result stays within the 0 to 100 range.
            int p = (int) (100.0 * treeThreshold / tree.length);
            percentageSpinner.setValue(new Integer(p));

        }

    }

    public static void setCurrentPadre(Padre padre) {
        // Sets the Padre that the original-tree button draws into.
        Padre.currentPadre = padre;
    }
}
