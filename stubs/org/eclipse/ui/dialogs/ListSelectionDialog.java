// Stand-in for the Eclipse workbench (the host).
package org.eclipse.ui.dialogs;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.widgets.Shell;

/** Lists the input's elements with check boxes; OK chooses the checked ones. */
public class ListSelectionDialog extends ListDialog {

    public ListSelectionDialog(Shell parent, Object input, IStructuredContentProvider contentProvider,
            ILabelProvider labelProvider, String message) {
        super(parent, true);
        setInput(input);
        setContentProvider(contentProvider);
        setLabelProvider(labelProvider);
        setMessage(message);
        setAddCancelButton(true);
    }
}
