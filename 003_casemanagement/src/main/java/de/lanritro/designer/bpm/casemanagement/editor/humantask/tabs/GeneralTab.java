/*
 * Builds the "General" tab of a human-task editor in SWT and keeps the HumanTask's owner, assigned
 * user or group, and deadline in step with the widgets. The constructor loads active users and all
 * groups, and prepends a placeholder case state. createGeneralTabControl then builds an assignment
 * group and a deadline group, and finally sets the radio buttons and input fields from the task's
 * current deadline. The public listener methods write widget changes straight into the HumanTask.
 * They rely on the widget fields created earlier and on the deadline subtype that the selected
 * radio button has installed.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask.tabs;

import com.google.common.base.Strings;

import de.lanritro.designer.bpm.casemanagement.editor.domainmodel.provider.CaseDataLabelProvider;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.AssinedPermissionOwnerDialog;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.UserSelectDialog;
import de.lanritro.designer.bpm.casemanagement.editor.humantask.provider.PermissionOwnerLabelProvider;
import de.lanritro.x4.auth.api.Group;
import de.lanritro.x4.auth.api.NamedItem;
import de.lanritro.x4.auth.api.User;
import de.lanritro.x4.server.shared.casemanagement.casestates.CaseState;
import de.lanritro.x4.server.shared.casemanagement.humantask.AssignedPermissionOwner;
import de.lanritro.x4.server.shared.casemanagement.humantask.Deadline;
import de.lanritro.x4.server.shared.casemanagement.humantask.DurationDeadline;
import de.lanritro.x4.server.shared.casemanagement.humantask.HumanTask;
import de.lanritro.x4.server.shared.casemanagement.humantask.NoDeadline;
import de.lanritro.x4.server.shared.casemanagement.humantask.UntilDeadline;
import de.lanritro.x4frontend.FrontEnd;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.server.exception.ServiceException;
import de.lanritro.x4frontend.server.service.perm.GroupService;
import de.lanritro.x4frontend.server.service.perm.UserService;
import de.lanritro.x4frontend.ui.dialog.MayCloseDialog;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class GeneralTab 
{
  //<editor-fold defaultstate="collapsed" desc="private attributes">
  private HumanTask humanTask;
  /**
   * Filled once by the constructor; an empty list when the user service throws, so lookups and
   * dialogs then simply find no users.
   */
  private List<User> users;
  /**
   * Filled once by the constructor from the group service; an empty list on failure, in the same
   * way as users.
   */
  private List<Group> groups;
  /**
   * The combo's input: the caller's case states, copied, with the placeholder at index 0.
   */
  private List<CaseState> caseStates = new ArrayList<>();
  /**
   * Placeholder combo entry meaning "no continuation state". Listeners recognise it by reference
   * or by its random UUID and never store its UUID in a deadline.
   */
  private final CaseState emtpyCaseState = new CaseState("", "", UUID.randomUUID());
  
  /**
   * The widget fields below are null until createGeneralTabControl has run, and every listener
   * method dereferences them.
   */
  private org.eclipse.swt.widgets.Composite  durationDeadlineComposite;
  private org.eclipse.swt.widgets.Composite   untilDeadlineComposite;
  private org.eclipse.swt.widgets.Composite       deadlineCaseStateComposite;  
  private org.eclipse.swt.widgets.Text ownerText;
  private org.eclipse.swt.widgets.Text assignedUserGroupText;
  private org.eclipse.swt.widgets.Button noDeadlineRadio;
  private org.eclipse.swt.widgets.Button durationDeadlineRadio;
  private org.eclipse.swt.widgets.Button untilDeadlineRadio;
  private org.eclipse.swt.widgets.Spinner durationDaysDeadlineSpinner;
  private org.eclipse.swt.widgets.Spinner  durationHoursDeadlineSpinner;
  private org.eclipse.swt.widgets.Spinner  durationMinutesDeadlineSpinner;
  private org.eclipse.swt.widgets.DateTime untilDateDeadlineText;
  private org.eclipse.swt.widgets.DateTime untilTimeDeadlineText;
    /**
     * Read by the radio listeners and fillUntilDeadlineFromUi to pick up the continuation state
     * when a new deadline object is built.
     */
    private ComboViewer deadlineCaseStateCombo;
     
    private SelectionAdapter dateTimeChangeAdapter;
    
  //</editor-fold>

    

    public GeneralTab(HumanTask humanTask, List<CaseState> caseStates) {
        this.humanTask = humanTask;
        // Copies the caller's list, so inserting the placeholder does not change it.
        this.caseStates.addAll( caseStates);
        // Index 0 makes the placeholder the first combo item, so a user can pick "none" after
        // having chosen a real state.
        this.caseStates.add(0, emtpyCaseState);
        // Both services are called here, before any widget exists, so the owner and assigned-group
        // texts can show display names as soon as they are built.
        users = loadUsers();
        groups = loadGroups();
    }
    /**
     * Erzeugt und bearbeitet den Tab "General".
     */
    public Control createGeneralTabControl(CTabFolder tabFolder) {
    // Initialisierung des Wrappers für alle Compoments
    Composite wrapperComposite = createWrapper(tabFolder);

    // Needs users and groups to be loaded already; it looks up the task's owner and assigned user
    // or group in them.
    createGroupUserGroup(wrapperComposite);

    // The deadline group uses a 7-column grid. Each creator below adds a radio or label in column
    // one and a composite spanning the other six, giving one row per option.
    org.eclipse.swt.widgets.Group groupDeadline = createGroupDeadline(wrapperComposite);
    createNoDeadline(groupDeadline);
    durationDeadlineComposite = createDurationDeadline(groupDeadline);
    untilDeadlineComposite = createUntilDeadline(groupDeadline);
    // Also fills the combo and preselects the task's current continuation state, if any.
    deadlineCaseStateComposite = createCaseStateDeadline(groupDeadline);
    // Must come last: it reads noDeadlineRadio, the spinners, the date widgets and the composites
    // created just above, and may replace a null deadline with NoDeadline.
    initializeDeadlineButtons(durationDeadlineComposite, untilDeadlineComposite, deadlineCaseStateComposite);
    
    return wrapperComposite;
  }

    //<editor-fold defaultstate="collapsed" desc="geters">
    /**
     * @return the durationDeadlineComposite
     */
    public org.eclipse.swt.widgets.Composite getDurationDeadlineComposite() {
        return durationDeadlineComposite;
    }

    /**
     * @return the untilDeadlineComposite
     */
    public org.eclipse.swt.widgets.Composite getUntilDeadlineComposite() {
        return untilDeadlineComposite;
    }

    /**
     * @return the deadlineCaseStateComposite
     */
    public org.eclipse.swt.widgets.Composite getDeadlineCaseStateComposite() {
        return deadlineCaseStateComposite;
    }

    /**
     * @return the ownerText
     */
    public org.eclipse.swt.widgets.Text getOwnerText() {
        return ownerText;
    }

    /**
     * @return the assignedUserGroupText
     */
    public org.eclipse.swt.widgets.Text getAssignedUserGroupText() {
        return assignedUserGroupText;
    }

    /**
     * @return the noDeadlineRadio
     */
    public org.eclipse.swt.widgets.Button getNoDeadlineRadio() {
        return noDeadlineRadio;
    }

    /**
     * @return the durationDeadlineRadio
     */
    public org.eclipse.swt.widgets.Button getDurationDeadlineRadio() {
        return durationDeadlineRadio;
    }

    /**
     * @return the untilDeadlineRadio
     */
    public org.eclipse.swt.widgets.Button getUntilDeadlineRadio() {
        return untilDeadlineRadio;
    }

    /**
     * @return the durationDaysDeadlineSpinner
     */
    public org.eclipse.swt.widgets.Spinner getDurationDaysDeadlineSpinner() {
        return durationDaysDeadlineSpinner;
    }

    /**
     * @return the durationHoursDeadlineSpinner
     */
    public org.eclipse.swt.widgets.Spinner getDurationHoursDeadlineSpinner() {
        return durationHoursDeadlineSpinner;
    }

    /**
     * @return the durationMinutesDeadlineSpinner
     */
    public org.eclipse.swt.widgets.Spinner getDurationMinutesDeadlineSpinner() {
        return durationMinutesDeadlineSpinner;
    }

    /**
     * @return the untilDateDeadlineText
     */
    public org.eclipse.swt.widgets.DateTime getUntilDateDeadlineText() {
        return untilDateDeadlineText;
    }

    /**
     * @return the untilTimeDeadlineText
     */
    public org.eclipse.swt.widgets.DateTime getUntilTimeDeadlineText() {
        return untilTimeDeadlineText;
    }

    /**
     * @return the deadlineCaseStateCombo
     */
    public ComboViewer getDeadlineCaseStateCombo() {
        return deadlineCaseStateCombo;
    }
//</editor-fold>

    /**
     * @return the dateTimeChangeAdapter
     */
    public SelectionAdapter getDateTimeChangeAdapter() {
        return dateTimeChangeAdapter;
    }

    /**
     * @param dateTimeChangeAdapter the dateTimeChangeAdapter to set
     */
    public void setDateTimeChangeAdapter(SelectionAdapter dateTimeChangeAdapter) {
        this.dateTimeChangeAdapter = dateTimeChangeAdapter;
    }

    
    //<editor-fold defaultstate="collapsed" desc="listener methods">
    public void noDeadlineRadioSelectionListener(org.eclipse.swt.widgets.Composite durationDeadlineComposite,org.eclipse.swt.widgets.Composite untilDeadlineComposite,org.eclipse.swt.widgets.Composite deadlineCaseStateComposite, SelectionEvent e) {
    // Expects the event's source to be the radio button. SWT also fires selection events on the
    // radio that loses selection, so the check below lets only the newly selected one act.
    Button button = (Button) e.getSource();
    if (button.getSelection()) {
      durationDeadlineComposite.setEnabled(false);
      untilDeadlineComposite.setEnabled(false);
      deadlineCaseStateComposite.setEnabled(false);
      // Replaces whatever deadline the task had; any duration, date or continuation set earlier is
      // dropped from the model, though the widgets keep their values.
      humanTask.setDeadline(new NoDeadline());
    }
  }
  
  public void durationDeadlineRadioSelectionListener(org.eclipse.swt.widgets.Composite durationDeadlineComposite,org.eclipse.swt.widgets.Composite untilDeadlineComposite,org.eclipse.swt.widgets.Composite deadlineCaseStateComposite, SelectionEvent e) {
    Button button = (Button) e.getSource();
    if (button.getSelection()) {
      durationDeadlineComposite.setEnabled(true);
      untilDeadlineComposite.setEnabled(false);
      // The case-state combo stays enabled for both timed deadline kinds, since DurationDeadline
      // and UntilDeadline both carry a continuation state.
      deadlineCaseStateComposite.setEnabled(true);
      
      DurationDeadline deadline = new DurationDeadline();
      // Copies the combo's current choice into the new deadline unless it is the placeholder
      // (compared by reference). With no choice or the placeholder, the continuation is left as
      // the new object sets it.
      Optional.ofNullable(deadlineCaseStateCombo.getStructuredSelection().getFirstElement()).
                         map(CaseState.class::cast).
                         filter(c -> c != emtpyCaseState).
                         ifPresent(c-> deadline.setContinueWithCaseState(c.getUuid()));

      // Starts the new deadline from the spinner values still shown, so switching from another
      // deadline kind and back keeps the numbers the user had entered.
      deadline.setDays(durationDaysDeadlineSpinner.getSelection());
      deadline.setHours(durationHoursDeadlineSpinner.getSelection());
      deadline.setMinutes(durationMinutesDeadlineSpinner.getSelection());
      humanTask.setDeadline(deadline);
    }
  }
  
  public void untilDeadlineRadioSelectionListener(org.eclipse.swt.widgets.Composite durationDeadlineComposite,org.eclipse.swt.widgets.Composite untilDeadlineComposite,org.eclipse.swt.widgets.Composite deadlineCaseStateComposite, SelectionEvent e) {
    Button button = (Button) e.getSource();
    if (button.getSelection()) {
      durationDeadlineComposite.setEnabled(false);
      // Only the date/time composite is enabled; the duration spinners are greyed out but keep
      // their values.
      untilDeadlineComposite.setEnabled(true);
      deadlineCaseStateComposite.setEnabled(true);
      
      UntilDeadline udl = new UntilDeadline();
        // Reads date, time and continuation from the widgets into a fresh UntilDeadline before it
        // becomes the task's deadline.
        fillUntilDeadlineFromUi(udl, untilDateDeadlineText, untilTimeDeadlineText, deadlineCaseStateCombo);
        humanTask.setDeadline(udl);

    }
  }
  
  /**
   * Precondition: the task's deadline is a DurationDeadline, as set by the duration radio listener
   * or initializeDeadlineButtons; any other subtype throws ClassCastException at the cast.
   */
  public void durationDaysDeadlineSpinnerSelectionListener(SelectionEvent e) {
    ((DurationDeadline) humanTask.getDeadline()).setDays(durationDaysDeadlineSpinner.getSelection());
  }
  
  /**
   * Same precondition as the days listener; the spinner keeps the value between 0 and 23.
   */
  public void durationHoursDeadlineSpinnerSelectionListener(SelectionEvent e) {
    ((DurationDeadline) humanTask.getDeadline()).setHours(durationHoursDeadlineSpinner.getSelection());
  }
  
  /**
   * Same precondition as the days listener; the spinner keeps the value between 0 and 59.
   */
  public void durationMinutesDeadlineSpinnerSelectionListener(SelectionEvent e) {
    ((DurationDeadline) humanTask.getDeadline()).setMinutes(durationMinutesDeadlineSpinner.getSelection());
  }
  
  /**
   * Precondition: the task's deadline is an UntilDeadline. The whole date and time are rebuilt
   * from both widgets on each change. A placeholder choice in the combo does not clear a
   * continuation state already stored here.
   */
  public void dateTimeChangeAdapterListener() {
      fillUntilDeadlineFromUi((UntilDeadline) humanTask.getDeadline(), untilDateDeadlineText, untilTimeDeadlineText, deadlineCaseStateCombo);
  }

    /**
     * Applies a combo change to whichever timed deadline is active. A NoDeadline, or an empty
     * selection, leaves the model untouched.
     */
    public void  deadlineCaseStateCombeSelectionChangedListener(SelectionChangedEvent  e) {
         Optional<CaseState> selection = Optional.ofNullable(e.getStructuredSelection().getFirstElement())
                .map(CaseState.class::cast);

        if(selection.isPresent()) {
              if(humanTask.getDeadline() instanceof DurationDeadline) {
                    // Here the placeholder is recognised by UUID rather than by reference.
                    // Choosing it stores null, which clears the continuation, while a real state
                    // stores its UUID.
                    if(selection.get().getUuid().equals(emtpyCaseState.getUuid()))
                         ((DurationDeadline)humanTask.getDeadline()).setContinueWithCaseState(null);
                    else
                        ((DurationDeadline)humanTask.getDeadline()).setContinueWithCaseState(selection.get().getUuid());
              }
              else if(humanTask.getDeadline() instanceof UntilDeadline) {
                  // Same placeholder handling as for DurationDeadline above, applied to the
                  // UntilDeadline.
                  if(selection.get().getUuid().equals(emtpyCaseState.getUuid()))
                         ((UntilDeadline)humanTask.getDeadline()).setContinueWithCaseState(null);
                    else
                       ((UntilDeadline)humanTask.getDeadline()).setContinueWithCaseState(selection.get().getUuid());

              }

        }
    }
    
    //</editor-fold>
  
  /**
   * Initialisiert den Deadline-Button in the Tab "General".
   */
  private void  initializeDeadlineButtons(org.eclipse.swt.widgets.Composite durationDeadlineComposite,   org.eclipse.swt.widgets.Composite untilDeadlineComposite, org.eclipse.swt.widgets.Composite deadlineCaseStateComposite) {
    // A task without a deadline is given a NoDeadline object here, so the model is changed just by
    // opening the tab, and the later listener casts always find a non-null deadline.
    if (humanTask.getDeadline() == null) {
      humanTask.setDeadline(new NoDeadline());
      noDeadlineRadio.setSelection(true);
      durationDeadlineComposite.setEnabled(false);
      untilDeadlineComposite.setEnabled(false);
      deadlineCaseStateComposite.setEnabled(false);
    } else if (humanTask.getDeadline() instanceof NoDeadline) {
      // Enabling mirrors what the radio listeners do for the same choice, so the first view
      // matches the state that a click on that radio would produce.
      noDeadlineRadio.setSelection(true);
      durationDeadlineComposite.setEnabled(false);
      untilDeadlineComposite.setEnabled(false);
      deadlineCaseStateComposite.setEnabled(false);
    } else if (humanTask.getDeadline() instanceof UntilDeadline) {
      untilDeadlineRadio.setSelection(true);
      durationDeadlineComposite.setEnabled(false);
      untilDeadlineComposite.setEnabled(true);
      deadlineCaseStateComposite.setEnabled(true);
      
      UntilDeadline untilDeadline = (UntilDeadline) humanTask.getDeadline();
        Date value = untilDeadline.getValue();
        // Converts the stored instant to wall-clock time in the JVM's default zone, the same zone
        // fillUntilDeadlineFromUi uses when converting back.
        LocalDateTime ldt =  LocalDateTime.ofInstant(value.toInstant(), ZoneId.systemDefault()); 
      // SWT DateTime months are zero-based: a month value of 3 from LocalDateTime becomes 2 for
      // the widget.
      untilDateDeadlineText.setDate(ldt.getYear(), ldt.getMonthValue() - 1, ldt.getDayOfMonth());
      untilTimeDeadlineText.setHours(ldt.getHour());
      untilTimeDeadlineText.setMinutes(ldt.getMinute());
      // A null value from getValue would throw here; the until branch assumes the stored deadline
      // always has a date.
      untilTimeDeadlineText.setSeconds(ldt.getSecond());
    } else if (humanTask.getDeadline() instanceof DurationDeadline) {
      durationDeadlineRadio.setSelection(true);
      durationDeadlineComposite.setEnabled(true);
      untilDeadlineComposite.setEnabled(false);
      deadlineCaseStateComposite.setEnabled(true);
      
      DurationDeadline durationDeadline = (DurationDeadline) humanTask.getDeadline();
      // SWT keeps spinner values within their range, so a stored hours value above 23 appears as
      // 23 and is written back only if the user touches the spinner.
      durationDaysDeadlineSpinner.setSelection(durationDeadline.getDays());
      durationHoursDeadlineSpinner.setSelection(durationDeadline.getHours());
      durationMinutesDeadlineSpinner.setSelection(durationDeadline.getMinutes());
      
    }
    
    
  }
  
  /**
   * Im Bereich "Deadline" wird der Teilbereich "Case state" erstellt.
   */
  private org.eclipse.swt.widgets.Composite  createCaseStateDeadline(org.eclipse.swt.widgets.Group groupDeadline) {
    
    // Erstellt das Label für den Case state
    org.eclipse.swt.widgets.Label caseStateLabel = new org.eclipse.swt.widgets.Label(groupDeadline, SWT.NONE);
    // This label takes column one of the deadline grid; the composite below spans the other six.
    caseStateLabel.setText(Messages.HumanTaskEditor_DeadlineCaseState);
    GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(caseStateLabel);
    

    org.eclipse.swt.widgets.Composite deadlineCaseStateComposite = new org.eclipse.swt.widgets.Composite(groupDeadline, SWT.NONE);
    deadlineCaseStateComposite.setLayout(new GridLayout(6, false));
    GridDataFactory.fillDefaults().span(6, 1).applyTo(deadlineCaseStateComposite);
    
    // Read-only, so the user can only pick entries from caseStates, placeholder included.
    deadlineCaseStateCombo = new ComboViewer(deadlineCaseStateComposite, SWT.READ_ONLY);
    GridDataFactory.fillDefaults().applyTo(deadlineCaseStateCombo.getCombo());
    deadlineCaseStateCombo.setContentProvider(ArrayContentProvider.getInstance());
    deadlineCaseStateCombo.setLabelProvider(new CaseDataLabelProvider());
    
    // Items are shown through CaseDataLabelProvider; the placeholder has empty texts.
    deadlineCaseStateCombo.setInput(caseStates);
    
    // Preselects the stored continuation state. A null deadline, a null continuation UUID, or a
    // UUID not found in caseStates leaves the combo empty; in that case the placeholder is not
    // selected.
    Optional.ofNullable(humanTask.getDeadline()).
            map(Deadline::getContinueWithCaseState)
            .map(this::getCaseStateFromRefUUID)
            .map(StructuredSelection::new)
            .ifPresent(deadlineCaseStateCombo::setSelection);
    
    
    return deadlineCaseStateComposite;
  }
  
  /**
   * Im Bereich "Deadline" wird der Teilbereich "Until date" erstellt.
   */
  private Composite createUntilDeadline(org.eclipse.swt.widgets.Group groupDeadline) {
    
    // The radio takes column one of the deadline grid; the composite below spans the other six.
    untilDeadlineRadio = new org.eclipse.swt.widgets.Button(groupDeadline, SWT.RADIO);
    untilDeadlineRadio.setText(Messages.HumanTaskEditor_UntilDeadlineRadio);
    
    Composite untilDeadlineComposite = new org.eclipse.swt.widgets.Composite(groupDeadline, SWT.NONE);
    untilDeadlineComposite.setLayout(new GridLayout(2, false));
    GridDataFactory.fillDefaults().span(6, 1).applyTo(untilDeadlineComposite);
    
    // Date part only; the time comes from the separate TIME widget, and the two are combined in
    // fillUntilDeadlineFromUi.
    untilDateDeadlineText = new org.eclipse.swt.widgets.DateTime(untilDeadlineComposite, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
    GridDataFactory.fillDefaults().applyTo(untilDateDeadlineText);
    
    untilTimeDeadlineText = new org.eclipse.swt.widgets.DateTime(untilDeadlineComposite, SWT.TIME | SWT.BORDER);
    GridDataFactory.fillDefaults().applyTo(untilTimeDeadlineText);
    
    return untilDeadlineComposite;
  }
  
  /**
   * Im Bereich "Deadline" wird der Teilbereich "Duration daily HH MM" erstellt.
   */
  private Composite  createDurationDeadline(org.eclipse.swt.widgets.Group groupDeadline) {
    
    // The radio takes column one of the deadline grid; the composite below spans the other six.
    durationDeadlineRadio = new org.eclipse.swt.widgets.Button(groupDeadline, SWT.RADIO);
    durationDeadlineRadio.setText(Messages.HumanTaskEditor_DurationDeadlineRadio);
    
    Composite durationDeadlineComposite = new org.eclipse.swt.widgets.Composite(groupDeadline, SWT.NONE);
    // Six columns: one spinner and one unit label each for days, hours and minutes.
    durationDeadlineComposite.setLayout(new GridLayout(6, false));
    GridDataFactory.fillDefaults().span(6, 1).applyTo(durationDeadlineComposite);
    
    // Erstellt einen Spinner für die Anzahl der Tage:  _ Tage
    durationDaysDeadlineSpinner = new org.eclipse.swt.widgets.Spinner(durationDeadlineComposite, SWT.SINGLE | SWT.BORDER);
    // Only a minimum is set, so the days spinner keeps SWT's default maximum.
    durationDaysDeadlineSpinner.setMinimum(0);
    org.eclipse.swt.widgets.Label durationDaysDeadlineLabel = new org.eclipse.swt.widgets.Label(durationDeadlineComposite, SWT.NONE);
    durationDaysDeadlineLabel.setText(Messages.HumanTaskEditor_DurationDaysDeadlineLabel);
    
    // Erstellt einen Spinner für die Anzahl der Stunden: __ Stunden
    durationHoursDeadlineSpinner = new org.eclipse.swt.widgets.Spinner(durationDeadlineComposite, SWT.SINGLE | SWT.BORDER);
    durationHoursDeadlineSpinner.setMinimum(0);
    // Hours and minutes are capped at 23 and 59, so larger durations must be expressed through
    // days and the fields never overflow into each other.
    durationHoursDeadlineSpinner.setMaximum(23);
    org.eclipse.swt.widgets.Label durationHoursDeadlineLabel = new org.eclipse.swt.widgets.Label(durationDeadlineComposite, SWT.NONE);
    durationHoursDeadlineLabel.setText(Messages.HumanTaskEditor_DurationHoursDeadlineLabel);
    
    // Erstellt einen Spinner für die Anzahl der Minuten: __ Minuten
    durationMinutesDeadlineSpinner = new org.eclipse.swt.widgets.Spinner(durationDeadlineComposite, SWT.SINGLE | SWT.BORDER);
    durationMinutesDeadlineSpinner.setMinimum(0);
    durationMinutesDeadlineSpinner.setMaximum(59);
    org.eclipse.swt.widgets.Label durationMinutesDeadlineLabel = new org.eclipse.swt.widgets.Label(durationDeadlineComposite, SWT.NONE);
    durationMinutesDeadlineLabel.setText(Messages.HumanTaskEditor_DurationMinutesDeadlineLabel);
    
    return durationDeadlineComposite;
  }
  
  /**
   * Im Bereich "Deadline" wird der Button "No Deadline" erstellt.
   */
  private void  createNoDeadline(org.eclipse.swt.widgets.Group groupDeadline) {
    noDeadlineRadio = new org.eclipse.swt.widgets.Button(groupDeadline, SWT.RADIO);
    noDeadlineRadio.setText(Messages.HumanTaskEditor_NoDeadlineRadio);
    // Spans all seven columns because the no-deadline option has no input composite beside it.
    GridDataFactory.fillDefaults().span(7, 1).applyTo(noDeadlineRadio);
    
    // Erstellt ein horizontales Separator-Label
    org.eclipse.swt.widgets.Label separator = new org.eclipse.swt.widgets.Label(groupDeadline, SWT.SEPARATOR | SWT.HORIZONTAL);
    // The separator spans the full row, separating the no-deadline option from the timed options
    // below.
    GridDataFactory.fillDefaults().grab(true, false).span(7, 1).applyTo(separator);
  }
  
  /**
   * Der Bereich "Deadline" wird erzeugt.
   */
  private org.eclipse.swt.widgets.Group createGroupDeadline(Composite wrapperComposite) {
    org.eclipse.swt.widgets.Group groupDeadline  = new org.eclipse.swt.widgets.Group(wrapperComposite, SWT.NONE);
    groupDeadline.setText(Messages.HumanTaskEditor_LabelDeadlineGroup);
    // Seven columns: one for a radio or label, six for the composite beside it, matching the spans
    // the creator methods use.
    groupDeadline.setLayout(new GridLayout(7, false));
    GridDataFactory.fillDefaults().grab(true, false).applyTo(groupDeadline);
    return groupDeadline;
  }
  
  /**
   * Der Bereich "Assigned User Group" wird erzeugt.
   */
  private void  createGroupUserGroup(Composite wrapper) {
    org.eclipse.swt.widgets.Group group = new org.eclipse.swt.widgets.Group(wrapper, SWT.NONE);
    group.setText(Messages.HumanTaskEditor_LabelAssignedUserGroup);
    // Two columns: a read-only text with its "..." button beside it; each label spans both
    // columns, so it sits on its own row above them.
    group.setLayout(new GridLayout(2, false));
    GridDataFactory.fillDefaults().grab(true, false).applyTo(group);
    
    // Erstellt das Label "Owner"
    Label ownerLabel = new org.eclipse.swt.widgets.Label(group, SWT.NONE);
    ownerLabel.setText(Messages.HumanTaskEditor_LabelOwner);
    GridDataFactory.defaultsFor(ownerLabel).span(2, 1).applyTo(ownerLabel);
    
    // Erstellt das Textfeld "Owner"
    ownerText = new org.eclipse.swt.widgets.Text(group, SWT.SINGLE | SWT.BORDER);
    // Not editable: the owner changes only through the selection dialog, which keeps the model
    // holding a username.
    ownerText.setEditable(false);
      if(!Strings.isNullOrEmpty(humanTask.getOwner())) {
          // The owner is stored as a username. If it matches an active user, the text shows
          // "username (display name)"; otherwise, for example for an inactive or unknown user, the
          // raw stored string is shown.
          Optional<User> mappedUser = users.stream().filter(e -> e.getUsername().equals(humanTask.getOwner())).findAny();
          if(mappedUser.isPresent()){
              ownerText.setText(userDisplayValue(mappedUser.get()));
          }
          else {
              ownerText.setText(humanTask.getOwner());

          }
      }
    
    GridDataFactory.fillDefaults().grab(true, false).applyTo(ownerText);
    
    // Erstellt den Three-Dot-Button im Owner-Bereich
    Button ownerButton = new org.eclipse.swt.widgets.Button(group, SWT.PUSH);
    ownerButton.setText(Messages.HumanTaskEditor_TripleDotButton);
    ownerButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        UserSelectDialog dialogContent = new UserSelectDialog(users);
        MayCloseDialog mayCloseDialog = new MayCloseDialog(dialogContent);
        int dialogCode = mayCloseDialog.open();
        // Only dialog code 0 applies a result; any other code leaves owner and text unchanged.
        if (dialogCode == 0) {
          Optional<User> selection = dialogContent.getSelection();
          if (selection.isPresent()) {
            User user = selection.get();
            humanTask.setOwner(user.getUsername());
            ownerText.setText(userDisplayValue(user));
          } else {
            // Confirming the dialog with nothing selected clears the owner in both the model and
            // the field.
            humanTask.setOwner(null);
            ownerText.setText("");
          }
        }
      }
      
    });
    
    // Erstellt das Label "Assigned User Group"
    Label assignedUserGroupLabel = new org.eclipse.swt.widgets.Label(group, SWT.NONE);
    assignedUserGroupLabel.setText(Messages.HumanTaskEditor_LabelAssignedUserGroup);
    GridDataFactory.defaultsFor(assignedUserGroupLabel).span(2, 1).applyTo(assignedUserGroupLabel);
    
    // Erstellt das Textfeld "Assigned User Group"
    assignedUserGroupText = new org.eclipse.swt.widgets.Text(group, SWT.SINGLE | SWT.BORDER);
    assignedUserGroupText.setEditable(false);
      // The assigned owner is matched by username when its type is user and by group name
      // otherwise. With no match, the stored name is shown as it is.
      if(humanTask.getAssignedUserGroup() != null) {
          Optional<? extends NamedItem > mappedPermOwner;
          if(humanTask.getAssignedUserGroup().getType() == AssignedPermissionOwner.PermissionOwnerType.user ) {
               mappedPermOwner = users.stream().filter(e -> e.getUsername().equals(humanTask.getAssignedUserGroup().getName())).findAny();

          }
          else {
               mappedPermOwner = groups.stream().filter(e -> e.getName().equals(humanTask.getAssignedUserGroup().getName())).findAny();

          }
          
          if(mappedPermOwner.isPresent()){
              // PermissionOwnerLabelProvider formats users and groups alike, the same way the
              // button's handler does after a choice.
              assignedUserGroupText.setText( new PermissionOwnerLabelProvider().getText(mappedPermOwner.get()));
          }
          else {
              assignedUserGroupText.setText(humanTask.getAssignedUserGroup().getName());

          }
      }
    
    GridDataFactory.fillDefaults().grab(true, false).applyTo(assignedUserGroupText);
    
    createAssignedUserGroupButton(group);
  }

    /**
     * Adds the "..." button that opens a dialog listing both users and groups; it must be called
     * after assignedUserGroupText exists, since the handler writes to it.
     */
    public void createAssignedUserGroupButton(org.eclipse.swt.widgets.Group group) {
        // Erstellt den Three-Dot-Button im Bereich "Assigned User Group"
        Button assignedUserGroupButton = new Button(group, SWT.PUSH);
        assignedUserGroupButton.setText(Messages.HumanTaskEditor_TripleDotButton);
        assignedUserGroupButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                AssinedPermissionOwnerDialog dialogContent = new AssinedPermissionOwnerDialog(users,groups);
                MayCloseDialog mayCloseDialog = new MayCloseDialog(dialogContent);
                int dialogCode = mayCloseDialog.open();
                if(dialogCode == 0) {
                    Optional<NamedItem> selection = dialogContent.getSelection();
                    // Unlike the owner dialog, an empty selection keeps the current assignment;
                    // there is no way to clear it here.
                    if(selection.isPresent()) {
                        AssignedPermissionOwner value = new AssignedPermissionOwner();
                        // Anything that is not a User is cast to Group, so the dialog is expected
                        // to return only those two kinds.
                        if(selection.get() instanceof User ) {
                            value.setName(((User)selection.get()).getUsername());
                            value.setType(AssignedPermissionOwner.PermissionOwnerType.user);
                        }
                        else {
                            value.setName(((Group)selection.get()).getName());
                            value.setType(AssignedPermissionOwner.PermissionOwnerType.group);
                        }
                        
                        // A new AssignedPermissionOwner replaces the old one, holding the username
                        // for users or the group name for groups.
                        humanTask.setAssignedUserGroup(value);
                        assignedUserGroupText.setText( new PermissionOwnerLabelProvider().getText(selection.get()));

                    }
                }
            }
        });
    }
  
  /**
   * Ein Wrapper wird erzeugt.
   */
  private Composite createWrapper(CTabFolder tabFolder) {
    Composite wrapper = new org.eclipse.swt.widgets.Composite(tabFolder, SWT.NONE);
    wrapper.setLayout(new GridLayout());
    // Grabs space both ways so the tab content fills the CTabFolder.
    GridDataFactory.fillDefaults().grab(true, true).applyTo(wrapper);
    return wrapper;
  }

    /**
     * Combines the DATE and TIME widgets into one Date in the JVM's default zone. For example, SWT
     * month 0, day 5 and 14:30:00 become January 5 at 14:30 local time. A selected real case state
     * sets the continuation; the placeholder or no selection leaves the deadline's current value.
     */
    private void fillUntilDeadlineFromUi(UntilDeadline deadline, DateTime untilDateDeadlineText, DateTime untilTimeDeadlineText, ComboViewer deadlineCaseStateCombo) {
        // getMonth is zero-based in SWT, hence the +1 that LocalDateTime.of needs.
        LocalDateTime ldt = LocalDateTime.of(untilDateDeadlineText.getYear(), untilDateDeadlineText.getMonth() + 1, untilDateDeadlineText.getDay(), untilTimeDeadlineText.getHours(), untilTimeDeadlineText.getMinutes(),untilTimeDeadlineText.getSeconds());
        Date newDate = Date.from(ldt.atZone(ZoneId.systemDefault()).toInstant());
        deadline.setValue(newDate);
        
        Optional.ofNullable(deadlineCaseStateCombo.getStructuredSelection().getFirstElement()).
                         map(CaseState.class::cast).
                         filter(e -> e != emtpyCaseState).
                         ifPresent(e-> deadline.setContinueWithCaseState(e.getUuid()));
    }

    private List<User> loadUsers() {
        try {
            // Only active users are listed, so owners who are no longer active show their raw
            // username in the field.
            return UserService.INSTANCE.getActiveUsers();
        } catch (ServiceException ex) {
             // Errors are logged and replaced by an empty list, so the tab still opens when a
             // service fails.
             FrontEnd.getDefault().logException(ex);
             return Collections.emptyList();
        }
    }
    
    private List<Group> loadGroups() {
        try {
            return GroupService.INSTANCE.getGroups();
        } catch (ServiceException ex) {
             FrontEnd.getDefault().logException(ex);
             return Collections.emptyList();
        }
    }
    
    
    /**
     * Example: username "abc" with display name "Abc Def" gives "abc (Abc Def)". With a null or
     * empty display name only the username is returned.
     */
    private String userDisplayValue(User user) {
        if(!Strings.isNullOrEmpty(user.getDisplayName()))
            return new StringBuilder(String.valueOf(user.getUsername())).append(" (").append(user.getDisplayName()).append(")").toString();
        else 
            return user.getUsername();
    }
    
    private CaseState getCaseStateFromRefUUID(UUID refCaseStateUUID) {
       // Returns null when no state has that UUID; the Optional chain in createCaseStateDeadline
       // then selects nothing. The placeholder's random UUID is in the list too, so it can match
       // only itself.
       return (CaseState) caseStates.stream().filter(cs-> cs.getUuid().equals(refCaseStateUUID)).findFirst().orElse(null);
    }

}
