/*
 * Builds a scrollable SWT form for editing a Configuration bean, with three titled groups of
 * labelled text boxes, check boxes and read-only enum combos. Each widget is bound through JFace
 * data binding to a dotted property path of the bean, so an edit flows into the model and marks
 * the editor dirty. createPartControl makes the scroll area once, and creaeteUI fills it with a
 * content composite that refreshUI throws away and rebuilds. The authorization-flow combo enables
 * or disables the login fields held in instance fields. Two text boxes offer Ctrl+Space proposals
 * and two accept drops of a local selection.
 */
package de.lanritro.designer.webapp.configuration.editor;

import de.lanritro.designer.webapp.configuration.editor.contentproposal.SubstringMatchContentProposalProvider;
import de.lanritro.designer.webapp.configuration.editor.contentproposal.WacContentProposalRepository;
import de.lanritro.designer.webapp.configuration.editor.dnd.WebappProcessDropTargetAdapter;
import de.lanritro.designer.webapp.configuration.editor.dnd.WebappResourcesDropTargetAdapter;
import de.lanritro.designer.webapp.configuration.editor.msg.Messages;
import de.lanritro.x4.server.shared.webapp.beans.configuration.Configuration;
import de.lanritro.x4.server.shared.webapp.beans.configuration.login.AuthorizationFlow;
import de.lanritro.x4.server.shared.webapp.beans.configuration.status.DataFormatVersion;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.SWTResourceManager;
import de.lanritro.x4frontend.editor.VisualBeanEditor;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlEnumValue;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.PojoProperties;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewerProperties;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GraphicalWebappConfigurationEditor extends VisualBeanEditor<Configuration> {
  /**
   * Supplies the proposal lists for the logo field (icon names) and the logo color field (colors).
   */
  private WacContentProposalRepository contentProposalRepository = WacContentProposalRepository.INSTANCE;
  private ScrolledComposite scrollArea;
  private Composite content;
  /**
   * These login fields are kept so authorizationFlowChanged can toggle them later; each rebuild
   * reassigns them to the new widgets.
   */
  private Text realm;
  private Text client;
  private Text clientCredential;
  private Text accessRight;
  private Text managementUser;
  private Text managementUserPassword;

  @Override
  public void createPartControl(final Composite parent) {
    super.createPartControl(parent);
    // Created once per part; only the content composite inside it is recreated.
    scrollArea = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);

    GridDataFactory.fillDefaults().grab(true, true).applyTo(scrollArea);
    // With expansion off, the content keeps the size set in creaeteUI, and the scroll bars appear
    // when the view is smaller than that.
    scrollArea.setExpandVertical(false);
    scrollArea.setExpandHorizontal(false);
    creaeteUI();
  }

  @Override
  protected void refreshUI() {
    // Disposing the composite also disposes every child widget, so the rebuild starts from an
    // empty scroll area and reads the current bean again.
    content.dispose();
    creaeteUI();
  }

  private void creaeteUI() {
    content = new Composite(scrollArea, SWT.NONE);
    content.setLayout(new GridLayout(1, false));
    GridDataFactory.fillDefaults().grab(true, true).applyTo(content);

    // The groups stack top to bottom in this order in the one-column layout.
    createVisualGroup();
    createAccessGroup();
    createGeneralGroup();

    scrollArea.setContent(content);
    // Width is fixed at 600 and only the height follows the content: a preferred size of 850x1200
    // becomes 600x1200, and the same point becomes the scroll area's size and minimum size.
    Point point = content.computeSize(-1, -1);
    point.x = 600;
    content.setSize(point);
    scrollArea.setMinSize(point);
    scrollArea.setSize(point);
    // Lays out the parent again so the resized scroll area is shown.
    scrollArea.getParent().layout();
  }

  private void createVisualGroup() {
    Group visualGroup = createGroup(content, Messages.visual);
    createTextbox(visualGroup, Messages.displayname, "", "general.displayName");
    Text logo = createTextbox(visualGroup, Messages.logo, "", "general.logoUrl");
    addContentProposalToTextfield(logo, contentProposalRepository.getMaterialIcons());
    // The logo field accepts moves of a local selection, and the adapter is given the project of
    // the edited repository file.
    DropTarget target = new DropTarget(logo, DND.DROP_MOVE);
    target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
    target.addDropListener(
        new WebappResourcesDropTargetAdapter(logo, getBeanEditorInput().getRepositoryFile().getProject()));
    Text logoColor = createTextbox(visualGroup, Messages.logoColor, "", "general.logoColor");
    addContentProposalToTextfield(logoColor, contentProposalRepository.getColors());
    createTextbox(visualGroup, Messages.favicon, "", "general.faviconUrl");
    createChecbox(visualGroup, Messages.displayHeader, "general.showHeader");
    createChecbox(visualGroup, Messages.displayFooter, "general.showFooter");
    createChecbox(visualGroup, Messages.overlayBlurredBackground, "general.enableOverlayBlurredBackground");
    createChecbox(visualGroup, Messages.cookieConsent, "general.enableCookieConsent");
  }

  private void createAccessGroup() {
    Group accessGroup = createGroup(content, Messages.access);
    ComboViewer authorisationFlow = createCombobox(accessGroup, Messages.authorisationFlow,
        Arrays.asList(AuthorizationFlow.values()), "login.authorizationFlow");
    realm = createTextbox(accessGroup, Messages.realm, "", "login.realm");
    client = createTextbox(accessGroup, Messages.client, "", "login.client");
    clientCredential = createTextbox(accessGroup, Messages.clientCredential, "", "login.clientSecret");
    // Nested inside the access group and spanning both of its columns, so the user and password
    // rows sit indented under one title.
    Group userManagementConfigurationGroup = createSubGroup(accessGroup, Messages.restApiUser);
    managementUser = createTextbox(userManagementConfigurationGroup, Messages.user, "", "login.managementUser");
    managementUserPassword = createTextbox(userManagementConfigurationGroup, Messages.password, "",
        "login.managementUserPassword");

    accessRight = createTextbox(accessGroup, Messages.accessRight, "", "login.accessRight");
    createChecbox(accessGroup, Messages.localOnly, "status.localOnly");
    // The listener is added before the initial selection is set, so setting the selection runs
    // authorizationFlowChanged and the field states match the loaded flow.
    authorisationFlow.addSelectionChangedListener(this::authorizationFlowChanged);
    authorisationFlow
        .setSelection(new StructuredSelection(((Configuration) getBean()).getLogin().getAuthorizationFlow()));

  }

  private void createGeneralGroup() {
    Group generalGroup = createGroup(content, Messages.general);
    createChecbox(generalGroup, Messages.active, "status.active");
    createCombobox(generalGroup, Messages.simpleDataTransport, Arrays.asList(DataFormatVersion.values()),
        "status.dataFormatVersion");
    createTextbox(generalGroup, Messages.dataprotection, "http://", "general.dprLink");
    createTextbox(generalGroup, Messages.imprint, "http://", "general.imprintLink");
    createTextbox(generalGroup, Messages.logoutRedirect, "http://", "logout.redirectUrl");
    createTextbox(generalGroup, Messages.mapApiKey, "", "mapApiKey");
    Text bannerProcess = createTextbox(generalGroup, Messages.infoBannerProcess, "", "notifications.infoBannerProcess");
    // Same drop setup as the logo field, but the adapter handles dropped processes for the banner
    // field.
    DropTarget target = new DropTarget(bannerProcess, DND.DROP_MOVE);
    target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
    target.addDropListener(
        new WebappProcessDropTargetAdapter(bannerProcess, getBeanEditorInput().getRepositoryFile().getProject()));
  }

  /**
   * Two columns give one label and one input per row, and the group takes the full width without
   * growing in height.
   */
  private Group createGroup(Composite parent, String groupName) {
    Group group = new Group(parent, SWT.NONE);
    group.setLayout(new GridLayout(2, false));
    GridDataFactory.fillDefaults().grab(true, false).applyTo(group);
    group.setText(groupName);
    group.setFont(SWTResourceManager.INSTANCE.getBoldFont(group.getFont()));
    return group;
  }

  /**
   * Unlike createGroup it keeps the normal font and spans two columns of its parent grid.
   */
  private Group createSubGroup(Composite parent, String groupName) {
    Group group = new Group(parent, SWT.NONE);
    group.setLayout(new GridLayout(2, false));
    GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(group);
    group.setText(groupName);
    return group;
  }

  /**
   * The 180-pixel width hint lines up the labels of every row. The property is a dotted bean path
   * such as "login.realm".
   */
  private Text createTextbox(Composite parent, String displayname, String placeholder, String property) {
    Label label = new Label(parent, SWT.None);
    label.setText(displayname);
    GridDataFactory.swtDefaults().hint(180, -1).applyTo(label);
    Text input = new Text(parent, SWT.BORDER | SWT.SINGLE);
    input.setMessage(placeholder);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(input);
    bindTextFieldValue(input, property);
    return input;
  }

  private Button createChecbox(Composite parent, String displayname, String property) {
    Label label = new Label(parent, SWT.None);
    label.setText(displayname);
    GridDataFactory.swtDefaults().hint(180, -1).applyTo(label);
    // A check box does not grab extra width, so it stays at its natural size next to its label.
    Button checkbox = new Button(parent, SWT.CHECK);
    GridDataFactory.fillDefaults().grab(false, false).applyTo(checkbox);
    bindCheckboxValue(checkbox, property);
    return checkbox;
  }

  private ComboViewer createCombobox(Composite parent, String displayname, List<Enum<?>> enumValues, String property) {
    Label label = new Label(parent, SWT.NONE);
    label.setText(displayname);
    GridDataFactory.swtDefaults().hint(180, -1).applyTo(label);

    // Read-only, so only the given enum constants can be chosen and no free text is possible.
    ComboViewer combobox = new ComboViewer(parent, SWT.READ_ONLY);
    combobox.setContentProvider(ArrayContentProvider.getInstance());
    combobox.setLabelProvider(new LabelProvider() {

      // Shows the enum constant's XML value instead of its Java name
      @Override
      public String getText(Object element) {
        if (element instanceof Enum<?>) {
          Enum<?> enumClass = (Enum<?>) element;
          try {
            // Reflection finds the public field for the constant's name and returns its
            // XmlEnumValue text, the value written in the XML.
            return enumClass.getClass().getField(enumClass.name()).getAnnotation(XmlEnumValue.class).value();
          }
          catch (NoSuchFieldException | SecurityException e) {
            FrontEnd.getDefault().logException(e);
          }
        }
        // Used for non-enum elements and after a logged reflection failure; the default label is
        // the element's toString.
        return super.getText(element);
      }

    });
    combobox.setInput(enumValues);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(combobox.getControl());
    bindComboboxValue(combobox, property);
    return combobox;
  }

  private void bindTextFieldValue(Text textfield, String property) {
    // A dotted path walks nested getters, so "login.realm" reads getLogin().getRealm(); a POJO
    // observable does not listen for bean changes on its own.
    IObservableValue modelValue = PojoProperties.value(((Configuration) getBean()).getClass(), property)
        .observe(getBean());
    // SWT.Modify pushes every keystroke to the model, not only when focus leaves the field.
    IObservableValue widgetValue = WidgetProperties.text(SWT.Modify).observe(textfield);
    IConverter targetToModelConverter = IConverter.create(String.class, String.class,
        value -> convertTargetToModel((String) value));

    UpdateValueStrategy targetModelUpdateValueStrategy = UpdateValueStrategy.create(targetToModelConverter);
    // Only the widget-to-model direction gets the converter; a null strategy gives the
    // model-to-widget direction the default behaviour.
    Binding binding = getDataBindingContext().bindValue(widgetValue, modelValue, targetModelUpdateValueStrategy, null);
    // The listener is on the model side, so the editor is marked dirty only once an edit has
    // reached the bean.
    binding.getModel().addChangeListener(e -> markDirty());
  }

  private void bindCheckboxValue(Button checkBox, String property) {
    IObservableValue modelValue = PojoProperties.value(((Configuration) getBean()).getClass(), property)
        .observe(getBean());
    IObservableValue widgetValue = WidgetProperties.selection().observe(checkBox);
    Binding binding = getDataBindingContext().bindValue(widgetValue, modelValue);
    binding.getModel().addChangeListener(e -> markDirty());
  }

  private void bindComboboxValue(ComboViewer comboviewer, String property) {
    IObservableValue modelValue = PojoProperties.value(((Configuration) getBean()).getClass(), property)
        .observe(getBean());
    // The observed value is the selected enum constant itself, stored straight into the bean
    // property.
    IViewerObservableValue widgetValue = ViewerProperties.singleSelection().observe(comboviewer);

    Binding binding = getDataBindingContext().bindValue(widgetValue, modelValue);
    binding.getModel().addChangeListener(e -> markDirty());
  }

  // Blank input is stored as null in the model
  private String convertTargetToModel(String value) {
    // "   " becomes null, while " abc " is stored unchanged, untrimmed.
    if (value.trim().isEmpty()) {
      return null;
    }
    return value;
  }

  private void addContentProposalToTextfield(Text texfield, List<String> proposals) {
    try {
      SubstringMatchContentProposalProvider proposalProvider = new SubstringMatchContentProposalProvider(proposals);

      // A null set of auto-activation characters means the popup opens only on Ctrl+Space; if the
      // key string fails to parse, the error is logged and the field gets no proposals.
      ContentProposalAdapter contentProposalAdapter = new ContentProposalAdapter(texfield, new TextContentAdapter(),
          proposalProvider, KeyStroke.getInstance("Ctrl+Space"), null);
      // Keys typed while the popup is open still reach the text field.
      contentProposalAdapter.setPropagateKeys(true);
      // An accepted proposal replaces the whole field content instead of being inserted at the
      // caret.
      contentProposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
    }
    catch (ParseException e) {
      FrontEnd.getDefault().logException(e);
    }

  }

  private void authorizationFlowChanged(SelectionChangedEvent event) {
    // An empty selection yields null, which matches no flow and disables all six fields.
    AuthorizationFlow selectedAuthorizationFlow = (AuthorizationFlow) event.getStructuredSelection().getFirstElement();
    // Realm, client, secret and access right are enabled for the resource-owner-password and
    // authorization-code flows. The management user and password are enabled only for
    // resource-owner-password, so authorization-code enables four of the six fields.
    setAccessFieldsEnabled((selectedAuthorizationFlow == AuthorizationFlow.RESOURCE_OWNER_PASSWORD_FLOW
        || selectedAuthorizationFlow == AuthorizationFlow.AUTHORIZATION_CODE_FLOW));
    managementUser.setEnabled(selectedAuthorizationFlow == AuthorizationFlow.RESOURCE_OWNER_PASSWORD_FLOW);
    managementUserPassword.setEnabled(selectedAuthorizationFlow == AuthorizationFlow.RESOURCE_OWNER_PASSWORD_FLOW);

  }

  /**
   * Leaves the management user fields alone; authorizationFlowChanged sets those separately.
   */
  private void setAccessFieldsEnabled(boolean enabled) {
    realm.setEnabled(enabled);
    client.setEnabled(enabled);
    clientCredential.setEnabled(enabled);
    accessRight.setEnabled(enabled);
  }
}
