package com.sellaro.network.analyser.synthesis30.binding;

import com.geensys.eclipse.dialogs.IFactory;
import com.geensys.eclipse.dialogs.IPreferences;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * An {@link IFactory} that forwards every call to another {@link IFactory}.
 */
/* package */class DelegateFactory implements IFactory {

  /**
   * Every method sends its call here unchanged. The delegate is set once in the constructor and is
   * never null-checked, so a null factory fails on the first call.
   */
  private IFactory delegate;

  /**
   * Subclasses can override a single method to change how one kind of control is built and still
   * inherit the plain forwarding for all the others.
   */
  @Override
  public Label createLabel(final Composite parent, final String text,
      int alignment) {

    return this.delegate.createLabel(parent, text, alignment);
  }

  @Override
  public Label createSeparator(final Composite parent, int style) {

    return this.delegate.createSeparator(parent, style);
  }

  @Override
  public Button createButton(final Composite parent, final String text,
      int style) {

    return this.delegate.createButton(parent, text, style);
  }

  @Override
  public Text createText(final Composite parent, final String text, int style) {

    return this.delegate.createText(parent, text, style);
  }

  @Override
  public Table createTable(final Composite parent, int style) {

    return this.delegate.createTable(parent, style);
  }

  @Override
  public CCombo createCombo(final Composite parent, int style) {

    return this.delegate.createCombo(parent, style);
  }

  @Override
  public Composite createComposite(final Composite parent, int style) {

    return this.delegate.createComposite(parent, style);
  }

  /**
   * Returns the delegate's array exactly as it is, without changing it.
   */
  @Override
  public Composite[] createSection(final Composite parent,
      final String label,
      final String description,
      final boolean collapsable,
      final boolean expanded) {

    return this.delegate.createSection(parent, label, description, collapsable,
        expanded);
  }

  @Override
  public void setSectionExpanded(final Composite section,
      final boolean expanded) {

    this.delegate.setSectionExpanded(section, expanded);
  }

  @Override
  public IPreferences getPreferences() {

    return this.delegate.getPreferences();
  }

  @Override
  public GridLayout createStandardLayout() {

    return this.delegate.createStandardLayout();
  }

  @Override
  public boolean handleContentsOnModify() {

    return this.delegate.handleContentsOnModify();
  }

  /**
   * Creates a new Factory.
   * 
   * @param theFactory The factory this instance will ask for a controls to use.
   */
  public DelegateFactory(final IFactory theFactory) {

    // There is no setter, so the target factory stays fixed for the life of this instance.
    this.delegate = theFactory;
  }
}
