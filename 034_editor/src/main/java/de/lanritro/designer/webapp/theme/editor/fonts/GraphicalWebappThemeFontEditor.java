/*
 * Builds a scrollable editor for a theme's fonts, with one composite for the main font and ten
 * custom font slots. Each slot is keyed by its label, and that label is also the suffix of a
 * getter and setter on the theme's Fonts bean, which are called by reflection. When a slot's
 * selection listener fires, the edited bundle is written back to the bean, bindings are updated,
 * every slot is redrawn from the bean and the editor is marked dirty. init must run before
 * createPartControl because each composite receives the project captured there.
 */
package de.lanritro.designer.webapp.theme.editor.fonts;

import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.webapp.theming.FontBundle;
import de.lanritro.x4.server.shared.webapp.theming.Fonts;
import de.lanritro.x4.server.shared.webapp.theming.Theme;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.editor.VisualBeanEditor;
import de.lanritro.x4frontend.editor.input.BeanEditorInput;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class GraphicalWebappThemeFontEditor extends VisualBeanEditor<Theme> {

  private static final String MAIN_FONT = "MainFont";
  /**
   * Each label must match accessor names on Fonts exactly; for example, "Font03" resolves to
   * getFont03 and setFont03, and an entry without such accessors makes createPartControl throw.
   */
  private static final List<String> FONT_LABELS =
      Arrays.asList("Font01", "Font02", "Font03", "Font04", "Font05", "Font06", "Font07", "Font08",
          "Font09", "Font10");

  private Project project;
  /**
   * Filled while the part control is built; refreshUI assumes MAIN_FONT and every entry of
   * FONT_LABELS have a composite here.
   */
  private Map<String, FontThemeComposite> fontComposites = new HashMap<>();

  public GraphicalWebappThemeFontEditor() {}

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    super.init(site, input);
    // The cast assumes the editor is always opened with a BeanEditorInput.
    BeanEditorInput beanEditorInput = (BeanEditorInput) input;
    project = beanEditorInput.getRepositoryFile().getProject();
  }

  @Override
  public void createPartControl(Composite parent) {
    super.createPartControl(parent);

    ScrolledComposite scrollArea =
        new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
    scrollArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // With expansion off, the content keeps its computed size and the scrollbars appear once the
    // editor is smaller than that.
    scrollArea.setExpandVertical(false);
    scrollArea.setExpandHorizontal(false);

    Composite content = new Composite(scrollArea, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.makeColumnsEqualWidth = true;
    content.setLayout(layout);
    generateFontsArea(content);

    scrollArea.setContent(content);
    // The size is measured only after generateFontsArea has added every slot, so the scroll extent
    // covers all of them.
    Point point = content.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    content.setSize(point);
    scrollArea.setMinSize(point);
  }

  protected void refreshUI() {
    FontThemeComposite mainFontComposite = fontComposites.get(MAIN_FONT);
    // A slot the bean leaves null is shown as a new, empty FontBundle rather than null.
    FontBundle mainFontBundle = getFontBundle(getBean().getFonts(), MAIN_FONT).orElse(new FontBundle());
    mainFontComposite.updateFontBundle(mainFontBundle);

    for (int i = 0; i < FONT_LABELS.size(); i++) {
      FontThemeComposite fontComposite = fontComposites.get( FONT_LABELS.get(i));
      FontBundle fontBundle = getFontBundle(getBean().getFonts(), FONT_LABELS.get(i)).orElse(new FontBundle());
      fontComposite.updateFontBundle(fontBundle);
    }
  }

  private void generateFontsArea(Composite content) {
    Group grpTree = new Group(content, SWT.NONE);
    grpTree.setText(Messages.GraphicalWebappThemeEditor_Fonts);
    grpTree.setLayout(new GridLayout(1, false));
    grpTree.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
    createMainFont(grpTree);
    createCustomFonts(grpTree);
  }

  private void createMainFont(Group grpTree) {
    Composite composite = new Composite(grpTree, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    // The main font composite gets its own grid row container, so it does not share columns with
    // the custom slots.
    composite.setLayout(new GridLayout(4, false));
    createFontComposite(composite, MAIN_FONT);
  }

  private void createCustomFonts(Group grpTree) {
    Group fontsGroup = createFontArea(Messages.GraphicalWebappThemeEditor_Custom_Fonts, grpTree);
    Composite fontsComposite = new Composite(fontsGroup, SWT.NONE);
    fontsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    // With four columns, the ten custom slots wrap into rows of 4, 4 and 2.
    fontsComposite.setLayout(new GridLayout(4, false));

    for (int i = 0; i < FONT_LABELS.size(); i++) {
      createFontComposite(fontsComposite, FONT_LABELS.get(i));
    }
  }

  private Group createFontArea(String title, Group grpTree) {
    Group grpFonts = new Group(grpTree, SWT.NONE);
    grpFonts.setText(title);
    grpFonts.setLayout(new GridLayout(1, false));
    grpFonts.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    return grpFonts;
  }

  private void createFontComposite(Composite parent, String label) {
    // The composite starts from the bean's current bundle, so getBean must already hold the theme
    // here.
    FontBundle fontBundle = getFontBundle(getBean().getFonts(), label).orElse(new FontBundle());
    FontThemeComposite fComposite =
        new FontThemeComposite(parent, fontBundle, label, getResourceManager(), project);
    fComposite.setSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The bean is written first so that updateTargets and refreshUI read the new value rather
        // than the old one.
        FontBundle editedFontBundle = getEditedFontBundleFromFontComposites(label);
        setFontBundle(getBean().getFonts(), editedFontBundle, label);
        getDataBindingContext().updateTargets();
        refreshUI();
        markDirty();
      }
    });
    fontComposites.put(label, fComposite);
  }

  private FontBundle getEditedFontBundleFromFontComposites(String label) {
    FontThemeComposite fontThemeComposite = fontComposites.get(label);
    FontBundle fontBundle = fontThemeComposite.getFontBundle();
    // An edited bundle with no fonts becomes null, so the setter clears that slot on the bean
    // instead of storing an empty bundle.
    return fontBundle.getFonts().isEmpty() ? null : fontBundle;
  }

  // Calls the getter named "get" + label on the fonts bean via reflection.
  private Optional<FontBundle> getFontBundle(Fonts fonts, String label) {
    try {
      // A getter that returns null yields an empty Optional, and the caller substitutes an empty
      // bundle for it.
      return Optional.ofNullable((FontBundle) fonts.getClass()
          .getMethod("get"
              + label)
          .invoke(fonts));
    } catch (NoSuchMethodException | SecurityException | IllegalAccessException
        | IllegalArgumentException | InvocationTargetException e) {
      FrontEnd.getDefault().logException(e);
      // Any reflection failure is logged and rethrown unchecked, so a label without a getter
      // aborts building the UI rather than being skipped.
      throw new IllegalArgumentException("Cannot resolve getFont-method of fonts");
    }
  }

  // Calls the setter named "set" + label on the fonts bean via reflection.
  private void setFontBundle(Fonts fonts, FontBundle fontBundle, String label) {
    try {
      // The bundle passed here may be null, coming from getEditedFontBundleFromFontComposites, and
      // it is forwarded to the setter unchanged.
      fonts.getClass()
          .getMethod("set"
              + label, FontBundle.class)
          .invoke(fonts, fontBundle);
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
        | NoSuchMethodException | SecurityException e) {
      FrontEnd.getDefault().logException(e);
      // As with the getter, a failure is logged first and then surfaces to the selection listener
      // as an IllegalArgumentException.
      throw new IllegalArgumentException("Cannot resolve setFont-method of fonts");
    }
  }
}
