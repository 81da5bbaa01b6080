// Stand-in for AUTOSAR Builder (the host).
package com.geensys.eclipse.dialogs;

import com.geensys.swt.actions.Action;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.*;

/** A tree of the list's elements and their children, in columns; its menu offers the visible actions. */
public class TreeField<T> extends AbstractField {

    private List<T> value;
    private final List<String> columnNames = new ArrayList<>();
    private final List<Integer> columnWidths = new ArrayList<>();
    private final List<Action> actions = new ArrayList<>();
    private int numLines = 10;
    private Object selection;
    private TreeViewer viewer;

    public TreeField(String label, List<T> value) {
        super(label);
        this.value = value;
    }

    /** The children of an element, null when none. */
    public List<Object> getChildren(Object element) { return null; }

    public Object getParent(Object element) { return null; }

    public String getText(int colIndex, Object element) { return String.valueOf(element); }

    public Image getImage(int colIndex, Object element) { return null; }

    public void createWidgets(Composite composite, IFactory factory) {
        int span = createLabel(composite, factory);
        viewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        Tree tree = viewer.getTree();
        for (int i = 0; i < columnNames.size(); i++) {
            TreeColumn column = new TreeColumn(tree, SWT.LEFT);
            column.setText(columnNames.get(i));
            column.setWidth(columnWidths.get(i));
        }
        tree.setHeaderVisible(columnNames.stream().anyMatch(name -> !name.isEmpty()));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, span, 1);
        data.heightHint = tree.getItemHeight() * numLines;
        tree.setLayoutData(data);
        control = tree;
        viewer.setContentProvider(new Content());
        viewer.setLabelProvider(new Labels());
        viewer.setInput(value);
        setSelection(selection);
        viewer.addSelectionChangedListener(e -> {
            selection = viewer.getStructuredSelection().getFirstElement();
            fire("selections", selection);
        });
        Menu menu = new Menu(tree);
        menu.addListener(SWT.Show, e -> {
            for (MenuItem item : menu.getItems()) {
                item.dispose();
            }
            for (Action action : actions) {
                if (action.getVisibility() == Action.VISIBLE) {
                    MenuItem item = new MenuItem(menu, SWT.PUSH);
                    item.setText(action.getLabel());
                    item.setImage(action.getImage());
                    item.addListener(SWT.Selection, x -> action.run());
                }
            }
        });
        tree.setMenu(menu);
    }

    protected boolean grabVerticalSpace() { return true; }

    public void addColumn(String name, int width) {
        columnNames.add(name);
        columnWidths.add(width);
    }

    public void setNumLines(int numLines) { this.numLines = numLines; }

    public void addAction(Action action) { actions.add(action); }

    /** The selected element, or null. */
    public Object getSelection() { return selection; }

    public void setSelection(Object element) {
        selection = element;
        if (alive(control)) {
            viewer.setSelection(element == null ? StructuredSelection.EMPTY : new StructuredSelection(element), true);
        }
    }

    /** The list at the top of the tree, live: its changes show on refresh. */
    public List<T> getValue() { return value; }

    public void setValue(List<T> value) {
        this.value = value;
        if (alive(control)) {
            viewer.setInput(value);
        }
    }

    public void refresh(boolean updateLabels) {
        if (alive(control)) {
            viewer.refresh(updateLabels);
        }
    }

    private class Content implements ITreeContentProvider {
        public Object[] getElements(Object input) { return ((List<?>) input).toArray(); }
        public Object getParent(Object element) { return TreeField.this.getParent(element); }
        public boolean hasChildren(Object element) { return getChildren(element).length > 0; }

        public Object[] getChildren(Object element) {
            List<Object> children = TreeField.this.getChildren(element);
            return children == null ? new Object[0] : children.toArray();
        }
    }

    private class Labels extends LabelProvider implements ITableLabelProvider {
        public Image getColumnImage(Object element, int col) { return TreeField.this.getImage(col, element); }
        public String getColumnText(Object element, int col) { return TreeField.this.getText(col, element); }
    }
}
