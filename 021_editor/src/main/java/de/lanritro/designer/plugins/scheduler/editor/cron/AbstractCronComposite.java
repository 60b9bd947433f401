package de.lanritro.designer.plugins.scheduler.editor.cron;

import de.lanritro.designer.plugins.scheduler.editor.msg.Messages;
import de.lanritro.x4.plugins.scheduler.api.beans.ExecutionCron;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class drives the Cron Expression Editor. It initialises each field and the different components of the 
 * rule composites.
 */
public abstract class AbstractCronComposite extends Composite{

	private ExecutionCron selectedBean;
	private Composite parentComposite;
	private Text textCronExpression;
	private Combo comboType;
	
	/**
	 * Separator for the creation of a Cron Expression String
	 */
	protected static final String SPACE = " ";
	
	/**
	 * The different cron fields are seconds, minutes, hours, day of month, month, day of week and year
	 */
	private String seconds, minutes, hours, dayOfMonth, month, dayOfWeek, year;
	
	/**
	 * The different options for combo boxes
	 */
	private static final String[] WEEKDAYS = new String[] {Messages.monday, Messages.tuesday, Messages.wednesday, Messages.thursday, Messages.friday, Messages.saturday, Messages.sunday};
	/**
	 * The order is significant: getOrdinalWeekIndex returns the position plus one, so "first" must
	 * stay first to give 1.
	 */
	private static final String[] DAY_ORDER = new String[] {Messages.first, Messages.second, Messages.third, Messages.fourth};
	/**
	 * The order is significant: getMonthIndex returns the position plus one, so January must stay
	 * first to give 1, and December gives 12.
	 */
	private static final String[] MONTHS = new String[] {Messages.january, Messages.febraury, Messages.march, Messages.april, Messages.may, Messages.june, Messages.july, Messages.august, Messages.september, Messages.october, Messages.november, Messages.december};
	
	/**
	 * Widgets are not built here. Subclasses call displayComposite at the end of their own
	 * constructors, after super returns, so the widget fields they assign are not reset by their
	 * field initializers.
	 */
	protected AbstractCronComposite(Composite parent, ExecutionCron aSelectedBean, Text aTextCronExpression, Combo aComboType) {
		super(parent, SWT.NONE);
		parentComposite = parent;
		selectedBean = aSelectedBean;
		textCronExpression = aTextCronExpression;
		comboType = aComboType;
	}
	
	/**
	 * The method to build the composite of each part of the Cron Editor
	 */
	protected abstract void buildComposite();
	
	/**
	 * Generate Cron Expression thanks to informations on the different widgets
	 */
	protected abstract void generateCronExpression();
	
	/**
	 * Load the Cron Expression into different widgets
	 */
	protected abstract void loadCronExpressionInUI();
	
	/**
	 * Initialises the String values of cron fields
	 */
	protected void setInitialValueForCronFields(){
		// The defaults join to "0 0 0 1/1 * ? *". Day of month and day of week are never both
		// concrete; one of them holds "?".
		seconds = "0";
		minutes = "0";
		hours = "0";
		dayOfMonth = "1/1";
		month = "*";
		dayOfWeek = "?";
		year = "*";
	}
	
	/**
	 * Prepares the Grid Layout
	 */
	protected Composite prepareCompositeGridLayout(int numberOfColumns){
		// The new composite is a child of parentComposite, not of this composite, so it is placed
		// in the parent's layout beside this one.
		Composite composite = new Composite(parentComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(numberOfColumns).applyTo(this);
		GridLayout gridLayout = new GridLayout(numberOfColumns, true);
		gridLayout.makeColumnsEqualWidth = false;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, true));
		GridDataFactory.defaultsFor(this).grab(true, true).applyTo(composite);
		return composite;
	}
	
	/**
	 * Prepares the Row Layout
	 */
	protected Composite prepareCompositeRowLayout(){
		// This composite is also created on parentComposite, so a row built after a grid appears
		// after it in the parent.
		GridLayoutFactory.fillDefaults().applyTo(this);
		Composite composite = new Composite(parentComposite, SWT.NONE);
		composite.setLayout(new RowLayout(SWT.HORIZONTAL));
		composite.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		return composite;
	}

	/**
	 * Creates a combo box for weekdays
	 * 
	 * @param composite The composite to display the Combo
	 * @return Combo the combo to pick the Weekday
	 */
	protected Combo createComboWeekDays(Composite composite){
		Combo combo = createCombo(composite, WEEKDAYS);
		combo.addSelectionListener(new SelectionChangeListener());
		return combo;
	}
	
	/**
	 * Creates a combo box for Ordinates
	 * 
	 * @param composite The composite to display the Combo
	 * @return Combo the combo to pick the Ordinate
	 */
	protected Combo createComboOrdinalDays(Composite composite){
		Combo combo = createCombo(composite, DAY_ORDER);
		combo.addSelectionListener(new SelectionChangeListener());
		return combo;
	}
	
	/**
	 * Creates a combo box for Months
	 * 
	 * @param composite The composite to display the Combo
	 * @return Combo the combo to pick the Month
	 */
	protected Combo createComboMonths(Composite composite){
		Combo combo = createCombo(composite, MONTHS);
		combo.addSelectionListener(new SelectionChangeListener());
		return combo;
	}
	
	/**
	 * Creates a combo box
	 * 
	 * @param composite The composite to display the Combo
	 * @param values values to display in the Combo
	 * @return Combo the combo to pick values
	 */
	protected Combo createCombo(Composite composite, String[] values){
		// READ_ONLY restricts the text to one of the given values; subclasses parse the integer
		// combos with Integer.valueOf and depend on this. Every selection regenerates the
		// expression.
		Combo combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setItems(values);
		combo.addSelectionListener(new SelectionChangeListener());
		return combo;
	}
	
	/**
	 * Creates a combo box that has integer values and prints the value as a String
	 * 
	 * @param group The composite to display the Combo
	 * @param minRangeValue The minimum value to display in the Combo
	 * @param maxRangeValue The maximum value to display in the Combo
	 * @param leadingZeros value that determines if there are leading Zeros
	 * @return Combo the combo to pick values
	 */
	protected Combo createComboIntegerValues(Composite group, int minRangeValue, int maxRangeValue, boolean leadingZeros) {
		Combo combo = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
		List<String> valueStartHours = comboValues(minRangeValue, maxRangeValue, leadingZeros);
		combo.setItems(valueStartHours.toArray(new String[0]));
		combo.addSelectionListener(new SelectionChangeListener());
		return combo;
	}
	
	/**
	 * Creates values List to add to comboboxes
	 * 
	 * @param minRangeValue The minimum value to display in the Combo
	 * @param maxRangeValue The maximum value to display in the Combo
	 * @param withLeadingZeros value that determines if values are padded to two digits
	 * 
	 * @return List list of values to add to the combo
	 */
	protected List<String> comboValues(int minRangeValue, int maxRangeValue, boolean withLeadingZeros){
		// Example: (0, 3, true) gives "00", "01", "02", "03"; (0, 3, false) gives "0" to "3". The
		// index is always the value minus the minimum, so for ranges starting at 0 the index
		// equals the value.
		if (withLeadingZeros)
			return IntStream.rangeClosed(minRangeValue, maxRangeValue).mapToObj(value -> String.format("%02d", value)).collect(Collectors.toList());
		else
			return IntStream.rangeClosed(minRangeValue, maxRangeValue).mapToObj(String::valueOf).collect(Collectors.toList());
	}
	
	/**
	 * Create a button based on a type without listener
	 * 
	 * @param group The composite to display the button
	 * @param labelText The text to display on the button
	 * @param type Type of the button (Radio Button, Push Button, etc.)
	 * @return Button the button with a certain type
	 */
	protected Button createButtonByTypeWithoutListener(Composite group, String labelText, int type){
		// No listener is attached, so selecting the button does not regenerate the expression;
		// callers add their own.
		Button radioButton = new Button(group, type);
		radioButton.setText(labelText);
		return radioButton;
	}
	
	/**
	 * Create a button based on a type
	 * 
	 * @param group The composite to display the button
	 * @param labelText The text to display on the button
	 * @param type Type of the button (Radio Button, Push Button, etc.)
	 * @return Button the button with a certain type
	 */
	protected Button createButtonByType(Composite group, String labelText, int type){
		Button radioButton = createButtonByTypeWithoutListener(group, labelText, type);
		radioButton.addSelectionListener(new SelectionChangeListener());
		return radioButton;
	}
	
	/**
	 * Creates a Label
	 * @param compositeRow1 The composite to display the label
	 * @param text The text to display
	 * @return Label the label
	 */
	protected Label createLabel(Composite compositeRow1, String text){
		Label label = new Label(compositeRow1, SWT.NONE);
		label.setText(text);
		return label;
	}
	
	/**
	 * Concatenate the String values of the cron fields separated by a space character in order to get a cron expression
	 * @return String The concatenated cron expression
	 */
	protected String concatForCronExpression(){
		// With the defaults this yields "0 0 0 1/1 * ? *": seconds first and year last, matching
		// the split order in loadCronExpressionInFields.
		return String.join(SPACE, seconds, minutes, hours, dayOfMonth, 
				month, dayOfWeek, year);
	}
	
	/**
	 * Refresh the UI widget which display the Cron Expression and set the value in the cron field of the bean ExecutionCron
	 * @param cronExpressionValue The string cron expression
	 */
	protected void updateCronExpressionUI(String cronExpressionValue){
		// The bean and the visible text always receive the same value; an empty string clears
		// both.
		selectedBean.setExpression(cronExpressionValue);
		textCronExpression.setText(cronExpressionValue);
		textCronExpression.setFocus();
	}
	
	/**
	 * Split a cron expression and put values in cron fields (seconds, hours, etc.)
	 * @param aCronExpression The string expression
	 */
	protected void loadCronExpressionInFields(String aCronExpression){
		try {
			// The split uses a single space, so repeated spaces create empty fields and shift
			// positions. Fewer than seven parts throws and is caught below; parts after the
			// seventh are ignored. A null expression is not caught, so callers check for null or
			// empty first.
			String[] splittedCronExpression = aCronExpression.split(SPACE);
			setSeconds(splittedCronExpression[0]);
			setMinutes(splittedCronExpression[1]);
			setHours(splittedCronExpression[2]);
			setDayOfMonth(splittedCronExpression[3]);
			setMonth(splittedCronExpression[4]);
			setDayOfWeek(splittedCronExpression[5]);
			setYear(splittedCronExpression[6]);		
		}catch(ArrayIndexOutOfBoundsException e){
			// Every field becomes "?", including fields already set above. No subclass rule
			// matches this, because they all require seconds "0".
			setConfigurationForAdvancedMode();
		}
	}
	
	/**
	 * Get the index value of a month (January is 1, February is 2, etc.)
	 * @param month The month
	 * @return index The index of the month
	 */
	protected int getMonthIndex(String month){
		// Compares against the localized names in MONTHS, not against cron month names. Returns -1
		// when nothing matches.
		return findStringIntoArray(MONTHS, month);
	}
	
	/**
	 * Get the index value of an ordinate (first is 1, second is 2, etc.)
	 * @param ordinal The ordinate
	 * @return index The index of the ordinate
	 */
	protected int getOrdinalWeekIndex(String ordinal){
		return findStringIntoArray(DAY_ORDER, ordinal);
	}
	
	/**
	 * This method verifies if minute time represents an int value between 0 and 59 
	 * @return Boolean true if valid, false otherwise
	 */
	protected boolean isValidMinuteTime(){
		try{
			// Integer.valueOf rejects "*", steps such as "0/5" and ranges, so these count as
			// invalid. A padded value such as "05" is accepted.
			Integer minutesInt = Integer.valueOf(minutes);
			if ((minutesInt >= 0) && (minutesInt < 60))
				return true;
			else
				return false;
		}catch(NumberFormatException e){
			return false;
		}
	}
	
	/**
	 * This method verifies if hour time represents an int value between 0 and 59 
	 * @return Boolean true if valid, false otherwise
	 */
	protected boolean isValidHourTime(){
		try{
			Integer hoursInt = Integer.valueOf(hours);
			if ((hoursInt >= 0) && (hoursInt < 60))
				return true;
			else
				return false;
		}catch(NumberFormatException e){
			return false;
		}
	}
	
	/**
	 * This method verifies if day of month time represents an int value between 1 and 31 
	 * @return Boolean true if valid, false otherwise
	 */
	protected boolean isValidDayOfMonth(){
		try{
			Integer dayOfMonthInteger = Integer.valueOf(dayOfMonth);
			// The default "1/1" is not an integer, so it fails this check.
			if ((dayOfMonthInteger > 0) && (dayOfMonthInteger <= 31))
				return true;
			else
				return false;
		}catch(NumberFormatException e){
			return false;
		}
	}
	
	/**
	 * This method verifies if month time represents an int value between 1 and 12 
	 * @return Boolean true if valid, false otherwise
	 */
	protected boolean isValidMonth(){
		try{
			Integer monthInteger = Integer.valueOf(month);
			if ((monthInteger > 0) && (monthInteger <= 12))
				return true;
			else
				return false;
		}catch(NumberFormatException e){
			return false;
		}
	}
	
	/**
	 * This method gets the index value of Day of week
	 * @return Index of the day of week, 0 if the day of week is not valid
	 */
	protected int getIndexFromDayOfWeek(){
		// Only the part before "#" is used, so "MON#2" gives 0. The indices follow WEEKDAYS order.
		// Values such as "MON-FRI" also give 0, the same as MON. A null day of week throws.
		String day = getDayOfWeek().split("#")[0];
		switch(day){
			case "MON":	return 0;
			case "TUE":	return 1;
			case "WED":	return 2;
			case "THU":	return 3;
			case "FRI":	return 4;
			case "SAT":	return 5;
			case "SUN":	return 6;
		}
		
		return 0;
			
	}

	/**
	 * This method will building, loading cron UI components and display them
	 */
	protected void displayComposite(){
		// Build must come first, because loading writes into the widgets that buildComposite
		// creates.
		buildComposite();
		loadCronExpressionInUI();
	}
	
	/**
	 * Put the time in startAt combo box
	 * @param comboHours The combo box to put the hours
	 * @param comboMinutes The combo box to put the minutes
	 */
	protected void putTimeInStartAtComboBoxes(Combo comboHours, Combo comboMinutes) {
		// Selecting by numeric value works only for combos whose values start at 0, one entry per
		// value. A non-numeric hour or minute throws NumberFormatException, so callers validate
		// first.
		comboHours.select(Integer.valueOf(getHours()));
		comboHours.setText(getHours());

		comboMinutes.select(Integer.valueOf(getMinutes()));
		comboMinutes.setText(getMinutes());
	}
	
	/**
	 * Select a type when first launching the cron editor 
	 * 
	 * @param indexSelection index selection of the combo type
	 */
	protected void selectComboType(int indexSelection){
		// In SWT, a programmatic select sends no selection event, so the listeners are notified
		// explicitly.
		comboType.select(indexSelection);
		comboType.notifyListeners(SWT.Selection, null);
	}
	
	/**
	 * The inner class to implement the listener for each widgets
	 *
	 */
	private final class SelectionChangeListener extends SelectionAdapter{

		@Override
		public void widgetSelected(SelectionEvent e) {
			// Every change rebuilds the whole expression from the current widget state.
			generateCronExpression();
		}
		
	}
	
	/*** Getters and Setters ***/

	protected String getSeconds() {
		return seconds;
	}

	protected void setSeconds(String seconds) {
		this.seconds = seconds;
	}

	protected String getMinutes() {
		return minutes;
	}

	protected void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	protected String getHours() {
		return hours;
	}

	protected void setHours(String hours) {
		this.hours = hours;
	}

	protected String getDayOfMonth() {
		return dayOfMonth;
	}

	protected void setDayOfMonth(String dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	protected String getMonth() {
		return month;
	}

	protected void setMonth(String month) {
		this.month = month;
	}

	protected String getDayOfWeek() {
		return dayOfWeek;
	}

	protected void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	protected String getYear() {
		return year;
	}

	protected void setYear(String year) {
		this.year = year;
	}

	public ExecutionCron getSelectedBean() {
		return selectedBean;
	}
	
	public void generateCronExpressionFromEditor(){
		generateCronExpression();
	}
	
	/**
	 * Find an String into an array of String
	 * @param arrayOfStrings The array of String
	 * @param item The item to search in the array of String It support also empty array
	 * @return position of the item in the array of string +1, -1 if the item is not found
	 */
	private int findStringIntoArray(String[] arrayOfStrings, String item){
		// Returns the position plus one, so the first entry gives 1. A null item matches nothing
		// and gives -1; an empty array also gives -1.
		for(int i = 0; i<arrayOfStrings.length; i++)
			if (arrayOfStrings[i].equals(item))
				return i+1;
		return -1;
	}
	
	/**
	 * Set the mode to advanced in cron expression
	 */
	private void setConfigurationForAdvancedMode(){
		// "?" in every field means the expression matches no simple rule.
		seconds = "?";
		minutes = "?";
		hours = "?";
		dayOfMonth = "?";
		month = "?";
		dayOfWeek = "?";
		year = "?";
	}
	
	
}
